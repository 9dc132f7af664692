/*
 * Base for RecyclerView rows that binds annotated views in its constructor; because binding runs
 * in this super constructor, a subclass view field with its own initializer would overwrite the
 * bound view.
 */
package com.telratra.app.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * RecyclerView 行的视图容器：构造时绑定 ButterKnife 注解的视图，setData 把一条数据显示到行上。
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public abstract void setData(T data);
}
