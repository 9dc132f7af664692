/*
 * Builds a dialog that shows an image, a title, a message or a custom body view, an optional
 * confirm button and a running countdown clock. Builder's chained setters only store values.
 * create() inflates the layout, splits the stored seconds into hours, minutes and seconds, starts
 * the timer, wires the button and dismiss listeners, and returns the finished dialog. The timer is
 * already running when create() returns and stops when the dialog is dismissed, so each built
 * dialog owns one running timer for its lifetime.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;

public class CountdownDialog2 extends Dialog {
  public CountdownDialog2(Context context) {
    super(context);
  }

  public CountdownDialog2(Context context, int theme) {
    super(context, theme);
  }

  public static class Builder {
    private Context context;
    private String message;
    private String positiveButtonText;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private String title;
    private String imgUrl;
    /**
     * Countdown length in seconds; 0 or any negative value leaves the clock at 0:0:0.
     */
    private int time = 0;
    private View contentView;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTime(int time) {
      this.time = time;
      return this;
    }

    public Builder setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTitle(int title) {
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setMessage(int message) {
      // getText returns a CharSequence, so the resource must be a plain string for this String
      // cast to succeed.
      this.message = (String) context.getText(message);
      return this;
    }

    public Builder setContentView(View v) {
      this.contentView = v;
      return this;
    }

    public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
      // Same cast as setMessage(int): the string resource must be unstyled.
      this.positiveButtonText = (String) context.getText(positiveButtonText);
      this.positiveButtonClickListener = listener;
      return this;
    }

    public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      this.positiveButtonClickListener = listener;
      return this;
    }

    /**
     * Inflates the layout, fills it in and starts the countdown here, so the timer is already
     * running before show() is called. Dismissing the dialog stops it.
     */
    public CountdownDialog2 create() {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // instantiate the dialog with the custom Theme
      final CountdownDialog2 dialog = new CountdownDialog2(context, R.style.TranslucentWithNoAnim);
      View layout = inflater.inflate(R.layout.countdown_dlg_layout, null);

      //Timer View Init
      final CountDownTimerView2 timerView = (CountDownTimerView2) layout.findViewById(R.id.count_down_view);
      timerView.setFinishListener(new CountDownTimerView2.OnTimerFinishListener() {
        @Override
        public void onTimerFinish() {
          // Pins the display at zero once the countdown ends.
          timerView.setTime(0, 0, 0);
        }
      });
      int s = 0;
      int m = 0;
      int h = 0;
      // Example: time = 3725 gives minutes = 62, so h = 1, m = 2 and s = 3725 - 3600 - 120 = 5.
      // With time = 125, minutes = 2 stays under 60, so m = 2 and s = 5.
      if (time > 0){
        int seconds = time;
        int minutes = seconds/60;
        if (minutes < 60){
          s = seconds % 60;
          m = minutes;
        }else{
          h = minutes/60;
          m = minutes%60;
          s = time - h*3600 - m*60;
          // Hours above 59 (time of 216000 seconds or more) are shown as 59:59:59 instead.
          if (h > 59) {
            h = 59;
            m = 59;
            s = 59;
          }
        }
      }
      timerView.setTime(h, m, s);
      timerView.start();
      // The timer thread stops with the dialog, so it no longer holds the view once dismissed.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface d) {
          timerView.stop();
        }
      });
      dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // set the confirm button

      if (positiveButtonText != null) {
        ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
        if (positiveButtonClickListener != null) {
          // The wrapper passes the dialog and BUTTON_POSITIVE but does not dismiss, so the
          // listener must close the dialog itself if it should close.
          layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
          });
        }
      } else {
        // if no confirm button just set the visibility to GONE
        layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
      }
      ImageView imageView = (ImageView) layout.findViewById(R.id.activity_img);
      GlideHelper.displayImageFromUrl(context,imgUrl,imageView);
      ((TextView) layout.findViewById(R.id.activity_title)).setText(title);
      // A message takes priority; contentView replaces the children of activity_layout only when
      // no message was set.
      if (message != null) {
        ((TextView) layout.findViewById(R.id.activity_content)).setText(message);
      } else if (contentView != null) {
        // if no message set
        // add the contentView to the dialog body
        ((RelativeLayout) layout.findViewById(R.id.activity_layout)).removeAllViews();
        ((RelativeLayout) layout.findViewById(R.id.activity_layout)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
      dialog.setContentView(layout);
      return dialog;
    }

  }

}
