/*
 * ButterKnife binding for YibanMessageViewHolder: it looks up the three views in the row view and
 * assigns them to the holder's fields, and unbind clears them once.
 */
package com.telratra.app.yiban.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class YibanMessageViewHolder_ViewBinding implements Unbinder {
    private YibanMessageViewHolder target;

    public YibanMessageViewHolder_ViewBinding(YibanMessageViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout mismatch fails at bind time.
        target.leftListAvatarIv = Utils.findRequiredViewAsType(source, R.id.left_list_avatar_iv, "field 'leftListAvatarIv'", ImageView.class);
        target.leftListContentTv = Utils.findRequiredViewAsType(source, R.id.left_list_content_tv, "field 'leftListContentTv'", TextView.class);
        target.leftListTimeTv = Utils.findRequiredViewAsType(source, R.id.left_list_time_tv, "field 'leftListTimeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        YibanMessageViewHolder target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftListAvatarIv = null;
        target.leftListContentTv = null;
        target.leftListTimeTv = null;
    }
}
