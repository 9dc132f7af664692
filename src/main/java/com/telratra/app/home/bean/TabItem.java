package com.telratra.app.home.bean;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab row for the home list, carrying a List of TabBean as its data. It also holds the row's
 * views, its adapter position, the selected index, and a first position per tab index.
 */
public class TabItem extends HomePageItem<List<TabBean>> {
    private int index;
    private View view;
    private ViewGroup convertView;
    private int adapterPosition;
    /**
     * Raw SparseArray keyed by tab index. Each value is an Integer first position.
     */
    private SparseArray firstPositions = new SparseArray();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ViewGroup getConvertView() {
        return convertView;
    }

    public void setConvertView(ViewGroup convertView) {
        this.convertView = convertView;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public int getFirstPosition(int index) {
        // An index never set gives the default 0. The cast unboxes the stored Integer.
        return (int) this.firstPositions.get(index, 0);
    }

    public void setFirstPosition(int index, int firstPosition) {
        this.firstPositions.put(index, firstPosition);
    }
}
