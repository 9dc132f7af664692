/*
 * Wraps one RecyclerView row and remembers each child found by findViewById in a SparseArray keyed
 * by view id, so later binds of the recycled row search the view tree only once per id.
 */
package com.telratra.app.listwrap.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a RecyclerViewAdapter; child views found by id are kept for the next bind.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * The cast is unchecked, so asking for the wrong View subclass throws ClassCastException at
     * the caller. An id that finds nothing stores null, which SparseArray.get cannot tell from
     * absent, so that id is searched again on every call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
