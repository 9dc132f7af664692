/*
 * Group list adapter whose behavior is all inherited from BaseThinAppGroupListAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

/**
 * 易斑APP 分组列表适配器
 */
public class ThinAppGroupListAdapter extends BaseThinAppGroupListAdapter {

    public ThinAppGroupListAdapter(Context context) {
        super(context);
    }
}
