/*
 * Lets the user edit one text value and returns it as the "intent_extra_key_content" result extra.
 * initIntentParam reads the title, starting text, an optional nickname and a "min,max" size from
 * the launching intent. setViewStatus shows these values and registers the activity as its own
 * TextWatcher, so onTextChanged keeps minByte up to date as the user types. onClick checks the
 * text against minByte and max, then either returns it straight away or, when a nickname extra was
 * given, runs ValidateNickTask first. That task returns the text only if the server answers with
 * status "1".
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来编辑个人信息
 */
public class UserInfoModifyTextActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private TextView tvMax, tvMin;
	private EditText etContent;
	/**
	 * Upper limit compared against minByte / 2, so it counts half-units of the
	 * StringUtil.returnCharNum result.
	 */
	private int max;
	private int min;
	private String mTitle;
	private String mContent;
	private CustomTitleBar mTitleBar;
	/**
	 * Value of StringUtil.returnCharNum for the current text, refreshed on every change, kept as a
	 * float so halving it keeps odd counts above the limit.
	 */
	private float minByte = 0;
	private ValidateNickTask mTask;

	/**
	 * When non-empty, a send first asks the server to validate the text before the result is
	 * returned.
	 */
	private String nickname = null;

	public void initIntentParam(Intent intent) {
		if (intent == null)
			finish();
		mTitle = intent.getStringExtra("intent_extra_key_title");
		mContent = intent.getStringExtra("intent_extra_key_content");
		nickname = intent.getStringExtra("intent_extra_key_nickname");
		// size is given as "min,max"
		String size = intent.getStringExtra("intent_extra_key_content_size");
		if (size != null && size.length() > 0) {
			// For "4,20" this gives min 4 and max 20; without a size extra both stay 0. A value
			// lacking a comma or with non-digits makes substring or parseInt throw.
			min = Integer.parseInt(size.substring(0, size.indexOf(",")));
			max = Integer.parseInt(size.substring(size.indexOf(",") + 1, size.length()));
		}
		super.initIntentParam(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_userinfo_modifytext);
		mTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		etContent = (EditText) findViewById(R.id.etContent);
		tvMax = (TextView) findViewById(R.id.tvMax);
		tvMin = (TextView) findViewById(R.id.tvMin);
	}

	@Override
	public void setViewStatus() {
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setRightBtnIcon(R.drawable.send_dis);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);

		mTitleBar.setCenterTitleColor();
		mTitleBar.setActivity(this);

		mTitleBar.setCenterTitle(mTitle);
		mTitleBar.setRightBtnOnClickListener(this);
		tvMax.setText(String.valueOf(max));
		tvMin.setText(String.valueOf(min / 2));
		// The listener is added before setText so that the starting content already sets minByte
		// and replaces the min / 2 shown in tvMin.
		etContent.addTextChangedListener(this);
		etContent.setText(mContent);
		etContent.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Empty text is returned as an empty result only for the rename, signature and
		// group-introduction titles; any other title gets a warning and nothing is returned.
		if (etContent.getText() == null || "".equals(etContent.getText().toString())) {
			if (mTitle.equals(getResources().getString(R.string.common_rename))
					|| mTitle.equals(getResources().getString(R.string.user_info_sign))
					|| mTitle.equals(getResources().getString(R.string.group_setting_introduction_text))) {
				Intent intent = new Intent();
				intent.putExtra("intent_extra_key_content", "");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showWarnToast("不可以没有" + mTitle + "哟");
			}
			return;
		}
		String content = etContent.getText().toString();
		// The less2Str check is skipped when the title is "简介".
		if (!mTitle.equals("简介")) {
			if (StringUtil.less2Str(content)) {
				showWarnToast(mTitle + "至少一个汉字哟");
				return;
			}
		}
		if ("".equals(content.trim())) {
			showWarnToast(mTitle + "不能全为空格，请修改！");
			return;
		}

		// With max 20, a count of 42 gives 21 > 20 and is rejected, while a count of 40 gives 20
		// and passes.
		if ((minByte / 2) > max) {
			showWarnToast(mTitle + "最多" + max + "个汉字哟");
			return;
		}
		// This intent is used only on the branch without a nickname; the validation task builds
		// its own from the editor text.
		Intent intent = new Intent();
		intent.putExtra("intent_extra_key_content", content);
		if (!TextUtils.isEmpty(nickname)){
			executeValidateNick();
		} else {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			minByte = StringUtil.returnCharNum(s.toString());
			// With max 20, a count of 41 becomes 42, so the counter shows 21 rather than 20 and
			// makes the overflow visible.
			if (minByte == max * 2 + 1) {
				minByte += 1;
			}
			tvMin.setText("" + ((int) minByte) / 2);
		}
	}


	/**
	 * One callback object is reused across sends, but each doQuery creates a new HttpGetTask.
	 */
	private void executeValidateNick() {
		if (mTask == null) {
			mTask = new ValidateNickTask();
		}
		mTask.doQuery();
	}

	public class ValidateNickTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			String url = null;
			try {
				// The text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
				// the query.
				url = APIActions.ApiApp_ValidateNick(URLEncoder.encode(etContent.getText().toString(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mTask = new HttpGetTask(UserInfoModifyTextActivity.this.getActivity(), url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			return super.onSuggestMsg(jsonResponse);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d(UserInfoModifyTextActivity.this.TAG, "jsonObj=" + jsonObj);
			try {
				String status = jsonObj.getString("status");
				LogManager.getInstance().d(UserInfoModifyTextActivity.this.TAG, "status=" + status);
				if ("1".equals(status)){
					Intent intent = new Intent();
					// The editor is read again here, so the returned text is what the field holds
					// when the reply arrives.
					intent.putExtra("intent_extra_key_content", etContent.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					UserInfoModifyTextActivity.this.showWarnToast("昵称不可用");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			UserInfoModifyTextActivity.this.showWarnToast(errMsg);
		}
	}
}
