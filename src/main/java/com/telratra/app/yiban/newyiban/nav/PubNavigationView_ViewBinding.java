/*
 * Binds PubNavigationView's bar and publish-icon fields by id and forwards debounced taps on the
 * icon to its onClick; unbind clears both.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class PubNavigationView_ViewBinding implements Unbinder {
  private PubNavigationView target;

  private View ivPubIconClickView;

  public PubNavigationView_ViewBinding(PubNavigationView target) {
    // The view inflates pub_nav_view into itself, so it is both target and source.
    this(target, target);
  }

  public PubNavigationView_ViewBinding(final PubNavigationView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or is not a MyBottomNavigationView, so pub_nav_view must declare
    // the bar with that class.
    target.nnvNavigationView = Utils.findRequiredViewAsType(source, R.id.nnv_navigation_view, "field 'nnvNavigationView'", MyBottomNavigationView.class);
    view = Utils.findRequiredView(source, R.id.iv_pub_icon, "field 'ivPubIcon' and method 'onClick'");
    target.ivPubIcon = Utils.castView(view, R.id.iv_pub_icon, "field 'ivPubIcon'", ImageView.class);
    ivPubIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PubNavigationView target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nnvNavigationView = null;
    target.ivPubIcon = null;

    // Detaching the listener keeps later taps from calling onClick on the released target.
    ivPubIconClickView.setOnClickListener(null);
    ivPubIconClickView = null;
  }
}
