/*
 * Scans barcodes from the live camera or from one picked album image, and sends each QR result
 * either back to the caller or to a matching screen. onResume builds a CameraManager, and once the
 * preview surface exists initCamera starts a CaptureActivityHandler. Camera decodes come back
 * through handleDecode(Result, Bitmap), which hands QR text to handleResultUrl and then
 * HandlerUrl; other formats restart the preview. Album images are decoded at once by the
 * MultiFormatReader set up in onCreate and routed by handleDecode(Result). Some payloads need a
 * server lookup first: JudgeEduOrgTask and GetUserDetail run HTTP queries whose callbacks open the
 * next screen.
 */
package com.telratra.zxing.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telratra.app.R;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.activity.DiscussionGroupHomePageActivity;
import com.telratra.app.activity.EduOrgHomeActivity;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.OtherErcodeParseActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.aim.camera.CameraView;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImmersionUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.zxing.InactivityTimer;
import com.telratra.zxing.IntentSource;
import com.telratra.zxing.camera.CameraManager;
import com.telratra.zxing.decode.DecodeFormatManager;
import com.telratra.zxing.decode.RGBLuminanceSource;
import com.telratra.zxing.hanlder.CaptureActivityHandler;
import com.telratra.zxing.view.ViewfinderView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so that camera startup waits until the preview surface exists,
 * and OnClickListener for the back and album buttons.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String CORDOVA_CALLBACK = "CORDOVA_CALLBACK";


    /**
     * Set only while the camera is running: initCamera creates it and onPause clears it, so
     * restart requests made while it is null only reset the view.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to open the camera
     * directly when the surface outlived a pause, because surfaceCreated will not fire again in
     * that case.
     */
    private boolean hasSurface;
    /**
     * This class only ever assigns null here, so CaptureActivityHandler receives null; the format
     * list built in onCreate is a separate local of the same name that goes into hints instead.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Told about every camera decode through onActivity in handleDecode(Result, Bitmap).
     */
    private InactivityTimer inactivityTimer;
    /**
     * playBeepSoundAndVibrate starts it only when it is non-null and playBeep is set.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the current ringer mode.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate, so each accepted scan vibrates
     * for 200 ms.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final String XXBM = "xxdm";
    /**
     * Replaced on each startEduOrgTask call, after the previous task has been cancelled.
     */
    protected JudgeEduOrgTask mEduOrgTask;
    /**
     * Created lazily and reused by getUser; its doQuery cancels its own earlier request before it
     * starts a new one.
     */
    private GetUserDetail mTask;
    private GetStudentIdTask mGetStudentIdTask;
    /*-----------------------二维码扫描------------------------*/
    private CameraManager cameraManager;
    /**
     * Configured once in onCreate and used only for album images; camera frames are decoded by
     * CaptureActivityHandler.
     */
    private MultiFormatReader multiFormatReader;
    /**
     * Holds the format and character set hints; scanningImage passes it to decode again along with
     * the bitmap.
     */
    private Hashtable<DecodeHintType, Object> hints;
    /**
     * Character set name given to ZXing as the CHARACTER_SET hint.
     */
    private static final String ISO88591 = "ISO8859_1";
    /*--------------------------------------------------*/
    private Object lastResult;// 临时变量，保存最后的扫描结果数据；
    /**
     * Text of the most recent camera QR result, read by handleResultUrl.
     */
    private String resultUrl;

    /**
     * Request code passed to the Matisse picker and matched in onActivityResult to spot its
     * result.
     */
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;

    @Override
    public String getActivityTag() {
        return TAG;
    }

    /**
     * Gets a top margin equal to the status bar height in initBar.
     */
    private RelativeLayout layoutTitle;
    /**
     * Display metrics and immersion are applied before super.onCreate runs. initBar has to run
     * after layoutTitle is looked up, because it edits that view's layout params. The student id
     * request and the decode hints are also set up here, once per activity.
     */
    @Override
    public void onCreate(Bundle icicle) {
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);
        ImmersionUtil.setImmersion(this,true);
        super.onCreate(icicle);
        // Android accepts requestWindowFeature only before content is added, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Stays false until surfaceCreated reports a usable preview surface.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        layoutTitle = (RelativeLayout)findViewById(R.id.layoutTitle);
        TextView txtAlbum = (TextView) findViewById(R.id.text_album);
        btnBack.setOnClickListener(this);
        txtAlbum.setOnClickListener(this);

        initBar();

        // 获取学号
        startGetStudentIdTask(User.getCurrentUser().getUserId());
        UMengShare.clickEvent(this, "yb_ercode");
        // 初始化二维码扫描模块相关变量；
        hints = new Hashtable<DecodeHintType, Object>(2);
        // 二维码扫描优化
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The reader will try one-dimensional, QR and Data Matrix formats for album images.
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, ISO88591);
        // A single reader serves every album decode, so the hints are set on it only once.
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    /**
     * 状态栏
     */
    private void initBar() {
        // Only on KitKat (API 19) and later is the title pushed down by the status bar height;
        // older versions keep the layout margin.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            int statusHeight = UIUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams laps = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            laps.topMargin=statusHeight;
            layoutTitle.setLayoutParams(laps);
        }
    }

    /**
     * Delegates every key, including back, to the base class unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a message to the bound Handler to restart the preview after
     * the given delay.
     *
     * @param delayMS
     */
    private void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    /**
     * Shows the viewfinder again and clears the last scan result.
     */
    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * A new CameraManager is built on every resume because onPause closes the previous driver. The
     * viewfinder is given the new manager before the camera opens. Beep and vibrate settings are
     * refreshed here too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getmApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        CameraView mCameraView = (CameraView) findViewById(R.id.mCameraView);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Both values reach CaptureActivityHandler as null when initCamera later creates it.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on below either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
        // Touch gestures on the camera view become focus-metering and zoom calls; any exception is
        // printed and dropped so that a camera error during a gesture does not end the screen.
        mCameraView.setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                try {
                    CaptureActivity.this.cameraManager.handleFocusMetering(x, y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleZoom(boolean zoomIn) {
                try {
                    CaptureActivity.this.cameraManager.handleZoom(zoomIn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Supplies the Application context that CameraManager is built with in onResume.
     */
    protected Application getmApplication() {
        return this.getApplication();
    }


    /**
     * The decode handler is stopped and its reference cleared before the camera driver closes, so
     * no later restart message reaches a closed camera; onResume opens a fresh manager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }


    /**
     * Opens the camera and starts decoding. Any exception, such as a denied camera permission,
     * broadcasts "com.telratra.camera.no_permission" and closes the screen.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any exception from opening the driver or from starting the handler clears this flag and
        // takes the failure path below.
        boolean isSuccess = true;
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (handler == null) {
                // A handler that still exists is reused, so calling initCamera twice does not
                // start a second decode loop.
                handler = new CaptureActivityHandler(this, decodeFormats,
                        characterSet, cameraManager);
            }

        } catch (Exception e) {
            isSuccess = false;
        }

        if (!isSuccess) {
            // On failure other components are told through this broadcast, and the screen closes
            // rather than show a dead preview.
            sendBroadcast(new Intent("com.telratra.camera.no_permission"));
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated opening the camera again while the surface is
        // already known.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for surfaceCreated instead of opening the camera
        // on a surface that is gone.
        hasSurface = false;
    }


    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }


    public Handler getHandler() {
        return handler;
    }


    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Camera decode path. Only QR_CODE results are handled; every other format restarts the
     * preview with no delay, so scanning just goes on.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        lastResult = obj;
        if (obj.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            // 显示符合的结果；
            resultUrl = obj.getText();
            handleResultUrl();
        } else {
            // 如果不符合，重新继续扫描；
            restartPreviewAfterDelay(0L);
        }
    }

    /**
     * 返回扫描结果并关闭页面
     *
     * @param pResult
     */
    public void setCordovaCallback(String pResult) {
        Intent intent = new Intent();
        intent.putExtra("yiban_scan_result", pResult);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 二维码扫描结果处理
     */
    private void handleResultUrl() {
        // An empty QR text gives no feedback and scanning resumes.
        if (resultUrl == null || resultUrl.length() == 0) {
            restartPreviewAfterDelay(0L);
            return;
        }
        // The beep and vibration happen before routing, for every non-empty result.
        playBeepSoundAndVibrate();

        String resultString = this.resultUrl;
        LogManager.getInstance().d("handleDecode=========>", resultString);
        // http and https links are handled here unless the caller sent the type extra "1"; with
        // "1", every text goes to HandlerUrl, which hands it back to the caller as it is.
        if (resultString != null
                && (resultString.startsWith("http:") || resultString.startsWith("https:"))
                && !"1".equals(getIntent().getStringExtra("type"))) {
            // A link without the ybcode marker opens in the link viewer as a ThinApp named by
            // R.string.link, and this screen closes.
            if (resultString.length() > 0 && !resultString.contains("/api/v2/qrcode?ybcode=")) {
                Intent i = new Intent();
                ThinApp app = new ThinApp();
                app.setAppName(getString(R.string.link));
                app.setLinkUrl(this.resultUrl);
                i.putExtra("intent_extra_lightapp_obj",
                        app);
                GotoHelper.gotoActivity(this, i);
                this.finish();
            } else {
                String str = resultString.substring(resultString.indexOf("/api/v2/qrcode?ybcode=") + 22);
                // An empty code or the literal "(null)" is treated as unreadable and scanning
                // resumes.
                if (!TextUtils.isEmpty(str) && !str.contains("(null)") && !"(null)".equals(str)) {
                    HandlerUrl(str);
                } else {
                    restartPreviewAfterDelay(0L);
                }
            }
        } else {
            // Text that is not an http or https link, or any text when type is "1", goes straight
            // to HandlerUrl.
            HandlerUrl(resultString);
        }
    }

    /**
     * Checks run in a fixed order: text containing "yiban_scan_result" goes back to the caller as
     * it is; then type "1" returns the text under the "type" key; only after that is the text
     * Base64-decoded and routed by prefix.
     */
    private void HandlerUrl(String resultString) {
        LogManager.getInstance().i("bbb", "url:" + resultString);
        // Returned with RESULT_OK under the same key that setCordovaCallback uses.
        if(resultString.contains("yiban_scan_result")){
            Intent intent = new Intent();
            intent.putExtra("yiban_scan_result", resultString);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        if ("1".equals(this.getIntent().getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("type", resultString);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which is caught below,
            // logged, and scanning resumes.
            byte[] binaryData = Base64.decode(resultString, Base64.DEFAULT);
            // The bytes are turned into a string with the platform default charset.
            String decodedString = new String(binaryData);
            // Decoded text that does not contain "index" anywhere is sent to
            // OtherErcodeParseActivity with the original text, not the decoded one.
            if (decodedString.contains("index")) {
                // Decoded payloads are colon-separated, with the prefix before the first ':'
                // selecting the target. The exact match keeps "gindex" and "tindex" out of this
                // branch even though all three contain "index". A payload without ':' makes
                // substring(0, -1) throw, and the catch below logs it and resumes scanning.
                if ("index".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                    // Example: "index:123" gives Uid 123. The local contact may be null;
                    // startEduOrgTask passes it on and JudgeEduOrgTask checks for null.
                    int Uid = Integer.parseInt(decodedString.substring(decodedString.indexOf(":") + 1, decodedString.length()));
                    Contact mCon = ChatDatabaseManager.getInstance(this).readOneContact(Uid);
                    startEduOrgTask(Uid, mCon);
                } else if ("gindex".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                    Intent indexIntent = null;
                    System.out.println("gindex end num =" + decodedString
                            .substring(decodedString.lastIndexOf(":") + 1, decodedString.length()));
                    // Example: "gindex:42:7:1" ends in "1" and opens
                    // InstitutionGroupHomePageActivity, and before becomes "gindex:42:7"; an
                    // ending of "2" opens PublicGroupHomePageActivity instead.
                    String before = decodedString.substring(0, decodedString.lastIndexOf(":"));
                    if ("1".equals(decodedString.substring(decodedString.lastIndexOf(":") + 1, decodedString.length()))) {
                        indexIntent = new Intent(this, InstitutionGroupHomePageActivity.class);
                    } else if ("2".equals(decodedString.substring(decodedString.lastIndexOf(":") + 1, decodedString.length()))) {
                        indexIntent = new Intent(this, PublicGroupHomePageActivity.class);
                    }
                    // The text between the first and last colon of before is the owner id: 42 in
                    // the example.
                    int uid = Integer.parseInt(before.substring(before.indexOf(":") + 1, before.lastIndexOf(":")));
                    indexIntent.putExtra("intent_extra_group_home_page_group_owner_id", uid);
                    indexIntent.putExtra("intent_extra_group_home_page_group_frome_qr_code", true);
                    // The text after the last colon of before is the group id: 7 in the example.
                    int Gid = Integer.parseInt(before.substring(before.lastIndexOf(":") + 1, before.length()));
                    indexIntent.putExtra("intent_extra_group_home_page_group_id", Gid);
                    startActivity(indexIntent);
                    finish();
                } else if ("tindex".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                    // Example: "tindex:5" opens the discussion group with id 5.
                    Intent indexIntent = new Intent(this, DiscussionGroupHomePageActivity.class);
                    indexIntent.putExtra("intent_extra_group_home_page_talk_group_frome_qr_code", true);
                    int Tid = Integer.parseInt(decodedString.substring(decodedString.indexOf(":") + 1, decodedString.length()));
                    indexIntent.putExtra("intent_extra_group_home_page_talk_group_id", Tid);
                    startActivity(indexIntent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, OtherErcodeParseActivity.class);
                intent.putExtra("intent_extra_other_parse_result", resultString);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // A bad Base64 text, a missing colon or a non-numeric id all end here: the error is
            // logged and the camera resumes scanning.
            LogManager.getInstance().d("decode error : ", e.toString());
            restartPreviewAfterDelay(0L);
        }
    }


    /**
     * Each feedback step is guarded by its own flag; vibrate is set true on every resume.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }


    private IntentSource source = IntentSource.NONE;


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 通过服务器接口获取个人信息
     */
    private void getUser(String userId) {
        // One GetUserDetail is reused; each call sets the new id before it queries.
        if (mTask == null) {
            mTask = new GetUserDetail();
        }
        mTask.setUserId(userId);
        mTask.doQuery();
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen. Album asks for storage permission first. On grant, Matisse opens
        // for one image in portrait, and the pick returns through onActivityResult with
        // REQUEST_CODE_FOR_ALBUM.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.text_album:
                PermissionUtil.requestExternalStoragePermission(this, 0,
                        new AbstractBaseFragmentActivity.PermissionResult() {
                            @Override
                            public void onDeny(String permission) {
                                // A denied permission shows a warning toast and the picker does
                                // not open.
                                showWarnToast(permission);
                            }

                            @Override
                            public void onGrant(String permission) {
                                //打开相册
                                Matisse.from(CaptureActivity.this)
                                        .choose(MimeType.ofImage())//只显示图片
                                        .countable(true)//有序选择图片
                                        .maxSelectable(1)//最大选择数量为1
                                        .showSingleMediaType(true)
                                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图像选择和预览活动所需的方向
                                        .thumbnailScale(1f)//缩放比例1
                                        .imageEngine(new Glide4Engine())//使用的图片加载引擎
                                        .forResult(REQUEST_CODE_FOR_ALBUM);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick is handled here; a cancelled picker or a null data intent
        // is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_ALBUM) {
            if (data == null) {
                return;
            }
            List<String> lists = Matisse.obtainPathResult(data);
            if (lists.size() > 0) {

                // Only the first selected path is decoded; a bitmap that fails to load, or one
                // that holds no code, gives null, and the screen stays as it is.
                Result result = scanningImage(
                        BitmapUtil.loadImageForPath(this, lists.get(0)));

                if (result != null) {
                    // Routed through the album variant, which plays no beep and does not tell the
                    // inactivity timer.
                    handleDecode(result);
                }
            }
        }
    }

    /**
     * Looks up a user by id on the server and opens a home page chosen by user kind. onResult
     * closes this screen after any reply, even when no contact is parsed or the kind is not 11, 12
     * or 13.
     */
    class GetUserDetail extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public void doQuery() {
            // Cancels the earlier request so that only the newest reply arrives.
            if (mTask != null) {
                mTask.cancel();
            }

            String url = APIActions.ApiApp_UsersDetail2(this.getUserId());
            mTask = new HttpGetTask(CaptureActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse json) {
            super.onSuggestMsg(json);
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d("CaptureActivity", "JSONObject:" + result);
            // Reads the first entry of the "user" array; a missing array or entry leaves ct null
            // and no page opens.
            JSONArray users = result.optJSONArray("user");
            JSONObject user = users != null ? users.optJSONObject(0) : null;
            Contact ct = user != null ? Contact.getContactFromJsonObj(user) : null;
            System.out.println("CaptureActivity ct " + (ct != null ? ct.getUserId() : null) + "#####  userid=" + userId);
            if (ct != null) {
                // Kind 11 opens PublicUserHomePageActivity, 12 opens OrganizationHomePageActivity
                // and 13 opens UserHomePageActivity.
                if (ct.getUserkind() == 11) {
                    Intent indexIntent = new Intent(CaptureActivity.this, PublicUserHomePageActivity.class);
                    indexIntent.putExtra("intent_extra_user_id", ct.getUserId());
                    startActivity(indexIntent);
                } else if (ct.getUserkind() == 12) {
                    Intent indexIntent = new Intent(CaptureActivity.this, OrganizationHomePageActivity.class);
                    indexIntent.putExtra("intent_extra_user_id", ct.getUserId());
                    startActivity(indexIntent);
                } else if (ct.getUserkind() == 13) {
                    Intent indexIntent = new Intent(CaptureActivity.this, UserHomePageActivity.class);
                    indexIntent.putExtra("intent_extra_user_id", ct.getUserId());
                    startActivity(indexIntent);
                }
            }
            CaptureActivity.this.finish();
        }

        @Override
        public void onError(int statusCode, String error) {
            // On error a toast shows and the screen stays open; scanning is not restarted here.
            super.onError(statusCode, error);
            showWarnToast(error);
        }
    }

    /**
     * Asks the server about the status of the scanned user id. A "url" value starting with "http"
     * opens EduOrgHomeActivity with that address. Any other value leads to the user's home page:
     * through the local contact's kind when there is one, or through a GetUserDetail fetch when
     * there is not.
     */
    class JudgeEduOrgTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private int userId;
        private Context context;
        private Contact c;

        public JudgeEduOrgTask(Context context, int userId, Contact c) {
            this.context = context;
            this.userId = userId;
            this.c = c;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_EduOrganizationStatus(userId);
            mTask = new HttpGetTask(context, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d("CaptureActivity", result.toString());
            String Url = result.optString("url");
            // optString gives an empty string when "url" is missing, so such replies take the
            // ordinary user branch.
            if (Url.startsWith("http")) {//福建省教育厅账号
                Intent i = new Intent(context, EduOrgHomeActivity.class);
                ThinApp app = new ThinApp();
                app.setAppName("福建省教育厅");
                app.setLinkUrl(Url);
                // The static type is set before the activity starts so that EduOrgHomeActivity can
                // read it.
                EduOrgHomeActivity.setType(0);
                i.putExtra("intent_extra_lightapp_obj",
                        app);
                startActivity(i);
            } else {//普通用户

                if (c != null) {
                    // With a local contact, its stored kind picks the home page without another
                    // request.
                    RequestUserInfoUtil.toHomePage(CaptureActivity.this, userId, c.getUserkind());
                } else {
                    // Without a local contact, the kind has to come from the server, so
                    // GetUserDetail is run with the id as text.
                    getUser(userId + "");
                }
            }
        }

        @Override
        public void onError(int statusCode, String error) {
            super.onError(statusCode, error);
            showWarnToast(error);
        }
    }


    /**
     * 查询用户是否为教育机构账号
     **/
    public void startEduOrgTask(int userId, Contact c) {
        // Any task still running is cancelled before it is replaced, so a late reply from an
        // earlier scan cannot open a second page.
        if (mEduOrgTask != null) {
            mEduOrgTask.onCancelled();
        }
        mEduOrgTask = new JudgeEduOrgTask(this, userId, c);
        mEduOrgTask.doQuery();
    }


    /**
     * 开始获取学号
     **/
    private void startGetStudentIdTask(int userId) {
        // Created once and reused for later calls.
        if (mGetStudentIdTask == null) {
            mGetStudentIdTask = new GetStudentIdTask();
        }
        mGetStudentIdTask.setUserId(userId);
        mGetStudentIdTask.doQuery();
    }

    private class GetStudentIdTask extends BaseRequestCallBack {
        HttpGetTask mTask;

        public void setUserId(int userId) {

        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_GetStudentId(0);
            mTask = new HttpGetTask(CaptureActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // optString stores an empty string when the response has no studentId.
            mStudentId = result.optString("studentId");
        }
    }

    private String mStudentId;

    /**
     * Decodes an album bitmap on the calling thread. A null or recycled bitmap returns null at
     * once. Otherwise the bitmap's luminance is binarized with HybridBinarizer and decoded with
     * the shared hints, and a NotFoundException is printed and turned into null.
     */
    protected Result scanningImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(
                source));
        try {
            return multiFormatReader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Album decode path; it parses much like handleResultUrl and HandlerUrl but ignores the type
     * extra and the "yiban_scan_result" check. It opens a link without closing this screen and
     * resolves "index" users from local contacts first. Errors are only logged, because no camera
     * restart is needed here.
     */
    public void handleDecode(Result rawResult) {
        if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            String data = rawResult.getText();
            LogManager.getInstance().d("", data);
            ThinApp app = new ThinApp();
            // Text that is not an http or https link is Base64-decoded below; a link without the
            // ybcode marker opens in the link viewer.
            if (data != null && (data.startsWith("http:") || data.startsWith("https:"))) {
                if (!data.contains("/api/v2/qrcode?ybcode=")) {
                    Uri uri = Uri.parse(data);

                    Intent i = new Intent();
                    ThinApp app2 = new ThinApp();
                    app2.setAppName(getString(R.string.link));
                    app2.setLinkUrl(data);
                    i.putExtra("intent_extra_lightapp_obj",
                            app2);
                    GotoHelper.gotoActivity(CaptureActivity.this, i);
                } else {
                    String str = data.substring(data.indexOf("/api/v2/qrcode?ybcode=") + 22, data.length());
                    HandlerUrl(str);
                }
            } else {
                try {
                    byte[] binaryData = Base64.decode(data, Base64.DEFAULT);
                    String decodedString = new String(binaryData);
                    if (decodedString.contains("index")) {
                        if ("index".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                            int Uid = Integer.parseInt(decodedString.substring(decodedString.indexOf(":") + 1, decodedString.length()));
                            Contact mCon = ChatDatabaseManager.getInstance(this).readOneContact(Uid);
                            // Kinds 11, 13 and 12 open their home pages directly from the local
                            // contact; any other kind is fetched from the server.
                            if (mCon != null) {
                                if (mCon.getUserkind() == 11) {
                                    Intent indexIntent = new Intent(this, PublicUserHomePageActivity.class);
                                    indexIntent.putExtra("intent_extra_user_id", mCon.getUserId());
                                    startActivity(indexIntent);
                                } else if (mCon.getUserkind() == 13) {
                                    Intent indexIntent = new Intent(this, UserHomePageActivity.class);
                                    indexIntent.putExtra("intent_extra_user_id", mCon.getUserId());
                                    startActivity(indexIntent);
                                } else if (mCon.getUserkind() == 12) {
                                    Intent indexIntent = new Intent(this, OrganizationHomePageActivity.class);
                                    indexIntent.putExtra("intent_extra_user_id", mCon.getUserId());
                                    startActivity(indexIntent);
                                } else {
                                    getUser(Uid + "");
                                }

                            } else if(Uid > 0) {
                                getUser(Uid + "");
                            }else{
                                showWarnToast("获取用户信息失败");
                            }
                        } else if ("gindex".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                            Intent indexIntent = null;
                            System.out.println("gindex end num =" + decodedString
                                    .substring(decodedString.lastIndexOf(":") + 1, decodedString.length()));
                            String before = decodedString.substring(0, decodedString.lastIndexOf(":"));
                            if ("1".equals(decodedString.substring(decodedString.lastIndexOf(":") + 1))) {
                                indexIntent = new Intent(this, InstitutionGroupHomePageActivity.class);
                            } else if ("2".equals(decodedString.substring(decodedString.lastIndexOf(":") + 1))) {
                                indexIntent = new Intent(this, PublicGroupHomePageActivity.class);
                            }
                            // Same layout as the camera path: for "gindex:42:7:2", the owner id is
                            // 42, the group id is 7, and the public group page opens.
                            int uid = Integer.parseInt(before.substring(before.indexOf(":") + 1, before.lastIndexOf(":")));
                            indexIntent.putExtra("intent_extra_group_home_page_group_owner_id", uid);
                            indexIntent.putExtra("intent_extra_group_home_page_group_frome_qr_code", true);
                            int Gid = Integer.parseInt(before.substring(before.lastIndexOf(":") + 1));
                            indexIntent.putExtra("intent_extra_group_home_page_group_id", Gid);
                            startActivity(indexIntent);
                            finish();
                        } else if ("tindex".equals(decodedString.substring(0, decodedString.indexOf(":")))) {
                            Intent indexIntent = new Intent(this, DiscussionGroupHomePageActivity.class);
                            indexIntent.putExtra("intent_extra_group_home_page_talk_group_frome_qr_code", true);
                            int Tid = Integer.parseInt(decodedString.substring(decodedString.indexOf(":") + 1));
                            indexIntent.putExtra("intent_extra_group_home_page_talk_group_id", Tid);
                            startActivity(indexIntent);
                            finish();
                        }
                    } else {
                        // Unlike the camera path, this passes the raw text and leaves this screen
                        // open.
                        Intent intent = new Intent(this, OtherErcodeParseActivity.class);
                        intent.putExtra("intent_extra_other_parse_result", data);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Bad Base64, a missing colon or a non-numeric id is only logged; the screen
                    // stays on the live camera.
                    LogManager.getInstance().d("decode error : ", e.toString());
                }
            }
        }
    }
}
