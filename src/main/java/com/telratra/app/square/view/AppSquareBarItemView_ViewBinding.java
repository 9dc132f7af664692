/*
 * Binds ivIcon and tvTitle of an AppSquareBarItemView from a source view and nulls them on unbind;
 * the one-argument form looks them up in the target itself.
 */
package com.telratra.app.square.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class AppSquareBarItemView_ViewBinding implements Unbinder {
  private AppSquareBarItemView target;

  public AppSquareBarItemView_ViewBinding(AppSquareBarItemView target) {
    this(target, target);
  }

  public AppSquareBarItemView_ViewBinding(AppSquareBarItemView target, View source) {
    this.target = target;

    // Throws if either id is missing or holds another view type, naming the field.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AppSquareBarItemView target = this.target;
    // A binding can be cleared only once; a second unbind finds the target already null and throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
  }
}
