/*
 * Shows one notice in full: the notice passed in the intent is rendered at once, then its details
 * are requested by id and the page is rendered again from the reply. initIntentParam fills
 * currentNoticeBean and creates the request, so it has to have run before initView calls initData.
 * initNoticeView fills the name, the content with clickable links, the date, the avatar, an
 * optional picture and the attachment rows. Tapping the picture opens a photo viewer, and tapping
 * an attachment offers apps to open its URL.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.telratra.app.R;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.bean.AttachmentBean;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.settings.notice.callback.INoticeDetailResultListener;
import com.telratra.app.settings.notice.request.NoticeDetailRequest;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.Util;
import com.telratra.arouter.ARouterHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息通知详情页面
 */
@Route(path = "/yiban/NotificationDetail")
public class NotificationDetailActivity extends BaseNewActivity implements View.OnClickListener, INoticeDetailResultListener {

    public static final String DETAIL_NOTIFICATION = "detail_notification";
    @BindView(R.id.iv_school_icon)
    ImageView ivSchoolIcon;
    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_picture)
    ImageView ivPicture;
    @BindView(R.id.ll_attach)
    LinearLayout llAttach;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @Autowired(name = "detail_notification")
    NoticeBean currentNoticeBean;//将要展示的通知

    private NoticeDetailRequest mRequest;
    /**
     * Parses createTime; timeSpan returns 0 when a string does not fit this pattern.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    @Override
    public void initView() {
        super.initView();

        initData();

        initListener();
    }

    private void initListener() {
        // With an unbound view, no picture click handler is set.
        if (null == ivPicture) {
            return;
        }

        ivPicture.setOnClickListener(v -> {
            // currentNoticeBean is read at tap time, so the picture from the latest detail reply
            // is the one opened.
            if (null == currentNoticeBean || TextUtils.isEmpty(currentNoticeBean.getPicture())) return;

            //查看大图
            String imgUrl = currentNoticeBean.getPicture();
            // One URL serves as both the full-size list and the thumbnail list, and index 0 opens
            // it directly.
            ArrayList<String> urls = new ArrayList<>(Collections.singletonList(imgUrl));
            Intent intent = new Intent(NotificationDetailActivity.this, AimPhotoActivity.class);
            intent.putStringArrayListExtra("image_list_values_raw", urls);
            intent.putStringArrayListExtra("image_list_values_thumb", urls);
            intent.putExtra("image_list_index", 0);
            intent.putExtra("image_list_title", "详情");
            startActivity(intent);
        });
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

        // The injection and the direct extra read below assign the same field from the same extra.
        ARouterHelper.inject(this);
        currentNoticeBean = (NoticeBean) intent.getSerializableExtra(DETAIL_NOTIFICATION);
        // Must exist before initData, which sends the detail request through it.
        mRequest = new NoticeDetailRequest(this, this);
    }

    private void getNotificationDetail(NoticeBean bean) {
        if (null == bean) return;
        mRequest.getNoticeDetailFromId(bean.getId());
    }

    private void initData() {
        if (getIntent() == null) return;

        initNoticeView();

        // The detail reply re-runs initNoticeView through showNotificationDetailSuccess; until
        // then the intent's copy stays on screen.
        getNotificationDetail(currentNoticeBean);
    }

    protected void initNoticeView() {

        if (null == currentNoticeBean) return;

        tvSchoolName.setText(currentNoticeBean.getUser_name());
        // Links in the content become clickable spans, and LinkMovementMethod is what delivers
        // taps to those spans.
        tvAddress.setText(TextUtils.isEmpty(currentNoticeBean.getContent()) ? "" : matchSearchText(currentNoticeBean.getContent()));
        tvAddress.setMovementMethod(LinkMovementMethod.getInstance());

        //将创建时间转化为时间戳
        long timeStamp = timeSpan(currentNoticeBean.getCreateTime());

        // Any parse failure, including a null time, gives 0, and then the raw string is shown
        // instead of a formatted one.
        if (timeStamp == 0) {
            tvDate.setText(currentNoticeBean.getCreateTime());
        } else {
            // Formats the creation time relative to now through DateUtil.
            tvDate.setText(DateUtil.getTimeFromDateFromNotification(new Date(System.currentTimeMillis()), timeStamp, true));
        }
        GlideHelper.displayRoundImageFromUrl(this, currentNoticeBean.getUser_avatar(), ivSchoolIcon, 15f, R.drawable.avatar_def);//展示学校的替代drawable

        // The picture view is hidden when the notice has no picture, and shown again when a later
        // render has one.
        if (!TextUtils.isEmpty(currentNoticeBean.getPicture())) {
            GlideHelper.displayImageFromUrl(this, currentNoticeBean.getPicture(), ivPicture, R.drawable.icon_banner_large);
            ivPicture.setVisibility(View.VISIBLE);
        } else {
            ivPicture.setVisibility(View.GONE);
        }

        initAttach(currentNoticeBean);
    }

    /**
     * 将内容中匹配的链接设置为可点击
     *
     * @param text
     */
    private SpannableString matchSearchText(String text) {

        SpannableString tempSpannable = new SpannableString(text);
        // Every match of Util.link_rule gets its own span.
        Matcher m = Pattern.compile(Util.link_rule).matcher(tempSpannable);

        while (m.find()) {
            // start and end are new final values in each pass, so each span opens its own match.
            final int start = m.start();
            final int end = m.end();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String link = tempSpannable.subSequence(start, end).toString();

                    // Dispatch needs an Activity; with any other context the tap does nothing.
                    if (mContext instanceof Activity) {
                        DispatcherHelper.pushInDispatcher((Activity) mContext, link);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);//显示下划线
                    ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                }
            };
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside the link span.
            tempSpannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tempSpannable;
    }

    private long timeSpan(String inputTime) {
        try {

            Date date = format.parse(inputTime);

            return date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
     * 添加附件
     * */
    private void initAttach(NoticeBean body) {
        Collection<AttachmentBean> attachments = body.getAttachments();
        // Rows are rebuilt only when the notice has attachments.
        if (attachments != null && attachments.size() > 0) {
            llAttach.removeAllViews();
            TextView view;
            for (AttachmentBean bean : attachments) {
                // Inflated without attaching to the root, so the row can be set up before it is
                // added below.
                view = (TextView) LayoutInflater.from(llAttach.getContext()).inflate(R.layout.attach_view, llAttach, false);
                view.setText(getSpannableString(bean.getName()));
                view.setOnClickListener(this);
                // The tag carries the attachment to onClick, which reads its URL.
                view.setTag(bean);
                llAttach.addView(view);
            }
        }
    }

    /*
     * 获取文字的 Spannable对象
     * */
    private SpannableStringBuilder getSpannableString(String name) {
        // Example: the name "a.pdf" gives "附件：a.pdf", with only "a.pdf" colored.
        SpannableStringBuilder builder = new SpannableStringBuilder("附件：");
        SpannableString spanString = new SpannableString(name);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4E83D8"));
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanString);
        return builder;
    }

    @Override
    public void onClick(View v) {
        try {
            AttachmentBean bean = (AttachmentBean) v.getTag();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(bean.getUrl()));
            // The chooser lets the user pick the app; any failure, such as no app for the URL or a
            // missing tag, is shown as a toast with the exception message.
            startActivity(Intent.createChooser(intent, "选择应用"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    @Override
    public void showNotificationDetailSuccess(NoticeBean bean) {
        // Replaces the intent's copy with the server's version and renders the page again.
        currentNoticeBean = bean;
        initNoticeView();
    }

    @Override
    public void showNotificationDetailFailure(int code, String message) {
        // When the detail request fails, the intent's copy stays on screen.
        showToast(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_detail;
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }
}
