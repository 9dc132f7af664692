/*
 * A RecyclerView whose data setters all lead to the three-argument setData. That method replaces
 * the inherited adapter field with a new SearchAdapter and attaches it, so every data change goes
 * through one path.
 */
package com.telratra.app.search.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.search.adapter.SearchAdapter;
import com.telratra.app.search.callback.ISearchStringCallback;

import java.util.List;

public class SearchRecyclerView extends BaseRecyclerView {
    public SearchRecyclerView(Context context) {
        this(context, null);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The narrower overloads pass null for the item listener and the search string callback.
     */
    @Override
    protected  <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    protected  <T> void setData(List<T> data, OnItemClickListener<T> listener) {
        setData(data, listener, null);
    }

    /**
     * Each call builds a new adapter instead of updating the existing one, so any item state held
     * by the previous adapter is discarded.
     */
    public <T> void setData(List<T> data, OnItemClickListener<T> listener, ISearchStringCallback callback){
        adapter = new SearchAdapter<>(data, listener, callback);
        setAdapter(adapter);
    }


}
