/*
 * Builds each row of the comment list on the comment detail screen, turning one CommentUser into a
 * single text line with tappable user names. getView resolves display names through NameUtil and
 * writes either "author 回复  target : content" or "author : content". Each name span opens that
 * user's home page through getStartActivity, and content with a link or phone number is passed
 * back to the activity for styling. setCommentClickEvent then wires the row and its text: a click
 * on your own comment opens a delete dialog, and any other comment opens the reply input. The
 * constructor casts its Context to DynamicDetailActivity, so only that activity can host this
 * adapter. setCommentClickEvent reads the shared m_Holder, so it has to run after getView has set
 * it.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ClickSpan;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.OnTextViewClickListener;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.mvp.view.ICommentListener;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：评论列表的适配器<br>
 */
public class DynamicCommonsAdapter extends BaseImageAdapter {

    /**
     * Host activity that receives all callbacks: hiding the more-operations panel, the delete
     * dialog, reply input, link and phone styling, and starting activities.
     */
    private DynamicDetailActivity context;
    private CircleInfo circleInfo;

    /**
     * Both click listeners compare isTextTouched against isNumTouched and isLinkTouched. While
     * they differ, a click only copies the other flag into isTextTouched and does nothing else.
     */
    public boolean isNumTouched = false;
    public boolean isLinkTouched = false;
    public boolean isTextTouched = false;

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public ICommentListener getmInputListener() {
        return mInputListener;
    }

    public void setmInputListener(ICommentListener mInputListener) {
        this.mInputListener = mInputListener;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    private ICommentListener mInputListener;

    /**
     * Read only for row 0. When true, that row shows the line_2 divider, otherwise the divider is
     * hidden.
     */
    private boolean hasLine;

    public DynamicCommonsAdapter(Context context) {
        super(context);
        this.context = (DynamicDetailActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // User ids arrive as strings and are turned into ints with Integer.parseInt, which throws
        // NumberFormatException for non-numeric text.
        final CommentUser reviewInfo = (CommentUser) this.getItem(position);

        // A new row is inflated only when there is no recycled view. Either way the holder travels
        // in the view's tag.
        if (convertView == null) {
            m_Holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_item, null);


            m_Holder.commomTv = (TextView) convertView
                    .findViewById(R.id.common_tv);
            m_Holder.line2_iv = (ImageView) convertView.findViewById(R.id.line_2);
            m_Holder.firstIconIv = (ImageView) convertView.findViewById(R.id.first_icon_iv);
            m_Holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);

            convertView.setTag(m_Holder);
        } else {
            m_Holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the icon. The other rows use INVISIBLE rather than GONE, so
        // they keep the icon's space and their text lines up with row 0.
        if (position == 0) {
            if (hasLine) {
                m_Holder.line2_iv.setVisibility(View.VISIBLE);
            }else {
                m_Holder.line2_iv.setVisibility(View.GONE);
            }
            m_Holder.firstIconIv.setVisibility(View.VISIBLE);
        } else {
            m_Holder.line2_iv.setVisibility(View.GONE);
            m_Holder.firstIconIv.setVisibility(View.INVISIBLE);
        }

        String firstName = NameUtil.getRemarkNameBeforeRealName(context, Integer.parseInt(reviewInfo.getUserId()), reviewInfo.getUserName());
        LogManager.getInstance().d("xwz", "firstName = " + firstName);


        // The colour is reset on every bind because a recycled TextView may still carry state from
        // another comment.
        m_Holder.commomTv.setTextColor(getResources().getColor(R.color.black));
        String commonString = "";

        // The reply form is used only when a reply target name is present. An empty or null
        // getToUserName falls through to the plain form.
        if (reviewInfo != null && !TextUtils.isEmpty(reviewInfo.getToUserName())) {

            String secondName = NameUtil.getRemarkNameBeforeRealName(context, Integer.parseInt(reviewInfo.getToUserId()), reviewInfo.getToUserName());
            LogManager.getInstance().d("xwz", "secondName = " + secondName);

            // Example: author "A", target "B", content "hi" gives "A 回复  B : hi ", with two spaces
            // after 回复 and a trailing space.
            commonString = firstName + " 回复  "
                    + secondName + " : "
                    + reviewInfo.getContent() + " ";
            SpannableString spannable = new SpannableString(
                    commonString);

            // Makes the author name clickable, coloured gray_blue_default with no underline, and
            // opening the author's home page.
            ClickSpan.setKeyworkClickable(m_Holder.commomTv,
                    spannable, firstName, new ClickSpan(
                    new OnTextViewClickListener() {
                        @Override
                        public void clickTextView() {
                            getStartActivity(Integer.parseInt(reviewInfo.getUserId()));
                        }

                        @Override
                        public void setStyle(TextPaint tp) {
                            tp.setColor(getResources().getColor(
                                    R.color.gray_blue_default));
                            tp.setUnderlineText(false);
                        }
                    }));
            // Same styling for the target name, but the click opens the home page of getToUserId
            // instead.
            ClickSpan.setKeyworkClickable(m_Holder.commomTv,
                    spannable, secondName, new ClickSpan(
                    new OnTextViewClickListener() {
                        @Override
                        public void clickTextView() {
                            getStartActivity(Integer.parseInt(reviewInfo.getToUserId()));
                        }

                        @Override
                        public void setStyle(TextPaint tp) {
                            tp.setColor(getResources().getColor(
                                    R.color.gray_blue_default));
                            tp.setUnderlineText(false);
                        }
                    }));
        } else {
            // Example: author "A", content "hi" gives "A : hi ". Only the author name is clickable
            // here.
            commonString = firstName + " : "
                    + reviewInfo.getContent() + " ";

            SpannableString spannable = new SpannableString(
                    commonString);

            ClickSpan.setKeyworkClickable(m_Holder.commomTv,
                    spannable, firstName, new ClickSpan(
                    new OnTextViewClickListener() {
                        @Override
                        public void clickTextView() {
                            getStartActivity(Integer.parseInt(reviewInfo.getUserId()));
                        }

                        @Override
                        public void setStyle(TextPaint tp) {
                            tp.setColor(getResources().getColor(
                                    R.color.gray_blue_default));
                            tp.setUnderlineText(false);
                        }
                    }));

        }

        // Link detection wins: the phone pattern is checked only when the content holds no link.
        // The patterns are compiled from Util rules on every bind.
        if (reviewInfo != null && !TextUtils.isEmpty(reviewInfo.getContent())) {

            //判断是否包含链接
            Pattern link = Pattern.compile(Util.link_rule);
            Matcher linkM = link.matcher(reviewInfo.getContent());
            if (linkM.find()) {
                context.changeWebViewText(m_Holder.commomTv, Util.link_rule, commonString);
            } else {
                //判断是否包含电话
                Pattern number = Pattern.compile(Util.phone_rule);
                Matcher numberM = number.matcher(reviewInfo.getContent());
                if (numberM.find()) {
                    context.changePhoneNumberText(m_Holder.commomTv, Util.phone_rule, true, null);
                }
            }
        }


        // Listeners are attached again on every bind because they capture this row's comment and
        // position, and both change when a view is recycled.
        setCommentClickEvent(reviewInfo, position);

        return convertView;
    }

    /**
     * Attaches to the views in m_Holder, which is whichever holder getView bound last.
     */
    public void setCommentClickEvent(final CommentUser reviewInfo, final int position) {
        m_Holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.hideMoreOperation();
                // Example: isNumTouched true and isTextTouched false makes isTextTouched true and
                // swallows this click. The next click passes this check.
                if (!(isTextTouched == isNumTouched)) {
                    isTextTouched = isNumTouched;
                    return;
                }
                if (!(isTextTouched == isLinkTouched)) {
                    isTextTouched = isLinkTouched;
                    return;
                }
                context.hideMoreOperation();
                // The chosen comment is stored on the activity so that showDialog or showReview
                // act on it.
                context.otherUserReview = reviewInfo;
                if (context.otherUserReview != null) {
                    // Ownership test: the logged-in user's id is compared with the parsed author
                    // id. A match opens the delete dialog with the row position, and anything else
                    // opens the reply input.
                    if (User.getCurrentUser().getUserId() == Integer.parseInt(context.otherUserReview.getUserId())) {
                        context.showDialog("删除该评论", position);
                    } else {
                        context.showReview();
                    }
                }
            }
        });

        // Same flow as the row listener, except hideMoreOperation runs only after the flag checks,
        // so a swallowed click leaves the panel as it is.
        m_Holder.commomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(isTextTouched == isNumTouched)) {
                    isTextTouched = isNumTouched;
                    return;
                }
                if (!(isTextTouched == isLinkTouched)) {
                    isTextTouched = isLinkTouched;
                    return;
                }
                context.hideMoreOperation();
                context.otherUserReview = reviewInfo;
                if (context.otherUserReview != null) {
                    if (User.getCurrentUser().getUserId() == Integer.parseInt(context.otherUserReview.getUserId())) {
                        context.showDialog("删除该评论", position);
                    } else {
                        context.showReview();
                    }
                }
            }
        });
    }


    /**
     * Contact.isPublicAccount chooses between the public-account page and the normal user page.
     * Either page gets the id under "intent_extra_user_id".
     */
    public void getStartActivity(int userId){
        Intent intent;
        if (Contact.isPublicAccount(context,userId)) {
            intent = new Intent(context, PublicUserHomePageActivity.class);
        }else{
            intent = new Intent(context, UserHomePageActivity.class);
        }
        intent.putExtra("intent_extra_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Shared by getView and setCommentClickEvent and overwritten on every bind.
     */
    private ViewHolder m_Holder;

    private static class ViewHolder {
        public TextView commomTv;

        public ImageView line2_iv;

        //第一条的图标
        public ImageView firstIconIv;

        public LinearLayout commentLayout;
    }

}
