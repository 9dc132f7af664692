/*
 * Group list adapter for the search screen; all behavior comes from BaseThinAppGroupListAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

/**
 * 易斑APP 分组列表适配器-搜索界面
 */
public class ThinAppGroupListSearchAdapter extends BaseThinAppGroupListAdapter {

    public ThinAppGroupListSearchAdapter(Context context) {
        super(context);
    }
}
