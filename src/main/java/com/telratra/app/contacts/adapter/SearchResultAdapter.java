/*
 * Adapter for contact search results that holds an IContactsSearch callback and reports each
 * item's getType() as its view type. Binding and layout choice are passed unchanged to the base
 * adapter, so no result fields are filled here.
 */
package com.telratra.app.contacts.adapter;

import android.content.Context;

import com.telratra.app.contacts.bean.SearchResultItem;
import com.telratra.app.contacts.interfaces.IContactsSearch;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;

public class SearchResultAdapter extends RecyclerViewAdapter<SearchResultItem> {
    private IContactsSearch mContactsSearch;

    public SearchResultAdapter(Context context, IContactsSearch contactsSearch) {
        super(context);
        mContactsSearch = contactsSearch;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return super.getItemLayoutId(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type number is what the base class later receives in getItemLayoutId.
        return mDatas.get(position).getType();
    }
}
