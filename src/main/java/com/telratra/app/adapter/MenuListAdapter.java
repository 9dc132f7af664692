package com.telratra.app.adapter;

import android.content.Context;

/**
 * A list of texts in a pop-up menu: the rows of PopupAdapter.
 */
public class MenuListAdapter extends PopupAdapter {

    public MenuListAdapter(Context context) {
        super(context);
    }
}
