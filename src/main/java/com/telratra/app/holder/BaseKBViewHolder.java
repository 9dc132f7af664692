/*
 * Draws one keyboard key as a button whose label is the item's toString text, except for two
 * marker values. "-1" turns the key into a delete key and "-2" into a confirm key, each with its
 * own background, a label from string resources and the marker stored as the view tag.
 * CharViewHolder and NumberViewHolder reuse this unchanged.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;

public class BaseKBViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.btn_item)
    Button btnItem;

    /**
     * Package-private, so the key subclasses in this package can call it while outside code goes
     * through getInstance.
     */
    BaseKBViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(T data) {
        // Data must be non-null, because toString is called before any check.
        String text = data.toString();
        if ("-1".equals(text)) { //删除
            btnItem.setBackgroundResource(R.drawable.btn_kb_delete);
            btnItem.setText(mContext.getString(R.string.common_delete));
            // The tag keeps the marker itself rather than the shown label, which comes from a
            // resource and can differ by language.
            btnItem.setTag("-1");
        } else if ("-2".equals(text)) { //确定
            btnItem.setBackgroundResource(R.drawable.btn_kb_ok);
            btnItem.setText(mContext.getString(R.string.common_ok));
            btnItem.setTag("-2");
        } else {
            btnItem.setText(text);
        }
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new BaseKBViewHolder<>(itemView);
    }
}
