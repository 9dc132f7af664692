/*
 * Keeps an untyped item list behind an Android list adapter and offers add, remove and clear
 * helpers that create the list on first use. When no list is set, the count is zero and item
 * lookup returns null. getView returns null, so subclasses must supply the rows. None of the data
 * methods refresh the view, so callers run updateChange after changing the data.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telratra.app.helper.YibanToastHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseAdapter implements AdapterInterface {
    protected final String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<Object> mData;

    public BaseListAdapter(Context context){
        this.mContext   =   context;
        this.mInflater  =   LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public Object getItem(int i) {
        if(mData == null ||mData.size() == 0) return null;
        // Out-of-range positions are clamped rather than rejected: with 3 items, i = 5 reads index
        // 2 and i = -1 reads index 0.
        int index = Math.max(0, Math.min(i, mData.size() - 1));
        return mData.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void removeItem(int i) {
        // Only the upper bound is checked, and the int overload of remove runs, so the item is
        // removed by position, not by value.
        if(mData != null && mData.size() > i) {
            this.mData.remove(i);
        }

    }

    @Override
    public void setData(List list) {
        // The caller's list becomes the backing list itself, so later changes made through either
        // reference show in the adapter.
        this.mData = list;
    }

    @Override
    public List getData() {
        return this.mData;
    }

    @Override
    public void addData(Object obj) {
        if(mData == null) mData = new ArrayList();

        this.mData.add(obj);
    }

    @Override
    public void addData(List list) {
        // A null argument becomes an empty list, so a null current list is still replaced by a
        // real one.
        if(list == null) list = new ArrayList();

        if(this.mData == null){
            setData(list);
        }else{
            this.mData.addAll(list);
        }

    }

    @Override
    public void clear() {
        // A missing list only logs a warning, so clear can be called before any data is set.
        if(this.mData == null) {
            Log.w(TAG,"clear warning : data is null");
            return;
        }
        this.mData.clear();
    }



    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * 通知刷新数据
     */
    @Override
    public void updateChange() {
        notifyDataSetChanged();
    }



    public void showToast(String message){
        YibanToastHelper.infoToast(message);
    }

    public void showWarnToast(String message){
        YibanToastHelper.warnToast(message);
    }


}
