package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.activity.LightAppDetailActivity;
import com.telratra.app.entity.LightApp;
import com.telratra.app.search.support.FilterUtil;

/**
 * Light app rows (list_item_app) for the app lists: ranking (with the install count above the
 * button), group apps (no add/open button), and search results (the keyword highlighted in the
 * name). A tap on a row opens the app's detail page at its index in LightAppListDataManager's
 * list.
 */
public class LightAppsListAdapter extends BaseLightAppsListAdapter implements AdapterView.OnItemClickListener {

    private final boolean mShowUseNum;
    private final boolean mGroupApp;
    private boolean mHaveHeader;
    private boolean mSearch;
    private String mSearchKeyword;

    public LightAppsListAdapter(Context context) {
        this(context, false);
    }

    public LightAppsListAdapter(Context context, boolean showUseNum) {
        this(context, showUseNum, false);
    }

    public LightAppsListAdapter(Context context, boolean showUseNum, boolean groupApp) {
        super(context);
        mShowUseNum = showUseNum;
        mGroupApp = groupApp;
    }

    /**
     * The list shows a header above the rows.
     */
    public void setHaveHeader(boolean haveHeader) {
        mHaveHeader = haveHeader;
    }

    public void setSearch(boolean search) {
        mSearch = search;
    }

    public void setSearchKeyword(String keyword) {
        mSearchKeyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        LightApp app = (LightApp) getItem(position);
        if (app == null) {
            return view;
        }
        if (mShowUseNum) {
            holder.appCount.setVisibility(View.VISIBLE);
            holder.appCount.setText(mContext.getString(R.string.install_count, app.getUseNum()));
        }
        holder.addBtn.setVisibility(mGroupApp ? View.GONE : View.VISIBLE);
        if (mSearch && !TextUtils.isEmpty(mSearchKeyword)) {
            FilterUtil.formatFuzzyTextView(mSearchKeyword, holder.appName,
                    getResources().getColor(R.color.hight_light));
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headers;
        if (parent instanceof ListView) {
            headers = ((ListView) parent).getHeaderViewsCount();
        } else {
            headers = mHaveHeader ? 1 : 0;
        }
        int index = position - headers;
        if (index < 0 || index >= getCount()) {
            return;
        }
        Intent intent = new Intent(mContext, LightAppDetailActivity.class);
        intent.putExtra("intent_extra_lightapp_index", index);
        mContext.startActivity(intent);
    }
}
