/*
 * Shows items in a three-column grid backed by a PublishAdapter, with drag handling through
 * DragItemTouchHelper. The adapter and its drag helper are made only on the first setData call.
 * Later calls set the same adapter again and ignore the new list and listener.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.PublishAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.helper.DragItemTouchHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class PublishRecyclerView extends BaseRecyclerView {

    public PublishRecyclerView(Context context) {
        super(context);
    }

    public PublishRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list,null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> onItemClickListener) {
        if(adapter==null){
            adapter=PublishAdapter.getInstance(list,onItemClickListener);
            // The helper is created inside the null check, so it is attached to this view only
            // once, however many times setData runs.
            DragItemTouchHelper helper=new DragItemTouchHelper(adapter);
            helper.attachToRecyclerView(this);
        }
        setAdapter(adapter);
    }

    @Override
    protected void setViewLayoutManager(Context context) {
        setLayoutManager(new GridLayoutManager(context,3));
    }

    /**
     * Casts the shared adapter, so setData must run first; until then adapter is null and this
     * call throws a NullPointerException.
     */
    public void addLastImageLogic(){
        ((PublishAdapter)adapter).addLastImageLogic();
    }
}
