/*
 * Resolves the icon and name views of a HotAppRecyclerViewHolder row by id into its fields, and
 * releases both on unbind.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class HotAppRecyclerViewHolder_ViewBinding implements Unbinder {
  private HotAppRecyclerViewHolder target;

  public HotAppRecyclerViewHolder_ViewBinding(HotAppRecyclerViewHolder target, View source) {
    this.target = target;

    // The quoted name only appears in the exception thrown when this id is missing or points to a
    // non-ImageView.
    target.ivHotAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_hot_app_icon, "field 'ivHotAppIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    HotAppRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, every later unbind call throws instead of clearing twice.
    this.target = null;

    target.ivHotAppIcon = null;
    // Setting the fields to null drops the holder's references to the views.
    target.tvName = null;
  }
}
