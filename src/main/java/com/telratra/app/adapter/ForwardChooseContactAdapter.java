/*
 * Contact picker for forwarding; it passes context and contact type straight to
 * BaseAllFriendsAdapter.
 */
package com.telratra.app.adapter;

import android.content.Context;

public class ForwardChooseContactAdapter extends BaseAllFriendsAdapter {

    public ForwardChooseContactAdapter(Context context, int contactType) {
        super(context, contactType);
    }

}
