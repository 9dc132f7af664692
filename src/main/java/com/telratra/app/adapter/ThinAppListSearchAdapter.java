/*
 * Search-screen thin app list adapter; row logic comes from BaseThinAppListAdapter, and both hooks
 * are empty.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.widget.TextView;

/**
 * 小应用 列表适配器-搜索界面
 */
public class ThinAppListSearchAdapter extends BaseThinAppListAdapter {

	public ThinAppListSearchAdapter(Context context) {
		super(context);
	}

    /**
     * This adapter does no extra setup of row views.
     */
    @Override
    protected void initView(ViewHolder holder) {
    }

    @Override
    protected void searchThinapp(TextView view) {
    }


}
