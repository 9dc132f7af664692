/*
 * Assigns AppSquareCommentActivity's three annotated view fields from views found by id, and
 * clears them again in unbind. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, naming the field in the message. unbind works once; a second call throws
 * IllegalStateException because target has been nulled.
 */
package com.telratra.app.square.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.view.ProgressRatingBar;

public class AppSquareCommentActivity_ViewBinding implements Unbinder {
  private AppSquareCommentActivity target;

  @UiThread
  public AppSquareCommentActivity_ViewBinding(AppSquareCommentActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSquareCommentActivity_ViewBinding(AppSquareCommentActivity target, View source) {
    this.target = target;

    target.ybTitleBar = Utils.findRequiredViewAsType(source, R.id.yb_title_bar, "field 'ybTitleBar'", YiBanTitleBar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.frbRatingBar = Utils.findRequiredViewAsType(source, R.id.frb_rating_bar, "field 'frbRatingBar'", ProgressRatingBar.class);
  }

  @Override
  public void unbind() {
    AppSquareCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ybTitleBar = null;
    target.etContent = null;
    target.frbRatingBar = null;
  }
}
