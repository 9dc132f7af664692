/*
 * A compound view that pairs an icon with a count label. The constructor inflates
 * layout_countable_icon into itself, reads the icon drawable and the icon size from the
 * CountableIcon styleable, and applies them to the inflated ImageView. After that, updateCount
 * only replaces the label text.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class CountableIconView extends RelativeLayout {

    private ImageView mIconView;

    private TextView mCountView;

    public CountableIconView(Context context) {
        this(context,null);
    }

    public CountableIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountableIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_countable_icon, this, true);
        mIconView  = (ImageView) findViewById(R.id.ci_icon);
        mCountView = (TextView) findViewById(R.id.ci_count);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountableIcon);

        // index 0: icon resource, index 1: icon size
        int iconId =array.getResourceId(0, R.drawable.praise_icon_new);

        // When the size attribute is absent, the default used is 0 pixels.
        int iconSize = array.getDimensionPixelSize(1, 0);

        mIconView.setImageResource(iconId);

        // Height and width get the same value, so the icon is always square. They are written
        // straight into the existing layout params.
        mIconView.getLayoutParams().height = iconSize;
        mIconView.getLayoutParams().width = iconSize;

        // Recycled only after both attributes have been read, since a TypedArray must not be used
        // after recycle.
        array.recycle();
    }

    public void updateCount(String count) {
        mCountView.setText(count);
    }
}
