/*
 * Shared base for the row holders. It stores the context and a name TextView that subclasses look
 * up in onFindView, and splits binding into three steps that subclasses can override.
 */
package com.telratra.app.packetRange.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.packetRange.bean.PacketRangeBean;
import com.telratra.app.packetRange.viewholder.BaseItemInterface;

/**
 * Description: 抽象出View
 */
public abstract class BaseItemRangeView implements BaseItemInterface<PacketRangeBean>{

    protected Context mContext;
    /**
     * Protected so each subclass can assign it in its own onFindView, where it is looked up by
     * that subclass's view id.
     */
    protected TextView name;

    @Override
    public void onBindData(int poisition, View convertView,PacketRangeBean data,int itemViewType) {
        bindView(convertView);
        bindShareData(data);
        bindData(poisition,convertView,data,itemViewType);
    }

    @Override
    public void setXContext(Context context) {
        this.mContext = context;
    }

    /**
     *
     * Description: 绑定数据
     *
     */
    protected abstract void bindData(int poisition, View convertView,PacketRangeBean data,int itemViewType);



    protected void bindView(View convertView){
    }

    /**
     * 绑定ItemView共有部分数据
     *
     * @param data 数据源
     */
    protected void bindShareData(PacketRangeBean data) {
        
    }
}
