/*
 * Makes one keyword inside a TextView clickable, handing both the tap and the drawing style to an
 * OnTextViewClickListener. setKeyworkClickable finds the keyword, attaches the span, then sets the
 * text and a movement method so that taps reach the span.
 */
package com.telratra.app.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.dynamic.spannable.CircleMovementMethod;

/**
 * 文字上的某个地方可以点击
 */
public class ClickSpan extends ClickableSpan {
	private OnTextViewClickListener mListener;
	
	/**
	 * The listener must be non-null, because both onClick and updateDrawState call into it.
	 */
	public ClickSpan(OnTextViewClickListener listener) {	
		this.mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mListener.clickTextView();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The listener fully decides the paint style in place of the usual ClickableSpan link
		// color and underline.
		mListener.setStyle(ds);
	}
	
	public static void setKeyworkClickable(TextView textview,SpannableString msp,String keywork, ClickableSpan span) {
		// Only the first occurrence is used, and the keyword must occur in msp; for "hi Tom" and
		// "Tom", st is 3 and en is 6.
		int st = msp.toString().indexOf(keywork);
		int en = st + keywork.length();
		setClickTextView(textview, msp, st, en, span);
	}
	
	private static void setClickTextView(TextView textview,SpannableString msp, int st, int en, ClickableSpan span) {
		msp.setSpan(span, st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight stops a tap from leaving a colored block behind the pressed
		// text.
		textview.setHighlightColor(Color.TRANSPARENT);
		textview.setText(msp);
		// Clickable spans receive touches only when the TextView has a movement method that
		// dispatches them.
		textview.setMovementMethod(new CircleMovementMethod(R.color.name_selector_color));
	}
}
