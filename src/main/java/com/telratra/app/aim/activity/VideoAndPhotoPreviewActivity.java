/*
 * Shows either a swipeable pager of image paths or a single video on a TextureView, and lets the
 * user delete the item shown. The mode is fixed in initIntentParam: an empty intent_extra_photo
 * means photo mode. setViewStatus wires the chosen mode and uses the views that initView looks up,
 * so initView must run first. Taps toggle an animated title bar. The right button opens a popup
 * whose confirm entry deletes the current image or marks the video deleted. onBackPressed always
 * sets a result before finishing: the remaining image list or the video-deleted flag.
 */
package com.telratra.app.aim.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.activity.Photo_mainActivity;
import com.telratra.app.aim.camera.MediaPlayerManager;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.aim.view.gifview.GifTask;
import com.telratra.app.aim.view.gifview.GifView;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

@Route(path = "/yiban/VideoAndPhotoPreview")
public class VideoAndPhotoPreviewActivity extends CommonActivity implements View.OnClickListener{
    private TextureView mTextureView;
    private TextView mAimTitleTv;
    private RelativeLayout mAimTitleBar;
    private HackyViewPager mVpAimphoto;
    private MessagePopupWindow mMessagePopupWindow;
    private MediaPlayerManager playerManager;
    /**
     * Becomes true only when a video deletion is confirmed, and is sent back in the result by
     * onBackPressed.
     */
    private boolean mIsDelete = false;//记录视频
    /**
     * True means the next startAnimation run hides the title bar; each run flips it.
     */
    private boolean mIsHide = true;
    private boolean mIsPhoto = true;
    /**
     * These fields are package-private so the injector in the same package can write them;
     * initIntentParam sets them as well.
     */
    String mPhotoPath;
    /**
     * The visible pager page, kept in step by the page-change listener so that deletion removes
     * the image on screen.
     */
    int mIndex = 0;
    ArrayList<String> mImagesThumb;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        mPhotoPath = intent.getStringExtra("intent_extra_photo");
        mIndex = intent.getIntExtra("image_list_index", 0);
        // In photo mode the adapter reads this list directly, so photo mode needs this extra to be
        // present.
        mImagesThumb = intent.getStringArrayListExtra("image_list_values_thumb");
       // For example, a null or "" path selects photo mode, and any non-empty path selects video
       // mode.
       if(TextUtils.isEmpty(mPhotoPath)){
            mIsPhoto = true;
        }else{
            mIsPhoto = false;
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_video_and_photo_preview);
        RelativeLayout mRlTotal = findViewById(R.id.rl_total);
        mTextureView = (TextureView) findViewById(R.id.mTextureView);
        mVpAimphoto = (HackyViewPager) findViewById(R.id.vp_aimphoto);
        mAimTitleBar = (RelativeLayout) findViewById(R.id.aim_title_bar);
        RelativeLayout mAimBackRelative = (RelativeLayout) findViewById(R.id.aim_back_relative);
        mAimTitleTv = (TextView) findViewById(R.id.aim_title_tv);
        RelativeLayout mAimRightRelative = (RelativeLayout) findViewById(R.id.aim_right_relative);

        mAimBackRelative.setOnClickListener(this);
        mAimRightRelative.setOnClickListener(this);
        mRlTotal.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        if(mIsPhoto){
            mAimTitleTv.setText(R.string.aim_photo);
            mTextureView.setVisibility(View.GONE);
            mVpAimphoto.setVisibility(View.VISIBLE);
            // Attaches the adapter before setCurrentItem, so the index points at a page that
            // exists.
            mVpAimphoto.setAdapter(mPagerAdapter);
            mVpAimphoto.setOnPageChangeListener(mPhotoViewPageChangeListener);
            mVpAimphoto.setCurrentItem(mIndex);
        }else{
            mAimTitleTv.setText(R.string.aim_video);
            mTextureView.setVisibility(View.VISIBLE);
            mVpAimphoto.setVisibility(View.GONE);
            playerManager = MediaPlayerManager.getInstance(getApplication());
            // Plays at once if the surface already exists; otherwise a listener starts playback
            // when the surface arrives.
            if (mTextureView.isAvailable() && !TextUtils.isEmpty(mPhotoPath)) {
                playerManager.playMedia(mContext, mTextureView, null, mPhotoPath);
            }else if(!TextUtils.isEmpty(mPhotoPath)){
                // Surface not ready yet: start playback once it becomes available
                mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        if (!TextUtils.isEmpty(mPhotoPath))
                            playerManager.playMedia(mContext, mTextureView, new Surface(surface), mPhotoPath);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning false tells TextureView not to release the SurfaceTexture
                        // itself.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
            }
        }
        // Because mIsHide starts true, this first toggle hides the title bar 600 ms after the
        // screen is set up.
        startAnimation(600);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.aim_back_relative:
                onBackPressed();
                break;
            case R.id.aim_right_relative:
                showMessagePopupWindow();
                break;
            case R.id.rl_total:
                // A tap on the background toggles the title bar with no delay.
                startAnimation(0);
                break;
            // The popup views report clicks here, because the popup is built with this activity as
            // its listener.
            case R.id.tv_aim_cancel:
                mMessagePopupWindow.dismiss();
                break;
            case R.id.tv_aim_message:
                if(mIsPhoto){
                    // Removes the shown image. Example: with 3 images at index 2, 2 images remain
                    // and the index moves to 1. At index 0 the index stays 0, and the former
                    // second image takes its place.
                    mImagesThumb.remove(mIndex);
                    if(mImagesThumb.size() <= 0){
                        onBackPressed();
                    }else {
                        mIndex = mIndex == 0 ? 0 : --mIndex;
                        // The adapter returns POSITION_NONE for every page, so this rebuilds every
                        // page and no stale view remains after positions shift.
                        mPagerAdapter.notifyDataSetChanged();
                        mVpAimphoto.setCurrentItem(mIndex);
                    }
                }else{
                    mIsDelete = true;
                    onBackPressed();
                }
                // When the last image was removed, onBackPressed has already called finish before
                // this dismiss runs.
                mMessagePopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if(mIsPhoto){
            // The caller gets back the list after any deletions, or the unchanged list if nothing
            // was deleted.
            intent.putStringArrayListExtra("intent_extra_data_deleasedynamic",mImagesThumb);
        }else{
            intent.putExtra("intent_extra_video_delete",mIsDelete);
        }
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playerManager is only assigned in video mode, so the branch has to match the mode. In
        // photo mode, the pages still in mGifViewList are released.
        if(mIsPhoto){
            for(GifView view : mGifViewList){
                view.destroy();
            }
        }else{
            playerManager.stopMedia();
        }
    }

    public void showMessagePopupWindow(){
        if(mIsPhoto){
            // The second argument to MessagePopupWindow is the only difference between the two
            // modes.
            mMessagePopupWindow = new MessagePopupWindow(this, 5,this);
        }else{
            mMessagePopupWindow = new MessagePopupWindow(this, 4,this);
        }
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // full opacity.
        setBackgroundAlpha(0.5f);
        mMessagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        mMessagePopupWindow.showAtLocation((View) this.findViewById(R.id.rl_total), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mMessagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND on every call.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }

    /**
     * l is the delay in milliseconds. mIsHide is read and flipped when the Runnable runs, not when
     * it is posted, so two quick taps toggle the bar twice.
     */
    private void startAnimation(long l){
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Animation animation;
                if (mIsHide) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.aim_refresh_hide);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is made GONE only after the hide animation ends, so the
                            // animation stays visible.
                            mAimTitleBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    // The bar is made visible before the show animation starts, or the animation
                    // could not be seen.
                    mAimTitleBar.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.aim_refresh_unhide);
                }
                mIsHide = !mIsHide;
                mAimTitleBar.startAnimation(animation);
            }

        },l);
    }

    /**
     * Builds one GifView per image path. Each view is recorded in mGifViewList on creation and
     * dropped from it on destroy, so onDestroy can release the pages still alive.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImagesThumb.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            if (object instanceof GifView) {
                ((GifView) object).destroy();
            }
            mGifViewList.remove(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            GifView photoView = new GifView(mContext);
            mGifViewList.add(photoView);
            ((ViewPager) container).addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setBackgroundResource(R.color.album_preview_preview_bg);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    startAnimation(0);
                }
            });
            String value = mImagesThumb.get(position);
            // Photo_mainActivity.map is a shared static map from path to Boolean. Only a true
            // entry loads the image asynchronously through GifTask. A missing or false entry
            // decodes a bitmap and rotates it by the angle read from the file.
            if (Photo_mainActivity.map.get(value) != null && Photo_mainActivity.map.get(value)){
                new GifTask(mContext, photoView).execute(value);
            }else{
                Bitmap bitmap = BitmapUtil.loadImageForPath(mContext, value);
                photoView.setImageBitmap(BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(value),bitmap));
            }
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Holds the pager pages that currently exist; the adapter adds and removes entries.
     */
    private List<GifView> mGifViewList = new ArrayList<>();

    private ViewPager.OnPageChangeListener mPhotoViewPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Records the selected page so that a later delete targets it.
            mIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // do nothing
        }
    };
}
