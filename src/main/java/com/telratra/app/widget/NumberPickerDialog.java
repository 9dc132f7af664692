/*
 * Shows a year picker in a dialog: the Builder inflates a layout, limits its picker to 1970
 * through the current year, and attaches the optional message and the two optional buttons. Every
 * picked value goes into one static field that all instances share, and create resets it. getValue
 * reads that field, so it reflects the last value written by any dialog's picker.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * picker Dialog,用于选择年份
 */
public class NumberPickerDialog extends CustomDialog{
	/**
	 * The Calendar is read once, when the class loads, so MAX_VALUE stays at that year for the
	 * rest of the process.
	 */
	private static Calendar c = Calendar.getInstance();

	private static final int MAX_VALUE = c.get(Calendar.YEAR);
	private static final int MIN_VALUE = 1970;
	/**
	 * Static and shared by every dialog; it is written by create and by the picker listener.
	 */
	private static int value;



	public NumberPickerDialog(Context context,
							  int theme) {
		super(context, theme);
	}

	public NumberPickerDialog(Context context) {
		super(context);
	}

	/**
	 * Right after create this is MAX_VALUE, and after that it is whatever newVal the picker last
	 * reported.
	 */
	public int getValue(){
		return value;
	}

	/**
	 * Only stores texts and listeners; no view exists until create runs.
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public  Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public  Builder setMessage(int message) {
			this.message = (String) context
					.getText(message);
			return this;
		}

		public  Builder setPositiveButton(
				int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public  Builder setPositiveButton(
				String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public  Builder setNegativeButton(
				int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public  Builder setNegativeButton(
				String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The listeners and button texts are read when create runs, so setters called afterwards
		 * do not change a dialog that has already been built.
		 */
		public NumberPickerDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final NumberPickerDialog dialog = new NumberPickerDialog(
					context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.picker_dialog_layout,null);
			CustomNumberPicker picker = (CustomNumberPicker) layout.findViewById(R.id.picker);
			picker.setMaxValue(MAX_VALUE);
			picker.setMinValue(MIN_VALUE);
			// The picker starts on the current year, and value is reset to match, so getValue
			// agrees with the display before any scroll.
			picker.setValue(MAX_VALUE);
			value = MAX_VALUE;
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					value = newVal;
				}
			});
			Button btnPositive = (Button) layout
					.findViewById(R.id.positiveButton);
			// A null or empty text hides the button. A listener given without text is therefore
			// never attached.
			if(positiveButtonText !=null && !"".equals(positiveButtonText)){
				btnPositive.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					btnPositive
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The listener gets the dialog and BUTTON_POSITIVE; nothing
									// here dismisses the dialog, so closing it is left to the
									// listener.
									positiveButtonClickListener.onClick(
											dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				btnPositive.setVisibility(View.GONE);
			}
			Button btnNegative = (Button) layout
					.findViewById(R.id.negativeButton);
			if(negativeButtonText !=null && !"".equals(negativeButtonText)){
				btnNegative.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btnNegative
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(
											dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				btnNegative.setVisibility(View.GONE);
			}
			// With no message the layout's own text in that view is left unchanged.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message))
						.setText(message);
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
