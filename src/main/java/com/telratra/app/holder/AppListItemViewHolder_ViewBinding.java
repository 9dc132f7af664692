/*
 * Looks up the icon and name views of an AppListItemViewHolder row by id and assigns them to its
 * fields, then clears those fields again on unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class AppListItemViewHolder_ViewBinding implements Unbinder {
  private AppListItemViewHolder target;

  public AppListItemViewHolder_ViewBinding(AppListItemViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, with the quoted field name
    // in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", TextView.class);
  }

  @Override
  public void unbind() {
    AppListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes any second unbind call throw.
    this.target = null;

    target.ivIcon = null;
    target.ivName = null;
  }
}
