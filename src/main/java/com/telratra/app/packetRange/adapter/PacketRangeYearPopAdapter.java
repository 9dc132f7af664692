/*
 * Shows each year string as one text row in the platform's simple_list_item_1 layout. ArrayAdapter
 * keeps the given list itself, so a refill shows after notifyDataSetChanged.
 */
package com.telratra.app.packetRange.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 红包纪录年份下拉列表: one row per year of the list it was built with (the list is read live, so
 * refilling it in place shows the new years).
 */
public class PacketRangeYearPopAdapter extends ArrayAdapter<String> {

    public PacketRangeYearPopAdapter(Context context, List<String> years) {
        super(context, android.R.layout.simple_list_item_1, years);
    }
}
