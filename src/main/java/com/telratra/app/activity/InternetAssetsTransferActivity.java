/*
 * Lets the user send an amount to the user whose id arrives in the "otherUserId" intent extra. On
 * setup it fetches the transfer config: fee rate, single-transfer limit, balance, and the
 * recipient's name and avatar. These fill the header and the fee tip. While the amount is typed, a
 * watcher caps it at ten digits and shows the amount left after the fee, and another watcher
 * records the message length. Tapping confirm checks balance, limit, multiple of 100 and message
 * length in that order, then posts the transfer. On success it returns a BillMsg to the caller and
 * finishes.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.BillMsg;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * 网薪转账
 */
public class InternetAssetsTransferActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fractional fee from the config response, shown and applied as a percent by multiplying by
	 * 100, e.g. 0.05 means 5%.
	 */
	private double feeRate;
	/**
	 * Per-transfer cap and remaining balance from the config response; optInt leaves them 0 if the
	 * keys are absent, so every positive amount then fails validation.
	 */
	private int transferLimit;
	private int moneyLeft;
	private String objName;
	private String objAvatar;

	private CustomTitleBar mTitleBar;

	private RoundHeadImageView avatarImageView;
	private TextView nickNameTextView;
	private EditText amountEditText;
	private EditText messageEditText;
	private TextView messageFaultTextView;
	private TextView faultTipTextView;
	private TextView transferAmountTitle;

	private TextView messageTitleTextView;
	private View segView;
	private LinearLayout chargeTipLayout;
	private TextView chargeTextView;
	private TextView chargeTextViewTip;
	private Button transferConfirmButton;
	private TransferConfigTask mTransferConfigTask;
	private TransferConfirmTask mTransferConfirmTask;
	/**
	 * Recipient id from the intent, defaulting to 0; both the config GET and the commit POST are
	 * built with it.
	 */
	private int requestOtherId;

	private TextView totalAmountTextView;

	private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
			onBackPressed();
		}

	};

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		// Read here, before initView and setViewStatus run, so the config request started in
		// setViewStatus already has the id.
		requestOtherId = intent.getIntExtra("otherUserId", 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_netassets_transfer);
		mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_custom_titlebar);
		this.avatarImageView = ((RoundHeadImageView) findViewById(R.id.friend_icon));
		// The ring radius is half the dimen value in pixels, e.g. 40px gives a radius of 20.
		int k = (int) getResources().getDimension(R.dimen.round_head_ring_radius);
		this.avatarImageView.setRingRadius(k / 2);
		this.avatarImageView.initView();
		this.nickNameTextView = ((TextView) findViewById(R.id.friend_name));
		this.amountEditText = ((EditText) findViewById(R.id.transfer_amount));
		this.faultTipTextView = ((TextView) findViewById(R.id.transfer_fault_tip));
		this.segView = findViewById(R.id.net_asset_segment);
		this.chargeTipLayout = ((LinearLayout) findViewById(R.id.charge_tip_layout));
		this.chargeTextViewTip = ((TextView) findViewById(R.id.charge_text_view_tip));
		this.chargeTextView = ((TextView) findViewById(R.id.transfer_charge_commission));
		this.messageTitleTextView = ((TextView) findViewById(R.id.message_text_title));
		this.messageEditText = ((EditText) findViewById(R.id.message_edit_text));
		this.messageFaultTextView = ((TextView) findViewById(R.id.message_fault_text_view));
		this.transferConfirmButton = ((Button) findViewById(R.id.transfer_confirm_button));
		this.totalAmountTextView = ((TextView) findViewById(R.id.assets_balance));
		this.transferAmountTitle = ((TextView) findViewById(R.id.transfer_amount_title));
		// The focus listener below is empty, so only the two text watchers react to input.
		amountEditText.addTextChangedListener(amountTextWatcher);
		amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			}
		});
		messageEditText.addTextChangedListener(messageTextWatcher);
	}

	private TextWatcher messageTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			// Any message error left from a previous confirm tap is cleared as soon as the message
			// is edited.
			messageFaultTextView.setText("");

		}

		@Override
		public void afterTextChanged(Editable edit) {
			// Stores the length as computed by StringUtil.returnCharNum_2; showWrongTypeTip1
			// rejects the message when this exceeds 40.
			messageLength = StringUtil.returnCharNum_2(edit.toString());

		}
	};
	/**
	 * Written by the message watcher on each edit and read only at confirm time, so it reflects
	 * the latest text.
	 */
	int messageLength;

	@Override
	public void setViewStatus() {
		this.mTitleBar.setActivity(this, titleBarBackListener);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		mTitleBar.setCenterButtonText("网薪转账");
		this.transferConfirmButton.setOnClickListener(this);
		Spanned contactNameSpanned = Html.fromHtml("<font color='#333333'>" + "转账金额" + "</font>"
				+ "<font color='#bbbbbb'>" + "(100的整数倍)" + "</font>");
		transferAmountTitle.setText(contactNameSpanned);
		Spanned contactmessageSpanned = Html.fromHtml("<font color='#333333'>" + "留言" + "</font>"
				+ "<font color='#bbbbbb'>" + "(20个字以内)" + "</font>");
		messageTitleTextView.setText(contactmessageSpanned);
		// The config request starts once the title bar and labels are set, and its callback fills
		// the avatar, name, balance and fee views asynchronously.
		startTransferConfigTask();
		// Starting from the root layout covers every descendant view, so touching anywhere outside
		// a text box dismisses the keyboard.
		setupUI(findViewById(R.id.transfer_root_layout));
	}

	private TextWatcher amountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			long zhuanzhang = 0;
			// Up to ten digits only, so the parsed value stays well inside long range; empty text
			// leaves the net amount at 0.
			if (amountEditText.getText().toString().length() != 0 && amountEditText.getText().toString().length() < 11) {
				// The percent is truncated to an int before use, so 0.055 becomes 5.
				int feeRate1 = (int) (feeRate * 100);
				// Integer arithmetic rounds down: 150 with a 5% fee gives 150*95/100 = 14250/100 =
				// 142.
				zhuanzhang = Long.parseLong(amountEditText.getText().toString()) * (100 - feeRate1) / 100;
			}

			chargeTextView.setText(String.valueOf(zhuanzhang));
			faultTipTextView.setVisibility(View.INVISIBLE);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke resets the amount to black and the net amount to grey, undoing any
			// red error colouring from the last validation.
			amountEditText.setTextColor(Color.rgb(0, 0, 0));
			chargeTextView.setTextColor(Color.rgb(136, 136, 136));
		}

		@Override
		public void afterTextChanged(Editable s) {

			int selectionStart = amountEditText.getSelectionStart();
			int selectionEnd = amountEditText.getSelectionEnd();
			// The watcher detaches itself because the delete and setText below would otherwise
			// re-enter afterTextChanged recursively.
			amountEditText.removeTextChangedListener(amountTextWatcher);
			if (!TextUtils.isEmpty(amountEditText.getText())) {
				// Removes characters just before the cursor until ten digits remain, e.g. typing
				// an 11th digit deletes that digit and shows the red tip.
				while (s.toString().length() > 10) {
					s.delete(selectionStart - 1, selectionEnd);
					selectionStart--;
					selectionEnd--;
					faultTipTextView.setText("账户余额不足");
					faultTipTextView.setVisibility(View.VISIBLE);
					amountEditText.setTextColor(Color.rgb(255, 65, 51));
					chargeTextView.setTextColor(Color.rgb(255, 65, 51));
				}
			}
			// Writing the trimmed text back and restoring the saved cursor keeps the caret where
			// the user was typing; the listener is re-attached afterwards.
			amountEditText.setText(s);
			amountEditText.setSelection(selectionStart);
			amountEditText.addTextChangedListener(amountTextWatcher);
		}
	};

	private void showWrongTypeTip() {
		String amountTextViewString = amountEditText.getText().toString();
		if (amountTextViewString.length() > 0) {
			if (Long.parseLong(amountTextViewString) > moneyLeft) {
				faultTipTextView.setText("账户余额不足,所剩余额为" + moneyLeft + "网薪");
				faultTipTextView.setVisibility(View.VISIBLE);
				transferConfirmButton.setEnabled(false);
			} else if (Long.parseLong(amountTextViewString) > transferLimit) {
				faultTipTextView.setText("超出单次转账金额,单次转账上限为" + transferLimit);
				faultTipTextView.setVisibility(View.VISIBLE);
				transferConfirmButton.setEnabled(false);
			} else if (Long.parseLong(amountTextViewString) % 100 != 0) {
				faultTipTextView.setText("单次转账只能转100的整数倍");
				faultTipTextView.setVisibility(View.VISIBLE);
				transferConfirmButton.setEnabled(false);
			} else {
				transferConfirmButton.setEnabled(true);
			}
		}

	}

	/**
	 * Runs only from the confirm button. Checks run in order and stop at the first failure, which
	 * gets a red tip. With balance 5000 and limit 2000, an amount of 6000 fails on balance, 3000
	 * on the limit and 1050 on the multiple of 100. Only an amount and message that pass every
	 * check start the POST.
	 */
	private void showWrongTypeTip1() {
		String amountTextViewString = amountEditText.getText().toString();
		if (amountTextViewString.length() > 0) {
			if (Long.parseLong(amountTextViewString) > moneyLeft) {
				faultTipTextView.setText("账户余额不足,所剩余额为" + moneyLeft + "网薪");
				faultTipTextView.setVisibility(View.VISIBLE);
				amountEditText.setTextColor(Color.rgb(255, 65, 51));
				chargeTextView.setTextColor(Color.rgb(255, 65, 51));
			} else if (Long.parseLong(amountTextViewString) > transferLimit) {
				faultTipTextView.setText("超出单次转账金额,单次转账上限为" + transferLimit);
				faultTipTextView.setVisibility(View.VISIBLE);
				amountEditText.setTextColor(Color.rgb(255, 65, 51));
				chargeTextView.setTextColor(Color.rgb(255, 65, 51));
			} else if (Long.parseLong(amountTextViewString) % 100 != 0) {
				faultTipTextView.setText("单次转账只能转100的整数倍");
				faultTipTextView.setVisibility(View.VISIBLE);
				amountEditText.setTextColor(Color.rgb(255, 65, 51));
				chargeTextView.setTextColor(Color.rgb(255, 65, 51));
			} else if (messageLength>40) {
				messageFaultTextView.setText("留言只能20个汉字以内");
				messageFaultTextView.setTextColor(Color.rgb(255, 65, 51));
			} else {
				// The POST disables the confirm button until a success or error callback
				// re-enables it.
				startTransferConfirmTask();
				amountEditText.setTextColor(Color.rgb(0, 0, 0));
				messageFaultTextView.setTextColor(Color.rgb(0, 0, 0));
				chargeTextView.setTextColor(Color.rgb(0, 0, 0));
			}
		} else if(amountTextViewString.length() == 0)
		{
			faultTipTextView.setText("请输入转账金额");
			amountEditText.setTextColor(Color.rgb(255, 65, 51));
		}

	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.transfer_confirm_button) {
			showWrongTypeTip1();
		}
	}

	/**
	 * Callback for the config GET. One instance is created lazily and reused, but each doQuery
	 * builds a fresh HttpGetTask.
	 */
	class TransferConfigTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		TransferConfigTask() {
		}

		public void doQuery() {
			String url = APIActions.ApiApp_GetTransfer_Config(requestOtherId);
			LogManager.getInstance().d("xwz", "url = " + url);
			this.mTask = new HttpGetTask(getActivity(), url, this);
			this.mTask.execute();
		}

		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
		}

		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());

			try {
				// opt* getters return defaults instead of throwing on missing keys, so fields
				// absent from the response keep those defaults.
				feeRate = jsonObj.optDouble("feeRate");
				transferLimit = jsonObj.optInt("transferLimit");
				moneyLeft = jsonObj.optInt("moneyLeft");
				objName = jsonObj.optString("objName");
				objAvatar = jsonObj.optString("objAvatar");
			} catch (Exception e) {
			}
			GlideHelper.displayImageFromUrl(InternetAssetsTransferActivity.this, objAvatar,
					avatarImageView.getM_userPhoto(), R.drawable.avatar_def);
			nickNameTextView.setText(objName);
			totalAmountTextView.setText(String.valueOf("网薪余额:" + moneyLeft));
			// With no fee, the divider and fee tip are hidden. Otherwise the tip shows the percent
			// rounded by %.0f, e.g. 0.05 shows 5.
			if (feeRate == 0) {
				segView.setVisibility(View.GONE);
				chargeTipLayout.setVisibility(View.GONE);
			} else {
				segView.setVisibility(View.VISIBLE);
				chargeTipLayout.setVisibility(View.VISIBLE);
				String feeRateString = "扣除" + String.format("%.0f", feeRate * 100) + "%手续费后实收金额为:";
				chargeTextViewTip.setText(feeRateString);
			}

		}
	}

	/**
	 * Returns without action when nothing has focus, since there is no window token to hide the
	 * input from.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}

	/**
	 * Recursively attaches a keyboard-hiding touch listener to every non-EditText view in the tree
	 * under the given view.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(InternetAssetsTransferActivity.this);
					// Returning false leaves the touch unconsumed, so the view's normal click and
					// scroll handling still run.
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * Callback for the transfer POST. Like the config callback, one instance is created lazily and
	 * reused, with a new HttpPostTask per request.
	 */
	class TransferConfirmTask extends BaseRequestCallBack {
		HttpPostTask mTask;

		TransferConfirmTask() {
		}

		public void doQuery() {
			// The amount and message are read from the fields when the request is built, so they
			// match what showWrongTypeTip1 just validated.
			String url = APIActions.ApiApp_PostTransfer_Commit(requestOtherId,
					Integer.parseInt(amountEditText.getText().toString()), messageEditText.getText().toString());
			LogManager.getInstance().d("xwz", "url = " + url);
			this.mTask = new HttpPostTask(getActivity(), url, this);
			this.mTask.execute();
			// Disabled after execute so a second tap cannot send another transfer while this one
			// is pending.
			transferConfirmButton.setEnabled(false);
		}

		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			transferConfirmButton.setEnabled(true);
			// The server's message is shown as a toast; the "" prefix turns a null errMsg into the
			// text "null" instead of passing null.
			showWarnToast("" + errMsg);
		}

		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			transferConfirmButton.setEnabled(true);
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());

			try {
				String billId = jsonObj.optString("id");
				BillMsg billMsg = new BillMsg();
				billMsg.setBill_id(billId);
				// The bill records the net amount from the fee view, not the typed gross amount,
				// e.g. 1000 at 5% records 950.
				billMsg.setMoney(chargeTextView.getText().toString());
				String messageString;
				// An empty message is replaced by a fixed default remark so the bill always
				// carries text.
				if (messageEditText.getText().toString().length() == 0) {
					messageString = "网薪转账";
				} else {
					messageString = messageEditText.getText().toString();
				}
				billMsg.setRemark(messageString);
				Intent intent = new Intent();
				intent.putExtra("intent_extra_chat_transfer_message", billMsg);
				// The bill goes back to the calling activity under the extra key
				// intent_extra_chat_transfer_message. Finishing here closes the screen only on
				// success; errors keep it open.
				InternetAssetsTransferActivity.this.setResult(Activity.RESULT_OK, intent);
				InternetAssetsTransferActivity.this.finish();
			} catch (Exception e) {
			}

		}
	}

	private void startTransferConfigTask() {
		if (this.mTransferConfigTask == null) {
			this.mTransferConfigTask = new TransferConfigTask();
		}
		this.mTransferConfigTask.doQuery();
	}

	private void startTransferConfirmTask() {
		if (this.mTransferConfirmTask == null) {
			this.mTransferConfirmTask = new TransferConfirmTask();
		}
		this.mTransferConfirmTask.doQuery();
	}
}
