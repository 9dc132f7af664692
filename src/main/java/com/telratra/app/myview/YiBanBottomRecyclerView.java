/*
 * List view backed by a single YiBanBottomAdapter, which is made on the first setData call; no
 * layout manager is set in this class.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.adaptervr.YiBanBottomAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class YiBanBottomRecyclerView extends BaseRecyclerView {

    public YiBanBottomRecyclerView(Context context) {
        super(context);
    }

    public YiBanBottomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {
        // Later calls reuse the first adapter, so a new list or listener passed after the first
        // call is ignored. The one-argument form passes a null listener.
        if(adapter==null){
            adapter=YiBanBottomAdapter.getInstance(list,onItemClickListener);
        }
        setAdapter(adapter);
    }
}
