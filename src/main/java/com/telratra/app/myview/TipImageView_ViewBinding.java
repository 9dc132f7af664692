/*
 * Connects TipImageView's fields to the child views with ids iv_icon, rdv_red_view and
 * rdv_red_view_text, and sets them back to null on unbind. The one-argument constructor looks the
 * views up inside the target itself. Each lookup goes through Utils.findRequiredViewAsType, which
 * fails if a view is missing or has another type.
 */
package com.telratra.app.myview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.yiban.newyiban.nav.RedDotView;

public class TipImageView_ViewBinding implements Unbinder {
  private TipImageView target;

  public TipImageView_ViewBinding(TipImageView target) {
    this(target, target);
  }

  public TipImageView_ViewBinding(TipImageView target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.rdvRedView = Utils.findRequiredViewAsType(source, R.id.rdv_red_view, "field 'rdvRedView'", RedDotView.class);
    target.rdvRedViewText = Utils.findRequiredViewAsType(source, R.id.rdv_red_view_text, "field 'rdvRedViewText'", RedDotView.class);
  }

  @Override
  public void unbind() {
    TipImageView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.rdvRedView = null;
    target.rdvRedViewText = null;
  }
}
