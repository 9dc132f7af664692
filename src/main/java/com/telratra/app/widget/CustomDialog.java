/*
 * Builds a message dialog with up to two buttons from a fixed layout. The Builder collects the
 * message, button texts and listeners through chained setters. create() then obtains the dialog
 * from newDialog, inflates the layout, and wires each button to call its listener with the dialog
 * and the matching DialogInterface button constant. A button whose text is null or empty is hidden
 * along with the divider.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;// 对话框内容
		private String positiveButtonText;// 确定按钮
		private String negativeButtonText;// 取消按钮
		/**
		 * DialogInterface.OnClickListener, reached through Dialog; it is called with the built
		 * dialog when its button is tapped.
		 */
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resolves a string resource through the builder's context and keeps it as a String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The dialog that create() fills; HorizontalCustomDialog.Builder gives its own type.
		 */
		protected CustomDialog newDialog(Context context) {
			return new CustomDialog(context, R.style.Dialog);
		}

		/**
		 * Each call inflates a fresh layout and creates a new dialog, so one Builder can produce
		 * several independent dialogs.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化自定义的Dialog
			final CustomDialog dialog = newDialog(context);
			// 加载布局文件
			View layout = inflater.inflate(R.layout.dialog_layout, null);
			ImageView iv_line_v = (ImageView) layout.findViewById(R.id.iv_line_v);

			// 添加确定按钮点击事件
			Button positive = (Button) layout.findViewById(R.id.positiveButton);
			// An empty string counts as null, which hides the button and the divider. Text without
			// a listener shows a button that does nothing here when tapped, and tapping never
			// dismisses the dialog unless the listener does.
			if (positiveButtonText != null && !"".equals(positiveButtonText)) {
				positive.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				positive.setVisibility(View.GONE);
				iv_line_v.setVisibility(View.GONE);// 隐藏分割线
			}

			// 添加取消按钮点击事件
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null && !"".equals(negativeButtonText)) {
				negative.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				negative.setVisibility(View.GONE);
				// The divider is hidden when either button is missing, so it shows only when both
				// buttons have text.
				iv_line_v.setVisibility(View.GONE);// 隐藏分割线
			}

			// 设置对话框消息内容
			if (message != null) {
				TextView tx_msg = (TextView) layout.findViewById(R.id.message);
				tx_msg.setText(message);
			}
			// The layout is attached but the dialog is not shown; the caller must call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
