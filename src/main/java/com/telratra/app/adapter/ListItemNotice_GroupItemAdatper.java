package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.db.entity.Group;

import java.util.List;

/**
 * The groups a sent notice went to, one row each: the group's name and how many members got it.
 */
public class ListItemNotice_GroupItemAdatper extends BaseImageAdapter {

    public ListItemNotice_GroupItemAdatper(Context context, List<Group> groups) {
        super(context);
        setData(groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(0, padding, 0, padding);
        }
        Group group = (Group) getItem(position);
        row.setText(group.getGroupName() + "（" + group.getMemberCount() + "人）");
        return row;
    }
}
