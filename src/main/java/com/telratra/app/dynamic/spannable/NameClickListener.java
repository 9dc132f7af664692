/*
 * Click handler for a user's name span that opens that user's home page. It picks the
 * public-account page when Contact reports the id as a public account.
 */
package com.telratra.app.dynamic.spannable;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.entity.Contact;

public class NameClickListener implements ISpanClick {

    private String userId;

    private Context mContext;

    public NameClickListener(SpannableString spanString, String userId, Context context) {
        this.userId = userId;
        mContext = context;
    }

    @Override
    public void onClick(int position) {
        Intent intent;
        // userId must be a decimal integer string, because parseInt throws NumberFormatException
        // before any Intent is built.
        if (Contact.isPublicAccount(mContext, Integer.parseInt(userId))) {
            intent = new Intent(mContext, PublicUserHomePageActivity.class);
        } else {
            intent = new Intent(mContext, UserHomePageActivity.class);
        }
        // Both activities receive the id as an int under the same extra key.
        intent.putExtra("intent_extra_user_id", Integer.parseInt(userId));
        mContext.startActivity(intent);
    }
}
