/*
 * Shows one notice passed in through the intent and reports to the server that it has been read.
 * initIntentParam reads the Notices object, fills its image fields from the JSON in getImages, and
 * starts AlreadyReadTask. setViewStatus then reads those fields to fill the title bar, image,
 * content and time, so it relies on initIntentParam having run first. AlreadyReadTask is the
 * callback of an HTTP GET; it only logs the reply and shows a warning toast on error.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Notices;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情
 *
 */
public class NoticeDetailActivity extends BaseFragmentActivity {

    /**
     * Set from the intent extra in initIntentParam and read by setViewStatus and
     * AlreadyReadTask.doQuery; initImage writes its image fields in place.
     */
    private Notices notices;

    private AlreadyReadTask mTask;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // The cast expects the caller to have stored a Notices object under this key.
        notices = (Notices) getIntent().getSerializableExtra("intent_extra_notice_obj");
        initImage(notices);
        // Created only once and reused if initIntentParam runs again.
        if (mTask == null) {
            mTask = new AlreadyReadTask();
        }

        // The read request goes out only when the notice id is not -1; an id of -1 sends nothing.
        if (!TextUtils.isEmpty(notices.getNoticeId() + "") && notices.getNoticeId() != -1) {
            mTask.doQuery();
        }
    }

    /**
     * Splits the images JSON string into the b, s and o URLs; an absent key becomes an empty
     * string, so {"b":"u"} gives image_b "u" and empty image_s and image_o. A null or empty
     * string, or malformed JSON, leaves all three fields as they were; a parse error only prints
     * the stack trace.
     */
    private void initImage(Notices notices) {
        if (notices.getImages() != null && !notices.getImages().isEmpty()) {
            try {
                JSONObject json = new JSONObject(notices.getImages());
                notices.setImage_b(json.has("b") ? json.optString("b") : "");
                notices.setImage_s(json.has("s") ? json.optString("s") : "");
                notices.setImage_o(json.has("o") ? json.optString("o") : "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_noticedetail);

    }

    @Override
    public void setViewStatus() {


        CustomTitleBar titlebar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        titlebar.setBackBtnIcon();
        titlebar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        titlebar.setCenterTitle("通知详情");
        titlebar.setCenterTitleColor();
        titlebar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        titlebar.setActivity(this);

        TextView content = (TextView) findViewById(R.id.txt_notice_content);
        TextView time = (TextView) findViewById(R.id.txt_notice_time);
        ImageView bg = (ImageView) findViewById(R.id.iv_notice_image);
        Log.d(TAG, "notices image=" + notices.getImage_b());
        // The image view is shown only when a b URL exists; otherwise GONE removes it from the
        // layout so it takes no space, and avatar_def is the placeholder passed to Glide.
        if (!TextUtils.isEmpty(notices.getImage_b())) {
            GlideHelper.displayImageFromUrl(this, notices.getImage_b(), bg, R.drawable.avatar_def);
            bg.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.GONE);
        }
        content.setText(notices.getContent() + "\n\n");
        // ScrollingMovementMethod lets the TextView scroll long content inside its own bounds.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        time.setText(DateUtil.getYearMonthDayAndTimeFormat(null, notices.getCreatetime()));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Callback for the GET request that marks the notice as read; being an inner class lets it
     * read the notice id and show toasts through the activity.
     */
    public class AlreadyReadTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        public StringBuffer groupid = new StringBuffer();

        public void doQuery() {
            // The notice id is turned into a string and handed to APIActions to build the request
            // URL.
            String apiUrl = APIActions.API_Already_Read(NoticeDetailActivity.this.notices.getNoticeId() + "");
            mTask = new HttpGetTask(NoticeDetailActivity.this.getActivity(), apiUrl, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            Log.e("onSuggestMsg", jr + "");
            return super.onSuggestMsg(jr);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Log.e("onResult", result + "");
            try {
                // getInt throws JSONException when status is missing or not a number; that is
                // caught and printed, and the value is not used further.
                result.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String error) {
            super.onError(errorCode, error);
            // The error text is logged and then shown to the user as a warning toast.
            Log.e(NoticeDetailActivity.this.TAG, error + "");
            NoticeDetailActivity.this.showWarnToast(error);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();

        }

    }
}
