/*
 * Adapter for PacketRangeBean rows: the base adapter handles inflation, holder reuse and binding,
 * and this subclass supplies only the view type of each row, taken from the bean's rangeType.
 */
package com.telratra.app.packetRange.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.packetRange.bean.PacketRangeBean;

public class PacketRangeAdapter extends PacketRangeBaseAdatper<PacketRangeBean> {


    public PacketRangeAdapter(PullToRefreshListView pull, Context mContext, Builder builder) {
        super(mContext, builder);
    }

    public PacketRangeAdapter(Context mContext, Builder builder) {
        super(mContext, builder);
    }


    @Override
    public int getItemViewType(int position) {
        // The returned value is a key into the Builder's type map, so every bean's rangeType must
        // be one of the registered types and below getViewTypeCount().
        return getItem(position).rangeType;
    }
}
