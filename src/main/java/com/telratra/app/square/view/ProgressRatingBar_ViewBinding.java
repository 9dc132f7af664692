/*
 * Binds floatRatingBar and sbSeekBar of a ProgressRatingBar from a source view and nulls them on
 * unbind; the one-argument form looks them up in the target itself.
 */
package com.telratra.app.square.view;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;

public class ProgressRatingBar_ViewBinding implements Unbinder {
  private ProgressRatingBar target;

  public ProgressRatingBar_ViewBinding(ProgressRatingBar target) {
    this(target, target);
  }

  public ProgressRatingBar_ViewBinding(ProgressRatingBar target, View source) {
    this.target = target;

    // Throws if either id is missing or holds another view type, naming the field.
    target.floatRatingBar = Utils.findRequiredViewAsType(source, R.id.float_rating_bar, "field 'floatRatingBar'", FloatRatingBar.class);
    target.sbSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_seek_bar, "field 'sbSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    ProgressRatingBar target = this.target;
    // A binding can be cleared only once; a second unbind finds the target already null and throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatRatingBar = null;
    target.sbSeekBar = null;
  }
}
