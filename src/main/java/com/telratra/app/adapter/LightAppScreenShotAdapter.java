/*
 * Builds its cells in code. Each cell is a center-cropped ImageView, sized from dp to pixels for
 * the screen density, and reused as the convertView for later positions.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telratra.app.helper.GlideHelper;

import java.util.List;

/**
 * The screen shots of a light app, one image per grid column (the detail page makes each column
 * 195dp wide).
 */
public class LightAppScreenShotAdapter extends BaseAdapter {

    /**
     * Cell size in dp, turned into pixels by dp(). At density 2.0, for example, a cell is 370 by
     * 640 pixels.
     */
    private static final int SHOT_WIDTH_DP = 185;
    private static final int SHOT_HEIGHT_DP = 320;

    private final Context mContext;
    private final List<String> mUrls;

    public LightAppScreenShotAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is always one of the ImageViews made below, so the cast holds and the view
        // keeps its size and scale type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dp(SHOT_WIDTH_DP), dp(SHOT_HEIGHT_DP)));
        }
        GlideHelper.displayImageFromUrl(mContext, getItem(position), imageView);
        return imageView;
    }

    private int dp(int value) {
        // applyDimension multiplies by the display density, and the cast drops the fraction. For
        // example, 185 at density 1.5 is 277.5, which gives 277.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
