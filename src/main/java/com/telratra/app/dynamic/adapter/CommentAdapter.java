/*
 * Renders a post's comments into a CommentListView by building one TextView per comment and
 * handing the whole set over at once. Callers bind the list view and set the data, then call
 * notifyDataSetChanged, and each call rebuilds every view from mDatas. Names that have a user id
 * become tappable spans coloured as links, and CircleMovementMethod routes taps on the text.
 */
package com.telratra.app.dynamic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.spannable.CircleMovementMethod;
import com.telratra.app.dynamic.spannable.NameClickListener;
import com.telratra.app.dynamic.widgets.CommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态下的评论：每条显示为“评论人: 内容”，回复时为“评论人 回复 被回复人: 内容”；名字点击进入其主页，
 * 点击其余部分交给 CommentListView 的条目点击。
 */
public class CommentAdapter {

    private final Context mContext;
    private CommentListView mListView;
    /**
     * Never null: setDatas replaces a null list with an empty one, so notifyDataSetChanged can
     * always iterate.
     */
    private List<CommentUser> mDatas = new ArrayList<>();

    public CommentAdapter(Context context) {
        mContext = context;
    }

    public void bindListView(CommentListView listView) {
        mListView = listView;
    }

    public void setDatas(List<CommentUser> datas) {
        mDatas = datas == null ? new ArrayList<CommentUser>() : datas;
    }

    public void notifyDataSetChanged() {
        // Without a bound list view there is nowhere to put the rows, so a call made before
        // bindListView does nothing.
        if (mListView == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        for (CommentUser comment : mDatas) {
            views.add(createItemView(comment));
        }
        mListView.setItemViews(views);
    }

    private View createItemView(CommentUser comment) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.black_text));
        // This is 2 dp in pixels, truncated to an int: on a screen with density 3.0 it gives 6 px
        // above and below.
        int padding = (int) (2 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, comment.getUserName(), comment.getUserId());
        // A reply adds the target's name. For example, userName "A", toUserName "B" and content
        // "hi" give "A 回复 B: hi", while an empty toUserName gives "A: hi".
        if (!TextUtils.isEmpty(comment.getToUserName())) {
            builder.append(" 回复 ");
            appendName(builder, comment.getToUserName(), comment.getToUserId());
        }
        builder.append(": ");
        builder.append(comment.getContent() == null ? "" : comment.getContent());
        textView.setText(builder);
        // ClickableSpans only respond to touches when the TextView has a movement method set.
        textView.setMovementMethod(new CircleMovementMethod(R.color.gray_copy_bg));
        return textView;
    }

    private void appendName(SpannableStringBuilder builder, String name, final String userId) {
        // Taking the length before the append makes the span cover exactly the name and none of
        // the text before it.
        int start = builder.length();
        builder.append(name == null ? "" : name);
        // Without a user id the name is still shown, but it cannot be tapped.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final int nameColor = mContext.getResources().getColor(R.color.phone_number_iscolor);
        final NameClickListener listener = new NameClickListener(null, userId, mContext);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(nameColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
