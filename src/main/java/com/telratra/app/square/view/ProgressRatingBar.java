/*
 * Lets the user pick a score with a SeekBar and mirrors it on a FloatRatingBar. Each progress
 * change maps to a half-star step, doubles it to a whole number from 0 to 10, shows it and passes
 * it to the listener. getScore returns the last such value.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.framework.log.LogManager;

public class ProgressRatingBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

  @BindView(R.id.float_rating_bar) FloatRatingBar floatRatingBar;
  @BindView(R.id.sb_seek_bar) SeekBar sbSeekBar;
  private StarStateChange listener;
  /**
   * Holds the doubled score, 0 to 10 in steps of 1, so the int cast in getScore loses nothing.
   */
  private float score;

  public ProgressRatingBar(Context context) {
    this(context, null);
  }

  public ProgressRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    ButterKnife.bind(inflate(context, R.layout.view_progress_rating_bar, this));
    sbSeekBar.setOnSeekBarChangeListener(this);
  }

  public void setListener(StarStateChange listener) {
    this.listener = listener;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    LogManager.getInstance().d("333", " progress = " + progress);
    // Each two progress values make one half star: progress 13 falls into the >= 12 branch, giving
    // 3.5, doubled to 7. Any progress of 18 or more gives 10, and 1 gives 0.5, doubled to 1.
    if (progress >= 18) {
      score = 5F;
    } else if (progress >= 16) {
      score = 4.5F;
    } else if (progress >= 14) {
      score = 4F;
    } else if (progress >= 12) {
      score = 3.5F;
    } else if (progress >= 10) {
      score = 3F;
    } else if (progress >= 8) {
      score = 2.5F;
    } else if (progress >= 6) {
      score = 2F;
    } else if (progress >= 4) {
      score = 1.5F;
    } else if (progress >= 2) {
      score = 1F;
    } else if (progress > 0) {
      score = 0.5F;
    } else {
      score = 0F;
    }
    score *= 2;
    floatRatingBar.setRate(score);
    if (listener != null) {
      listener.onProgressChanged(score);
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {

  }

  public int getScore() {
    return (int) score;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The listener is dropped on detach, so setListener has to be called again if the view is
    // attached anew.
    listener = null;
  }

  public interface StarStateChange {
    void onProgressChanged(float score);
  }
}
