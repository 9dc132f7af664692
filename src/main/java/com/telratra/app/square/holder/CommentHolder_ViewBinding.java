/*
 * Looks up each required view of a CommentHolder by id in the source view and assigns it to the
 * matching holder field. unbind sets those fields to null again, so the holder no longer refers to
 * the views.
 */
package com.telratra.app.square.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.square.view.FloatRatingBar;

public class CommentHolder_ViewBinding implements Unbinder {
  private CommentHolder target;

  public CommentHolder_ViewBinding(CommentHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view has another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.frbRatingBar = Utils.findRequiredViewAsType(source, R.id.frb_rating_bar, "field 'frbRatingBar'", FloatRatingBar.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDate = null;
    target.frbRatingBar = null;
    target.tvComment = null;
  }
}
