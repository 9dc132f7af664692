/*
 * Sends a friend request with an optional greeting to the user id given in the intent. While the
 * greeting is typed, afterTextChanged keeps a length count from StringUtil.returnCharNum and shows
 * half of it against a limit of 20. The send button rejects an over-limit greeting and otherwise
 * posts it through PostAddFriends. When the server returns status 1, the screen finishes with
 * RESULT_OK and hands the caller back the list position it was opened with.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * 加为好友
 */
public class AddFriendActivity extends BaseFragmentActivity {

    private CustomTitleBar mTitleBar;

    private EditText edit_searchfriends;
    private PostAddFriends mPostAddFriends;

    /**
     * 已输入的汉字数与最多可输入的汉字数
     */
    private TextView txt_show_max, txt_show_min;

    /**
     * Latest length count, including the adjustment made in afterTextChanged; it is halved both
     * for display and for the send-time limit check.
     */
    private int minByte = 0;

    private int userId;
    /**
     * List position supplied by the caller, returned unchanged in the result intent on success.
     */
    private int pos;

    /**
     * Greeting limit in halved units, so a count of 40 is exactly at the limit.
     */
    private int max = 20;

    @Override
    public void initIntentParam(Intent bundle) {
        // Missing extras default to 0.
        userId = bundle.getExtras().getInt("intent_extra_user_id", 0);
        pos = bundle.getExtras().getInt("intent_extra_item_pos", 0);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_add_friendpage);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        edit_searchfriends = (EditText) findViewById(R.id.edit_searchfriends);
        txt_show_min = (TextView) findViewById(R.id.txt_show_min);
        txt_show_max = (TextView) findViewById(R.id.txt_show_max);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        getResources();
        mTitleBar.setCenterTitle("加为好友");
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnIcon(R.drawable.send_dis);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked numbers: a count of 42 halves to 21 and is rejected, while 40 halves to
                // 20 and is sent. A raw count of 41 is bumped to 42 while typing, so it is
                // rejected too.
                if (minByte / 2 > max) {
                    showWarnToast("好友招呼最多" + max + "个汉字哟");
                    return;
                }
                // Created on the first send and reused for later ones.
                if (mPostAddFriends == null) {
                    mPostAddFriends = new PostAddFriends();
                }
                mPostAddFriends.doQuery();
            }
        });
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);

        /**
         * edtitext文本监听器
         */
        edit_searchfriends.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                minByte = StringUtil.returnCharNum(arg0.toString());
                //细节处理，若起先输入的汉字刚好为20个（默认的校验方式是统计字符，而不是字节），则只能再输入一个英文字符
                if(minByte == max * 2 + 1){
                    minByte += 1;
                }
                txt_show_min.setText(minByte/2 + "");
                txt_show_max.setText(max + "");
                int minl = minByte / 2;
                // The literal 20 matches the initial value of max; the counter turns red only once
                // the halved count is over it.
                if(minl > 20){
                    txt_show_min.setTextColor(Color.RED);
                }else{
                    txt_show_min.setTextColor(R.color.blue_text);
                }
                txt_show_max.setTextColor(R.color.black_text);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
            }
        });
    }


    class PostAddFriends extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        public void doQuery() {
            // The greeting is trimmed, and an empty or whitespace-only entry is replaced by a
            // default greeting.
            String url = APIActions.ApiApp_UserFriendsAdd(String.valueOf(userId),
                    !TextUtils.isEmpty(edit_searchfriends.getText().toString().trim()) ? edit_searchfriends.getText().toString().trim() : "嗨，加个好友吧^_^" );
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }


        /**
         * The status field is read as an integer. Only 1 counts as success, which shows a toast,
         * returns the position and closes the screen; any other status, or a null reply, shows the
         * failure toast.
         */
        @Override
        public void onResult(JSONObject object) {
            super.onResult(object);
            if(object != null) {
                int status = Integer.parseInt(object.optString("status"));
                if(status == 1) {
                    showToast(getString(R.string.add_friend_success_tip));
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_item_pos",pos);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    showWarnToast(getString(R.string.add_friend_fail_tip));
                }
            }else{
                showWarnToast(getString(R.string.add_friend_fail_tip));
            }
        }

        /**
         * Logs the error description and shows that same text as a toast.
         */
        @Override
        public void onError(int statusCode, String description) {
            super.onError(statusCode, description);
            LogManager.getInstance().e(TAG,"" + description);
            showToast(description);
        }
    }

}
