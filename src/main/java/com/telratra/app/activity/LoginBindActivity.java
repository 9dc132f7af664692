/*
 * Asks the user to confirm binding the account passed in the intent to a phone number; confirming
 * opens AccountRegistActivity and passes its result back to whoever started this screen. The
 * extras read in initIntentParam drive setViewStatus: when a sina code is present, the title bar
 * items, the back button and the "other account" button are hidden, so the only way forward is to
 * confirm. Back presses are ignored.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public class LoginBindActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitleBar mCustomTitleBar;
	private Button mOtherAccountBindBtn;
	private TextView mBindContentTv;
	private final static int PAGE_FROM_ACCOUNT_BIND = 0x1001;
	private String sinaCode;
	private String oldPhone = "";
	private String nick;
	/**
	 * When false, a red "(未认证)" tag follows the account name in the prompt.
	 */
	private boolean vollege = false;

	@Override
	public void initIntentParam(Intent data) {
		super.initIntentParam(data);
		oldPhone = data.getStringExtra("intent_extra_bind_old_phone");
		sinaCode = data.getStringExtra("intent_extra_sina_code");
		nick = data.getStringExtra("intent_extra_account");
		vollege = data.getBooleanExtra("intent_extra_bind_collegeverify", false);
		
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_login_bind);
		mCustomTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mBindContentTv = (TextView) findViewById(R.id.bind_content_tv);
		Button bindOkBtn = (Button) findViewById(R.id.bind_ok_btn);
		mOtherAccountBindBtn = (Button) findViewById(R.id.other_account_bind_btn);
		bindOkBtn.setOnClickListener(this);
		mOtherAccountBindBtn.setOnClickListener(this);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mCustomTitleBar.setCenterTitleColor();
		mCustomTitleBar.setCenterTitle(R.string.common_register);
		// With no sina code, the other-account button is shown, and tapping it closes this screen
		// without setting a result.
		if (sinaCode == null) {
			mOtherAccountBindBtn.setVisibility(View.VISIBLE);
		} else {
			mCustomTitleBar.hideViewItem();
			mCustomTitleBar.getBackButton().setVisibility(View.INVISIBLE);
			mOtherAccountBindBtn.setVisibility(View.GONE);
		}
		
		String colVollege = "";
		if (!vollege) colVollege = "(未认证)";
		
		// An empty or missing nick falls back to oldPhone, which keeps "" if the extra was never
		// set.
		String name = TextUtils.isEmpty(nick) ? oldPhone : nick;
		String content = name + "<font color=\"red\">" + colVollege + "</font>，帐号需要绑定手机号码，是否确认使用此帐号绑定手机号码？";
		// fromHtml turns the font tag into red text; the name is inserted as is, so any markup in
		// it is rendered as well.
		mBindContentTv.setText(Html.fromHtml(content, null, null));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_ok_btn:
			Intent intent = new Intent(this, AccountRegistActivity.class);
			intent.putExtra("page_from_account_bind",
					PAGE_FROM_ACCOUNT_BIND);
			intent.putExtra("intent_extra_sina_code", sinaCode);
			// Request code 291 is the one onActivityResult matches below.
			startActivityForResult(intent, 291);
			break;
		case R.id.other_account_bind_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is passed on with its data, 1365 is passed on without data, and any other
		// result leaves this screen open.
		if (requestCode == 291) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			if (resultCode == 1365) {
				setResult(1365);
				finish();
			}

		}
	}
}
