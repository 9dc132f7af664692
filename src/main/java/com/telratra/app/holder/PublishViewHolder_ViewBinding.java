/*
 * Finds the icon, delete and play views of a PublishViewHolder cell by id and stores them in its
 * fields, then clears them on unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class PublishViewHolder_ViewBinding implements Unbinder {
  private PublishViewHolder target;

  public PublishViewHolder_ViewBinding(PublishViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // Each lookup throws when its id is absent or the view is not an ImageView, naming the field
    // in the message.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    PublishViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any second unbind into an exception.
    this.target = null;

    target.ivIcon = null;
    target.ivDelete = null;
    // Nulling the three fields removes the holder's hold on the cell's views.
    target.ivPlay = null;
  }
}
