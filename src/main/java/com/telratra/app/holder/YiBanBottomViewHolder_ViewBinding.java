/*
 * Looks up the icon ImageView and the name TextView by id inside the given item view and assigns
 * them to the holder's fields. unbind nulls those fields again and works only once: a second call
 * throws because target was already cleared.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class YiBanBottomViewHolder_ViewBinding implements Unbinder {
    private YiBanBottomViewHolder target;

    public YiBanBottomViewHolder_ViewBinding(YiBanBottomViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        YiBanBottomViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
    }
}
