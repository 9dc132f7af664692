/*
 * Shows a row of four equally weighted options for the number of images, with one selected at a
 * time. A tap, or a call to selectedSingleImagePosition, moves the selection and reports the new
 * index and its view to the callback. Index 0 is selected when the view is created.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.mm.callback.IImageCountCallback;
import com.telratra.app.utils.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class PublishImageCountView extends LinearLayout {


    private int currentPosition;
    /**
     * The list order fixes each option's index, and that index is the position reported to the
     * callback.
     */
    private final List<String> imageTips = Arrays.asList(new String[]{"无图", "单图", "三图", "大图"});
    private IImageCountCallback mCallback;
    /**
     * This is static, so the 10dp gap is converted to pixels once for the class and shared by all
     * instances.
     */
    private static final int mSize = DensityUtil.dp2px(10);

    public PublishImageCountView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PublishImageCountView(Context context) {
        this(context, null);
    }

    public PublishImageCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallback(IImageCountCallback callback) {
        this.mCallback = callback;
    }


    private void init() {
        // Each option gets weight 1 and a right margin of mSize, except the last. With four
        // options that leaves three gaps.
        for (int i = 0; i < imageTips.size(); i ++) {
            View childView = getChildView(imageTips.get(i));
            addView(childView);
            childView.setOnClickListener(v -> onClick(v));

            // currentPosition is still 0 at this point, so only the first option starts selected.
            childView.setSelected( i == currentPosition);
            ((LinearLayout.LayoutParams) childView.getLayoutParams()).rightMargin = (i == imageTips.size() - 1) ? 0 : mSize;
        }
    }

    /**
     * Without a callback set, a tap changes nothing, not even the highlight.
     */
    private void onClick(View view) {
        if(mCallback == null) {
            return;
        }
        int clickPosition = indexOfChild(view);

        if (clickPosition == currentPosition) {
            return;
        }

        view.setSelected(true);
        getChildAt(currentPosition).setSelected(false);
        // The callback runs before currentPosition is updated, so during the callback the field
        // still holds the old index.
        mCallback.onImageCountClick(clickPosition, view);
        currentPosition = clickPosition;
    }

    /**
     * This goes through onClick, so it too needs a callback and does nothing if position is
     * already selected. It is skipped until all four children exist.
     */
    public void selectedSingleImagePosition(int position) {
        if (getChildCount() != imageTips.size()) {
            return;
        }

        onClick(getChildAt(position));
    }

    private View getChildView(String title) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_publish_image_count, this, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With weight 1 and WRAP_CONTENT width, leftover width is split equally among the four
        // options.
        layoutParams.weight = 1;
        view.setText(title);
        view.setLayoutParams(layoutParams);

        return  view;
    }

}
