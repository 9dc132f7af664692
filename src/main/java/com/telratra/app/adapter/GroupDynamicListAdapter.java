/*
 * Group dynamic feed list that inherits all behaviour from BaseDynamicListAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class GroupDynamicListAdapter extends BaseDynamicListAdapter {

    public GroupDynamicListAdapter(Context context) {
        super(context);
    }

}
