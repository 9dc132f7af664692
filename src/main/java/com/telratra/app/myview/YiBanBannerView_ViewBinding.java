/*
 * Connects YiBanBannerView's banner and indicator fields to bbv_banner_view and iv_indicator_view,
 * and fails if either is missing or has another type. Both fields are set back to null on unbind.
 * The one-argument constructor searches the target view itself for the ids.
 */
package com.telratra.app.myview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class YiBanBannerView_ViewBinding implements Unbinder {
  private YiBanBannerView target;

  public YiBanBannerView_ViewBinding(YiBanBannerView target) {
    this(target, target);
  }

  public YiBanBannerView_ViewBinding(YiBanBannerView target, View source) {
    this.target = target;

    target.mbvBannerView = Utils.findRequiredViewAsType(source, R.id.bbv_banner_view, "field 'mbvBannerView'", BaseBannerView.class);
    target.ivIndicatorView = Utils.findRequiredViewAsType(source, R.id.iv_indicator_view, "field 'ivIndicatorView'", IndicatorView.class);
  }

  @Override
  public void unbind() {
    YiBanBannerView target = this.target;
    // The target is cleared before the fields, so a later unbind sees null and throws; each
    // binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mbvBannerView = null;
    target.ivIndicatorView = null;
  }
}
