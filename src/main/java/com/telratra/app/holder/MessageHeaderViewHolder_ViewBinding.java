/*
 * Connects the TipImageView and title text of a MessageHeaderViewHolder to its fields by id, and
 * empties those fields on unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.TipImageView;

public class MessageHeaderViewHolder_ViewBinding implements Unbinder {
  private MessageHeaderViewHolder target;

  public MessageHeaderViewHolder_ViewBinding(MessageHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view found is of a different
    // class.
    target.tivImageView = Utils.findRequiredViewAsType(source, R.id.tiv_image_view, "field 'tivImageView'", TipImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind throws rather than clearing the fields again.
    this.target = null;

    target.tivImageView = null;
    // After unbind, the holder's view fields are null and setData must not be called again.
    target.tvTitle = null;
  }
}
