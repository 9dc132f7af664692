/*
 * Collects a nickname, checks its length locally, then asks the server to validate it before
 * returning it to the caller. The click handler rejects text whose `StringUtil.returnCharNum`
 * count falls outside 2–40 and marks the input with an error icon. Otherwise it runs
 * `ValidateNickTask`, which sends the URL-encoded nickname. A status of "1" returns the nickname
 * with RESULT_OK and finishes. Any other status or an error marks the field again. `mTask` is
 * created in setViewStatus, which must run before the button is tapped.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegNickNameActivity extends BaseActivity {
    private ValidateNickTask mTask;
    private CustomTitleBar mTitleBar;
    private EditText et_nick;
    private PopupWindow popWindow;

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_reg_nick);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        TextView mNextBtn = (TextView) findViewById(R.id.txt_nick_next);

        mNextBtn.setOnClickListener(onClick);
        et_nick = (EditText) findViewById(R.id.et_nick);

        RelativeLayout l_reg_nicklayout = (RelativeLayout) findViewById(R.id.l_reg_nicklayout);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // The click handler calls mTask.doQuery directly, so this creation must happen before any
        // tap.
        if (mTask == null) {
            mTask = new ValidateNickTask();
        }
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("填写昵称");
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
    }

    /**
     * 下一步
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_nick_next:
                    LogManager.getInstance().d(TAG, "Nick length =" + StringUtil.returnCharNum(et_nick.getText().toString().trim()));
                    // Only counts 2 through 40 pass; for example a count of 1 or 41 is rejected
                    // with no request sent. The check uses trimmed text, while the request and the
                    // returned extra use the text as typed.
                    if (StringUtil.returnCharNum(et_nick.getText().toString().trim()) < 2 || StringUtil.returnCharNum(et_nick.getText().toString().trim()) > 40) {
                        showWarnToast("请填写正确的昵称，1-20位汉字、字母与数字");
                        ErrorNick();
                        return;
                    }

                    mTask.doQuery();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bounds must be set by hand because setCompoundDrawables draws with the drawable's own bounds
     * and does not size it.
     */
    private void ErrorNick() {
        Drawable drawable = getResources().getDrawable(R.drawable.reg_user_icon_error);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        et_nick.setCompoundDrawables(drawable, null, null, null);
    }

    //验证昵称
    public class ValidateNickTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The one-argument URLEncoder.encode uses the platform default charset.
            String url = APIActions.ApiApp_ValidateNick(java.net.URLEncoder.encode(et_nick.getText().toString()));
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonRes) {
            return super.onSuggestMsg(jsonRes);

        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d(TAG, "jsonObj=" + jsonObj);

            try {
                // getString throws when "status" is missing; that is caught below, only printed,
                // and the user sees no change.
                String status = jsonObj.getString("status");
                LogManager.getInstance().d(TAG, "status=" + status);
                if ("1".equals(status)) {
                    Intent restIntent = new Intent();
                    // The caller reads the chosen nickname from this extra after RESULT_OK.
                    restIntent.putExtra("intent_extra_register_nick", et_nick.getText().toString());
                    setResult(RESULT_OK, restIntent);
                    finish();
                } else {
                    ErrorNick();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onError(int error, String msg) {
            super.onError(error, msg);
            // A request error shows the message and marks the field, leaving the user on this page
            // to retry.
            showWarnToast(msg);
            ErrorNick();

        }
    }

}
