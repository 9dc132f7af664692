/*
 * Supplies the cells of a three-column category grid from a list of child items. It pads the cell
 * count with blank cells so the last row is always full; padded positions have no item and show
 * empty text.
 */
package com.telratra.app.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseListAdapter;

import java.util.List;

class AppCategoryChildAdapter extends BaseListAdapter {

    private List<LightAppCategory.ChildItem> childItems;
    private Context context;

    public AppCategoryChildAdapter(Context context, List<LightAppCategory.ChildItem> childItems) {
        super(context);

        this.childItems = childItems;
    }

    /**
     * 补齐到3的倍数，使网格每行都填满
     */
    @Override
    public int getCount() {


        // Rounds up to the next multiple of 3, e.g. 7 items gives 7 + 3 - 1 = 9 cells, and an
        // empty list gives 0. childItems must not be null.
        if (childItems.size() % 3 != 0) {

            return childItems.size() + 3 - childItems.size() % 3;

        } else {

            return childItems.size();

        }


    }

    @Override
    public LightAppCategory.ChildItem getItem(int position) {


        // Padding positions return null, which the click handler uses to ignore taps on blank
        // cells.
        if (position < childItems.size()) {

            return childItems.get(position);

        } else {

            return null;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (view == null) {

            view = mInflater.inflate(R.layout.item_light_app_category_item, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.tvChildName = (TextView) view.findViewById(R.id.tv_category_child_name);

            view.setTag(viewHolder);


        } else {

            viewHolder = (ViewHolder) view.getTag();

        }

        String itemName = "";

        // A recycled view has to be reset to empty text for a padding cell, otherwise the name
        // from its last use would stay visible.
        if (position < childItems.size()) {

            itemName = childItems.get(position).getItemName();

        } else {

            itemName = "";

        }


        viewHolder.tvChildName.setText(itemName);

        return view;
    }

    private class ViewHolder {

        TextView tvChildName;
    }

}
