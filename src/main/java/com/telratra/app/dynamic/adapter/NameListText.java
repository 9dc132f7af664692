/*
 * A static helper that writes a prefix and the users' names into a given TextView as one
 * SpannableStringBuilder, coloured with phone_number_iscolor and not underlined. The source
 * interface puts off choosing a listener until a name is actually tapped.
 */
package com.telratra.app.dynamic.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.spannable.CircleMovementMethod;
import com.telratra.app.dynamic.spannable.ISpanClick;

import java.util.List;

/**
 * 赞与同情列表共用：把用户名以“、”连成一行，每个名字可点击，点击时把它在列表中的位置交给监听。
 */
final class NameListText {

    private NameListText() {
    }

    static void bind(final TextView textView, String prefix, List<CommentUser> users, final ISpanClickSource source) {
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        final int nameColor = textView.getResources().getColor(R.color.phone_number_iscolor);
        // A null or empty user list leaves only the prefix in the view.
        for (int i = 0; users != null && i < users.size(); i++) {
            if (i > 0) {
                builder.append("、");
            }
            String name = users.get(i).getUserName() == null ? "" : users.get(i).getUserName();
            int start = builder.length();
            builder.append(name);
            // The index counts users, not separators, so tapping the second name reports 1, which
            // matches users.get(1).
            final int position = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is looked up on every tap; if the source has none yet, the tap
                    // is ignored.
                    ISpanClick listener = source.getSpanClickListener();
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nameColor);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        textView.setMovementMethod(new CircleMovementMethod(R.color.gray_copy_bg));
    }

    interface ISpanClickSource {
        ISpanClick getSpanClickListener();
    }
}
