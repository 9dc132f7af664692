/*
 * A TextView that sets the banner_select drawable as its background on construction; the
 * one-argument constructor passes a null attribute set.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.R;

public class BannerSelectView extends TextView {
    public BannerSelectView(Context context) {
        this(context, null);
    }

    public BannerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.banner_select);
    }
}
