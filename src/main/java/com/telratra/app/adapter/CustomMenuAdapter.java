/*
 * Shows one platform simple_list_item_1 row per Menu, reusing a recycled row when one is given.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.app.entity.Menu;

/**
 * Rows of a chat menu dialog: the title of each Menu of the list.
 */
public class CustomMenuAdapter extends BaseListAdapter {

    public CustomMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to reuse.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // getItem comes from BaseListAdapter; a null item shows an empty row instead of failing.
        Menu menu = (Menu) getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(menu == null ? "" : menu.getTitle());
        return convertView;
    }
}
