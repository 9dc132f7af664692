/*
 * Renders one incoming message row: the content text, an optional tappable link line, and a
 * relative time. setData picks the text layout from the message type and kind. If the content
 * itself contains text matching Util.link_rule, changeWebViewText then rewrites the view with
 * every match turned into a SpanClick. Each span forwards its click and its draw styling to an
 * OnTextViewClickListener, whose click builds a ThinApp for the matched text and hands it to
 * GotoHelper. Instances come only from getInstance, since the constructor is private.
 */
package com.telratra.app.holder;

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
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.YiBanMessageInfo;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YibanMessageViewHolder<T> extends BaseViewHolder<T> {
    /**
     * These fields are package-private so that YibanMessageViewHolder_ViewBinding, in the same
     * package, can assign them directly.
     */
    @BindView(R.id.left_list_avatar_iv)
    ImageView leftListAvatarIv;
    @BindView(R.id.left_list_content_tv)
    TextView leftListContentTv;
    @BindView(R.id.left_list_time_tv)
    TextView leftListTimeTv;

    private YibanMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(T data) {
        // Data of any other type leaves the row's views as they were.
        if (data instanceof YiBanMessageInfo) {
            YiBanMessageInfo messageInfo = (YiBanMessageInfo) data;

            // Only type 2 messages with a non-empty link get the extra link line; every other
            // message shows getContentInfo alone.
            if (messageInfo.getType() == 2 && !TextUtils.isEmpty(messageInfo.getContent().getLink())) {
                int link_title_index = 0;
                // The link line begins right after the content, so its offset is the content
                // length.
                int linK_url_index = messageInfo.getContentInfo().length();
                if (messageInfo.getContent().getKind() == 15 || messageInfo.getContent().getKind() == 8 || messageInfo.getContent().getKind() == 9) {
                    if (!TextUtils.isEmpty(messageInfo.getContent().getLinkTitle())) {
                        // The span end counts the newline plus the title. For content Hi and title
                        // Doc, start is 0 + 2 = 2 and end is 4 + 2 = 6, covering the newline and
                        // Doc.
                        int end = ("\n" + messageInfo.getContent().getLinkTitle()).length();
                        leftListContentTv.setText(MessageFormat.format("{0}\n{1}", messageInfo.getContentInfo(), messageInfo.getContent().getLinkTitle()));
                        Util.changeWebTextViewSpan(mContext, leftListContentTv, link_title_index + linK_url_index, end + linK_url_index, messageInfo.getContent().getLink());
                    } else {
                        // Without a title, the yiban_click_detail string is used as the link text,
                        // and the range is computed the same way.
                        int end = ("\n" + mContext.getResources().getString(R.string.yiban_click_detail)).length();
                        leftListContentTv.setText(MessageFormat.format("{0}\n{1}", messageInfo.getContentInfo(), mContext.getResources().getString(R.string.yiban_click_detail)));
                        Util.changeWebTextViewSpan(mContext, leftListContentTv, link_title_index + linK_url_index, end + linK_url_index, messageInfo.getContent().getLink());
                    }
                } else {
                    leftListContentTv.setText(messageInfo.getContentInfo());
                }
            } else {
                leftListContentTv.setText(messageInfo.getContentInfo());
            }

            boolean isExist = false;

            if (!TextUtils.isEmpty(messageInfo.getContentInfo())) {
                Pattern p = Pattern.compile(Util.link_rule, Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(messageInfo.getContentInfo());
                if (matcher.find()) {
                    isExist = true;
                }
            }
            // changeWebViewText sets the text again to getContentInfo and adds one span per match,
            // replacing what the setText calls above produced.
            if (isExist) {
                changeWebViewText(this.leftListContentTv, Util.link_rule, messageInfo.getContentInfo());
            }

            // The stored time is multiplied by 1000L, so the product is computed as a long. It is
            // then passed with the current date to DateUtil.getTimeFormatText.
            leftListTimeTv.setText(DateUtil.getTimeFormatText(new Date(System.currentTimeMillis()), messageInfo.getTime() * 1000L, false));
        }

    }

    /**
     * Collects every match of regex first, with its start and end offsets in content, then
     * attaches one clickable span per match to a single SpannableString. The offsets line up
     * because the spannable is built from the text that was just set to content.
     */
    public void changeWebViewText(TextView messageTv, String regex, String content) {
        messageTv.setText(content);
        SpannableString spannableString = new SpannableString(messageTv.getText());
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(content);

        List<LinkIndex> linkIndices = new ArrayList<>();
        while (matcher.find()) {
            LinkIndex linkIndex = new LinkIndex(matcher.group(), matcher.start(), matcher.end());
            linkIndices.add(linkIndex);
        }

        for (int i = 0; i < linkIndices.size(); i++) {
            final String group = linkIndices.get(i).getGroup();
            // group is copied into a final local so that the anonymous listener can capture it.
            setClickTextView(messageTv, spannableString, linkIndices.get(i).getStart(), linkIndices.get(i).getEnd(), new SpanClick(linkIndices.get(i).getGroup(), new OnTextViewClickListener() {
                @Override
                public void clickTextView() {
                    if(!TextUtils.isEmpty(group)){

                        ThinApp app = new ThinApp();
                        app.setAppName(mContext.getString(R.string.link));

                        if (group.toLowerCase().startsWith("www.")) {
                            app.setLinkUrl("https://" + group);
                        } else {
                            app.setLinkUrl(group);
                        }
                        Intent intent = new Intent();
                        // The ThinApp travels in the intent under intent_extra_lightapp_obj; the
                        // intent itself names no component.
                        intent.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, intent);
                    }

                }

                @Override
                public void setStyle(TextPaint textPaint) {
                    textPaint.setColor(Color.BLACK);
                    textPaint.setUnderlineText(true);
                }
            }));
        }

    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span. The
     * TextView text is reset on every call, so after the loop it shows the spannable with all
     * spans. LinkMovementMethod is what lets taps on a ClickableSpan reach onClick.
     */
    public static void setClickTextView(TextView messageTv, SpannableString spannableString, int start, int end, ClickableSpan clickableSpan) {
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableString);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Adapts ClickableSpan to OnTextViewClickListener: both clicks and draw-state updates go to
     * the listener, which here paints the link black and underlined.
     */
    class SpanClick extends ClickableSpan {
        private OnTextViewClickListener onTextViewClickListener;
        private String content;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View view) {
            onTextViewClickListener.clickTextView();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            onTextViewClickListener.setStyle(ds);
        }
    }


    public static <T> YibanMessageViewHolder<T> getInstance(View itemView) {
        return new YibanMessageViewHolder<>(itemView);
    }


}
