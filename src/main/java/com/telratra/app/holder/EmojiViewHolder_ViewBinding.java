/*
 * Attaches the emoji image view of an EmojiViewHolder to its field by id, and detaches it on
 * unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class EmojiViewHolder_ViewBinding implements Unbinder {
  private EmojiViewHolder target;

  public EmojiViewHolder_ViewBinding(EmojiViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from the cell layout or the view there is not an ImageView.
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmojiViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The null check and this reset together allow exactly one unbind per binding.
    this.target = null;

    target.ivEmoji = null;
  }
}
