/*
 * Lets the user preview a local video, optionally cut a window of at most 15 seconds from it, and
 * return a file path to the caller under the extra "intent_extra_photo", compressing the file
 * first when it exceeds the size limit. The intent supplies the path and a duration that the code
 * treats as seconds; setViewStatus starts a background frame extraction whose Handler messages
 * build a strip of one-second thumbnails padded with two blank cells at each end. In edit mode the
 * strip's scroll offset plus the range seek bar's pixel bounds are turned into start and end
 * milliseconds, and a Runnable re-posted through mHandler loops playback of that window while a
 * marker line sweeps across it. The flags mIsEdit, mIsEditFinished and mClipState, together with
 * current view visibilities, decide what clicks and playback completion do, while clipping and
 * compression run on AsyncTasks through FfmpegTool.
 */
package com.telratra.app.aim.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esay.ffmtool.FfmpegTool;
import com.telratra.app.R;
import com.telratra.app.aim.view.ObservableHorizontalScrollView;
import com.telratra.app.aim.view.RangeSeekBar;
import com.telratra.app.aim.view.TextureVideoPlayer;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.utils.Util;
import com.telratra.framework.utils.file.FileUtils;

import java.io.File;

/**
 * Implements View.OnClickListener itself so one onClick switch handles every clickable view
 * registered in initView.
 */
public class VideoEditActivity extends CommonActivity implements View.OnClickListener {

    private ImageView mAimFirstPic;

    private RelativeLayout mAimTitleBar;

    private ImageView mAimVideoPause;

    private RelativeLayout mAimBottomBar;

    private TextView mAimBottomBarEdit;

    private TextView mAimBottomBarContent;

    private TextView mAimBottomBarFinish;

    private TextView mAimTopCancel;

    private TextView mAimTopFinish;

    private TextView mAimBottomCancel;

    private TextView mAimBottomFinish;

    private RelativeLayout mAimVideoPics;

    private LinearLayout mAimPicsLinear;

    private ObservableHorizontalScrollView mAimPicsHorizontal;

    private ImageView mAimVideoLine;

    private LinearLayout mAimSeekbarLinear;

    private String mVideoPath;

    /**
     * Output path of the clip, set inside the clip task before FfmpegTool runs; a non-empty value
     * with mClipState 0 is what the top finish button reads as a clip still in progress.
     */
    private String mTempPath;

    /**
     * Output path of compression, written in the compress task and returned as the result once
     * that task reports success.
     */
    private String mTempCompressPath;

    /**
     * Cover frame, filled on the background thread and shown when handler message 0 is handled.
     */
    private Bitmap mFirstBmp;

    /**
     * Most recent thumbnail; each extraction step overwrites it before sending message 1, and the
     * handler reads it when that message is processed.
     */
    private Bitmap mFrameBmp;

    /**
     * Video length in seconds as the code uses it: compared with VIDEO_MAX_DURATION and used as
     * the number of one-second thumbnails. It is 0 when the extra is absent, which hides the edit
     * button and yields no thumbnails.
     */
    private int mDuration;

    private FfmpegTool mFfmpegTool;

    /**
     * True from the edit button until stopEditAnimator ends; while set, taps on the video area are
     * ignored and playback completion restarts with the cut panel shown.
     */
    private boolean mIsEdit = false;

    /**
     * Set when an edit is saved and cleared by the top cancel button; it switches tap and
     * completion handling to the full-screen review of the cut window.
     */
    private boolean mIsEditFinished = false;

    /**
     * Written from the FfmpegTool clip callback and reset to 0 whenever editing starts; the top
     * finish button returns a file only on 1 and shows a message on 0 or 2.
     */
    private int mClipState = 0; //0:视频正在截取中...  1：视频截取成功  2：视频截取失败

    /**
     * Horizontal scroll of the thumbnail strip in pixels; since one cell width is one second, it
     * shifts both start and end time.
     */
    private int mScrollX = 0;

    /**
     * Left bound of the selection in pixels from the seek bar's left edge, reset to 0 when editing
     * starts.
     */
    private int mSeekBarMin = 0;

    /**
     * Right bound in pixels; it starts at VIDEO_MAX_DURATION cell widths, the whole 15-second bar.
     */
    private int mSeekBarMax = 0;

    /**
     * Pixel width of one thumbnail cell and of one second on the strip: screen width divided by
     * 19, because the visible strip holds two padding cells, 15 one-second cells and two more
     * padding cells. Example: a 1080 px screen gives 56 by integer division.
     */
    private int mVideoPicWidth = 0;

    private static final int VIDEO_MAX_DURATION = 15;  //视频最长时间

    /**
     * 15 * 1000 = 15000 ms, the top value of the range seek bar.
     */
    private static final long MAX_CUT_DURATION = VIDEO_MAX_DURATION * 1000L;// 视频允许截取的最大（最小）时间单位为ms

    /**
     * Smallest span in ms the seek bar keeps between its two thumbs.
     */
    private static final long MIN_CUT_DURATION = 1000L;

    private static final long MAX_VIDEO_SIZE = 6000000L;  //视频允许上传的最大大小(byte)

    private TextureVideoPlayer mTextureView;

    /**
     * Created lazily on first use and reused by later calls.
     */
    private Dialog mLoadDialog; //加载视频弹窗

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        mVideoPath = intent.getStringExtra("intent_extra_video_path");
        mDuration = intent.getIntExtra("intent_extra_video_duration", 0);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_video_edit);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rl_total);
        mTextureView = (TextureVideoPlayer) findViewById(R.id.mTextureView);
        mAimFirstPic = (ImageView) findViewById(R.id.aim_first_pic);
        mAimTitleBar = (RelativeLayout) findViewById(R.id.aim_title_bar);
        RelativeLayout mAimBackRelative = (RelativeLayout) findViewById(R.id.aim_back_relative);
        mAimVideoPause = (ImageView) findViewById(R.id.aim_video_pause);
        mAimBottomBar = (RelativeLayout) findViewById(R.id.aim_bottom_bar);
        mAimBottomBarEdit = (TextView) findViewById(R.id.aim_bottom_bar_edit);
        mAimBottomBarContent = (TextView) findViewById(R.id.aim_bottom_bar_content);
        mAimBottomBarFinish = (TextView) findViewById(R.id.aim_bottom_bar_finish);
        mAimTopCancel = (TextView) findViewById(R.id.aim_top_cancel);
        mAimTopFinish = (TextView) findViewById(R.id.aim_top_finish);
        mAimBottomCancel = (TextView) findViewById(R.id.aim_bottom_cancel);
        mAimBottomFinish = (TextView) findViewById(R.id.aim_bottom_finish);
        mAimVideoPics = (RelativeLayout) findViewById(R.id.aim_video_pics);
        mAimPicsLinear = (LinearLayout) findViewById(R.id.aim_pics_linear);
        mAimPicsHorizontal = (ObservableHorizontalScrollView) findViewById(R.id.aim_pics_horizontal);
        mAimVideoLine = (ImageView) findViewById(R.id.aim_video_line);
        mAimSeekbarLinear = (LinearLayout) findViewById(R.id.aim_seekbar_linear);

        rlTotal.setOnClickListener(this);
        mAimBackRelative.setOnClickListener(this);
        mAimBottomBarEdit.setOnClickListener(this);
        mAimBottomBarFinish.setOnClickListener(this);
        mAimTopCancel.setOnClickListener(this);
        mAimTopFinish.setOnClickListener(this);
        mAimBottomCancel.setOnClickListener(this);
        mAimBottomFinish.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mAimFirstPic.setVisibility(View.VISIBLE);
        // The messages this extraction posts are handled on the main looper after this method
        // returns, by which time mVideoPicWidth below has been set for the cell layout.
        setFirstVideoPic();
        mAimTitleBar.setVisibility(View.VISIBLE);
        mAimVideoPause.setVisibility(View.VISIBLE);
        mAimBottomBar.setVisibility(View.VISIBLE);
        if (mDuration > VIDEO_MAX_DURATION) {
            mAimBottomBarEdit.setVisibility(View.VISIBLE);
            mAimBottomBarContent.setVisibility(View.VISIBLE);
            mAimBottomBarFinish.setVisibility(View.GONE);
        } else {
            mAimBottomBarEdit.setVisibility(View.GONE);
            mAimBottomBarContent.setVisibility(View.GONE);
            mAimBottomBarFinish.setVisibility(View.VISIBLE);
        }
        mAimTopCancel.setVisibility(View.GONE);
        mAimTopFinish.setVisibility(View.GONE);
        mAimBottomCancel.setVisibility(View.GONE);
        mAimBottomFinish.setVisibility(View.GONE);
        mAimVideoPics.setVisibility(View.GONE);
        mTextureView.setUrl(mVideoPath);
        // One nineteenth of the screen width; see mVideoPicWidth for why 19.
        mVideoPicWidth = Util.getScreenWidth(mContext) / 19;
        //初始化截屏工具
        mFfmpegTool = FfmpegTool.getInstance(this);

        mTextureView.setOnVideoPlayingListener(new TextureVideoPlayer.OnVideoPlayingListener() {
            @Override
            public void onStart() {
                // Hides the cover once playback actually starts.
                mAimFirstPic.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRestart() {

            }

            // On completion: while editing, playback restarts with the cut panel shown; after a
            // saved edit it restarts full screen; otherwise the screen returns to the cover and
            // the initial controls.
            @Override
            public void onPlayingFinish() {
                if (mIsEdit) {
                    mAimFirstPic.setVisibility(View.GONE);
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.VISIBLE);
                    mAimBottomFinish.setVisibility(View.VISIBLE);
                    mAimVideoPics.setVisibility(View.VISIBLE);
                    mTextureView.stop();
                    mTextureView.play();
                } else if (mIsEditFinished) {
                    mAimFirstPic.setVisibility(View.GONE);
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                    mTextureView.stop();
                    mTextureView.play();
                } else {
                    mAimFirstPic.setVisibility(View.VISIBLE);
                    mAimTitleBar.setVisibility(View.VISIBLE);
                    mAimVideoPause.setVisibility(View.VISIBLE);
                    mAimBottomBar.setVisibility(View.VISIBLE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlaying(int curPosition, int duration) {

            }

            @Override
            public void onTextureDestory() {
                // Pauses playback when the player reports its texture destroyed.
                if (mTextureView != null) {
                    mTextureView.pause();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

        mAimPicsHorizontal.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // Every scroll of the strip moves the time window, so the loop is restarted from
                // the new start time.
                mScrollX = x;
                startVideo();
            }
        });
    }

    /**
     * Dispatches every click; the mode flags and current visibilities decide what each view does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //左上角返回
            case R.id.aim_back_relative:
                onBackPressed();
                break;
            //底部裁剪VIDEO
            case R.id.aim_bottom_bar_edit:
                // Entering edit mode resets the clip state and the selection to the full 15-second
                // window at the start of the video: scroll 0, bounds 0 to 15 cell widths.
                mIsEdit = true;
                mClipState = 0;
                mScrollX = 0;
                mSeekBarMin = 0;
                mSeekBarMax = VIDEO_MAX_DURATION * mVideoPicWidth;
                mAimFirstPic.setVisibility(View.GONE);
                mAimTitleBar.setVisibility(View.GONE);
                mAimVideoPause.setVisibility(View.GONE);
                mAimBottomBar.setVisibility(View.GONE);
                mAimTopCancel.setVisibility(View.GONE);
                mAimTopFinish.setVisibility(View.GONE);
                mAimBottomCancel.setVisibility(View.GONE);
                mAimBottomFinish.setVisibility(View.GONE);
                mAimVideoPics.setVisibility(View.GONE);
                mTextureView.stop();
                mTextureView.play();

                int screenW = Util.getScreenWidth(mContext);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAimSeekbarLinear.getLayoutParams();
                // Two cell widths of margin on each side line the 15-cell seek bar up with the two
                // blank spacer cells at each end of the strip, so a seek bar pixel and a strip
                // pixel cover the same time. Example: a 1080 px screen gives 2 * 1080 / 19 = 113
                // px.
                int marginLR = 2 * screenW / 19;
                lp.setMargins(marginLR, 0, marginLR, 0);
                mAimSeekbarLinear.setLayoutParams(lp);

                //先回滚scrollview
                mAimPicsHorizontal.smoothScrollTo(0, 0);

                // A fresh seek bar spans 0 to 15000 ms with both thumbs at the ends and at least
                // 1000 ms between them; it replaces any bar left from an earlier edit session.
                RangeSeekBar seekBar = new RangeSeekBar(this, 0L, MAX_CUT_DURATION);
                seekBar.setSelectedMinValue(0L);
                seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
                seekBar.setMin_cut_time(MIN_CUT_DURATION);
                seekBar.setNotifyWhileDragging(true);
                seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
                mAimSeekbarLinear.removeAllViews();
                mAimSeekbarLinear.addView(seekBar);

                // The cut panel is shown and the loop started only when this shrink animation
                // ends.
                startEditAnimator();
                break;
            //底部完成
            case R.id.aim_bottom_bar_finish:
                // Without editing, the original file is returned directly, or compressed first
                // when larger than MAX_VIDEO_SIZE bytes; storage permission is requested first and
                // a denial shows the text passed to the callback.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String s, int i, PermissionResult permissionResult) {
                                if (permissionResult == PermissionResult.Grant) {
                                    if (FileUtils.getFileSize(mVideoPath) > MAX_VIDEO_SIZE) {
                                        startCompressVideo(mVideoPath);
                                    } else {
                                        // The original path goes back under "intent_extra_photo",
                                        // the same key used for clipped and compressed results.
                                        Intent intent = new Intent();
                                        intent.putExtra("intent_extra_photo", mVideoPath);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    showWarnToast(s);
                                }
                            }
                        })
                        .request(this);
                break;
            //底部取消
            case R.id.aim_bottom_cancel:
                // Stopping the marker and the pending loop runnable before the reverse animation
                // keeps the loop from restarting after edit mode closes.
                mAimVideoLine.clearAnimation();
                mHandler.removeCallbacks(mVideoRunnable);
                stopEditAnimator(false);
                break;
            //底部完成
            case R.id.aim_bottom_finish:
                // Saving starts the reverse animation and the clip together, so the clip runs
                // while the animation plays and mClipState can still be 0 when the top finish
                // button appears.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String s, int i, PermissionResult permissionResult) {
                                if (permissionResult == PermissionResult.Grant) {
                                    stopEditAnimator(true);
                                    startClipVideo();
                                } else {
                                    showWarnToast(s);
                                }
                            }
                        })
                        .request(this);
                break;
            //顶部取消
            case R.id.aim_top_cancel:
                // Returns to the initial preview; mTempPath and mClipState are left as they are.
                mIsEditFinished = false;
                mTextureView.stop();
                mAimFirstPic.setVisibility(View.VISIBLE);
                mAimTitleBar.setVisibility(View.VISIBLE);
                mAimVideoPause.setVisibility(View.VISIBLE);
                mAimBottomBar.setVisibility(View.VISIBLE);
                mAimTopCancel.setVisibility(View.GONE);
                mAimTopFinish.setVisibility(View.GONE);
                mAimBottomCancel.setVisibility(View.GONE);
                mAimBottomFinish.setVisibility(View.GONE);
                mAimVideoPics.setVisibility(View.GONE);
                break;
            //顶部完成
            case R.id.aim_top_finish:
                // Acts on the clip result: state 1 returns the clip, compressed first if it
                // exceeds MAX_VIDEO_SIZE; states 0 and 2 only show a message. With an empty
                // mTempPath nothing happens once permission is granted.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String s, int i, PermissionResult permissionResult) {
                                if (permissionResult == PermissionResult.Grant) {
                                    if (!TextUtils.isEmpty(mTempPath) && mClipState == 0) {
                                        showToast("\u89c6\u9891\u6b63\u5728\u526a\u8f91\uff0c\u8bf7\u7a0d\u540e\uff01");
                                    } else if (!TextUtils.isEmpty(mTempPath) && mClipState == 1) {
                                        if (FileUtils.getFileSize(mTempPath) > MAX_VIDEO_SIZE) {
                                            startCompressVideo(mTempPath);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("intent_extra_photo", mTempPath);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    } else if (!TextUtils.isEmpty(mTempPath) && mClipState == 2) {
                                        showWarnToast("\u89c6\u9891\u526a\u8f91\u5931\u8d25\uff0c\u8bf7\u8fd4\u56de\u91cd\u65b0\u518d\u8bd5\uff01");
                                    }
                                } else {
                                    showWarnToast(s);
                                }
                            }
                        })
                        .request(this);
                break;
            //视频中断区域
            case R.id.rl_total:
                //编辑中
                if (mIsEdit) {
                    return;
                }
                //编辑完成，再次进入
                else if (mIsEditFinished && mAimTopCancel.getVisibility() == View.VISIBLE) {
                    mAimFirstPic.setVisibility(View.GONE);
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                    return;
                } else if (mIsEditFinished && mAimTopCancel.getVisibility() == View.GONE) {  //编辑完成，第一次点击放大
                    mAimFirstPic.setVisibility(View.GONE);
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimTopCancel.setVisibility(View.VISIBLE);
                    mAimTopFinish.setVisibility(View.VISIBLE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                    return;
                }
                // Outside the edit states a tap toggles the overlay: controls are shown while
                // playing and hidden otherwise, and then playback is either restarted from the
                // source or paused.
                if (mTextureView.isPlaying()) {
                    mAimTitleBar.setVisibility(View.VISIBLE);
                    mAimVideoPause.setVisibility(View.VISIBLE);
                    mAimBottomBar.setVisibility(View.VISIBLE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                } else {
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                }
                // A visible cover means playback has not started or has finished back to the
                // initial state, so the player is stopped, given mVideoPath again and started.
                if (mAimFirstPic.getVisibility() == View.VISIBLE) {
                    mTextureView.stop();
                    mTextureView.setUrl(mVideoPath);
                    mTextureView.play();
                } else {
                    mTextureView.pause();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 滑动条更改监听
     **/
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        // Converts the selected milliseconds into pixel offsets within the 15-cell bar: ms * width
        // * 15 / 15000, which is ms * width / 1000, computed in long before the cast. Example:
        // width 56 and 5000 ms give 280 px. Index 0 only stores the bounds; 1 and 2 also restart
        // the loop at the new window.
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int index, boolean isDragging, RangeSeekBar.Thumb thumb) {
            switch (index) {
                case 0:
                    mSeekBarMin = (int) (minValue * mVideoPicWidth * VIDEO_MAX_DURATION / 15000);
                    mSeekBarMax = (int) (maxValue * mVideoPicWidth * VIDEO_MAX_DURATION / 15000);
                    break;
                case 1:
                case 2:
                    mSeekBarMin = (int) (minValue * mVideoPicWidth * VIDEO_MAX_DURATION / 15000);
                    mSeekBarMax = (int) (maxValue * mVideoPicWidth * VIDEO_MAX_DURATION / 15000);
                    startVideo();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Created by the activity's field initializer with the default constructor, so it runs on that
     * thread's looper and applies extraction results and loop rounds to the views there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 shows the cover and starts the strip afresh with two blank leading
                // cells that match the seek bar's left margin.
                case 0:
                    mAimFirstPic.setImageBitmap(mFirstBmp);
                    mAimPicsLinear.removeAllViews();
                    View mTempView1 = new View(mContext);
                    LinearLayout.LayoutParams mTempParam1 = new LinearLayout.LayoutParams(mVideoPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAimPicsLinear.addView(mTempView1, mTempParam1);
                    View mTempView2 = new View(mContext);
                    LinearLayout.LayoutParams mTempParam2 = new LinearLayout.LayoutParams(mVideoPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAimPicsLinear.addView(mTempView2, mTempParam2);
                    break;
                // Message 1 appends one cell for the next second; when the frame is null the cell
                // stays empty but still takes one second of width, so later thumbnails keep their
                // positions.
                case 1:
                    ImageView imageView = new ImageView(mContext);
                    if (mFrameBmp != null) {
                        imageView.setImageBitmap(mFrameBmp);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mVideoPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAimPicsLinear.addView(imageView, params);
                    break;
                // Message 2 appends two blank trailing cells, so the last seconds can be scrolled
                // under the seek bar.
                case 2:
                    View mTempView3 = new View(mContext);
                    LinearLayout.LayoutParams mTempParam3 = new LinearLayout.LayoutParams(mVideoPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAimPicsLinear.addView(mTempView3, mTempParam3);
                    View mTempView4 = new View(mContext);
                    LinearLayout.LayoutParams mTempParam4 = new LinearLayout.LayoutParams(mVideoPicWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    mAimPicsLinear.addView(mTempView4, mTempParam4);
                    break;
                // Message 3 arrives from mVideoRunnable once the window span has elapsed: seek
                // back to the start, restart the marker and schedule the next round after the same
                // span. Example: start 7000 and end 22000 re-post after 15000 ms.
                case 3:
                    mTextureView.seekTo(getStartTime());
                    if (mAimVideoLine.getVisibility() == View.VISIBLE) {
                        mAimVideoLine.setVisibility(View.GONE);
                    }
                    mAimVideoLine.clearAnimation();
                    startScanAnim();
                    mHandler.postDelayed(mVideoRunnable, getEndTime() - getStartTime());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted with a delay equal to the window span; it hands off to message 3 so each loop round
     * runs through the handler.
     */
    private Runnable mVideoRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(3);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mTextureView.release();
    }

    //执行剪辑动画
    private void startVideo() {
        // Restarts the window loop: seek to the start, reset the marker, remove any pending round
        // so only one stays queued, then schedule the next after end minus start ms. Strip
        // scrolling, seek bar changes and both edit animations call it.
        mTextureView.seekTo(getStartTime());
        if (mAimVideoLine.getVisibility() == View.VISIBLE) {
            mAimVideoLine.setVisibility(View.GONE);
        }
        mAimVideoLine.clearAnimation();
        mHandler.removeCallbacks(mVideoRunnable);
        startScanAnim();
        mHandler.postDelayed(mVideoRunnable, getEndTime() - getStartTime());
    }

    /**
     * 开启滚动动画
     */
    private void startScanAnim() {
        // The marker sweeps from two cell widths plus the left bound to two cell widths plus the
        // right bound, the same offset as the strip's leading spacers. Its duration is twice the
        // window span; a 15000 ms window gives a 30000 ms animation.
        if (mAimVideoLine.getVisibility() == View.GONE) {
            mAimVideoLine.setVisibility(View.VISIBLE);
        }
        int mStartVal = mVideoPicWidth * 2 + mSeekBarMin;
        int mEndVal = mVideoPicWidth * 2 + mSeekBarMax;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mAimVideoLine, "translationX", mStartVal, mEndVal);
        anim.setDuration((getEndTime() - getStartTime()) * 2);
        anim.start();
    }

    /**
     * Converts strip scroll plus the left bound from pixels to ms at one cell width per second,
     * truncated by integer division. Example: scroll 112, bound 280 and width 56 give 392 * 1000 /
     * 56 = 7000 ms. It relies on mVideoPicWidth having been set in setViewStatus.
     */
    private int getStartTime() {
        return (int) Math.floor((mScrollX + mSeekBarMin) * 1000 / mVideoPicWidth);
    }

    /**
     * Same conversion for the right bound; end minus start is the window length that the loop and
     * the clip use.
     */
    private int getEndTime() {
        return (int) Math.floor((mScrollX + mSeekBarMax) * 1000 / mVideoPicWidth);
    }

    //裁剪视频
    private void startClipVideo() {
        // Clips the selected window in the background to a fixed path under the app's local file
        // directory, reused by every clip; the outcome reaches the screen only through mClipState
        // set in FfmpegTool's callback.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // mTempPath is set before clipVideo runs. Rounding example: 7600 to 16900 ms gives
                // start 8 and length round(9.3) = 9.
                mTempPath = FileUtils.getLocalFilePath() + File.separator + "video" + File.separator + "tempClip.mp4";
                // Start is rounded to whole seconds, and the length is the rounded span.
                // Example: 5000 to 20000 ms gives start 5 and length 15.
                mFfmpegTool.clipVideo(mVideoPath,
                        mTempPath,
                        Math.round(getStartTime() / 1000f),
                        Math.round((getEndTime() - getStartTime()) / 1000f),
                        2,
                        new FfmpegTool.VideoResult() {

                            @Override
                            public void clipResult(int result, String message,
                                                   String outpath, boolean isOk, int left) {
                                // A success flag maps to state 1, anything else to state 2.
                                if (isOk) {
                                    mClipState = 1;
                                } else {
                                    mClipState = 2;
                                }
                            }
                        });
                return true;
            }
        }.execute();
    }

    //压缩视频
    private void startCompressVideo(final String videoPath) {
        // Shows the loader, compresses videoPath to a fixed path in the background and, back on
        // the main thread, either returns that path and finishes or shows a warning. mIsSuccess
        // holds what the callback reported by the time doInBackground returned and stays false if
        // it never fired.
        showLoadDialog();
        new AsyncTask<Void, Void, Boolean>() {
            private boolean mIsSuccess = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                mTempCompressPath = FileUtils.getLocalFilePath() + File.separator + "video" + File.separator + "tempCompress.mp4";
                mFfmpegTool.compressVideo(
                        videoPath,
                        mTempCompressPath,
                        2,
                        new FfmpegTool.VideoResult() {

                            @Override
                            public void clipResult(int result, String message,
                                                   String outpath, boolean isOk, int left) {
                                mIsSuccess = isOk;
                            }
                        });
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                hideLoadDialog();
                if (mIsSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_photo", mTempCompressPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showWarnToast("\u538b\u7f29\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5");
                }
            }
        }.execute();
    }

    //设置初始视频显示画面
    private void setFirstVideoPic() {
        // Extracts the cover and one frame per whole second from 1 to mDuration, converting
        // seconds to microseconds for getFrameAtTime, and sends message 0, one message 1 per
        // frame, then message 2. The handler applies them in send order, so spacers come before
        // and after the thumbnails; mDuration 20 gives 20 thumbnails plus four spacers. Any
        // exception ends the loop, and cells already sent stay in place.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                    mRetriever.setDataSource(mVideoPath);
                    //获取第一帧图像的bitmap对象
                    mFirstBmp = mRetriever.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    for (int i = 1; i <= mDuration; i++) {
                        mFrameBmp = mRetriever.getFrameAtTime(i * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                        Message msgTemp = new Message();
                        msgTemp.what = 1;
                        mHandler.sendMessage(msgTemp);
                    }
                    Message msgLast = new Message();
                    msgLast.what = 2;
                    mHandler.sendMessage(msgLast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * 显示加载弹窗
     */
    public void showLoadDialog() {
        // Outside touches do not dismiss the dialog. If no context was available it is never
        // created, and the failing show is caught and printed.
        try {
            if (mLoadDialog == null && mContext != null) {
                mLoadDialog = new Dialog(mContext, R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress2);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载弹窗
     */
    public void hideLoadDialog() {
        try {
            // Failures, including a dialog that was never created, are caught and printed.
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑动画：开始
     **/
    private void startEditAnimator() {
        // Shrinks the player to 78% width and 88% height and lifts it by Util.dip2px of half the
        // 12% height lost, over 1000 ms. Example: a height of 1000 passes 60 to dip2px.
        ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(mTextureView, "scaleX", 1.00f, 0.78f);
        ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(mTextureView, "scaleY", 1.00f, 0.88f);
        ObjectAnimator animatorDis = ObjectAnimator.ofFloat(mTextureView, "translationY", 0f, -Util.dip2px(mContext, mTextureView.getHeight() * 0.12f / 2));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorWidth).with(animatorHeight).with(animatorDis);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAimBottomCancel.setVisibility(View.VISIBLE);
                mAimBottomFinish.setVisibility(View.VISIBLE);
                mAimVideoPics.setVisibility(View.VISIBLE);
                startVideo();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * 编辑动画：结束
     **/
    private void stopEditAnimator(final boolean isSave) {
        // Plays the reverse of startEditAnimator from the same values; it reads the player height
        // again, which scaling does not change, so the lift undone matches the one applied.
        ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(mTextureView, "scaleX", 0.78f, 1.00f);
        ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(mTextureView, "scaleY", 0.88f, 1.00f);
        ObjectAnimator animatorDis = ObjectAnimator.ofFloat(mTextureView, "translationY", -Util.dip2px(mContext, mTextureView.getHeight() * 0.12f / 2), 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorWidth).with(animatorHeight).with(animatorDis);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The cut panel disappears as soon as the reverse animation starts.
                mAimBottomCancel.setVisibility(View.GONE);
                mAimBottomFinish.setVisibility(View.GONE);
                mAimVideoPics.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // mIsEdit clears only here, so taps on the video stay ignored during the
                // animation. Saving keeps the loop running and shows the top cancel and finish
                // buttons; cancelling stops playback and restores the initial preview.
                mIsEdit = false;
                if (isSave) {
                    mIsEditFinished = true;
                    startVideo();
                    mAimFirstPic.setVisibility(View.GONE);
                    mAimTitleBar.setVisibility(View.GONE);
                    mAimVideoPause.setVisibility(View.GONE);
                    mAimBottomBar.setVisibility(View.GONE);
                    mAimTopCancel.setVisibility(View.VISIBLE);
                    mAimTopFinish.setVisibility(View.VISIBLE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                } else {
                    mTextureView.stop();
                    mAimFirstPic.setVisibility(View.VISIBLE);
                    mAimTitleBar.setVisibility(View.VISIBLE);
                    mAimVideoPause.setVisibility(View.VISIBLE);
                    mAimBottomBar.setVisibility(View.VISIBLE);
                    mAimTopCancel.setVisibility(View.GONE);
                    mAimTopFinish.setVisibility(View.GONE);
                    mAimBottomCancel.setVisibility(View.GONE);
                    mAimBottomFinish.setVisibility(View.GONE);
                    mAimVideoPics.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

}
