/*
 * Holds a default image and a blurred image from an inflated layout and switches between them by
 * fading only the default image out or back in. mCurrentType records the state last requested, so
 * a repeated request for the same state is ignored instead of restarting the animation. The
 * setImage overloads fill both images and return the view for chaining, and recycleAll frees their
 * bitmaps.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.framework.log.LogManager;

public class BlurryImageView extends LinearLayout {

    private static final int TYPE_DEF = 0;
    private static final int TYPE_BLURRY = 1;

    private ImageView m_ivDefImage;
    private ImageView m_ivBlurryImage;

    private int mCurrentType = TYPE_DEF;
    private Animation mAnimFadeOut;
    private Animation mAnimFadeIn;

    public BlurryImageView(Context context) {
        super(context);
        init(context);
    }

    public BlurryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.blurry_view_layout, null);
        m_ivDefImage = (ImageView) view.findViewById(R.id.blurry_view_def);
        m_ivBlurryImage = (ImageView) view.findViewById(R.id.blurry_view_blurry);

        // The inflated root is added with MATCH_PARENT in both directions, so it fills this view.
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        initAnim(context);
    }

    private void initAnim(Context context) {
        mAnimFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        mAnimFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // Fill-after keeps the faded state once an animation ends; without it the default image
        // would jump back to its state before the animation.
        mAnimFadeOut.setFillAfter(true);
        mAnimFadeIn.setFillAfter(true);
    }

    public void animToBlurry() {
        if (mCurrentType == TYPE_BLURRY) {
            return;
        }
        m_ivDefImage.startAnimation(mAnimFadeOut);
        // The state changes at once, while the animation is still running.
        mCurrentType = TYPE_BLURRY;
    }

    public void animToClear() {
        if (mCurrentType == TYPE_DEF) {
            return;
        }
        m_ivDefImage.startAnimation(mAnimFadeIn);
        mCurrentType = TYPE_DEF;
    }

    public BlurryImageView setImage(int defResId, int blurryResId) {
        m_ivDefImage.setImageResource(defResId);
        m_ivBlurryImage.setImageResource(blurryResId);

        return this;
    }

    public BlurryImageView setImage(BitmapDrawable defImage, BitmapDrawable blurryImage) {
        m_ivDefImage.setImageDrawable(defImage);
        m_ivBlurryImage.setImageDrawable(blurryImage);

        return this;
    }

    public BlurryImageView setImage(Bitmap defImage, Bitmap blurryImage) {
        m_ivDefImage.setImageBitmap(defImage);
        m_ivBlurryImage.setImageBitmap(blurryImage);

        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void recycleAll() {
        recycle(m_ivDefImage);
        recycle(m_ivBlurryImage);
    }

    /**
     * Assumes the drawable is a BitmapDrawable, and any other drawable type makes the cast throw;
     * an image with no drawable is skipped.
     */
    private void recycle(ImageView imageView) {
        LogManager.getInstance().d("BlurryImageView", "recycle view : " + imageView.toString());
        BitmapDrawable tempDrawable = (BitmapDrawable) imageView.getDrawable();
        if (tempDrawable == null) {
            return;
        }
        Bitmap bitmap = tempDrawable.getBitmap();
        // The isRecycled check means a second recycleAll does not recycle a bitmap twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing the image stops the view from drawing a bitmap that has been recycled.
        imageView.setImageBitmap(null);
    }
}
