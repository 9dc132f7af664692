/*
 * Lets the user fill in one of two group red-packet forms, a lucky packet or a question packet,
 * and submit it as an HTTP POST. Each form takes a total amount and a packet count. The amount
 * limit and the balance come from the RedPacket passed in the launching intent. Every text change
 * in either form reruns both forms' validators, which write inline error labels and switch each
 * send button between gray disabled and yellow enabled. A send click reads the fields and passes a
 * two-second click throttle and an in-flight flag. It then fills the reused SendGroupForCrowd
 * callback, whose success reply returns a new RedPacket to the caller and finishes the activity.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * The two tab headers and both send buttons route their clicks to onClick. The five amount, count
 * and question fields share one TextWatcher.
 */
public class NetsalaryGroupRedPacketActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout r_luck_redpacket, r_groupquestionredpacket_layout;
	private TextView tv_luckremain, tv_grouptotle_count, tv_groupquestionremain_ns, tv_luck_totalmoney, tv_luck_group_msg,
			tv_luck_inputredpacket_msg, tv_groupinputcount_msg, tv_groupredpacketcount_msg, tv_grouprperror_msg,tv_luck_redpacket_suggestmsg;

	private EmojiEditText et_luck_redpacket_suggest, et_groupquestion_content;
	private EditText et_luck_input_money, et_luck_redpacketcount;
	private EditText et_grouprpinput_money;
	private EditText et_groupredpacket_count;

	private TextView tv_luck_redpacket, tv_groupquestion_redpacket, tv_luck_sendredpacket, tv_groupsend_netsalary;

	private View vw_luck_redpacket, vw_groupquestion_redpacket;
	private CustomTitleBar mTitleBar;
	/**
	 * Source of the group id and type, the maximum amount and the balance used by every validator
	 * and by each send.
	 */
	private RedPacket redPacket;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		if (intent == null)
			return;
		// The same extra key is used in onResult when returning the created packet, so the caller
		// reads the result under the key it sent.
		redPacket = (RedPacket) intent.getSerializableExtra("intent_extra_redpacket_obj");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_group_redpacket);
		mTitleBar = (CustomTitleBar)findViewById(R.id.activity_transfer_custom_titlebar);
		
		RelativeLayout rLuckRedpacketTitle = (RelativeLayout) findViewById(R.id.r_luck_redpacket_title);
		RelativeLayout rQuestionRedpacketTitle = (RelativeLayout) findViewById(R.id.r_question_redpacket_title);
		rLuckRedpacketTitle.setOnClickListener(this);
		rQuestionRedpacketTitle.setOnClickListener(this);

		tv_luck_redpacket = (TextView) findViewById(R.id.tv_luck_redpacket);
		vw_luck_redpacket = findViewById(R.id.vw_luck_redpacket);
		tv_groupquestion_redpacket = (TextView) findViewById(R.id.tv_groupquestion_redpacket);
		vw_groupquestion_redpacket = findViewById(R.id.vw_groupquestion_redpacket);

		r_luck_redpacket = (RelativeLayout) findViewById(R.id.r_luck_redpacket);
		tv_luck_totalmoney = (TextView) findViewById(R.id.tv_luck_totalmoney);
		et_luck_input_money = (EditText) findViewById(R.id.et_luck_input_money);
		tv_luck_group_msg = (TextView) findViewById(R.id.tv_luck_group_msg);
		TextView tvLuckRedpacketCount =(TextView)findViewById(R.id.tv_luck_redpacket_count);
		et_luck_redpacketcount = (EditText) findViewById(R.id.et_luck_redpacketcount);
		TextView tvLuckRedpacketSuggest =(TextView)findViewById(R.id.tv_luck_redpacket_suggest);
		et_luck_redpacket_suggest = (EmojiEditText) findViewById(R.id.et_luck_redpacket_suggest);
		tv_luck_redpacket_suggestmsg = (TextView) findViewById(R.id.tv_luck_redpacket_suggestmsg);
		tv_luck_sendredpacket = (TextView) findViewById(R.id.tv_luck_sendredpacket);
		tv_luck_sendredpacket.setOnClickListener(this);
		tv_luckremain = (TextView) findViewById(R.id.tv_luckremain);
		tv_luck_inputredpacket_msg = (TextView) findViewById(R.id.tv_luck_inputredpacket_msg);

		et_luck_input_money.addTextChangedListener(textWatcher);
		et_luck_redpacketcount.addTextChangedListener(textWatcher);

		r_groupquestionredpacket_layout = (RelativeLayout) findViewById(R.id.r_groupquestionredpacket_layout);
		TextView tvGroupquestionLimit =(TextView)findViewById(R.id.tv_groupquestion_limit);
		et_groupquestion_content = (EmojiEditText) findViewById(R.id.et_groupquestion_content);
		tv_grouprperror_msg = (TextView) findViewById(R.id.tv_grouprperror_msg);
		tv_grouptotle_count = (TextView) findViewById(R.id.tv_grouptotle_count);
		et_grouprpinput_money = (EditText) findViewById(R.id.et_grouprpinput_money);
		tv_groupinputcount_msg = (TextView) findViewById(R.id.tv_groupinputcount_msg);
		et_groupredpacket_count = (EditText) findViewById(R.id.et_groupredpacket_count);
		tv_groupredpacketcount_msg = (TextView) findViewById(R.id.tv_groupredpacketcount_msg);
		tv_groupsend_netsalary = (TextView) findViewById(R.id.tv_groupsend_netsalary);
		tv_groupquestionremain_ns = (TextView) findViewById(R.id.tv_groupquestionremain_ns);
		tv_groupsend_netsalary.setOnClickListener(this);

		et_groupquestion_content.addTextChangedListener(textWatcher);
		et_grouprpinput_money.addTextChangedListener(textWatcher);
		et_groupredpacket_count.addTextChangedListener(textWatcher);
	}

	@Override
	public void setViewStatus() {

		mTitleBar.setActivity(this, titleBarBackListener);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.color.redpackets_redcolor);
		mTitleBar.getM_vCenterItem().setBackgroundColor(getResources().getColor(R.color.redpackets_redcolor));
        mTitleBar.setCenterButtonText("网薪红包");

		// initDefaultData reads redPacket, so initIntentParam must have stored it before this
		// runs. Both send buttons start disabled until the watcher enables them.
		initDefaultData();
		Util.hideSoftInput1(NetsalaryGroupRedPacketActivity.this, et_luck_input_money, 0);
		// Error labels start invisible. The validators only ever make them visible, and they clear
		// the text at the start of each run, so a corrected error leaves a visible but empty
		// label.
		hiddenLuckRedPacketErrorMsg();
		hiddenQuestionErrorMsg();

		// The lucky-packet form is the one shown when the screen opens.
		showLuckRedPacketTitle();

	}

	/*
	 * 初始化数据
	 */
	private void initDefaultData() {
		// Both forms share the same maximum and balance, so their headers show identical numbers.
		tv_luck_totalmoney.setText("总金额(" + redPacket.getMaxAmount() + "网薪以内)");
		tv_luck_inputredpacket_msg.setText("");
		tv_luckremain.setText("网薪余额:" + redPacket.getWealth());
		tv_luck_sendredpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_gray));
		tv_luck_sendredpacket.setTextColor(getResources().getColor(R.color.white));
		tv_luck_sendredpacket.setEnabled(false);
		tv_grouptotle_count.setText("总金额(" + redPacket.getMaxAmount() + "网薪以内)");
		tv_groupquestionremain_ns.setText("网薪余额:" + redPacket.getWealth());
		tv_groupsend_netsalary.setBackgroundColor(getResources().getColor(R.color.redpackets_gray));
		tv_groupsend_netsalary.setEnabled(false);
	}

	private void hiddenLuckRedPacketErrorMsg() {
		tv_luck_group_msg.setVisibility(View.INVISIBLE);
		tv_luck_inputredpacket_msg.setVisibility(View.INVISIBLE);
		tv_luck_redpacket_suggestmsg.setVisibility(View.INVISIBLE);
	}

	/*
	 * 校验是拜年红包的输入金额
	 */
	private boolean validateLuckRedPacket() {
		// Checks run in this order: empty, non-positive, above the maximum, above the balance. The
		// first failure wins. With a maximum of 200 and a balance of 50, an input of 80 passes the
		// maximum check and fails with the balance message. Non-numeric or too-long input makes
		// parseLong throw; the exception is caught and the input is treated as invalid, with no
		// message.
		tv_luck_group_msg.setText("");
		try {
			if (TextUtils.isEmpty(et_luck_input_money.getText().toString())) {
				tv_luck_group_msg.setText("金额不能为空");
				tv_luck_group_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (Long.parseLong(et_luck_input_money.getText().toString()) <= 0) {
				tv_luck_group_msg.setText("金额不能为0");
				tv_luck_group_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (redPacket.getMaxAmount() < Long.parseLong(et_luck_input_money.getText().toString())) {
				tv_luck_group_msg.setText("红包金额不能超过" + redPacket.getMaxAmount() + "网薪");
				tv_luck_group_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (redPacket.getWealth() < Long.parseLong(et_luck_input_money.getText().toString())) {
				tv_luck_group_msg.setText("账户余额不足");
				tv_luck_group_msg.setVisibility(View.VISIBLE);
				return false;
			} else {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 校验是拜年红包的红包个数
	 */
	private boolean validateLuckRedPacketCount() {

		try{
		// The amount field is parsed again here on its own. If it is empty or not numeric, the
		// parse throws and the method returns false without a count message.
		tv_luck_inputredpacket_msg.setText("");
		if (TextUtils.isEmpty(et_luck_redpacketcount.getText().toString())) {
			tv_luck_inputredpacket_msg.setText("红包个数不能为空");
			tv_luck_inputredpacket_msg.setVisibility(View.VISIBLE);
			return false;
		}else if(Long.parseLong(et_luck_redpacketcount.getText().toString()) <= 0)
		{
			tv_luck_inputredpacket_msg.setText("红包个数不能为0");
			tv_luck_inputredpacket_msg.setVisibility(View.VISIBLE);
			return false;
		}
		else if (Long.parseLong(et_luck_input_money.getText().toString()) <Long.parseLong(et_luck_redpacketcount.getText().toString())) {
			tv_luck_inputredpacket_msg.setText("红包个数不能超过红包金额");
			tv_luck_inputredpacket_msg.setVisibility(View.VISIBLE);
			return false;
		} else {
			return true;
		}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return false;
	}

	private boolean validateLuckRedPacketSuggest() {
		tv_luck_redpacket_suggestmsg.setText("");
		// The trimmed message may have at most 20 characters, as counted by String.length.
		if(20 < et_luck_redpacket_suggest.getText().toString().trim().length())
		{
			tv_luck_redpacket_suggestmsg.setText("留言不能超过20个汉字");
			tv_luck_redpacket_suggestmsg.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}
	/*
	 * 校验问题红包的内容
	 */
	private boolean validateQuestionContent() {
		tv_grouprperror_msg.setText("");
		// Emptiness is tested on trimmed text, so input of only spaces counts as empty. The
		// 20-character limit counts the untrimmed text, spaces included.
		if (TextUtils.isEmpty(et_groupquestion_content.getText().toString().trim())) {
			tv_grouprperror_msg.setText("问题不能为空");
			tv_grouprperror_msg.setVisibility(View.VISIBLE);
			return false;
		} else if (20 < et_groupquestion_content.getText().toString().length()) {
			tv_grouprperror_msg.setText("留言不能超过20个汉字");
			tv_grouprperror_msg.setVisibility(View.VISIBLE);
			return false;
		} else {
			return true;
		}
	}

	/*
	 * 检验总的红包金额
	 */
	private boolean validateQuestionMoney() {
		// Follows the same check order and limits as the lucky-packet amount, but reads the
		// question form's amount field and writes to its own label.
		tv_groupinputcount_msg.setText("");
		try {
			if (TextUtils.isEmpty(et_grouprpinput_money.getText().toString())) {
				tv_groupinputcount_msg.setText("金额不能为空");
				tv_groupinputcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (Long.parseLong(et_grouprpinput_money.getText().toString()) <= 0) {
				tv_groupinputcount_msg.setText("金额不能为0");
				tv_groupinputcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (redPacket.getMaxAmount() < Long.parseLong(et_grouprpinput_money.getText().toString())) {
				tv_groupinputcount_msg.setText("红包金额不能超过" + redPacket.getMaxAmount() + "网薪");
				tv_groupinputcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (redPacket.getWealth() < Long.parseLong(et_grouprpinput_money.getText().toString())) {
				tv_groupinputcount_msg.setText("账户余额不足");
				tv_groupinputcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 检验红包个数是否符合要求
	 */
	private boolean validateQuestionCount() {
		tv_groupredpacketcount_msg.setText("");
		try {
			if (TextUtils.isEmpty(et_groupredpacket_count.getText().toString())) {
				tv_groupredpacketcount_msg.setText("红包个数不能为空");
				tv_groupredpacketcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (Long.parseLong(et_groupredpacket_count.getText().toString()) <= 0) {
				tv_groupredpacketcount_msg.setText("红包个数不能为0");
				tv_groupredpacketcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else if (Long.parseLong(et_grouprpinput_money.getText().toString())<Long.parseLong(et_groupredpacket_count.getText().toString())) {
				tv_groupredpacketcount_msg.setText("红包个数不能超过红包金额");
				tv_groupredpacketcount_msg.setVisibility(View.VISIBLE);
				return false;
			} else {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void hiddenQuestionErrorMsg() {
		tv_grouprperror_msg.setVisibility(View.INVISIBLE);
		tv_groupinputcount_msg.setVisibility(View.INVISIBLE);
		tv_groupredpacketcount_msg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Highlights the lucky tab in red with its underline and shows its form. The question form is
	 * only hidden, so its field text stays as typed.
	 */
	private void showLuckRedPacketTitle() {
		tv_luck_redpacket.setTextColor(getResources().getColor(R.color.redpackets_redcolor));
		vw_luck_redpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_redcolor));
		vw_luck_redpacket.setVisibility(View.VISIBLE);

		vw_groupquestion_redpacket.setVisibility(View.INVISIBLE);
		tv_groupquestion_redpacket.setTextColor(getResources().getColor(R.color.redpackets_black));
		vw_groupquestion_redpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_black));
		r_luck_redpacket.setVisibility(View.VISIBLE);
		r_groupquestionredpacket_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Mirror of showLuckRedPacketTitle, which turns the question tab red and shows the question
	 * form.
	 */
	private void showQuestionRedPacketTitle() {

		tv_luck_redpacket.setTextColor(getResources().getColor(R.color.redpackets_black));
		vw_luck_redpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_black));

		tv_groupquestion_redpacket.setTextColor(getResources().getColor(R.color.redpackets_redcolor));
		vw_groupquestion_redpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_redcolor));
		vw_groupquestion_redpacket.setVisibility(View.VISIBLE);

		vw_luck_redpacket.setVisibility(View.INVISIBLE);
		r_luck_redpacket.setVisibility(View.INVISIBLE);
		r_groupquestionredpacket_layout.setVisibility(View.VISIBLE);
	}

	// 标题栏监听
	private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {
		@Override
		public void onBtnBackPressed() {
			onBackPressed();
		}

	};
	/**
	 * Each change reruns the validators of both forms, so typing in the visible form also rewrites
	 * error labels on the hidden one.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			/*
			 * 更改拜年红包红包的控件状态
			 */
			if (validateLuckRedPacket() && validateLuckRedPacketCount()) {
				tv_luck_sendredpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_yellow));
				tv_luck_sendredpacket.setTextColor(getResources().getColor(R.color.redpacket_button_enable));
				tv_luck_sendredpacket.setEnabled(true);
			} else {
				tv_luck_sendredpacket.setBackgroundColor(getResources().getColor(R.color.redpackets_gray));
				tv_luck_sendredpacket.setTextColor(getResources().getColor(R.color.white));
				tv_luck_sendredpacket.setEnabled(false);
			}

			/*
			 * 更改问题红包的控件状态
			 */
			if (validateQuestionContent() && validateQuestionMoney() && validateQuestionCount()) {
				tv_groupsend_netsalary.setBackgroundColor(getResources().getColor(R.color.redpackets_yellow));
				tv_groupsend_netsalary.setTextColor(getResources().getColor(R.color.redpacket_button_enable));
				tv_groupsend_netsalary.setEnabled(true);
			} else {
				tv_groupsend_netsalary.setBackgroundColor(getResources().getColor(R.color.redpackets_gray));
				tv_groupsend_netsalary.setTextColor(getResources().getColor(R.color.white));
				tv_groupsend_netsalary.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}


	/**
	 * Created on the first send and then reused. Its fields are overwritten for each request, and
	 * mSending keeps that from happening while a request is pending.
	 */
	private SendGroupForCrowd sendGroupForCrowd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_luck_redpacket_title:
			showLuckRedPacketTitle();
			break;
		case R.id.r_question_redpacket_title:
			showQuestionRedPacketTitle();
			break;
		case R.id.tv_luck_sendredpacket:
			try {
				// Parsing happens before the throttle check. Unparsable fields throw into the
				// catch, which leaves mLastTime unchanged, so the next click is not delayed.
				long amount = Long.parseLong(et_luck_input_money.getText().toString());
				int dividend = Integer.parseInt(et_luck_redpacketcount.getText().toString());
				String message = et_luck_redpacket_suggest.getText().toString().trim();
				// mLastTime is shared by both send buttons, so a click within 2000 ms of the last
				// accepted send on either button is dropped.
				if (System.currentTimeMillis() - mLastTime < 2000)
					return;
				mLastTime = System.currentTimeMillis();
				// Type 2 marks a lucky packet. A blank or whitespace-only message is replaced by
				// the default greeting.
				startSendGroupRedPacket(amount, dividend, redPacket.getGroupType(), redPacket.getGroupId(), 2,
						TextUtils.isEmpty(message) ? "恭喜发财" : message);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tv_groupsend_netsalary:
			try {
				// The question text is sent untrimmed and becomes the packet message.
				String qContent = et_groupquestion_content.getText().toString();
				long qAmount = Long.parseLong(et_grouprpinput_money.getText().toString());
				int qDividend = Integer.parseInt(et_groupredpacket_count.getText().toString());
				if (System.currentTimeMillis() - mLastTime < 2000)
					return;
				mLastTime = System.currentTimeMillis();
				// Type 3 marks a question packet.
				startSendGroupRedPacket(qAmount, qDividend, redPacket.getGroupType(), redPacket.getGroupId(), 3, qContent);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 防止按钮的连续点击
	 */
	private long mLastTime = 0l;
	/**
	 * Set when a request starts and cleared by onResult or onError. It blocks repeat sends
	 * separately from the time throttle.
	 */
	private boolean mSending = false;

	private void startSendGroupRedPacket(long amount, int dividend, int groupType, int groupId, int type, String message) {
		// A send still waiting for its reply is not repeated.
		if (mSending)
			return;
		mSending = true;
		if (sendGroupForCrowd == null)
			sendGroupForCrowd = new SendGroupForCrowd();

		// The parameters are kept on the callback so that onResult can build the returned packet
		// from exactly the values that were sent.
		sendGroupForCrowd.mAmount = amount;
		sendGroupForCrowd.mDividend = dividend;
		sendGroupForCrowd.groupType = groupType;
		sendGroupForCrowd.mGroupId = groupId;
		sendGroupForCrowd.mType = type;
		sendGroupForCrowd.mMessage = message;
		sendGroupForCrowd.doQuery();
	}
	class SendGroupForCrowd extends BaseRequestCallBack {

		private long mAmount;
		private int mDividend;
		private int groupType;
		private int mGroupId;
		private int mType;
		private String mMessage;

		protected HttpPostTask mTask;

		@Override
		public void doQuery() {

			// APIActions builds the request URL with all the parameters in it. The task then posts
			// to it and reports back to this object.
			String url = APIActions.ApiApp_SendForMoreRedPacket(mAmount, mDividend,
		             groupType, mGroupId,  mType,  mMessage);
			LogManager.getInstance().d(TAG, "url = " + url);
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
		}

		// 解析数据
		@Override
		public void onResult(JSONObject optJson) {
			super.onResult(optJson);
			// Cleared before the null check, so a null reply still allows another send.
			mSending = false;
			if (optJson == null)
				return;
			// optInt gives 0 when data is missing or not numeric. Only a positive id counts as
			// success; otherwise the screen stays open and shows no message.
			int id = optJson.optInt("data");
			if (id > 0) {
				RedPacket packet = new RedPacket();
				packet.setId(id);
				packet.setAmount(mAmount);
				packet.setDividend(mDividend);
				packet.setGroupId(mGroupId);
				packet.setGroupType(groupType);
				packet.setType(mType);
				packet.setMessage(mMessage);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The returned packet carries the server's id plus the sent values. It goes back
				// under the same key the caller used to pass its own packet.
				bundle.putSerializable("intent_extra_redpacket_obj", packet);
				intent.putExtras(bundle);
				// setResult must come before finish so the caller receives RESULT_OK with this
				// intent.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		// 请求错误时调用
		@Override
		public void onError(int code, String msg) {
			super.onError(code, msg);
			// Resetting the flag lets the user retry once the error text has been shown.
			mSending = false;
			showWarnToast(msg);
		}

	}
}
