/*
 * Builds a dialog with a verification image, an input field, a refresh icon and a confirm button.
 * Builder collects the button text and listener, the image URL and the refresh callback. create
 * then inflates the layout, wires these up and loads the image. As the user types, the trimmed
 * text is stored in the builder, so callers read it with getContent, for example from the positive
 * listener. create also keeps the layout's ImageView in actiImg, so a later setUrl or setImage
 * loads straight into the shown dialog.
 */
package com.telratra.app.widget.popshare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;

public class Reg_validate_Dialog extends Dialog {

	public Reg_validate_Dialog(Context context) {
		super(context);
	}

	public Reg_validate_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		/**
		 * Null until the user types; updated on every text change.
		 */
		private String content;// 输入框输入的内容
		private String imgUrl;
		/**
		 * Null until create sets it from the layout; setUrl and setImage load into it only after
		 * that.
		 */
		private ImageView actiImg;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Label used when setPositiveButton is never called.
		 */
		private String positiveButtonText = "确定";

		private PriorityListener refreshClickListener;

		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Before create this only stores the URL for create to load. Afterwards, a non-empty URL
		 * is loaded at once through GlideHelper's skip-cache call, and an empty one keeps the
		 * current image.
		 */
		public Builder setUrl(String imgUrl) {
			this.imgUrl = imgUrl;
			if (actiImg != null)
				if (imgUrl.length() > 0)
					GlideHelper.displayImageFromUrlSkipCache(context, imgUrl, actiImg);
			return this;
		}

		/**
		 * Decodes Base64 text into image bytes and loads them into actiImg, which is only set by
		 * create; null or empty input is skipped.
		 */
		public Builder setImage(String action_logo) {
			if (!TextUtils.isEmpty(action_logo)) {
				byte[] arr = Base64.decode(action_logo, Base64.DEFAULT);
				GlideHelper.displayImageFromBytes(context, arr, actiImg);
			}
			return this;
		}

		public Builder setTitle(String title) {

			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resolves the string resource through context.getText.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setRefreshAction(PriorityListener refreshClickListener) {
			this.refreshClickListener = refreshClickListener;
			return this;
		}
		/**
		 * Each call makes a new dialog with the TranslucentWithNoAnim theme from the current
		 * builder values.
		 */
		public Reg_validate_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Reg_validate_Dialog dialog = new Reg_validate_Dialog(context, R.style.TranslucentWithNoAnim);
			View layout = inflater.inflate(R.layout.activity_register_validate_dialog_layout, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.btn_confirm)).setText(positiveButtonText);
				// The listener receives this dialog and BUTTON_POSITIVE. Nothing here dismisses
				// the dialog, so the listener has to close it.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.btn_confirm))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			ImageView refresh = (ImageView) layout.findViewById(R.id.iv_refrush_validatecode);
			// The refresh icon sends an empty string to the callback; a new image can then be
			// shown with setUrl, which by now reaches actiImg.
			if (refreshClickListener != null) {
				refresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						refreshClickListener.refreshPriorityUI("");
					}
				});
			}

			// Looked up once and kept, so later setUrl and setImage calls target this view.
			if (actiImg == null)
				actiImg = (ImageView) layout.findViewById(R.id.iv_reg_validate);

			GlideHelper.displayImageFromUrlSkipCache(context, imgUrl,
					actiImg);
			EditText et_reg_imgvalidate = (EditText) layout.findViewById(R.id.et_reg_imgvalidate);
			et_reg_imgvalidate.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Stored trimmed on each change, e.g. "  ab12 " becomes "ab12".
					setContent(s.toString().trim());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * 刷新验证码的回调
	 */
	public interface PriorityListener {
		/**
		 * 刷新优先级界面
		 * 
		 * @param refreshPriorityUI
		 */
		public void refreshPriorityUI(String refreshPriorityUI);
	}
}
