/*
 * Uses BaseDynamicListAdapter unchanged; the constructor only passes the context to it.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class OrganizationDynamicListAdapter extends BaseDynamicListAdapter {
    public OrganizationDynamicListAdapter(Context context) {
        super(context);
    }
}
