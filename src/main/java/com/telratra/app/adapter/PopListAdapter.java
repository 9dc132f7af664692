package com.telratra.app.adapter;

import android.content.Context;

/**
 * A list of texts in a pop-up menu: the rows of PopupAdapter.
 */
public class PopListAdapter extends PopupAdapter {

    public PopListAdapter(Context context) {
        super(context);
    }
}
