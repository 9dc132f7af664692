/*
 * Binds the views of an AppDetailRatingView to its fields by looking each id up in a source view,
 * and releases them again on unbind. The one-argument constructor uses the target itself as the
 * source, so its layout must already be inflated into it. Each lookup throws if its id is missing
 * or the view there has another type, and the message names the field. unbind works once per
 * binding: a second call finds the stored target already null and throws.
 */
package com.telratra.app.square.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class AppDetailRatingView_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can null the target's fields; it is null from then on.
   */
  private AppDetailRatingView target;

  public AppDetailRatingView_ViewBinding(AppDetailRatingView target) {
    this(target, target);
  }

  public AppDetailRatingView_ViewBinding(AppDetailRatingView target, View source) {
    this.target = target;

    // Lookups run in field order, so the first missing id stops the constructor with an exception
    // and leaves every later field unset.
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tvRating'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.pbFive = Utils.findRequiredViewAsType(source, R.id.pb_five, "field 'pbFive'", ProgressBar.class);
    target.tvFiveRating = Utils.findRequiredViewAsType(source, R.id.tv_five_rating, "field 'tvFiveRating'", TextView.class);
    target.pbFour = Utils.findRequiredViewAsType(source, R.id.pb_four, "field 'pbFour'", ProgressBar.class);
    target.tvFourRating = Utils.findRequiredViewAsType(source, R.id.tv_four_rating, "field 'tvFourRating'", TextView.class);
    target.pbThree = Utils.findRequiredViewAsType(source, R.id.pb_three, "field 'pbThree'", ProgressBar.class);
    target.tvThreeRating = Utils.findRequiredViewAsType(source, R.id.tv_three_rating, "field 'tvThreeRating'", TextView.class);
    target.pbTwo = Utils.findRequiredViewAsType(source, R.id.pb_two, "field 'pbTwo'", ProgressBar.class);
    target.tvTwoRating = Utils.findRequiredViewAsType(source, R.id.tv_two_rating, "field 'tvTwoRating'", TextView.class);
    target.pbOne = Utils.findRequiredViewAsType(source, R.id.pb_one, "field 'pbOne'", ProgressBar.class);
    target.tvOneRating = Utils.findRequiredViewAsType(source, R.id.tv_one_rating, "field 'tvOneRating'", TextView.class);
    // The rating bar is cast to FloatRatingBar from this package; a layout with a different view
    // type under this id fails here.
    target.frbRatingBar = Utils.findRequiredViewAsType(source, R.id.frb_rating_bar, "field 'frbRatingBar'", FloatRatingBar.class);
  }

  @Override
  public void unbind() {
    AppDetailRatingView target = this.target;
    // The stored target is cleared before the fields, so a repeated unbind throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRating = null;
    target.tvCommentCount = null;
    target.pbFive = null;
    target.tvFiveRating = null;
    target.pbFour = null;
    target.tvFourRating = null;
    target.pbThree = null;
    target.tvThreeRating = null;
    target.pbTwo = null;
    target.tvTwoRating = null;
    target.pbOne = null;
    target.tvOneRating = null;
    target.frbRatingBar = null;
  }
}
