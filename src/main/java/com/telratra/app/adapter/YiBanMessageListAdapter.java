/*
 * Binds message entries to list rows, builds each row's text, turns links in that text into
 * tappable spans and shows a relative time. getView fills a new or recycled row through its
 * ViewHolder and picks the text by message type and content kind. It then calls changeWebViewText
 * when the content matches Util.link_rule. changeWebViewText collects every match and calls
 * setClickTextView to attach a SpanClick to each range. SpanClick passes taps and drawing to an
 * OnTextViewClickListener, whose click handler opens the matched address through GotoHelper.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.YiBanMessageInfo;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.helper.GotoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YiBanMessageListAdapter extends BaseImageAdapter {
    /**
     * Loaded once from resources in the constructor and used as the tappable line when a linked
     * message has no link title.
     */
    private String yibanClickDetail;

    public YiBanMessageListAdapter(Context context) {
        super(context);

        yibanClickDetail = context.getResources().getString(R.string.yiban_click_detail);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row gets its holder
        // back from its tag, so the tag must be set here.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_item_yiban_message, null);
            holder.m_ivAvatar = (ImageView) view.findViewById(R.id.left_list_avatar_iv);
            holder.m_tvContent = ((TextView) view.findViewById(R.id.left_list_content_tv));
            holder.m_tvTime = ((TextView) view.findViewById(R.id.left_list_time_tv));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        YiBanMessageInfo yiBanMessageInfo;

        yiBanMessageInfo = (YiBanMessageInfo) getItem(position);

        // Only type 2 messages with a non-empty link can get an extra tappable line; every other
        // message shows its content text alone.
        if (yiBanMessageInfo.getType() == 2 && (!TextUtils.isEmpty(yiBanMessageInfo.getContent().getLink()))) {
            // The span starts right after the content text, so it covers the appended newline and
            // title. For example, content "Hi" (length 2) and title "Go" give start 2 and end 2 +
            // 3 = 5.
            int iUrlStart = yiBanMessageInfo.getContentInfo().length();

            // Only kinds 15, 8 and 9 append the link line; other kinds fall back to the plain
            // content text.
            if (yiBanMessageInfo.getContent().getKind() == 15 || yiBanMessageInfo.getContent().getKind() == 8 || yiBanMessageInfo.getContent().getKind() == 9) {
                if (!TextUtils.isEmpty(yiBanMessageInfo.getContent().getLinkTitle())) {
                    int iUrlEnd = ("\n" + yiBanMessageInfo.getContent().getLinkTitle()).length() + iUrlStart;

                    holder.m_tvContent.setText(yiBanMessageInfo.getContentInfo() + "\n" + yiBanMessageInfo.getContent().getLinkTitle());

                    Util.changeWebTextViewSpan(mContext, holder.m_tvContent, iUrlStart, iUrlEnd, yiBanMessageInfo.getContent().getLink());
                } else {
                    // The range is worked out the same way, with the resource string standing in
                    // for the empty title.
                    int iUrlEnd = ("\n" + yibanClickDetail).length() + iUrlStart;

                    holder.m_tvContent.setText(yiBanMessageInfo.getContentInfo() + "\n" + yibanClickDetail);

                    Util.changeWebTextViewSpan(mContext, holder.m_tvContent, iUrlStart, iUrlEnd, yiBanMessageInfo.getContent().getLink());
                }
            } else {
                holder.m_tvContent.setText(yiBanMessageInfo.getContentInfo());
            }
        } else {
            holder.m_tvContent.setText(yiBanMessageInfo.getContentInfo());
        }

        // When the content matches Util.link_rule, the text is set again to the content alone with
        // one span per match, and this replaces the text and span set above.
        if (yiBanMessageInfo != null && !TextUtils.isEmpty(yiBanMessageInfo.getContentInfo())) {
            Pattern ppUrl = Pattern.compile(Util.link_rule);
            Matcher mUrl = ppUrl.matcher(yiBanMessageInfo.getContentInfo());
            if (mUrl.find()) {
                changeWebViewText(holder.m_tvContent, Util.link_rule, yiBanMessageInfo.getContentInfo());
            }
        }

        // The message time is in seconds and is scaled to milliseconds before it is formatted
        // relative to now, so 90 becomes 90,000.
        holder.m_tvTime.setText(DateUtil.getTimeFormatText(new Date(System.currentTimeMillis()), yiBanMessageInfo.getTime() * 1000l, false));
        return view;
    }

    /**
     * Every match is collected first, and then one click span per match range is added to the same
     * SpannableString. Each setClickTextView call re-applies that string, so after the last call
     * the view shows all the spans.
     */
    public void changeWebViewText(TextView tvContent,String rule,String strContent) {
        tvContent.setText(strContent);
        SpannableString ss = new SpannableString(tvContent.getText());
        Pattern ppUrl = Pattern.compile(rule);
        Matcher mUrl = ppUrl.matcher(strContent);

        List<LinkIndex> listLinkIndex = new ArrayList<LinkIndex>();
        while (mUrl.find()) {
            listLinkIndex.add(new LinkIndex(mUrl.group(), mUrl.start(), mUrl.end()));
        }
        //设置点击区间
        for (int i = 0; i < listLinkIndex.size(); i++) {
            setClickTextView(tvContent,ss, listLinkIndex.get(i).getStart(), listLinkIndex.get(i).getEnd(), new SpanClick(listLinkIndex.get(i).getGroup(), new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    //设置颜色
                    ds.setColor(Color.BLACK);
                    //设置是否需要下划线
                    ds.setUnderlineText(true);
                }

                @Override
                public void clickTextView(String name) {
                    if (!TextUtils.isEmpty(name)) {
                        ThinApp lightApp = new ThinApp();
                        lightApp.setAppName(mContext.getString(R.string.link));
                        if (name.toLowerCase().startsWith("www.")) {
                            lightApp.setLinkUrl("http://" + name);
                        } else {
                            lightApp.setLinkUrl(name);
                        }
                        Intent intent = new Intent();
                        // The link reaches the opened screen as a ThinApp extra under this key,
                        // named with the link string resource.
                        intent.putExtra("intent_extra_lightapp_obj", lightApp);
                        GotoHelper.gotoActivity(mContext, intent);
                    }
                }
            }));
        }
    }

    /**
     * Adds the span, then sets the whole SpannableString again and installs LinkMovementMethod;
     * without the movement method the spans are drawn but taps are not delivered to them.
     */
    public static void setClickTextView(TextView textView, SpannableString ss, int s, int e, ClickableSpan click) {
        //setSpan设置超链接
        //s为开始位置 e为结束位置
        ss.setSpan(click, s, e, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //自定义ClickableSpan,实现onClick方法实现点击回调
    class SpanClick extends ClickableSpan {
        private OnTextViewClickListener onTextViewClickListener;
        private String content;

        /**
         * Holds the matched text and hands both tap handling and appearance to the listener, so
         * one span class serves any callback.
         */
        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            onTextViewClickListener.clickTextView(content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            onTextViewClickListener.setStyle(ds);
        }
    }

    //回调方法和设置方法
    interface OnTextViewClickListener {
        void clickTextView(String str);

        void setStyle(TextPaint ds);
    }

    /**
     * Caches a row's views so that getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        public ImageView m_ivAvatar;
        public TextView m_tvContent;
        public TextView m_tvTime;

        private ViewHolder() {
        }
    }
}
