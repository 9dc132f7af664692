/*
 * List adapter that shows each ShakeInfo as a single padded TextView holding its course name.
 * setDatas swaps in the list and redraws; getView reuses the recycled TextView when there is one,
 * and only builds and styles a new one when there is none.
 */
package com.telratra.app.shake;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per course found by a shake, showing the course name.
 */
public class ShakeResultAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Never null: it starts empty and setDatas replaces a null list with an empty one, so getCount
     * is always safe.
     */
    private List<ShakeInfo> mDatas = new ArrayList<>();

    public ShakeResultAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<ShakeInfo> datas) {
        // Keeps the caller's list object itself, so later changes to it show only after another
        // notify.
        mDatas = datas == null ? new ArrayList<ShakeInfo>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ShakeInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 16 dp converted to pixels for this screen, e.g. 32 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // convertView is always one of these TextViews, so only the text needs to be set per row.
        textView.setText(getItem(position).getCourseName());
        return textView;
    }
}
