/*
 * Builds its grid as nested linear layouts: rebuild clears all children, then adds one horizontal
 * row per group of images and one fixed-size ImageView per url, loading each through GlideHelper.
 * setList and rebuild share the url list. rebuild needs a measured width, so a setList before the
 * first layout shows nothing until onSizeChanged posts another rebuild. The other setters only
 * store values, which take effect at the next rebuild.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.aim.bean.ImageInfo;
import com.telratra.app.helper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：按每行 MAX_PER_ROW_COUNT 张排成若干行，格子间距 pxImagePadding，格子宽高比
 * aspectRatio（宽/高）。一张图时占整行宽度的三分之二。点击某张图时把它的下标交给 OnItemClickListener。
 */
public class MultiImageView extends LinearLayout {

    private int mMaxPerRowCount = 3;
    private int mPxImagePadding = 4;
    private double mAspectRatio = 1.0;
    private List<String> mUrls = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMAX_PER_ROW_COUNT(int count) {
        // Clamped to at least 1, since rebuild divides by the per-row count and takes the
        // remainder with it.
        mMaxPerRowCount = Math.max(1, count);
    }

    public void setPxImagePadding(int padding) {
        mPxImagePadding = padding;
    }

    public void setAspectRatio(double aspectRatio) {
        // Zero or negative ratios fall back to 1.0, because rebuild divides the cell width by the
        // ratio.
        mAspectRatio = aspectRatio > 0 ? aspectRatio : 1.0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 图片地址列表
     */
    public void setList(List<String> urls) {
        // The list is copied, so later changes to the caller's list do not alter the grid until
        // setList is called again.
        mUrls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        rebuild();
    }

    /**
     * 易瞄图片：显示缩略图
     */
    public void setInfoList(List<ImageInfo> infos) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; infos != null && i < infos.size(); i++) {
            // Only thumbnails are shown; each entry must be a non-null ImageInfo.
            urls.add(infos.get(i).getThumbnail());
        }
        setList(urls);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter, since cell sizes depend on width alone; the rebuild is posted
        // to run after the current layout pass.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    rebuild();
                }
            });
        }
    }

    private void rebuild() {
        removeAllViews();
        int total = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mUrls.isEmpty() || total <= 0) {
            return;
        }
        // A single image sits alone at two-thirds of the content width; otherwise cells share the
        // width minus the gaps. With 300 px, padding 4 and three per row: (300 - 8) / 3 = 97 px
        // wide, 97 high at ratio 1.0, (int)(97 / 1.5) = 64 at ratio 1.5.
        int perRow = mUrls.size() == 1 ? 1 : mMaxPerRowCount;
        int cellWidth = mUrls.size() == 1 ? total * 2 / 3
                : (total - mPxImagePadding * (perRow - 1)) / perRow;
        int cellHeight = (int) (cellWidth / mAspectRatio);
        LinearLayout row = null;
        for (int i = 0; i < mUrls.size(); i++) {
            // A new row starts at every multiple of perRow, so five images at three per row give
            // rows of 3 and 2; rows after the first get a top margin of one padding.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : mPxImagePadding;
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            // The first cell of a row has no left margin and the others one padding, matching the
            // gaps subtracted from the width.
            params.leftMargin = i % perRow == 0 ? 0 : mPxImagePadding;
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            row.addView(imageView, params);
            GlideHelper.displayImageFromUrl(getContext(), mUrls.get(i), imageView, R.drawable.aim_default_color);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
