/*
 * Shows a notice with its attachment list and makes links or phone numbers in its text tappable,
 * and reports to the server that the notice has been read. initIntentParam loads the notice and
 * attachments from the intent, fills the image fields and starts AlreadyReadTask. setViewStatus,
 * which needs those fields set first, builds a ListView of attachments with a footer holding the
 * image and content. The content is scanned for links first and for phone numbers only when no
 * link matches. Each match becomes a SpanClick whose style and click action come from an
 * OnTextViewClickListener.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.NoticeDetailLocalFileInfoAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Notices;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.TelOptDiaLog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版地址 通知详情
 *
 */
public class NoticeForNewDetailActivity extends BaseFragmentActivity {

    /**
     * Passed to PhotoActivity as its activity type when the notice image is tapped.
     */
    public static final int ACTIVITY_TYPE = 5;

    private Notices notices;
    /**
     * Starts as an empty list so the adapter has data even when initIntentParam returns early; it
     * may later become null if the attachment extra is missing.
     */
    private List<LocalFileInfo> mList = new ArrayList<>();

    private AlreadyReadTask mTask;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

        notices = (Notices) getIntent().getSerializableExtra("intent_extra_notice_obj");
        // With no notice, no attachments are loaded, no image is parsed and no read request is
        // sent.
        if (notices == null) {
            return;
        }
        // Attachments held in the notice win; only when it has none is the separate intent extra
        // used.
        if (notices != null && notices.getLocalFileList() != null && notices.getLocalFileList().size() > 0) {
            mList = notices.getLocalFileList();
        } else {
            mList = (ArrayList<LocalFileInfo>) getIntent().getSerializableExtra("intent_extra_attachment_list");
        }

        initImage(notices);

        if (mTask == null) {
            mTask = new AlreadyReadTask();
        }

        // The read request goes out only when the notice id is not -1.
        if (!TextUtils.isEmpty(notices.getNoticeId() + "") && notices.getNoticeId() != -1) {
            mTask.doQuery();
        }
    }

    /**
     * Splits the images JSON into b, s and o URLs, giving an empty string for each absent key; on
     * malformed, null or empty input the fields are left unchanged.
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
        setContentView(R.layout.activity_for_new_noticedetail);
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

        NoticeDetailLocalFileInfoAdapter adapter = new NoticeDetailLocalFileInfoAdapter(this, getActivity());
        adapter.setData(mList);
        ListView lv = ((ListView) findViewById(R.id.lv_notice_detial));
        // Tapping an attachment opens AttachmentDetailActivity with that LocalFileInfo; any
        // exception, such as a position outside the list, is swallowed so the tap does nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null && mList.size() > 0) {
                    try {
                        Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                        intent.putExtra("intent_extra_local_file_info_obj", mList.get(position));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The time view comes from the activity layout, while content and image live in the footer
        // view inflated below.
        TextView timeT = (TextView) this.findViewById(R.id.txt_notice_time);
        View headView = inflater.inflate(R.layout.activity_new_noticedetail_footview, null);
        // The footer is added before setAdapter, which older ListView versions require, and
        // passing false makes it unselectable so taps on it never reach the item listener.
        lv.addFooterView(headView, null, false);
        lv.setAdapter(adapter);
        TextView content = (TextView) headView.findViewById(R.id.txt_fvnotice_content);
        final ImageView bg = (ImageView) headView.findViewById(R.id.iv_notice_image);
        // On Android 6.0 (API 23) and above the image is stretched to a fixed height.
        if (YibanApplication.getAndroidSDKVersion() >= 23) {
            changeImageViewSize(bg);
        }

        // Tapping the image opens PhotoActivity with the b and original o URLs, only when a b URL
        // exists.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notices == null) return;
                if (!TextUtils.isEmpty(notices.getImage_b())) {
                    Intent intent = new Intent(NoticeForNewDetailActivity.this.getActivity(), PhotoActivity.class);
                    intent.putExtra("intent_extra_album_photo_activity_type",
                            ACTIVITY_TYPE);
                    intent.putExtra("intent_extra_album_photo_uri",
                            notices.getImage_b());
                    intent.putExtra("intent_extra_album_photo_uri_original",
                            notices.getImage_o());
                    startActivity(intent);
                }
            }
        });

        // Without a notice the image is hidden and the time and content are left unset.
        if (notices == null) {
            bg.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(notices.getImage_b())) {
            GlideHelper.displayImageFromUrl(this, notices.getImage_b(), bg, R.drawable.avatar_def);
            bg.setVisibility(View.VISIBLE);
        } else {
            bg.setVisibility(View.GONE);
        }
        timeT.setText(DateUtil.getYearMonthDayAndTimeFormat(null, notices.getCreatetime()));
        content.setText(notices.getContent());
        // Links take priority: when the link rule matches anywhere, phone numbers in the same text
        // are not made tappable.
        if (!TextUtils.isEmpty(notices.getContent())) {
            Pattern pattern = Pattern.compile(Util.link_rule);
            Matcher matcher = pattern.matcher(notices.getContent());
            boolean contain_link = matcher.find();
            if (contain_link) {
                changeWebViewText(content, Util.link_rule, notices.getContent());
            } else {
                Pattern pattern2 = Pattern.compile(Util.phone_rule);
                Matcher matcher2 = pattern2.matcher(notices.getContent());
                boolean contain_phone = matcher2.find();
                if (contain_phone) {
                    changePhoneNumberText(content, Util.phone_rule, notices.getContent());
                }
            }
        }
    }

    /**
     * FIT_XY stretches the bitmap to fill the view, and the layout height is set to 1600 pixels
     * regardless of the image's own size.
     */
    private void changeImageViewSize(ImageView iv) {
        ViewGroup.LayoutParams para;
        para = iv.getLayoutParams();
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        para.height = 1600;
        iv.setLayoutParams(para);
    }

    /**
     * Collects every match of rule in str as a LinkIndex of text, start and end. Matches shorter
     * than 5 or longer than 20 characters are skipped, so "1234" stays plain while "12345" becomes
     * tappable. If none qualify, the TextView keeps the plain text set first and gets no
     * LinkMovementMethod.
     */
    public void changePhoneNumberText(TextView tv, String rule, String str) {
        tv.setText(str);
        // The spannable is built from the text just set, so the offsets found by matching str line
        // up with its characters.
        SpannableString s = new SpannableString(tv.getText());
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        List<LinkIndex> listLinkIndex = new ArrayList<LinkIndex>();
        while (m.find()) {
            listLinkIndex.add(new LinkIndex(m.group(), m.start(), m.end()));
        }
        for (int i = 0; i < listLinkIndex.size(); i++) {
            if (listLinkIndex.get(i).getGroup().length() > 20
                    || listLinkIndex.get(i).getGroup().length() < 5)
                continue;
            // All spans go onto the same SpannableString, and each call sets it again, so the
            // final text carries every qualifying span.
            setClickTextView(tv, s, listLinkIndex.get(i).getStart(), listLinkIndex
                            .get(i).getEnd(),
                    new SpanClick(listLinkIndex.get(i).getGroup(),
                            new OnTextViewClickListener() {
                                @Override
                                public void setStyle(TextPaint ds) {
                                    ds.setColor(getResources()
                                            .getColor(R.color.phone_number_iscolor));
                                    ds.setUnderlineText(true);
                                }

                                @Override
                                public void clickTextView(String content) {
                                    // A tap on a number opens TelOptDiaLog with that number.
                                    if (TextUtils.isEmpty(content))
                                        return;
                                    TelOptDiaLog mTelDialog = new TelOptDiaLog(
                                            NoticeForNewDetailActivity.this.getActivity(),
                                            R.style.TelNumDialog);
                                    mTelDialog.setmTelNum(content);
                                    mTelDialog.show();
                                }
                            }));
        }
    }

    /**
     * Makes every match of rule in str tappable with no length filter, drawn in blue and
     * underlined. A tap opens the link as a ThinApp named with the link string resource through
     * GotoHelper.
     */
    public void changeWebViewText(TextView tv, String rule, String str) {
        tv.setText(str);
        SpannableString s = new SpannableString(tv.getText());
        tv.getText().toString();
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(str);
        List<LinkIndex> listLinkIndex = new ArrayList<LinkIndex>();
        while (m.find()) {
            listLinkIndex.add(new LinkIndex(m.group(), m.start(), m.end()));
        }
        for (int i = 0; i < listLinkIndex.size(); i++) {
            setClickTextView(tv, s, listLinkIndex.get(i).getStart(), listLinkIndex
                            .get(i).getEnd(),
                    new SpanClick(listLinkIndex.get(i).getGroup(),
                            new OnTextViewClickListener() {
                                @Override
                                public void setStyle(TextPaint ds) {
                                    ds.setColor(Color.BLUE);
                                    ds.setUnderlineText(true);
                                }

                                @Override
                                public void clickTextView(String content) {
                                    if (TextUtils.isEmpty(content))
                                        return;
                                    ThinApp mThinApp = new ThinApp();
                                    mThinApp.setAppName(getResources().getString(R.string.link));
                                    if (content.toLowerCase().startsWith("www."))
                                        mThinApp.setLinkUrl("http://" + content);
                                    else
                                        mThinApp.setLinkUrl(content);
                                    Intent notifyIntent = new Intent();
                                    notifyIntent.putExtra("intent_extra_lightapp_obj",
                                            mThinApp);
                                    GotoHelper.gotoActivity(getActivity(), notifyIntent);
                                }
                            }

                    ));
        }
    }

    /**
     * Lets each caller give a SpanClick its own drawing style and tap action.
     */
    interface OnTextViewClickListener {
        public void setStyle(TextPaint ds);

        public void clickTextView(String content);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
     * LinkMovementMethod is needed for taps to reach ClickableSpan.onClick.
     */
    public static void setClickTextView(TextView mTextview,
                                        SpannableString mSpannableString, int start, int end,
                                        ClickableSpan span) {
        mSpannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextview.setText(mSpannableString);
        mTextview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that stores the matched text and hands both drawing and clicks to its
     * listener.
     */
    class SpanClick extends ClickableSpan {
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            super();
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            // Passes the matched text, not the view, so the listener knows which number or link
            // was tapped.
            onTextViewClickListener.clickTextView(content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The listener sets color and underline, replacing ClickableSpan's default drawing
            // because super is not called.
            onTextViewClickListener.setStyle(ds);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Callback for the GET request that marks the notice as read; the notice id comes from the
     * enclosing activity.
     */
    public class AlreadyReadTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        public StringBuffer groupid = new StringBuffer();

        public void doQuery() {
            String apiUrl = APIActions.API_Already_Read(NoticeForNewDetailActivity.this.notices.getNoticeId() + "");
            mTask = new HttpGetTask(NoticeForNewDetailActivity.this.getActivity(), apiUrl, this);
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
            Log.e(NoticeForNewDetailActivity.this.TAG, error + "");
            // The error text is logged and then shown as a warning toast.
            NoticeForNewDetailActivity.this.showWarnToast(error);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();

        }

    }
}
