/*
 * Pairs a label TextView with a content TextView inside a LinearLayout whose orientation is fixed
 * at construction. Vertical stacks the content above the label, centred and 2 dp apart; horizontal
 * puts the label first and the content 5 dp to its right. Both views start without text, colour or
 * size, so callers set them through updateLabel and updateContent.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.utils.DensityUtil;

/**
 * 包括label 和 content
 */
public class MainPageMultiTextView extends LinearLayout{
    /**
     * Both views are created in buildViews from the constructor, so they are non-null whenever the
     * update methods run.
     */
    private TextView mContentView;
    private TextView mLabelView;

    public MainPageMultiTextView(Context context, boolean vertical) {
        // Passes no attributes, so this view is meant to be built in code and not inflated from
        // XML.
        super(context, null, 0);
        setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buildViews(vertical);
    }

    private void buildViews(boolean vertical) {

        // The child order decides the reading order: content first when vertical, label first when
        // horizontal.
        if(vertical){
            setGravity(Gravity.CENTER_HORIZONTAL);
            mContentView = new TextView(getContext());
            LinearLayout.LayoutParams contentP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the vertical content is forced to a single centred line; the other text views
            // keep TextView defaults.
            mContentView.setSingleLine(true);
            mContentView.setGravity(Gravity.CENTER);
            addView(mContentView, contentP);

            mLabelView = new TextView(getContext());
            LinearLayout.LayoutParams labelP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelP.topMargin = DensityUtil.dp2px(2);
            addView(mLabelView, labelP);
        }else {
            mLabelView = new TextView(getContext());
            LinearLayout.LayoutParams labelP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(mLabelView, labelP);

            mContentView = new TextView(getContext());
            LinearLayout.LayoutParams contentP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentP.leftMargin = DensityUtil.dp2px(5);
            addView(mContentView, contentP);
        }

    }

    /**
     * color is a resource id resolved through getResources().getColor, and textSize is in sp, as
     * TextView.setTextSize(float) uses.
     */
    public void updateLabel(String content, int color, float textSize){
        mLabelView.setText(content);
        mLabelView.setTextColor(getResources().getColor(color));
        mLabelView.setTextSize(textSize);
    }

    public void updateContent(String content, int color, float textSize, OnClickListener listener){
        mContentView.setText(content);
        mContentView.setTextColor(getResources().getColor(color));
        mContentView.setTextSize(textSize);
        // A null listener leaves any earlier listener in place; a non-null one attaches only to
        // the content text, not to the whole row.
        if(listener != null){
            mContentView.setOnClickListener(listener);
        }
    }

}
