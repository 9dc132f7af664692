/*
 * Shows a swipeable, zoomable gallery of one or more image URLs, chosen by an activity type from
 * the intent. initIntentParam reads the URL lists and start index. initView wires the views, and
 * setViewStatus builds the page list and positions the pager. The pager adapter creates each page,
 * chooses its URL and may offer a "view original" label backed by a process-wide map.
 * Long-pressing a page decodes a barcode from its image and offers to open a QR link. The
 * title-bar save button asks for storage permission, downloads the current image and reports
 * progress through a Handler.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telratra.app.R;
import com.telratra.app.aim.view.gifview.GifView;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.utils.DownloadUtils;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.zxing.decode.DecodeFormatManager;
import com.telratra.zxing.decode.RGBLuminanceSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.sample.HackyViewPager;

public class PhotoActivity extends CommonActivity {
    private static final String ISO88591 = "ISO8859_1";
    private LogTask mLogTask;
    /**
     * One reader is built per activity in initIntentParam and reused for every long-press scan, so
     * scans must not run before that method.
     */
    private MultiFormatReader multiFormatReader;
    /**
     * Decode hints allow 1D, QR and Data Matrix formats with ISO8859_1 text; the same table is set
     * on the reader and passed again to each decode call.
     */
    private Hashtable<DecodeHintType, Object> hints;
    private HackyViewPager m_hvpPhoto;
    private TextView viewOriginal;
    private List<String> mSData;
    private List<String> mSDataOriginal;
    private List<View> mViews;
    /**
     * One-based position of the page shown: the page opened from the intent, then each page the
     * user swipes to. Stays -1 until a swipe when no URL matched, which hides the counter and
     * blocks saving.
     */
    private int mIndex = -1;
    /**
     * 4 means a single image from mUri; 50 and 51 mean a list with a start index. Any other value
     * gives the adapter zero pages and the title bar no save button.
     */
    int mActivityType = -1;

    /**
     * Static, so it outlives this activity: keys are original-image URLs the user chose to view,
     * and those pages then load the original directly in every later instance until
     * clearPhotoOriginal runs.
     */
    public static HashMap<String, Boolean> originalUrl = new HashMap<String, Boolean>();
    String mUri;
    String mOriginalUri;
    String tag;   //文章类型

    String articleId;
    String visitUserId;
    private ProgressBar m_pbLoading;
    private ImageView iv_qr_mask;
    private Dialog mMenuDialog;
    /**
     * One pool shared by every instance runs the blocking original-size lookups off the UI thread.
     */
    static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    private CustomTitleBar mTitleBar;
    /**
     * Zero-based start position from the intent, or -1 when it is missing; the view-list builders
     * match pages against it.
     */
    private int intentIndex = -1;
    /**
     * Holds the GifView of each live page so onDestroy can release them; destroyItem removes pages
     * as the pager discards them.
     */
    private List<GifView> mGifViewList = new ArrayList<GifView>();

    @Override
    public void initIntentParam(Intent intent) {
        // The direct reads below assign the same fields again from this intent, whatever injection
        // left in them.
        ARouterHelper.inject(this);
        mActivityType = intent.getIntExtra(
                "intent_extra_album_photo_activity_type", -1);
        tag = intent.getStringExtra("aim_log_article_tag");
        articleId = intent.getStringExtra("aim_log_article_id");
        visitUserId = intent.getStringExtra("aim_log_visit_user_id");
        mUri = intent.getStringExtra("intent_extra_album_photo_uri");
        mOriginalUri = intent.getStringExtra("intent_extra_album_photo_uri_original");
        // Type 4 wraps mUri in a one-item list at index 0. Types 50 and 51 take both lists and the
        // index from extras, and the original list may be absent (null).
        switch (mActivityType) {
            case 4:
                mSData = new ArrayList<String>();
                mSData.add(mUri);
                intentIndex = 0;
                break;
            case 50:
            case 51:
                mSDataOriginal = intent.getStringArrayListExtra("intent_extra_album_photo_uri_list_original");
                mSData = intent.getStringArrayListExtra("intent_extra_album_photo_uri_list");
                intentIndex = intent.getIntExtra("intent_extra_album_photo_index", -1);
                break;
        }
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

    /**
     * Looks up and wires every view used later, so it must run before setViewStatus, which uses
     * the pager and title bar.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_photo);
        m_hvpPhoto = (HackyViewPager) findViewById(R.id.page_photo_hvp);
        viewOriginal = (TextView) findViewById(R.id.ap_see_o_pic);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_pbLoading = (ProgressBar) findViewById(R.id.page_photo_image_loading_pb);
        iv_qr_mask = (ImageView) findViewById(R.id.iv_qr_mask);
        iv_qr_mask.setVisibility(View.GONE);
        iv_qr_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_qr_mask.setVisibility(View.GONE);
            }
        });
        // Marks the current page's original as chosen, hides the label and rebuilds the pages, so
        // instantiateItem reloads the current page from its original URL.
        viewOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSDataOriginal != null && mSDataOriginal.size() != 0) {
                    originalUrl.put(mSDataOriginal.get(mIndex - 1), true);
                }
                viewOriginal.setVisibility(View.GONE);
                mPagerAdapter.notifyDataSetChanged();
            }
        });
        // Keeps the counter in step with swipes, e.g. moving to position 1 of 5 shows "2/5".
        m_hvpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndex = position + 1;
                mTitleBar.setCenterButtonText(mIndex + "/" + mViews.size());
            }
        });
    }

    @Override
    public void setViewStatus() {
        // Pages are sized from the original list when one was passed; otherwise from the display
        // list, which may be null and then gives no pages.
        if (mSDataOriginal != null) {
            mViews = initViewListOriginal(mSDataOriginal);
        } else {
            mViews = initViewList(mSData);
        }
        m_hvpPhoto.setAdapter(mPagerAdapter);
        // mIndex is set by the builder call above; with no match it is -1, and ViewPager treats
        // the negative position -2 as the first page.
        m_hvpPhoto.setCurrentItem(mIndex - 1);
        setTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (GifView gifView : mGifViewList) {
            gifView.destroy();
        }
    }

    /**
     * Styles the title bar and shows the "n/total" counter only once a start page is known.
     */
    private void setTitleBar() {
        mTitleBar.setActivity(this);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        if (mViews != null && mViews.size() > 0 && mIndex != -1) {
            mTitleBar.setCenterButtonText(mIndex + "/" + mViews.size());
        }
        mTitleBar.getCenterView().setPadding(0, 0, (int) getResources().getDimension(R.dimen.title_bar_margin_right), 0);
        // Every supported type gets the same save button; other types get none.
        switch (mActivityType) {
            case 4:
                mTitleBar.setRightBtnIcon(R.drawable.save_btn_img);
                mTitleBar.setRightBtnOnClickListener(mSaveListener);
                break;
            case 50:
            case 51:
                mTitleBar.setRightBtnIcon(R.drawable.save_btn_img);
                mTitleBar.setRightBtnOnClickListener(mSaveListener);
                break;
        }
    }

    /**
     * Creates one GifView per position and picks its URL from the display and original lists.
     * After notifyDataSetChanged it drops and rebuilds each existing page, so label and URL
     * choices reflect the latest originalUrl state.
     */
    final PagerAdapter mPagerAdapter = new PagerAdapter() {
        // Count of pending getItemPosition calls that must still report POSITION_NONE after a data
        // change.
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // With 3 pages, the next 3 getItemPosition calls return POSITION_NONE, so ViewPager
            // destroys and re-instantiates those 3 pages.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // force every page to be re-created after notifyDataSetChanged
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        // Pages exist only for types 4, 50 and 51 with a non-null display list; the count follows
        // mSData even when views were built from the original list.
        @Override
        public int getCount() {
            if ((mActivityType == 4 || mActivityType == 50 || mActivityType == 51) && mSData != null) {
                return mSData.size();
            } else {
                return 0;
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            if (object instanceof GifView) {
                ((GifView) object).destroy();
            }
            mGifViewList.remove(object);
            if (mActivityType == 50 || mActivityType == 51) {
                // For list types the page's bitmap is freed once the page leaves the pager.
                recycle((ImageView) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A new GifView replaces the placeholder PhotoView at this position in mViews and is
            // what the pager shows.
            final GifView gifView = new GifView(mContext);
            mGifViewList.add(gifView);
            gifView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Result result = null;
                    // If a decoded result is held in mResult it is reused. Otherwise the current
                    // drawable is decoded: its first frame for a GIF, the bitmap for a static
                    // image. Nothing is shown when decoding finds no code.
                    if (mResult == null) {
                        if (gifView.getDrawable() != null) {
                            if (gifView.getDrawable() instanceof GifDrawable) {
                                result = scanningImage(((GifDrawable) gifView.getDrawable()).getFirstFrame());
                            } else if (gifView.getDrawable() instanceof BitmapDrawable) {
                                result = scanningImage(((BitmapDrawable) gifView.getDrawable()).getBitmap());
                            }
                            if (result != null) {
                                Log.i("234result", result.toString());
                                showMenuDialog(result);
                            }
                        }
                    } else {
                        showMenuDialog(mResult);
                    }

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            mViews.set(position, gifView);
            ((ViewPager) container).addView(gifView, -2, -2);
            // Types 4, 50 and 51 load an image into the page here.
            if (mActivityType == 4 || mActivityType == 50 || mActivityType == 51) {
                // Returns null for a position outside the display list without loading any image.
                if (mSData == null || position >= mSData.size()) {
                    return null;
                }
                String url;
                if (mSDataOriginal != null && mSDataOriginal.size() != 0) {
                    String urlInDataOriginal = mSDataOriginal.get(position);
                    // An "artwork" original not yet chosen shows the smaller display URL, and the
                    // label is offered only for the page being opened. An already chosen artwork
                    // original loads directly. A non-artwork entry always uses the display URL and
                    // hides the label.
                    if (urlInDataOriginal.contains("artwork")
                            && originalUrl.get(urlInDataOriginal) == null) {
                        url = mSData.get(position);
                        if (position == mIndex - 1) {
                            viewOriginal.setVisibility(View.VISIBLE);
                            // The size lookup waits on the network, so it runs off the UI thread;
                            // the label takes the size when the lookup answers.
                            cachedThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final String label = getOriginalSize(urlInDataOriginal);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewOriginal.setText(label);
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        if (!urlInDataOriginal.contains("artwork")) {
                            url = mSData.get(position);
                        } else {
                            url = urlInDataOriginal;
                        }
                        if (position == mIndex - 1) {
                            viewOriginal.setVisibility(View.GONE);
                        }
                    }
                } else {
                    url = mSData.get(position);
                }
                // Loads the chosen URL past the cache, with the default face as placeholder.
                GlideHelper.displayImageFromUrlSkipCache(PhotoActivity.this, url, gifView, R.drawable.default_face_mid);
            }
            return gifView;
        }

    };
    /**
     * Receives download progress on the main looper. what 1 means started, 3 means finished with a
     * map of "path" and "name", and 4 means failed. The running flag follows each state.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    mDownloadRunningState = true;
                    showToast("正在保存，请稍后...");
                    break;
                case 3://下载成功
                    mDownloadRunningState = false;
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    try {
                        // Registers the saved file in the media store and asks the media scanner
                        // to index it, so it appears in galleries; any failure there shows the
                        // failure toast.
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                map.get("path"), map.get("name"), null);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(map.get("path"))));
                        sendBroadcast(intent);
                        showToast("保存成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showWarnToast("保存失败");
                    }

                    break;
                case 4:
                    mDownloadRunningState = false;
                    showWarnToast("保存失败");
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Lets the download thread read whether a save is still marked as running; the Handler sets
     * the flag.
     */
    protected DownloadUtils.BreakableThread.RunningCallback mRunningCallback = new DownloadUtils.BreakableThread.RunningCallback() {

        @Override
        public boolean getRunningState() {
            return mDownloadRunningState;
        }
    };
    private boolean mDownloadRunningState;
    private List<String> mImagesRaw;

    /**
     * Returns early when the view has no drawable. Otherwise it frees the bitmap unless already
     * recycled, then clears the view so it never draws a recycled bitmap.
     */
    private void recycle(final ImageView view) {
        LogManager.getInstance().d("BlurryImageView", "recycle view : " + view.toString());
        BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getDrawable();
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        view.setImageBitmap(null);
    }

    //二维码
    private Result mResult = null;

    /**
     * Returns null for a null or recycled bitmap and when no code is found. Otherwise it returns
     * the decoded code using the shared reader and hints.
     */
    protected Result scanningImage(Bitmap bitmap) {
        Result rawResult = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return rawResult;
    }

    /**
     * Writes luminance into a buffer sized for a 4:2:0 frame, e.g. 100x80 pixels gives 12000
     * bytes, with only the first 8000 set.
     */
    public byte[] rgb2YUV(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int y, u, v;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int rgb = pixels[i * width + j] & 0x00FFFFFF;

                // Red is read from the lowest byte and blue from bits 16 to 23.
                int r = rgb & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = (rgb >> 16) & 0xFF;

                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r + -74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r + -94 * g + -18 * b + 128) >> 8) + 128;

                // Luminance is clamped to the range 16 to 255 before being stored as a byte.
                y = y < 16 ? 16 : (y > 255 ? 255 : y);

                // only the luminance plane is filled
                yuv[i * width + j] = (byte) y;
            }
        }
        return yuv;
    }

    /**
     * Long-press listener bound to one fixed result, which it shows in the QR menu.
     */
    class OnLongClick implements View.OnLongClickListener {

        private Result mResult;

        public OnLongClick(Result result) {
            this.mResult = result;
        }

        @Override
        public boolean onLongClick(View v) {

            showMenuDialog(mResult);
            return false;
        }

    }

    /**
     * Acts only on QR codes whose text starts with http: or https:; other formats and texts are
     * ignored.
     */
    public void handleDecode(Result obj) {
        if (obj.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            String text = obj.getText();
            LogManager.getInstance().d("", text);
            ThinApp tempApp = new ThinApp();
            if ((text != null) && (text.startsWith("http:") || (text.startsWith("https:")))) {
                String url = text;
                if (WebUtil.hasYiBanDomain(text) && text.contains("ybcode=")) {//易班域名
                    // Keeps everything after the first "ybcode=", e.g. "...?ybcode=abc&x=1" yields
                    // "abc&x=1".
                    String ybCode = url.substring(url.indexOf("ybcode=") + "ybcode=".length());
                    HandlerUrl(ybCode);

                } else {
                    // Other links open through GotoHelper as a light app named by R.string.link,
                    // carrying the scanned URL.
                    Intent intent = new Intent();
                    tempApp.setAppName(mContext.getString(R.string.link));
                    tempApp.setLinkUrl(url);
                    intent.putExtra("intent_extra_lightapp_obj", tempApp);
                    GotoHelper.gotoActivity(mContext, intent);
                }
            }
        }
    }

    private void HandlerUrl(String url) {
    }

    // 二维码结束
    private ArrayList<View> initViewList(List<String> urls) {
        ArrayList<View> views;
        // A null list gives no pages. mIndex is set only when the entry at intentIndex equals
        // mUri, ignoring case, e.g. intentIndex 2 with a match gives mIndex 3. Pages start as
        // PhotoView placeholders that instantiateItem replaces.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        views = new ArrayList<View>(urls.size());
        for (int i = 0; i < urls.size(); i++) {

            if (urls.get(i).equalsIgnoreCase(mUri) && intentIndex == i) {
                mIndex = i + 1;
                LogManager.getInstance().d(TAG, "index : " + mIndex);
            }
            views.add(new PhotoView(getApplicationContext()));
        }
        return views;
    }

    /**
     * 按原图地址列表创建页面并定位当前索引
     */
    private ArrayList<View> initViewListOriginal(List<String> filenames) {
        // Same as initViewList but matches mOriginalUri. The caller passes a non-null list only.
        ArrayList<View> views;
        views = new ArrayList<View>(filenames.size());
        for (int i = 0; i < filenames.size(); i++) {
            if (filenames.get(i).equalsIgnoreCase(mOriginalUri) && intentIndex == i) {
                mIndex = i + 1;
                LogManager.getInstance().d(TAG, "index : " + mIndex);
            }
            views.add(new PhotoView(getApplicationContext()));
        }
        return views;
    }

    /**
     * Reuses one LogTask. The four fields go both into the request URL and into the POST body.
     */
    private void startLogTask(String param, String articleId, String visitUserId, String recommendType) {
        if (mLogTask == null) {
            mLogTask = new LogTask();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("action", param));
        list.add(new BasicNameValuePair("recommend_type", recommendType));
        list.add(new BasicNameValuePair("article_id", articleId));
        list.add(new BasicNameValuePair("visit_user_id", visitUserId));
        mLogTask.setList(list);
        mLogTask.setRequestUrl(APIActions.createAimUrl("/system/log/add", list));
        mLogTask.doQuery();
    }

    private class LogTask extends BaseRequestCallBack {

        private HttpPostTask mTask;
        private String requestUrl;
        private List<NameValuePair> list;

        public void setList(List<NameValuePair> list) {

            this.list = list;
        }

        public void setRequestUrl(String requestUrl) {

            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancels the previous request before starting the new one, so repeated saves do not
            // stack requests from this task.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpPostTask(mContext, requestUrl,
                    this, list);
            mTask.execute();
            super.doQuery();
        }
    }

    final View.OnClickListener mSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No save until a page position is known (one-based, at least 1).
            if (mIndex < 1) {
                return;
            }

            final List<RequestPermissionBuilder> list = new ArrayList<>();
            list.add(new RequestPermissionBuilder().permissions(PermissionGroup.STORAGE.permissions())
                    .preHint("当您保存头像到本地时需要系统授权存储权限"));

            // The prompt is shown before the storage request; onDone runs after the chain ends, so
            // storage access is checked again there.
            RequestPermissionChain.request(PhotoActivity.this, list, new IChainCallback() {
                @Override
                public void onDone() {
                    if (hasPermission(PermissionGroup.STORAGE.permissions())) {
                        switch (mActivityType) {
                            case 4:
                            case 50:
                            case 51:
                                String url = null;
                                try {
                                    // A raw GIF URL at this position takes priority. Otherwise,
                                    // with the label hidden and an original list present, the
                                    // original URL is saved, since that page shows it or has none
                                    // larger. In all other cases the display URL is saved.
                                    if (mImagesRaw != null && mImagesRaw.size() > mIndex - 1 && mImagesRaw.get(mIndex - 1).endsWith("gif")) {
                                        url = mImagesRaw.get(mIndex - 1);
                                    } else {
                                        if (viewOriginal.getVisibility() == View.GONE && (mSDataOriginal != null && mSDataOriginal.size() != 0)) {
                                            url = mSDataOriginal.get(mIndex - 1);
                                        } else {
                                            url = mSData.get(mIndex - 1);
                                        }
                                    }
                                    DownloadUtils.saveImage(url,
                                            mHandler, mRunningCallback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showWarnToast("保存失败，请稍后再试");
                                }
                                // The save is logged only when article id, visit user id and tag
                                // are all non-empty; the tag goes as recommend_type.
                                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(visitUserId) && !TextUtils.isEmpty(tag)) {
                                    startLogTask("saveImage", articleId, visitUserId, tag);
                                }
                                break;
                        }

                    } else {
                        // Denied storage access only shows the built prompt; nothing is
                        // downloaded.
                        String prompt = buildPermissionPrompt(PermissionGroup.STORAGE.permissions());
                        showWarnToast(prompt);
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a new dialog on each call. initDialogView needs mMenuDialog set first, because it
     * installs its content view there.
     */
    private void showMenuDialog(Result result) {
        mMenuDialog = new Dialog(mContext, R.style.MenuDialog);
        initDialogView(result);
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = mMenuDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog is 40 pixels narrower than the screen, e.g. 1080 wide gives 1040, and only
        // its buttons close it.
        p.width = display.getWidth() - 40;
        mMenuDialog.getWindow().setAttributes(p); // 设置生效
        mMenuDialog.setCanceledOnTouchOutside(false);
        mMenuDialog.show();
    }

    private void initDialogView(final Result result) {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_ercode_opt, null);
        TextView del = (TextView) dialogView.findViewById(R.id.dialog_title_tv);
        View mini_email = dialogView.findViewById(R.id.dialog_del_ll);
        View cancle = dialogView.findViewById(R.id.dialog_cancle_ll);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMenuDialog != null) {
                    mMenuDialog.dismiss();
                }

            }
        });
        mMenuDialog.setContentView(dialogView);
        // Confirming opens the decoded link through handleDecode and then closes the dialog.
        mini_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null) {
                    handleDecode(result);
                }
                if (mMenuDialog != null) {
                    mMenuDialog.dismiss();
                }
            }
        });
    }

    public void isShowContactMask() {
        SharedPreferences sp = SPUtil.instance().App();
        // The flag defaults to true, so the mask shows once and is hidden on every later call.
        boolean isFirstIn = sp.getBoolean("k_first_into_qrcode", true);
        if (isFirstIn) {
            iv_qr_mask.setVisibility(View.VISIBLE);
            SPUtil.putBoolean(sp, "k_first_into_qrcode", false);
        } else {
            iv_qr_mask.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a pool thread because it blocks on the size lookup. A null or empty URL gives "".
     * Any failure leaves the size 0, giving the bare label.
     */
    public String getOriginalSize(String url) {
        long size = 0;
        if (url == null || "".equals(url) || url.length() == 0) {
            return "";
        } else {
            try {
                URL netUrl = new URL(url);
                size = new ReadFileSizeTask().execute(netUrl).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // An unknown length of -1 gives sizeKb of about -0.001, which getSize turns into "0K".
            // That matches "0k" ignoring case, so no size is shown.
            if (getSize(size).equalsIgnoreCase("0k")) {
                return "查看原图";
            }
            return "查看原图" + "（" + getSize(size) + "）";
        }
    }

    private static class ReadFileSizeTask extends AsyncTask<URL, Integer, Long> {
        @Override
        protected Long doInBackground(URL... params) {
            URL url = params[0];
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                conn = null;
            }
            // Returns the Content-Length header as a long, or -1 when the server sends none.
            return (long) conn.getContentLength();
        }
    }

    /**
     * 0 gives "0k". Below 1024 KB, whole kilobytes are shown, e.g. 512000 bytes gives "500K".
     * Larger sizes are rounded to two decimals in MB, e.g. 2621440 bytes is 2560 KB and gives
     * "2.5MB".
     */
    private String getSize(long size) {
        if (size == 0) {
            return "0k";
        }
        float sizeKb = size / 1024.0F;
        if (sizeKb >= 1024.0F) {
            return Math.round(sizeKb * 100.0F / 1024.0F) / 100.0F + "MB";
        } else {
            return (int) sizeKb + "K";
        }
    }

    /**
     * Replaces the shared map, so every artwork page goes back to showing the display URL and the
     * label.
     */
    public static void clearPhotoOriginal() {
        originalUrl = new HashMap<String, Boolean>();
    }

    /**
     * Copies a result with new text and the current time, keeping raw bytes, points, format and
     * metadata.
     */
    private Result serResultText(Result result, String text) {
        Result fResult = new Result(text, result.getRawBytes(), result.getResultPoints(), result.getBarcodeFormat(), System.currentTimeMillis());
        fResult.putAllMetadata(result.getResultMetadata());
        return fResult;
    }
}
