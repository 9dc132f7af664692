/*
 * Lets the user pick one of four text-and-image layouts for a post and keeps the chosen layout and
 * image URLs in a PublishContentJsonBean, saving it through RememberLastPublishContentHelper after
 * each change. Three PublishSingleImage slots are built once, tagged 0 to 2, and moved in and out
 * of the inflated layout's image row as the layout changes. The first slot also serves as the lone
 * image of both one-image layouts. setData must run before checkImage, and it restores the last
 * layout through the same onImageCountClick path that a tap on the layout picker uses.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.ViewPublishMixTextImageBinding;
import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.callback.IAddImageCallback;
import com.telratra.app.mm.helper.RememberLastPublishContentHelper;

import java.util.ArrayList;
import java.util.List;

public class PublishMixTextImageView extends FrameLayout {

    private ViewPublishMixTextImageBinding mBinding;
    /**
     * Each slot's tag is its index here, which updateImageUrlFromPublishSingleImage maps to the
     * bean's first, second or third image URL.
     */
    private final List<PublishSingleImage> singleImages = new ArrayList<>();
    /**
     * Same object as slot 0, so an image added in either one-image layout is stored as the bean's
     * first image, the one checkImage tests for positions 2 and 3.
     */
    private PublishSingleImage mSingleImage;
    /**
     * Null until setData receives a non-null bean; until then layout picks and image updates
     * change only the views and persist nothing.
     */
    private PublishContentJsonBean mJsonBean;


    public PublishMixTextImageView(@NonNull Context context) {
        this(context, null);
    }

    public PublishMixTextImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishMixTextImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initData();
        initView();
        initListener();
    }

    private void initData() {
        singleImages.clear();
        int maxCount = 3;
        for (int i = 0; i < maxCount; i++) {
            PublishSingleImage singleImage = new PublishSingleImage(getContext());
            singleImage.setTag(i);
            singleImages.add(singleImage);
        }
        mSingleImage = singleImages.get(0);
    }

    private void initView() {
        // Inflated without attaching and then added with explicit params, so the root gets full
        // width and wrapped height.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_publish_mix_text_image, this, false);
        if (mBinding != null) {
            addView(mBinding.getRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public PublishContentJsonBean getJsonBean() {
        return mJsonBean;
    }

    public void updatePublishContentJsonBean(String scope) {
        if (mJsonBean == null) {
            return;
        }
        mJsonBean.setScope(scope);
        RememberLastPublishContentHelper.saveSeniorNextPublishContent(mJsonBean);
    }

    public void updateImageUrlFromPublishSingleImage(PublishSingleImage singleImage,
                                                     String imageUrl) {
        if (mJsonBean == null || singleImage == null || singleImage.getTag() == null) {
            return;
        }
        // The tag is the Integer set in initData, so toString then parseInt yields 0, 1 or 2; any
        // other index leaves the images untouched but still saves the bean.
        int index = Integer.parseInt(singleImage.getTag().toString());
        if (index == 0) {
            mJsonBean.setOneImage(imageUrl);
        } else if (index == 1) {
            mJsonBean.setTwoImage(imageUrl);
        } else if (index == 2) {
            mJsonBean.setThreeImage(imageUrl);
        }
        RememberLastPublishContentHelper.saveSeniorNextPublishContent(mJsonBean);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        mBinding.mixTextImage.setCallback(this::onImageCountClick);
    }

    /**
     * All three slots share one callback; each slot passes itself, so the receiver can hand it
     * back to updateImageUrlFromPublishSingleImage.
     */
    public void setAddSingleImageCallback(IAddImageCallback callback) {
        for (PublishSingleImage singleImage : singleImages) {
            singleImage.setCallback(callback);
        }
    }

    //点击图片数量选项时，用来处理标题文字、描述文字和图片显示
    void onImageCountClick(int index, View view) {
        if (mBinding == null) {
            return;
        }
        mBinding.tvDesc.setVisibility(GONE);
        // index is the picker option (0 text only, 1 small single image, 2 three images, 3 big
        // single image) while position is the value stored in the bean: 0 to 1, 1 to 2, 2 to 4, 3
        // to 3; an index outside 0 to 3 changes no layout and is stored as it came.
        int position = index;
        switch (index) {
            case 0:
                position = 1;
                // Text-only layout: the image row stays empty and the description, hidden above
                // for every other option, is shown again.
                mBinding.llImages.removeAllViews();
                RelativeLayout.LayoutParams text0LayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text0LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_root);
                mBinding.llText.setLayoutParams(text0LayoutParams);

                RelativeLayout.LayoutParams images0LayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                images0LayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_text);
                mBinding.llImages.setLayoutParams(images0LayoutParams);
                mBinding.tvDesc.setVisibility(VISIBLE);
                break;
            case 1:
                position = 2;
                // Emptying the row before addView matters: mSingleImage may still be attached from
                // an earlier pick, and adding a view that already has a parent throws
                // IllegalStateException.
                mBinding.llImages.removeAllViews();
                mSingleImage.setImageSmallSize();
                mBinding.llImages.addView(mSingleImage);

                RelativeLayout.LayoutParams images1LayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The image keeps its wrapped width at the right edge and the text takes the space
                // to its start.
                images1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_root);
                mBinding.llImages.setLayoutParams(images1LayoutParams);
                mBinding.llImages.setGravity(Gravity.CENTER_HORIZONTAL);

                RelativeLayout.LayoutParams text1LayoutParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text1LayoutParams.addRule(RelativeLayout.START_OF, R.id.ll_images);
                mBinding.llText.setLayoutParams(text1LayoutParams);
                break;
            case 2:
                position = 4;
                mBinding.llImages.removeAllViews();
                // One params object with weight 1 is given to all three slots, so each gets an
                // equal share of the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                for (PublishSingleImage singleImage : singleImages) {
                    singleImage.setImageMaxHeight();
                    mBinding.llImages.addView(singleImage, layoutParams);
                }
                //调整标题样式位置
                setTitleLayout();
                //调整图片样式位置
                RelativeLayout.LayoutParams images2LayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                images2LayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_text);
                mBinding.llImages.setLayoutParams(images2LayoutParams);
                mBinding.llImages.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                position = 3;
                mBinding.llImages.removeAllViews();
                mSingleImage.setImageBigSize();
                mBinding.llImages.addView(mSingleImage);
                //调整标题样式位置
                setTitleLayout();
                //调整图片样式位置
                RelativeLayout.LayoutParams imagesLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imagesLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_text);
                mBinding.llImages.setLayoutParams(imagesLayoutParams);
                mBinding.llImages.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
        // Saved even when setData chose the layout, so restoring a stored 1, 2, 3 or 4 writes the
        // same value back.
        if (mJsonBean != null) {
            mJsonBean.setPosition(position);
            RememberLastPublishContentHelper.saveSeniorNextPublishContent(mJsonBean);
        }
    }

    private void setTitleLayout() {
        RelativeLayout.LayoutParams text3LayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text3LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.ll_root);
        mBinding.llText.setLayoutParams(text3LayoutParams);
    }

    /**
     * Returns a warning text when the saved layout lacks images, or an empty string when it may be
     * published: positions 2 and 3 need the first image, position 4 needs all three, and any other
     * position, including text-only 1, passes. mJsonBean is read without a null check, so setData
     * must have supplied a bean first.
     */
    public String checkImage() {
        int position = mJsonBean.getPosition();
        if (position == 2 || position == 3) {
            //一张图片
            if (TextUtils.isEmpty(mJsonBean.getOneImage())) {
                return "请添加图片";
            }
        } else if (position == 4) {
            //三张图片
            if (TextUtils.isEmpty(mJsonBean.getOneImage()) ||
                    TextUtils.isEmpty(mJsonBean.getTwoImage()) ||
                    TextUtils.isEmpty(mJsonBean.getThreeImage())) {
                return "请添加图片";
            }
        }
        return "";
    }

    /**
     * A null bean leaves the view untouched. Otherwise title and description are filled, and the
     * slots and layout are restored only when getInitImages is non-empty; its size only steers the
     * default layout, while the URLs come from the bean's one, two and three image fields.
     */
    public void setData(PublishContentJsonBean jsonBean) {
        if (jsonBean == null) {
            return;
        }
        mJsonBean = jsonBean;
        mBinding.tvTitle.setText(jsonBean.getTitle());
        mBinding.tvDesc.setText(jsonBean.getContent());
        List<String> images = jsonBean.getInitImages();
        if (images == null || images.size() <= 0) {
            return;
        }
        int imageCount = Math.min(singleImages.size(), images.size());
        for (int i = 0; i < singleImages.size(); i++) {
            PublishSingleImage singleImage = singleImages.get(i);
            if (i == 0) {
                singleImage.setImageUrl(jsonBean.getOneImage());
            } else if (i == 1) {
                singleImage.setImageUrl(jsonBean.getTwoImage());
            } else if (i == 2) {
                singleImage.setImageUrl(jsonBean.getThreeImage());
            }
        }
        int position;
        //默认添加图片时按照逻辑
        int oldPosition = mJsonBean.getPosition();
        // -1 means no layout stored yet: one initial image picks option 1, more pick option 2;
        // imageCount is at least 1 here, so one of the two branches runs.
        if (oldPosition == -1) {
            if (imageCount == 1) {
                //一张图片
                position = 1;
                mBinding.mixTextImage.selectedSingleImagePosition(position);
                onImageCountClick(position, null);
            } else if (imageCount > 1) {
                //三张图片
                position = 2;
                mBinding.mixTextImage.selectedSingleImagePosition(position);
                onImageCountClick(position, null);
            }
        } else {
            // Inverse of the mapping in onImageCountClick: stored 2 gives option 1, 4 gives 2, 3
            // gives 3, and anything else, including 1, falls back to option 0. Example: a stored 4
            // selects option 2, which re-adds all three slots and saves 4 again.
            position = oldPosition == 2
                    ? 1
                    : oldPosition == 4
                    ? 2
                    : oldPosition == 3 ? 3 : 0;
            // The null view argument is never read by onImageCountClick.
            mBinding.mixTextImage.selectedSingleImagePosition(position);
            onImageCountClick(position, null);
        }
    }
}
