/*
 * One image slot of the post editor: it shows an add prompt while empty and the loaded image with
 * an edit icon once a URL is set. Tapping the empty image asks the callback to add an image, and
 * tapping the edit icon clears the picture, restores the prompt and tells the callback to remove
 * it. The size presets let a parent switch the slot between small, full-width small-height and big
 * layouts.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.databinding.ViewPublishSingleImageBinding;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.mm.callback.IAddImageCallback;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;

public class PublishSingleImage extends LinearLayout {
    private ViewPublishSingleImageBinding mBinding;
    private IAddImageCallback mCallback;
    /**
     * Read once when the class loads, from the application instance, so every slot shares the
     * derived sizes.
     */
    private static final int mScreenW = ScreenUtil.getScreenWidth(YibanApplication.getInstance());
    private static final int mSingleBigImageW = mScreenW - DensityUtil.dp2px(42);
    /**
     * Keeps a 335:190 ratio: on a 1080px-wide screen where 42dp is 126px, the width is 954 and the
     * height 954*190/335 = 541 after integer division.
     */
    private static final int mSingleBigImageH = mSingleBigImageW * 190 / 335; //高度
    private static final int mSingleSmallImageW = DensityUtil.dp2px(92);
    private static final int mSingleSmallImageH = DensityUtil.dp2px(85);//高度

    public PublishSingleImage(@NonNull Context context) {
        this(context, null);
    }

    public PublishSingleImage(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishSingleImage(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(IAddImageCallback callback) {
        this.mCallback = callback;
    }

    private void init() {
        initView();
        initListener();
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        //删除照片操作
        mBinding.ivEdit.setOnClickListener(v -> {
            // The picture is cleared before the callback, so the slot is already empty when
            // removeImage runs.
            mBinding.ivImage.setImageResource(0);
            mBinding.ivEdit.setVisibility(GONE);
            mBinding.llAddAction.setVisibility(VISIBLE);
            if (mCallback != null) {
                mCallback.removeImage(this);
            }
        });
        mBinding.ivImage.setOnClickListener(v -> {
            // A visible edit icon means an image is shown, so taps on the image ask for an add
            // only while the slot is empty.
            if (mBinding.ivEdit.getVisibility() == VISIBLE) {
                return;
            }
            if (mCallback == null) {
                return;
            }
            mCallback.addImage(this);
        });
    }

    //展示已经添加的照片
    public void setImageUrl(String url) {
        // A null or empty URL only shows the add prompt; the edit icon and the current picture are
        // left as they are.
        if (TextUtils.isEmpty(url)) {
            mBinding.llAddAction.setVisibility(VISIBLE);
            return;
        }
        mBinding.ivEdit.setVisibility(VISIBLE);
        mBinding.llAddAction.setVisibility(GONE);
        GlideUtil.load(getContext(), url, mBinding.ivImage);
    }

    private void initView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_publish_single_image, this, false);
        addView(mBinding.getRoot());
    }

    public void setImageLayoutParams(RelativeLayout.LayoutParams params) {
        mBinding.ivImage.setLayoutParams(params);
    }

    //设置一张小图片时的宽高
    public void setImageSmallSize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSingleSmallImageW, mSingleSmallImageH);
        mBinding.ivImage.setLayoutParams(params);
    }

    //设置三张图片展示
    public void setImageMaxHeight() {
        // Full width at the small height, used for each slot when all three are shown.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mSingleSmallImageH);
        mBinding.ivImage.setLayoutParams(params);
    }

    //设置一张大图片时的宽高
    public void setImageBigSize() {
        // The width follows the parent, so mSingleBigImageW only serves to compute this height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mSingleBigImageH);
        mBinding.ivImage.setLayoutParams(params);
    }
}
