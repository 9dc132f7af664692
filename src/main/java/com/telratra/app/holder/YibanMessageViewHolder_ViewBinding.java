/*
 * Binds the avatar, content and time views of a YibanMessageViewHolder by id from the item view.
 * findRequiredViewAsType throws when an id is absent or the view has the wrong type.
 */
package com.telratra.app.holder;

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

        target.leftListAvatarIv = Utils.findRequiredViewAsType(source, R.id.left_list_avatar_iv, "field 'leftListAvatarIv'", ImageView.class);
        target.leftListContentTv = Utils.findRequiredViewAsType(source, R.id.left_list_content_tv, "field 'leftListContentTv'", TextView.class);
        target.leftListTimeTv = Utils.findRequiredViewAsType(source, R.id.left_list_time_tv, "field 'leftListTimeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        YibanMessageViewHolder target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftListAvatarIv = null;
        target.leftListContentTv = null;
        target.leftListTimeTv = null;
    }
}
