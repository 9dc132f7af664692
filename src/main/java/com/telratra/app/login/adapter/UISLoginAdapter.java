/*
 * Binds a list of UISSchoolItem entries to a RecyclerView, where each entry's getData holds a
 * UISSchoolItemBean. Binding sets the row's avatar and name, and taps reach onItemClick(int),
 * which hands the bean to the IUISLogin given in the constructor.
 */
package com.telratra.app.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.listwrap.recyclerview.ItemClickListener;
import com.telratra.app.listwrap.recyclerview.RecyclerViewAdapter;
import com.telratra.app.listwrap.recyclerview.ViewHolder;
import com.telratra.app.login.bean.UISSchoolItem;
import com.telratra.app.login.bean.UISSchoolItemBean;
import com.telratra.app.login.interfaces.IUISLogin;

public class UISLoginAdapter extends RecyclerViewAdapter<UISSchoolItem> implements ItemClickListener {

    private IUISLogin mUISLogin;

    public UISLoginAdapter(Context context, IUISLogin uisLogin) {
        super(context);
        mUISLogin = uisLogin;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_uis_school_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds first, then the school fields are set on the same holder.
        super.onBindViewHolder(holder, position);
        bindSchoolItem(holder, getDatas().get(position));
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClick(int position) {

        // The cast assumes the data of every entry is a UISSchoolItemBean; any other type throws
        // ClassCastException.
        UISSchoolItemBean schoolBean = (UISSchoolItemBean) getDatas().get(position).getData();

        mUISLogin.clickItem(schoolBean);
    }

    private void bindSchoolItem(ViewHolder viewHolder, UISSchoolItem item) {

        UISSchoolItemBean schoolBean = (UISSchoolItemBean) item.getData();

        ImageView avatar = (ImageView) viewHolder.getView(R.id.usi_avatar);

        String avatarUrl = schoolBean.getIcon();

        // A null or empty icon URL sets the default resource directly. A non-empty URL goes to
        // GlideUtil, which gets the same default resource in both image arguments.
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtil.load(mContext, avatarUrl, R.mipmap.cer_school, R.mipmap.cer_school, avatar);
        } else {
            avatar.setImageResource(R.mipmap.cer_school);
        }

        TextView name = (TextView) viewHolder.getView(R.id.usi_name);

        String nameString = schoolBean.getName();

        // A null or empty name is replaced by a fixed placeholder, so the row is never blank.
        if (TextUtils.isEmpty(nameString)) {
            nameString = "未知";
        }

        name.setText(nameString);

        // The click listener is registered again on every bind, so a reused holder always reports
        // to this adapter.
        registerClickListener(viewHolder, this);
    }
}
