/*
 * Shows a swipeable, zoomable gallery of images passed in through the launching Intent, with a dot
 * indicator that follows the current page. URLs ending in "gif" load through GifTask; all others
 * load through Glide. A long press tries to decode a 1D, QR or Data Matrix code from the shown
 * bitmap and opens a popup that can save the image, dispatch the decoded text, or cancel. Saving
 * runs through DownloadUtils, which reports progress to mHandler; the handler adds the file to the
 * system gallery. When article, visitor and tag extras are all present, each save also posts a log
 * request.
 */
package com.telratra.app.aim.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telratra.app.R;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.aim.view.gifview.GifTask;
import com.telratra.app.aim.view.gifview.GifView;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.common.APIActions;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.utils.DownloadUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.zxing.decode.DecodeFormatManager;
import com.telratra.zxing.decode.RGBLuminanceSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

public class AimPhotoActivity extends CommonActivity implements View.OnClickListener{

    /**
     * Used only for logging, together with mArticleId and mVisitUserId; no log request is sent
     * unless all three are non-empty.
     */
    private String tag;
    private String mArticleId;
    private String mVisitUserId;

    private HackyViewPager mVpAimphoto;
    /**
     * Index of the page on screen: it starts from the Intent extra and is updated on every page
     * change, so doSave always picks the page being viewed.
     */
    private int mIndex = 0;
    private CircleIndicator mIndicatorAimphoto;
    private ProgressBar mPbLoading;
    private ArrayList<String> mImagesRaw ;
    private ArrayList<String> mImagesThumb;
    private LogTask mLogTask;
    /**
     * Set true by message 1 and false by messages 3 and 4; mRunningCallback reports it to the
     * download.
     */
    private boolean mDownloadRunningState;
    private Hashtable<DecodeHintType, Object> hints;
    private MultiFormatReader multiFormatReader;
    /**
     * Decode result from the last long press, or null when no code was found; it decides whether
     * the popup shows the scan option.
     */
    private Result mResult = null;
    private MessagePopupWindow messagePopupWindow;
    private static final String ISO88591 = "ISO8859_1";
    /**
     * Every GifView the adapter has created and not yet destroyed, so onDestroy can release the
     * ones still attached.
     */
    private List<GifView> mGifViewList = new ArrayList<GifView>();

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        tag = intent.getStringExtra("aim_log_article_tag");
        mArticleId = intent.getStringExtra("aim_log_article_id");
        mVisitUserId = intent.getStringExtra("aim_log_visit_user_id");
        intent.getStringExtra("image_list_title");
        mIndex = intent.getIntExtra("image_list_index", 0);
        // Missing extras become empty lists below, so the adapter and indicator see zero pages
        // instead of null.
        mImagesRaw = intent.getStringArrayListExtra("image_list_values_raw");
        mImagesThumb = intent.getStringArrayListExtra("image_list_values_raw");

        if(mImagesRaw == null) {
            mImagesRaw = new ArrayList<String>();
        }
        if(mImagesThumb == null) {
            mImagesThumb = new ArrayList<String>();
        }
        // Decode hints are built once here and reused for every long-press scan; the capacity of 2
        // matches the two keys put below.
        hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, ISO88591);
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_aimphoto);
        mVpAimphoto = (HackyViewPager) findViewById(R.id.vp_aimphoto);
        mIndicatorAimphoto = (CircleIndicator) findViewById(R.id.indicator_aimphoto);
        mPbLoading = (ProgressBar)findViewById(R.id.pb_loading);

        mIndicatorAimphoto.setSpacing(Util.dip2px(this, 6f));
        mIndicatorAimphoto.setRadius(Util.dip2px(this, 4f));
        mIndicatorAimphoto.setStrokeColor(getResources().getColor(R.color.grey_stroke));
        mIndicatorAimphoto.setFillColor(getResources().getColor(R.color.blue_new));
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The indicator shows one dot per entry in mImagesThumb, the same count the adapter
        // returns from getCount.
        mIndicatorAimphoto.setCircleCount(mImagesThumb.size());
        mVpAimphoto.setAdapter(mPagerAdapter);
        mVpAimphoto.setOnPageChangeListener(mPhotoViewPageChangeListener);
        // If mIndex is 0, the pager is already on that page and no selection event fires, but
        // mIndex already holds the right value.
        mVpAimphoto.setCurrentItem(mIndex);
    }

    @Override
    public void onClick(View v) {
        // These ids belong to the popup, which is created with this activity as its click
        // listener, so messagePopupWindow is set before any of them can fire.
        switch (v.getId()) {
            case R.id.tv_aim_cancel:
                messagePopupWindow.dismiss();
                break;
            case R.id.tv_aim_scanning:
                if (mResult != null){
                   // Decoded text goes to DispatcherHelper, and the popup closes only when a
                   // result exists.
                   DispatcherHelper.handleDecode(this,mResult.getText());
                    messagePopupWindow.dismiss();
                }
                break;
            case R.id.tv_aim_message:
                // Saving needs storage permission first; if it is denied, a warning toast names
                // the permission and nothing is saved.
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String permission, int requestCode, PermissionResult result) {
                                if (result == PermissionResult.Grant){
                                    messagePopupWindow.dismiss();
                                    doSave();
                                }else{
                                    showWarnToast(permission);
                                }
                            }
                        }).request(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped here and never reach the parent class.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases GifViews that are still in the list; destroyItem has already removed and
        // destroyed pages that left the pager.
        for (GifView gifView : mGifViewList) {
            gifView.destroy();
        }
        mGifViewList.clear();
    }

    //显示长按弹窗
    public void showMessagePopupWindow() {
        // A new popup is built on every long press.
        messagePopupWindow = new MessagePopupWindow(AimPhotoActivity.this, 6,this);
        // The window is dimmed while the popup is open; the dismiss listener below restores full
        // opacity.
        setBackgroundAlpha(0.5f);// 屏幕透明度0.0-1.0 1表示完全不透明
        if (mResult != null){
            // The scan option is shown only when the last decode found a code.
            messagePopupWindow.setScanningVisiblity();
        }

        // Gives the popup a non-null background drawable.
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // popWindow消失监听方法
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void doSave() {
        try {
            // Picks the raw URL when the raw entry at mIndex ends in "gif", and otherwise the
            // thumbnail URL. For example, with mIndex 2 and raw entry "a.gif", the raw URL is
            // used. An exception here, such as an index past the end of mImagesThumb, shows a
            // failure toast.
            String imageUrl = mImagesRaw != null && mImagesRaw.size() > mIndex && mImagesRaw.get(mIndex).endsWith("gif") ? mImagesRaw.get(mIndex) : mImagesThumb.get(mIndex);
            DownloadUtils.saveImage(imageUrl, mHandler, mRunningCallback);
        } catch (Exception e) {
            e.printStackTrace();
            showWarnToast("保存失败，请稍后再试");
        }

        // The log request is sent whether or not the save call above threw.
        if (!TextUtils.isEmpty(mArticleId) && !TextUtils.isEmpty(mVisitUserId)&&!TextUtils.isEmpty(tag)) {
            startLogTask("saveImage", mArticleId, mVisitUserId, tag);
        }
    }

    private void startLogTask(String action, String articleId, String visitUserId, String tag) {

        // One LogTask is reused; each doQuery cancels the previous HTTP task before starting a new
        // one.
        if(mLogTask == null) {
            mLogTask = new LogTask();
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", action));
        pairs.add(new BasicNameValuePair("recommend_type", tag));
        pairs.add(new BasicNameValuePair("article_id", articleId));
        pairs.add(new BasicNameValuePair("visit_user_id", visitUserId));

        // The same pairs are used as the POST body and to build the request URL.
        mLogTask.setList(pairs);
        mLogTask.setRequestUrl(APIActions.createAimUrl("/system/log/add", pairs));
        mLogTask.doQuery();
    }

    //设置屏幕背景透明效果
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window and turns on FLAG_DIM_BEHIND.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }



    /**
     * Receives the save status messages from DownloadUtils.saveImage called in doSave. Codes 1, 3
     * and 4 are handled, and any other code is ignored.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 开始保存
                case 1:
                    mDownloadRunningState = true;
                    showToast("正在保存，请稍后...");
                    break;
                // 保存完成
                case 3:
                    mDownloadRunningState = false;
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    try {
                        // 把文件插入到系统图库
                        MediaStore.Images.Media.insertImage(getContentResolver(), map.get("absolutepath"),
                                map.get("name"), null);

                        // 更新一下大图库,通知图库更新--在图库中可以看到刚才保存的图  
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(map.get("path")))));
                        showToast("保存成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showWarnToast("保存失败");
                    }
                    break;
                // 保存失败
                case 4:
                    mDownloadRunningState = false;
                    showWarnToast("保存失败");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Handed to saveImage together with mHandler; it reports true only between the start message
     * and the completion or failure message.
     */
    protected DownloadUtils.BreakableThread.RunningCallback mRunningCallback = new DownloadUtils.BreakableThread.RunningCallback() {
        @Override
        public boolean getRunningState() {
            return mDownloadRunningState;
        }
    };

    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImagesThumb.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the GifView itself, so a view matches a page only when it is the
            // same instance.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // GifViews are destroyed as they leave the pager, and they are also dropped from
            // mGifViewList so onDestroy does not destroy them a second time.
            if (object instanceof GifView){
                ((GifView) object).destroy();
            }
            mGifViewList.remove(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is a new GifView that fills the pager and is tracked in mGifViewList.
            final GifView iv = new GifView(mContext);
            mGifViewList.add(iv);
            ((ViewPager) container).addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setBackgroundResource(R.color.album_preview_preview_bg);
            iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v2) {
                    // A single tap on the image closes the gallery as if Back had been pressed.
                    onBackPressed();
                }
            });

            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press does nothing until an image is showing. Once one is, its bitmap
                    // is scanned for a code before the popup opens, so the popup knows whether to
                    // offer the scan option.
                    if (iv.getDrawable()!=null){
                        mResult = scanningImage(((BitmapDrawable) iv.getDrawable()).getBitmap());
                        showMessagePopupWindow();
                        return true;
                    }else{
                        return false;
                    }
                }
            });

            // GIF pages use the raw URL, and the progress bar is handed to GifTask.
            if(mImagesRaw != null && mImagesRaw.size() > position && mImagesRaw.get(position).endsWith("gif")) {
                if(mPbLoading != null) {
                    mPbLoading.setVisibility(View.VISIBLE);
                }
                new GifTask(mContext, iv, mPbLoading).execute(mImagesRaw.get(position));
            } else {
                // Non-GIF pages load the thumbnail URL through Glide with a default placeholder,
                // and the progress bar is hidden whether the load succeeds or fails.
                GlideHelper.displayImageFromUrl(AimPhotoActivity.this, mImagesThumb.get(position), iv, R.drawable.dynamic_album_default, new GlideHelper.LoadImageListener() {
                    @Override
                    public void onLoadSuccess(final Bitmap bitmap) {
                        mPbLoading.setVisibility(View.GONE);
                        iv.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed() {
                        mPbLoading.setVisibility(View.GONE);
                    }
                });
            }

            return iv;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // reusing existing ones.
            return PagerAdapter.POSITION_NONE;
        }
    };

    /**
     * Sends a single POST for the log action, cancelling any request from this task that is still
     * running.
     */
    private class LogTask extends BaseRequestCallBack {
        private List<NameValuePair> list;
        private String requestUrl;
        private HttpPostTask mTask;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // A task from the previous doQuery is cancelled, so only the latest log request is
            // running.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("AimLog", "url = " + requestUrl);
            mTask = new HttpPostTask(AimPhotoActivity.this.mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }
    }


    private ViewPager.OnPageChangeListener mPhotoViewPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override 
        public void onPageSelected(int position) {
            // Moves the indicator dot and records the position, which doSave reads.
            if (mIndicatorAimphoto != null) {
                mIndicatorAimphoto.onSwitched(null, position);
            }
            mIndex = position;
        }  

        @Override 
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  

        @Override 
        public void onPageScrollStateChanged(int arg0) { 
        }
    };

    /**
     * 识别二维码/条形码
     */
    protected Result scanningImage(Bitmap bitmap) {
        // Returns null for a missing or recycled bitmap. It also returns null when no supported
        // code is found, and the caller reads null as no code.
        if (bitmap == null||bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // The hints from initIntentParam limit decoding to 1D, QR and Data Matrix formats and
            // set the ISO8859_1 character set.
            return multiFormatReader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }

        return null;

    }
}
