/*
 * Supplies BaseKeyboradFragment with its layout through getLayout and does no setup of its own in
 * initData. New pages come from getInstance.
 */
package com.telratra.app.yiban.keyboard;

import android.widget.LinearLayout;

import com.telratra.app.R;

/**
 * Letter keyboard page: four rows of keys from fragment_keyborad_word, bound by
 * WordKBFragment_ViewBinding. As on the other pages of this keyboard, taps on a key do nothing.
 */
public class WordKBFragment extends BaseKeyboradFragment {

    LinearLayout llRowOne;
    LinearLayout llRowTwo;
    LinearLayout llRowThree;
    LinearLayout llRowFour;
    String[] words;

    public static BaseKeyboradFragment getInstance() {
        return new WordKBFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_keyborad_word;
    }

    @Override
    protected void initData() {
    }
}
