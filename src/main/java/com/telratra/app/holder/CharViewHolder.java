/*
 * Holds a character key, with all drawing inherited from BaseKBViewHolder; this class only exposes
 * a factory over a private constructor.
 */
package com.telratra.app.holder;

import android.view.View;

import com.telratra.app.base.BaseViewHolder;

public class CharViewHolder<T> extends BaseKBViewHolder<T> {

    private CharViewHolder(View itemView) {
        super(itemView);
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new CharViewHolder<>(itemView);
    }

}
