/*
 * Holds the one step the sign-in screens share: recording who signed in, in memory and in
 * preferences.
 */
package com.telratra.app.activity;

import com.telratra.app.entity.User;
import com.telratra.app.utils.SPUtil;

/**
 * Base of the sign-in and sign-up screens, which run before the chat socket is connected.
 */
public class BaseWebSocketServiceActivity extends BaseActivity {

    /**
     * Makes a signed-in user the current one: kept by User, its id saved as USERID (read at the
     * next start and by the IM service), the per-user preferences opened for it, and its id and
     * nickname written there (the sign-in screens read user_nick to choose home or the profile form).
     */
    public void setCurrentUser(User user) {
        // A null user or a user id of 0 is ignored, so the previous current user stays in place.
        if (user == null || user.getUserId() == 0) {
            return;
        }
        User.setCurrentUser(user);
        SPUtil.putInt(SPUtil.instance().App(), "USERID", user.getUserId());
        // createUser comes before User() is written, so the id and nickname go to this user's
        // preferences. A null nickname is stored as "".
        SPUtil.instance().createUser(user.getUserId());
        SPUtil.instance().User().edit()
                .putInt("user_id", user.getUserId())
                .putString("user_nick", user.getNickName() == null ? "" : user.getNickName())
                .apply();
    }
}
