/*
 * Feedback screen: the user types text, a TextWatcher keeps a halved count of the input in a
 * counter view, and the title bar's right button checks the text and posts it through
 * SendFeedBackTask. A response with state 1 shows a thank-you toast and closes the screen; other
 * responses or errors show a warning and keep the text.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Build;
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
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingSuggestionAndFeedbackActivity extends BaseActivity implements TextWatcher {

    public static final int REQUEST_CODE_1 = 10001;
    public static final int REQUEST_CODE_2 = 20001;
    private TextView txt_current_size;
    private EditText et_input;
    private SendFeedBackTask sendFeedBackTask;
    /**
     * max and min are static, so every instance of this screen shares them and min keeps the last
     * count after the screen closes. min holds the raw StringUtil.returnCharNum value, which is
     * halved both for display and for the limit check.
     */
    public static int max = 100;
    public static float min = 0;

    protected CustomTitleBar mTitleBar;

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_setting_suggestion_and_feedback);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        txt_current_size = (TextView) findViewById(R.id.txt_current_size);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.addTextChangedListener(this);
        // One task object is created per screen and reused for every send.
        if (sendFeedBackTask == null) {
            sendFeedBackTask = new SendFeedBackTask();
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("建议与反馈");
        mTitleBar.setCenterTitleColor();
        mTitleBar.setActivity(this);
        // Picks the send icon by platform level: ICE_CREAM_SANDWICH and later use the
        // without-focus selector.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	mTitleBar.setRightBtnIcon(R.drawable.selector_btn_post_without_focus);
		}else{
	        mTitleBar.setRightBtnIcon(R.drawable.selector_btn_post);
		}
        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_input.getText().toString())) {
                    showWarnToast("发送内容不能为空");
                } else {
                	// The limit is checked on the halved count: with max 100, a raw count of 202
                	// gives 101 and is refused, while 200 gives 100 and is sent.
                	if(min / 2 > max){
                		showWarnToast("最多只能输入600个字符，您已超过，请进行修改!");
                	} else {
                        sendFeedBackTask.doQuery();	
                	}
                }
            }
        });


    }

    private void handlerParam(Intent intent) {

    }

  //内容变动前调用
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	//内容变动时调用
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s != null ){
			min = StringUtil.returnCharNum(s.toString());
			// A raw count of exactly max*2+1 (201) is raised to 202 so the counter shows 101
			// rather than the 100 that integer truncation of 201 would give; the float send check
			// refuses 201 either way, since 100.5 > 100.
			if(min == max * 2 + 1){
				min ++;
			}
			// The cast binds to min before the division, so this is integer division: a raw count
			// of 7 shows 3.
			txt_current_size.setText((int) min / 2 + "");
		}
	}

	//内容变动后调用
	@Override
	public void afterTextChanged(Editable s) {
		
	}
    
	/**
	 * 发送意见反馈
	 */
	public class SendFeedBackTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			// The input text is read at send time, and each call starts a new HttpPostTask without
			// cancelling an earlier one.
			String url = APIActions.API_FeedBack(et_input.getText().toString());

			mTask = new HttpPostTask(SettingSuggestionAndFeedbackActivity.this
					.getActivity(), url, this);

			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			LogManager.getInstance().d("onSuggestMsg", "" + jsonResponse);
			return super.onSuggestMsg(jsonResponse);
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			LogManager.getInstance().d("onResult", "" + result);
			try {
				// getInt throws JSONException when state is missing or not numeric; that path only
				// prints the stack trace, so no toast appears and the screen stays open.
				if (result.getInt("state") == 1) {
					showToast("您的宝贵意见我们已收到~");
					finish();
				} else {
					showWarnToast("意见反馈失败~");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int errorId, String errorMsg) {
			super.onError(errorId, errorMsg);
			LogManager.getInstance().e(TAG, errorMsg + "");
			// Errors are shown to the user as a warning toast, and the input stays in place for
			// another try.
			showWarnToast(errorMsg);
		}
	}
}
