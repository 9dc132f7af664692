/*
 * Thin app list adapter that takes its row logic from BaseThinAppListAdapter and leaves both hooks
 * empty.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.widget.TextView;

/**
 * 小应用 列表适配器
 */
public class ThinAppListFragmentAdapter extends BaseThinAppListAdapter {

	public ThinAppListFragmentAdapter(Context context) {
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
