/*
 * Lets the user send a red packet of 网薪 to one recipient: a short question plus a whole-number
 * amount, limited by the maximum carried in the RedPacket from the launching Intent.
 * initIntentParam must store that object before setViewStatus runs, because setViewStatus and
 * every validation read its limit, balance and recipient id. Each keystroke and each focus loss in
 * either field re-runs validation, which shows the error texts and switches the send button's
 * colour and enabled state. A send tap posts through the SendPersonalRedPacket callback, and a
 * positive packet id in the reply is returned to the caller as a new RedPacket with RESULT_OK.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class NetsalaryRedPacketActivity extends BaseActivity implements View.OnClickListener {

    private EmojiEditText et_question_content;
    private TextView tv_question_desc;

    private EditText et_rpinput_money;
    private TextView tv_rperror_msg;
    private TextView tv_totle_count;
    private TextView tv_inputcount_msg;

    private TextView tv_send_netsalary;

    private TextView tv_remain_ns;

    /**
     * Filled only from the launch Intent; the title label, balance text, amount limit and
     * recipient id all read it, so the extra must be present.
     */
    private RedPacket redPacket = null; 

    private CustomTitleBar.OnTitleBarBackListener titleBarBackListener = new CustomTitleBar.OnTitleBarBackListener() {

        @Override
        public void onBtnBackPressed() {
            onBackPressed();
        }
    };

    private CustomTitleBar mTitleBar;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent != null) {
            // The same key names the result object placed in the result bundle by onResult.
            redPacket = (RedPacket) intent.getSerializableExtra("intent_extra_redpacket_obj");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_personal_redpacket);
        mTitleBar = (CustomTitleBar) findViewById(R.id.activity_transfer_custom_titlebar);
        et_question_content = (EmojiEditText) findViewById(R.id.et_question_content);

        et_rpinput_money = (EditText) findViewById(R.id.et_rpinput_money);
        tv_rperror_msg = (TextView) findViewById(R.id.tv_rperror_msg);

        tv_totle_count = (TextView) findViewById(R.id.tv_totle_count);
        tv_inputcount_msg = (TextView) findViewById(R.id.tv_inputcount_msg);
        tv_send_netsalary = (TextView) findViewById(R.id.tv_send_netsalary);

        tv_remain_ns = (TextView) findViewById(R.id.tv_remain_ns);

        hiddenErrorMsg();

    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    private void hiddenErrorMsg() {
        tv_rperror_msg.setVisibility(View.INVISIBLE);
        tv_inputcount_msg.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks in fixed order and stops at the first failure, so only one message shows at a time.
     * For example, with a maximum of 100 and input "150", the question passes, the amount is
     * neither empty nor at most 0, and 100 < 150 shows "总金额(100网薪以内)" and returns false.
     */
    private boolean validateEditText() {
        // Texts are cleared but views stay visible; they are hidden again only once every check
        // passes.
        tv_rperror_msg.setText("");
        tv_inputcount_msg.setText("");
        if (TextUtils.isEmpty(et_question_content.getText().toString())) {
            tv_rperror_msg.setText("问题不能为空");
            tv_rperror_msg.setVisibility(View.VISIBLE);
            return false;
        } else if (et_question_content.getText().toString().length() > 20) {
            tv_rperror_msg.setText("问题不能超过20个汉字");
            tv_rperror_msg.setVisibility(View.VISIBLE);
            return false;
        }
        if (TextUtils.isEmpty(et_rpinput_money.getText().toString())) {

            tv_inputcount_msg.setVisibility(View.VISIBLE);
            tv_inputcount_msg.setText("总金额不能为空");
            return false;

        } else if (Integer.parseInt(et_rpinput_money.getText().toString()) <= 0) {
            tv_inputcount_msg.setVisibility(View.VISIBLE);
            tv_inputcount_msg.setText("总金额不能为0");
            return false;
        } else if (redPacket.getMaxAmount()<Integer.parseInt(et_rpinput_money.getText().toString())) {
            tv_inputcount_msg.setText("总金额" + "(" + redPacket.getMaxAmount() + "网薪以内)");
            tv_inputcount_msg.setVisibility(View.VISIBLE);
            return false;
        } else {
            hiddenErrorMsg();
            return true;
        }
    }

    /**
     * Runs validation and mirrors its result on the send button, so the button is enabled only
     * while both fields currently pass.
     */
    private void changeSubmitStyle() {
        boolean bt_save_enable = validateEditText();
        if (bt_save_enable) {
            tv_send_netsalary.setBackgroundColor(getResources().getColor(com.telratra.app.R.color.nsrp_bg));
            tv_send_netsalary.setTextColor(getResources().getColor(R.color.redpacket_button_enable));
            tv_send_netsalary.setEnabled(true);
        } else {
            tv_send_netsalary.setBackgroundColor(getResources().getColor(com.telratra.app.R.color.redpackets_gray));
            tv_send_netsalary.setTextColor(getResources().getColor(R.color.white));
            tv_send_netsalary.setEnabled(false);
        }
    }

    /**
     * Does nothing; the send view has its own listener, set in setViewStatus.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void setViewStatus() {
        // 设置标题
        mTitleBar.setActivity(this, titleBarBackListener);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.color.redpackets_redcolor);
        mTitleBar.getM_vCenterItem().setBackgroundColor(getResources().getColor(R.color.redpackets_redcolor));
        mTitleBar.setCenterButtonText("网薪红包");

        // Shows the same limit that validateEditText enforces.
        tv_totle_count.setText("总金额(" + redPacket.getMaxAmount() + "网薪以内)");
        tv_rperror_msg.setVisibility(View.INVISIBLE);
        tv_inputcount_msg.setVisibility(View.INVISIBLE);


        // The balance is only displayed; validation checks the amount against the maximum, not
        // against this value.
        tv_remain_ns.setText("网薪余额:"+redPacket.getWealth());

        // Starts disabled, because no validation has run yet and both fields are empty.
        tv_send_netsalary.setBackgroundColor(getResources().getColor(R.color.redpackets_gray));
        tv_send_netsalary.setEnabled(false);

        et_question_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the button state follows each keystroke.
                changeSubmitStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_question_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Revalidates only when the field loses focus, not when it gains it.
                if (!b) {
                    changeSubmitStyle();
                }
            }
        });
        et_rpinput_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Amount edits trigger the same full validation, so a change here can also surface
                // a question error.
                changeSubmitStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_rpinput_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    changeSubmitStyle();
                }
            }
        });

        tv_send_netsalary.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is rechecked here; range and length limits are enforced through
                // the button's enabled state.
                if (TextUtils.isEmpty(et_question_content.getText().toString())) {
                    showWarnToast("请输入红包问题");
                    return;
                } else if (TextUtils.isEmpty(et_rpinput_money.getText().toString())) {
                    showWarnToast("请输入红包金额");
                    return;
                }

                // ignore repeated taps within two seconds or while a send is pending
                if (mSending || System.currentTimeMillis() - mLastTime < 2000) {
                    return;
                } else {
                    // Set before the request starts and cleared in both onResult and onError.
                    // Until then, further taps return early.
                    mSending = true;
                    mLastTime = System.currentTimeMillis();
                }

                // The recipient id comes from the launch RedPacket and is turned into a string by
                // concatenation with "".
                startSendForOneRedPacketTask(et_rpinput_money.getText().toString(), redPacket.getToUserId() + "", et_question_content.getText().toString());

            }
        });

    }

    private SendPersonalRedPacket sendPersonalRedPacket;
    /**
     * Time of the last accepted tap, in milliseconds, compared against a 2000 ms window.
     */
    private long mLastTime = 0;
    private boolean mSending = false;

    /**
     * Reuses one callback object and overwrites its fields before each query, so the values read
     * in onResult are those of the most recent send.
     */
    private void startSendForOneRedPacketTask(String amount, String toUserId, String message) {
        if (sendPersonalRedPacket == null) {
            sendPersonalRedPacket = new SendPersonalRedPacket();
        }
        sendPersonalRedPacket.amount = amount;
        sendPersonalRedPacket.toUserId = toUserId;
        sendPersonalRedPacket.message = message;
        sendPersonalRedPacket.doQuery();

    }


    class SendPersonalRedPacket extends BaseRequestCallBack {

        private String amount;
        private String toUserId;
        private String message;

        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            // The amount, recipient and message are all passed in the request URL built by
            // APIActions.
            String url = APIActions.ApiApp_SendForOneRedPacket(amount, toUserId, message);
            LogManager.getInstance().d(TAG, "url = " + url);
            // A new HttpPostTask is created for every query, with this object as its callback.
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            // Cleared before the null check, so an empty reply still lets the user tap again.
            mSending = false;
            if (data == null) {
                return;
            } else {
                // optInt gives 0 when "data" is missing or not numeric, so no result is set and
                // the screen stays open.
                int packetId = data.optInt("data");
                if (packetId > 0) {
                    RedPacket redPacket = new RedPacket();
                    redPacket.setId(packetId);
                    // Parses the same strings that were sent, rebuilding the packet locally
                    // instead of reading it from the reply.
                    redPacket.setAmount(Integer.parseInt(amount));
                    redPacket.setToUserId(Integer.parseInt(toUserId));
                    redPacket.setMessage(message);
                    // Marks the returned packet with type 1.
                    redPacket.setType(1);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_extra_redpacket_obj", redPacket);
                    intent.putExtras(bundle);
                    // The result must be set before finish so the caller receives the packet under
                    // the same extra key used for input.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }

        @Override
        public void onError(int errorNum, String errorMsg) {
            super.onError(errorNum, errorMsg);
            // Also clears the pending flag so the user can retry, then shows the server's error
            // text.
            mSending = false;
            showWarnToast(errorMsg);
        }
    }

}
