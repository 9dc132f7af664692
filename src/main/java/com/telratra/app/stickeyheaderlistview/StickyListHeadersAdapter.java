/*
 * Extends ListAdapter so each position also supplies a header view and a long header id for its
 * section.
 */
package com.telratra.app.stickeyheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 十分简单的adapter接口
 *
 */
public interface StickyListHeadersAdapter extends ListAdapter {


    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * section id.
     * 
     * @param position ，position
     * @return ,id
     */
    long getHeaderId(int position);

}
