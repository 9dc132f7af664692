/*
 * Builds the adapter for the ranking list. Type numbers 10 to 15 are bound to the six row holder
 * classes, so a bean's rangeType decides which layout and binding it gets.
 */
package com.telratra.app.packetRange.util;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.packetRange.adapter.PacketRangeAdapter;
import com.telratra.app.packetRange.adapter.PacketRangeBaseAdatper;
import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.packetRange.view.ItemRangeGroup;
import com.telratra.app.packetRange.view.ItemRangeMain;
import com.telratra.app.packetRange.view.ItemRangeMainContainSelf;
import com.telratra.app.packetRange.view.ItemRangeMeReceive;
import com.telratra.app.packetRange.view.ItemRangeMeSend;
import com.telratra.app.packetRange.view.ItemRangeNone;

import java.util.List;

/**
 * Description: 创建adapter
 */
public class PacketRangeAdapterUtil {
    public static PacketRangeAdapter getAdapter(Context mContext, PullToRefreshListView pullToRefreshListView, List<PacketRangeBean> datas) {

        // Beans must carry one of these six keys as their rangeType. With a largest key of 15, the
        // adapter reports 16 view types.
        PacketRangeBaseAdatper.Builder<PacketRangeBean> builder
                = new PacketRangeBaseAdatper.Builder<>(datas).addType(10, ItemRangeNone.class)
                .addType(11, ItemRangeMain.class)
                .addType(12, ItemRangeMainContainSelf.class)
                .addType(13, ItemRangeGroup.class)
                .addType(14, ItemRangeMeSend.class)
                .addType(15, ItemRangeMeReceive.class)
                .build();

        // The pull-to-refresh list is passed to a constructor that forwards only the context and
        // the builder.
        return new PacketRangeAdapter(pullToRefreshListView,mContext, builder);
    }
}
