/*
 * Shows one chat-style message row: setData fills the content and time views from a
 * YiBanMessageInfo, and adds a tappable link line for some link messages. changeWebViewText then
 * finds pattern matches in the content text and wraps each one in a SpanClick. Each SpanClick
 * sends its taps and its drawing style to an OnTextViewClickListener. A tap builds a ThinApp
 * holding the matched URL and hands it to GotoHelper in an Intent. The three view fields are
 * filled by the ButterKnife binding class before setData runs.
 */
package com.telratra.app.yiban.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.activity.OnTextViewClickListener;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.YiBanMessageInfo;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GotoHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * T is left open so the holder fits a generic adapter; setData does nothing unless the item is a
 * YiBanMessageInfo.
 */
public class YibanMessageViewHolder<T> extends BaseViewHolder<T> {
    @BindView(R.id.left_list_avatar_iv)
    ImageView leftListAvatarIv;
    @BindView(R.id.left_list_content_tv)
    TextView leftListContentTv;
    @BindView(R.id.left_list_time_tv)
    TextView leftListTimeTv;

    private YibanMessageViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The constructor is private, so this factory is the only way to create the holder.
     */
    public static <T> YibanMessageViewHolder<T> getInstance(View itemView) {
        return new YibanMessageViewHolder<T>(itemView);
    }

    @Override
    public void setData(T t) {
        if (t instanceof YiBanMessageInfo) {
            YiBanMessageInfo yiBanMessageInfo = (YiBanMessageInfo) t;
            // A link line is added only for type 2 messages whose content has a non-empty link;
            // every other message shows getContentInfo() as plain text.
            if (yiBanMessageInfo.getType() == 2 && !TextUtils.isEmpty(yiBanMessageInfo.getContent().getLink())) {
                // Start offset of the link span. The link line begins right after the content, at
                // its newline.
                int firstLength = yiBanMessageInfo.getContentInfo().length();
                // Only kinds 15, 8 and 9 get the link line. Other kinds show the content alone.
                if (yiBanMessageInfo.getContent().getKind() == 15
                        || yiBanMessageInfo.getContent().getKind() == 8
                        || yiBanMessageInfo.getContent().getKind() == 9) {
                    if (!TextUtils.isEmpty(yiBanMessageInfo.getContent().getLinkTitle())) {
                        String linkTitle = "\n" + yiBanMessageInfo.getContent().getLinkTitle();
                        // End offset of the span. For example, content "Hi" gives firstLength 2,
                        // and "\nDoc" has length 4, so the range is 2 to 6; it covers "\nDoc" in
                        // the displayed "Hi\nDoc".
                        int secondLength = firstLength + linkTitle.length();
                        leftListContentTv.setText(MessageFormat.format("{0}\n{1}",
                                yiBanMessageInfo.getContentInfo(), yiBanMessageInfo.getContent().getLinkTitle()));
                        Util.changeWebTextViewSpan(mContext, leftListContentTv, firstLength,
                                secondLength, yiBanMessageInfo.getContent().getLink());
                    } else {
                        // With no link title, a string resource is shown as the link line, and the
                        // offsets are worked out the same way as above.
                        String titleStr = mContext.getResources().getString(R.string.yiban_click_detail);
                        String linkTitle = "\n" + titleStr;
                        int secondLength = firstLength + linkTitle.length();
                        leftListContentTv.setText(MessageFormat.format("{0}\n{1}",
                                yiBanMessageInfo.getContentInfo(), titleStr));
                        Util.changeWebTextViewSpan(mContext, leftListContentTv, firstLength,
                                secondLength, yiBanMessageInfo.getContent().getLink());
                    }
                } else {
                    leftListContentTv.setText(yiBanMessageInfo.getContentInfo());
                }
            } else {
                leftListContentTv.setText(yiBanMessageInfo.getContentInfo());
            }
            // If the content holds any match of Util.link_rule, changeWebViewText sets the text to
            // the content alone and makes each match clickable.
            if (!TextUtils.isEmpty(yiBanMessageInfo.getContentInfo())) {
                Pattern pattern = Pattern.compile(Util.link_rule);
                Matcher matcher = pattern.matcher(yiBanMessageInfo.getContentInfo());
                if (matcher.find()) {
                    changeWebViewText(leftListContentTv, Util.link_rule,
                            yiBanMessageInfo.getContentInfo());
                }
            }
            // getTime() is multiplied by 1000L to get milliseconds, then formatted against the
            // current time.
            leftListTimeTv.setText(DateUtil.getTimeFormatText(new Date(System.currentTimeMillis()), yiBanMessageInfo.getTime() * 1000L, false));
        }
    }


    /**
     * 处理文字中的链接
     */
    public void changeWebViewText(TextView textView, String regular, String txt) {
        textView.setText(txt);
        // The spannable is built from the text just set, so the matcher's offsets in txt line up
        // with the span positions.
        SpannableString spannableString = new SpannableString(textView.getText());
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(txt);
        List<LinkIndex> list = new ArrayList<LinkIndex>();
        // Every match is collected first with its text, start and end, then turned into a span in
        // the next loop.
        while (matcher.find()) {
            LinkIndex li = new LinkIndex(matcher.group(), matcher.start(), matcher.end());
            list.add(li);
        }
        for (int i = 0; i < list.size(); i++) {
            // Held in a final local so the anonymous listener can read it when the span is tapped.
            final String group = list.get(i).getGroup();
            setClickTextView(textView, spannableString, list.get(i).getStart(),
                    list.get(i).getEnd(), new SpanClick(list.get(i).getGroup(), new OnTextViewClickListener() {
                        @Override
                        public void clickTextView() {
                            if (!TextUtils.isEmpty(group)) {
                                ThinApp app = new ThinApp();
                                app.setAppName(mContext.getString(R.string.link));
                                if (group.toLowerCase().startsWith("www.")) {
                                    app.setLinkUrl("http://" + group);
                                } else {
                                    app.setLinkUrl(group);
                                }
                                Intent intent = new Intent();
                                // The ThinApp goes in under this extra key, and GotoHelper
                                // receives the Intent along with the holder's context.
                                intent.putExtra("intent_extra_lightapp_obj", app);
                                GotoHelper.gotoActivity(mContext, intent);
                            }
                        }

                        @Override
                        public void setStyle(TextPaint ds) {
                            // Each matched link is drawn black and underlined in place of the
                            // default link style.
                            ds.setColor(Color.BLACK);
                            ds.setUnderlineText(true);
                        }
                    }
                    )
            );
        }
    }

    /**
     * set the TextView Text and click method
     */
    public static void setClickTextView(TextView tv, SpannableString ss, int start,
                                        int end, ClickableSpan clickableSpan) {
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range stays outside the
        // span.
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same spannable is set again after each span, so the last call shows every span added
        // so far.
        tv.setText(ss);
        // Without LinkMovementMethod, a ClickableSpan's onClick is never called on a tap.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passes both the tap and the draw styling to one listener, so each link's behavior and look
     * are chosen in a single place.
     */
    class SpanClick extends ClickableSpan {
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {

            onTextViewClickListener.clickTextView();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Called whenever the span is drawn; the listener changes the paint in place.
            onTextViewClickListener.setStyle(ds);
        }

    }
}
