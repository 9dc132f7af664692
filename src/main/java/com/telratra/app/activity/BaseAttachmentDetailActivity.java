/*
 * Shows one attachment's details and lets the user download it, open the local copy in another
 * app, view a picture, or save it to a network store through an HTTP task. Intent extras fill
 * mLocalFileInfo and the flags during initIntentParam, initView binds the widgets, and
 * setViewStatus fills them and may start a download at once. mAttachmentState drives which buttons
 * updateUI shows. startDownloading moves it from preview to downloading, and completion or a
 * confirmed stop moves it back; ATTACHMENT_STATE_OPEN_BY_OTHER_APP arrives only through the intent
 * extra. The transfer runs on a worker thread inside DownloadUtils, which reports through mHandler
 * and is handed mRunningCallback.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.utils.DownloadUtils;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.NetUtil;
import com.telratra.app.utils.OpenFile;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class BaseAttachmentDetailActivity extends BaseActivity {
    protected CustomTitleBar mTitleBar;

    protected ImageView mFolderImage;
    protected TextView mFileName;
    protected TextView mFileSize;

    // 控制按钮显示的状态
    public static final int ATTACHMENT_STATE_PREVIEW = 1;
    public static final int ATTACHMENT_STATE_DOWNLOADING_FILE = 2;
    public static final int ATTACHMENT_STATE_OPEN_BY_OTHER_APP = 3;
    public static final int UI_HANDLER_STATE_PREVIEW_UPDATE = 100;
    public static final int UI_HANDLER_STATE_PREVIEW_ERROR = 101;
    public static final int ACTIVITY_TYPE = 6;

    /**
     * Read by updateUI to pick button visibility, and by onBackPressed and the delete button:
     * while it equals ATTACHMENT_STATE_DOWNLOADING_FILE, both open the stop dialog instead of
     * leaving.
     */
    protected int mAttachmentState = ATTACHMENT_STATE_PREVIEW;
    protected Button mDownloadFile;
    protected Button mStopDown;
    protected Button mSaveToNetworkDish;
    protected Button mOpenByOtherApp;
    protected TextView mCanNotPreviewTip;
    protected TextView mProgressTip;
    protected Button mStopDownloading;

    protected ProgressBar mDownloadProgessBar;
    private Dialog mDialog;

    //正在下载的文件路径
    protected String mCurrentDownloadingFileName;

    //附件对象
    protected LocalFileInfo mLocalFileInfo;
    /**
     * When true, setViewStatus starts the download flow as soon as the screen is filled.
     */
    protected boolean isDownNow;
    /**
     * When true, the save dialog shows the "network data" message and runs DumpTask; when false it
     * shows the "network dish" message and runs YDFSDumpFileTask.
     */
    protected boolean from;
    /**
     * When true, every updateUI call hides the save button, whatever the state.
     */
    protected boolean isOnly;

    //控制下载的状态
    protected boolean mDownloadRunningState = true;

    //进度条
    public static final int DOWNLOAD_MIX_PROGRESS = 0;
    /**
     * The bar runs from 0 to 1000, so one unit is a tenth of a percent and 10 units are one
     * percent.
     */
    public static final int DOWNLOAD_MAX_PROGRESS = 1000;
    /**
     * Total size from msg.arg2, forced to at least 1 so the progress division never divides by
     * zero.
     */
    protected long mFilesize = 0;
    protected long mPosition = 0;
    /**
     * Last progress value actually drawn; the jitter filter in mHandler compares each new value
     * against it.
     */
    protected long mProgress = 0;
    /**
     * Flipped by each tap on stop_down_btn; chooses which status value is passed to
     * DownloadUtils.setStatus.
     */
    protected boolean isPause;

    //提示框
    protected CreateDialog mDownloadWithoutWifiDialog;
    protected CreateDialog mStopDownloadingDialog;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    /**
     * A null intent leaves every field at its default: preview state, no auto download and a null
     * mLocalFileInfo.
     */
    private void handlerParam(Intent intent) {
        if (intent == null) {
            return;
        }

        // If the extra is missing, an empty LocalFileInfo is used, so later code can call its
        // getters without a null check.
        mLocalFileInfo = (LocalFileInfo) intent.getSerializableExtra(
                "intent_extra_local_file_info_obj");
        if (mLocalFileInfo == null) {
            mLocalFileInfo = new LocalFileInfo();
        }

        mAttachmentState = intent.getIntExtra("intent_extra_attachment_state",
                ATTACHMENT_STATE_PREVIEW);

        LogManager.getInstance().e(TAG, "mLocalFileInfo:" + mLocalFileInfo.toString());

        isDownNow = intent.getBooleanExtra("intent_extra_download", false);
        from = intent.getBooleanExtra("intent_extra_from", false);
        isOnly = intent.getBooleanExtra("intent_extra_only_file_down", false);
    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_base_attachment_ditail);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(getString(R.string.attachment_title_desc));
        mTitleBar.setActivity(BaseAttachmentDetailActivity.this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                BaseAttachmentDetailActivity.this.onBackPressed();
            }
        });

        mFolderImage = (ImageView) findViewById(R.id.folder_image);
        mFileName = (TextView) findViewById(R.id.file_name);
        mFileSize = (TextView) findViewById(R.id.down_file_size);
        mDownloadFile = (Button) findViewById(R.id.down_file_btn);
        mStopDown = (Button) findViewById(R.id.stop_down_btn);
        mSaveToNetworkDish = (Button) findViewById(R.id.save_to_network_dish_btn);
        mOpenByOtherApp = (Button) findViewById(R.id.open_by_other_app);
        mCanNotPreviewTip = (TextView) findViewById(R.id.can_not_preview_tip);
        mProgressTip = (TextView) findViewById(R.id.progress_prom_tv);
        mStopDownloading = (Button) findViewById(R.id.delete_down_btn);
        mDownloadProgessBar = (ProgressBar) findViewById(R.id.downloading_progress_bar);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The max is set before any setProgress call, so every value from mHandler is read on the
        // 0 to 1000 scale.
        mDownloadProgessBar.setMax(DOWNLOAD_MAX_PROGRESS);

        mFileName.setText(mLocalFileInfo.getFileName());
        mFileSize.setText(FileUtil.getSize(mLocalFileInfo.getSize()));

        // updateUI runs before the listeners are attached and before any automatic download, so
        // the first layout shows the state passed in the intent.
        updateUI();

        mFolderImage.setOnClickListener(mOnClickListener);

        // Categories not listed keep the icon defined in the layout.
        switch (mLocalFileInfo.getCategory()) {
            case WORD:
                mFolderImage.setImageResource(R.drawable.icon_word);
                break;
            case EXCEL:
                mFolderImage.setImageResource(R.drawable.icon_excle);
                break;
            case PPT:
                mFolderImage.setImageResource(R.drawable.icon_ppt);
                break;
            case PICTURE:
                mFolderImage.setImageResource(R.drawable.icon_image);
                break;
            case OTHERS:
                mFolderImage.setImageResource(R.drawable.icon_other);
                break;
            default:
                break;
        }

        mStopDown.setOnClickListener(mOnClickListener);
        mFileName.setOnClickListener(mOnClickListener);
        mDownloadFile.setOnClickListener(mOnClickListener);
        mSaveToNetworkDish.setOnClickListener(mOnClickListener);
        mOpenByOtherApp.setOnClickListener(mOnClickListener);
        mCanNotPreviewTip.setOnClickListener(mOnClickListener);
        mProgressTip.setOnClickListener(mOnClickListener);
        mStopDownloading.setOnClickListener(mOnClickListener);
        mDownloadProgessBar.setOnClickListener(mOnClickListener);

        // This matches the download button's check: Wi-Fi starts at once, mobile data asks for
        // confirmation first, and any other state only shows a network warning.
        if (isDownNow) {
            // 1：WIFI，2：移动网络
            if (1 == NetUtil.getNetworkState(BaseAttachmentDetailActivity.this)) {
                startDownloading();
            } else if (2 == NetUtil.getNetworkState(BaseAttachmentDetailActivity
                    .this)) {
                onDownloadWithoutWifi();
            } else {
                showWarnToast(R.string.common_network_error);
            }
        }

        // The permission is requested after a download may already have begun. On denial, the
        // permission string is shown as a toast and the activity closes.
        PermissionUtil.requestExternalStoragePermission(BaseAttachmentDetailActivity.this, 0, new AbstractBaseFragmentActivity.PermissionResult() {
            @Override
            public void onGrant(String permission) {

            }

            @Override
            public void onDeny(String permission) {
                BaseAttachmentDetailActivity.this.showWarnToast(permission);
                BaseAttachmentDetailActivity.this.finish();
            }
        });
    }

    /**
     * 更新UI
     */
    protected void updateUI() {
        // There is no default branch, so a state value outside the three constants leaves every
        // button's visibility unchanged.
        switch (mAttachmentState) {
            case ATTACHMENT_STATE_PREVIEW:
                mDownloadFile.setVisibility(View.VISIBLE);
                mDownloadFile.setEnabled(true);
                mSaveToNetworkDish.setVisibility(View.VISIBLE);
                mOpenByOtherApp.setVisibility(View.GONE);
                mCanNotPreviewTip.setVisibility(View.VISIBLE);
                mProgressTip.setVisibility(View.GONE);
                mStopDownloading.setVisibility(View.GONE);
                mDownloadProgessBar.setVisibility(View.GONE);
                break;
            case ATTACHMENT_STATE_DOWNLOADING_FILE:
                mDownloadFile.setVisibility(View.VISIBLE);
                mDownloadFile.setEnabled(false);
                mSaveToNetworkDish.setVisibility(View.GONE);
                mOpenByOtherApp.setVisibility(View.GONE);
                mCanNotPreviewTip.setVisibility(View.VISIBLE);
                mProgressTip.setVisibility(View.VISIBLE);
                mStopDownloading.setVisibility(View.VISIBLE);
                mDownloadProgessBar.setVisibility(View.VISIBLE);
                // Each entry into the downloading state resets the bar to zero before the first
                // progress message arrives.
                mDownloadProgessBar.setProgress(0);
                break;
            case ATTACHMENT_STATE_OPEN_BY_OTHER_APP:
                mDownloadFile.setVisibility(View.GONE);
                mDownloadFile.setEnabled(true);
                mSaveToNetworkDish.setVisibility(View.GONE);
                mOpenByOtherApp.setVisibility(View.VISIBLE);
                mCanNotPreviewTip.setVisibility(View.GONE);
                mProgressTip.setVisibility(View.GONE);
                mStopDownloading.setVisibility(View.GONE);
                mDownloadProgessBar.setVisibility(View.GONE);
                break;
        }

        // This block runs after the state switch, so for pictures it hides the preview tip in
        // every state. The file name is underlined in blue to show that tapping it opens the
        // image.
        if (null != mLocalFileInfo) {
            if (FileCategory.PICTURE == mLocalFileInfo.getCategory()) {
                mCanNotPreviewTip.setVisibility(View.GONE);
                String fileName = mLocalFileInfo.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    SpannableString spannableString = new SpannableString(fileName);
                    spannableString.setSpan(new UnderlineSpan(), 0, fileName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mFileName.setText(spannableString);
                    mFileName.setTextColor(getResources().getColor(R.color.blue_new));
                }
            } else {
                mFileName.setText(mLocalFileInfo.getFileName());
                mFileName.setTextColor(getResources().getColor(R.color.grey_text_tip));
            }
        }

        // Checked last so it wins over the visibility set by the state switch.
        if (isOnly) {
            mSaveToNetworkDish.setVisibility(View.GONE);
        }

        // Every call passes 0 to DownloadUtils.setStatus, including the call made when a download
        // starts and the one after a confirmed stop.
        DownloadUtils.setStatus(0);
    }

    /**
     * Joins user ids with commas and no spaces: users 7, 12 and 30 give "7,12,30". A null or empty
     * list gives "".
     */
    protected String changeMemberListToIdsString(List<Contact> selectMemberList) {
        String userIds = "";
        if (selectMemberList != null && selectMemberList.size() > 0) {
            userIds += selectMemberList.get(0).getUserId();
            for (int i = 1; i < selectMemberList.size(); i++) {
                userIds += ",";
                userIds += selectMemberList.get(i).getUserId();
            }
        }

        return userIds;
    }

    /**
     * The dialog is built on first use and reused afterwards; touching outside it does not dismiss
     * it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(BaseAttachmentDetailActivity.this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * mDialog is created only in showDialog, so that method must have run before this is called.
     */
    protected void hideDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // While a download runs, back opens the stop confirmation and stays on this screen.
        if (mAttachmentState == ATTACHMENT_STATE_DOWNLOADING_FILE) {
            onStopDownloading();
            return;
        } else {
            // The flag is cleared before finish so the download code, which polls
            // mRunningCallback, sees false. RESULT_OK is returned for every exit that goes through
            // this branch.
            mDownloadRunningState = false;
            setResult(RESULT_OK);
            finish();
            super.onBackPressed();
        }

    }

    /**
     * Picks a name that does not exist yet in the local folder by adding a counter before the
     * extension. If "report.pdf" and "report(1).pdf" both exist, it returns the path for
     * "report(2).pdf". A name with no dot gets the counter at the end, as in "notes(1)".
     */
    protected String getExtraFileName(String filePath) {
        String baseName = new File(filePath).getName();
        String realName = new String(baseName);
        int dotIndex = baseName.lastIndexOf('.');
        String prefix = dotIndex >= 0 ? baseName.substring(0, dotIndex) : baseName;
        String suffix = dotIndex >= 0 ? baseName.substring(dotIndex) : "";
        File file = new File(GlobalSetting.getInstance().getLocalFilePath(), realName);
        int i = 1;
        while (file.exists()) {
            realName = prefix + "(" + i + ")" + suffix;
            file = new File(GlobalSetting.getInstance().getLocalFilePath(), realName);
            i++;
        }

        // The folder string and realName are joined directly with no separator added, unlike the
        // File(parent, child) checks above.
        return GlobalSetting.getInstance().getLocalFilePath() + realName;
    }

    protected void startDownloading() {
        // With no URL it returns silently and the state stays as it was.
        if (null == mLocalFileInfo || TextUtils.isEmpty(mLocalFileInfo.getUrl())) {
            return;
        }

        boolean isSDCardAvailable = GlobalSetting.getInstance().isSDCardAvailable();
        if (!isSDCardAvailable) {
            showWarnToast(R.string.page_download_sdcard_error);
            return;
        }

        // The running flag and the downloading state are set on the UI thread before the worker
        // starts, so the download button is already disabled when the first progress message
        // arrives.
        mDownloadRunningState = true;
        mAttachmentState = ATTACHMENT_STATE_DOWNLOADING_FILE;
        updateUI();

        // The URL rewrite and the DownloadUtils call run off the UI thread; results come back only
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = mLocalFileInfo.getUrl();
                    String[] resultStr = url.split("\\?");
                    String resutUrl = "";

                    resutUrl += URLEncoder.encode(resultStr[0], "UTF-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                    resutUrl += "?" + (resultStr.length > 1 ? resultStr[1] : "");
                    // The unique target name is chosen here. The stop dialog reads it later to
                    // delete "<name>.tmp".
                    mCurrentDownloadingFileName = getExtraFileName(mLocalFileInfo.getFileName());
                    DownloadUtils.downloadFile(resutUrl.trim(), mCurrentDownloadingFileName,
                            mHandler, mRunningCallback);
                } catch (Exception e) {
                    // Any exception here is only printed, and no message is sent to mHandler.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Final outcome handler. On success it shows a toast and returns to the preview state; on
     * failure it shows a toast and closes the activity.
     */
    protected Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_HANDLER_STATE_PREVIEW_UPDATE:
                    showWarnToast(getString(R.string.attachment_has_downloaded_tip));
                    mAttachmentState = ATTACHMENT_STATE_PREVIEW;
                    updateUI();
                    break;

                case UI_HANDLER_STATE_PREVIEW_ERROR:
                    showWarnToast(getString(R.string.attachment_fail_downloaded_tip));
                    finish();
                    break;
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * from the download thread are handled on the UI thread, where the views may be touched. arg1
     * carries bytes received and arg2 the total size.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPosition = msg.arg1;
            mFilesize = msg.arg2;
            if (mFilesize == 0) {
                mFilesize = 1;
            }
            // 1：开始，2：下载中，3：下载完成，4：下载失败
            switch (msg.what) {
                case 1:
                    mDownloadProgessBar.setProgress(0);
                    mProgress = 0;
                    break;

                case 2:
                    // Scales bytes received to the 0 to 1000 bar. For example, 5,000 of 100,000
                    // bytes gives 5000 * 1000 / 100000 = 50.
                    long progress = mPosition * DOWNLOAD_MAX_PROGRESS / mFilesize;

                    //防止进度频繁抖动(仅当进度比之前增加超过1%，或者进度小于1%，或者进度达到1000时，操作进度条)
                    if (progress <= mProgress + 10
                            && progress >= 10
                            && progress < DOWNLOAD_MAX_PROGRESS) {
                        return;
                    }

                    mProgress = progress;
                    LogManager.getInstance().e(TAG, "progress:" + progress + ", mPosition:" + mPosition + ", mFilesize:" + mFilesize);

                    mDownloadProgessBar.setProgress((int) progress);
                    mProgressTip.setText(getString(R.string.attachment_downloading_size_tip) + "("
                            + FileUtil.getSize(mPosition) + "/" + FileUtil.getSize(mFilesize) + ")"
                    );
                    break;
                case 3:
                    // Completion and failure are passed on to mUIHandler, which changes the state
                    // or closes the screen.
                    mUIHandler.sendEmptyMessageAtTime(UI_HANDLER_STATE_PREVIEW_UPDATE, 1000);
                    break;
                case 4:
                    mUIHandler.sendEmptyMessageAtTime(UI_HANDLER_STATE_PREVIEW_ERROR, 1000);
                    break;
            }
        }
    };

    /**
     * Handed to DownloadUtils.downloadFile. It reports the live value of mDownloadRunningState, so
     * clearing that flag on the UI thread is visible to the download code.
     */
    protected DownloadUtils.BreakableThread.RunningCallback mRunningCallback = new DownloadUtils.BreakableThread
            .RunningCallback() {
        @Override
        public boolean getRunningState() {
            return mDownloadRunningState;
        }
    };

    /**
     * One listener is shared by every clickable view and branches on view id. The size tip, the
     * progress bar and the preview tip are registered, but no case matches them, so tapping them
     * does nothing.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.down_file_btn:
                    if (1 == NetUtil.getNetworkState(BaseAttachmentDetailActivity.this)) {
                        startDownloading();
                    } else if (2 == NetUtil.getNetworkState(BaseAttachmentDetailActivity.this)) {
                        onDownloadWithoutWifi();
                    } else {
                        showWarnToast(R.string.common_network_error);
                    }
                    break;
                // Only pictures react. The remote URL, not a local file, is handed to
                // PhotoActivity together with ACTIVITY_TYPE.
                case R.id.file_name: {
                    if (null == mLocalFileInfo) {
                        return;
                    }
                    if (FileCategory.PICTURE == mLocalFileInfo.getCategory()) {
                        Intent intent = new Intent(BaseAttachmentDetailActivity.this, PhotoActivity.class);
                        intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                        intent.putExtra("intent_extra_album_photo_uri", mLocalFileInfo.getUrl());
                        BaseAttachmentDetailActivity.this.startActivity(intent);
                    }
                }
                break;
                // Each tap alternates the value passed to DownloadUtils.setStatus: 1 on the first
                // tap, 0 on the next, and so on.
                case R.id.stop_down_btn:
                    LogManager.getInstance().e("isPause=", "" + isPause);
                    if (!isPause) {
                        DownloadUtils.setStatus(1);
                    } else {
                        DownloadUtils.setStatus(0);
                    }
                    isPause = !isPause;
                    break;
                case R.id.save_to_network_dish_btn:
                    onSaveToNetworkDish();
                    break;
                case R.id.open_by_other_app: {
                    if (null == mLocalFileInfo) {
                        return;
                    }

                    // The file is looked up by the base name of getFileName inside the local
                    // folder, not by mCurrentDownloadingFileName, which may carry a "(n)" counter.
                    String downLoadPath = GlobalSetting.getInstance().getLocalFilePath();
                    String fileName = new File(mLocalFileInfo.getFileName()).getName();

                    Intent intent = OpenFile.getFileIntent(new File(downLoadPath, fileName).getAbsolutePath());
                    // If no installed app can handle the intent, startActivity throws, and a
                    // warning toast is shown instead.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showWarnToast(R.string.my_local_file_you_have_no_exactly_software_to_open_file);
                    }
                }
                break;
                case R.id.folder_image:
                    if (null == mLocalFileInfo) {
                        return;
                    }
                    if (FileCategory.PICTURE == mLocalFileInfo.getCategory()) {
                        // 查看原图
                        Intent intent = new Intent(BaseAttachmentDetailActivity.this, PhotoActivity.class);
                        intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                        intent.putExtra("intent_extra_album_photo_uri", mLocalFileInfo.getUrl());
                        BaseAttachmentDetailActivity.this.startActivity(intent);
                    }
                    break;
                // Outside the downloading state this button does nothing.
                case R.id.delete_down_btn:
                    if (mAttachmentState == ATTACHMENT_STATE_DOWNLOADING_FILE) {
                        onStopDownloading();
                        LogManager.getInstance().e(TAG, "delete_down_btn");
                    }
                    break;
            }
        }
    };

    /**
     * Status 1 is passed to DownloadUtils before the question is shown. Confirming then passes 2,
     * and cancelling passes 0.
     */
    private void onStopDownloading() {
        DownloadUtils.setStatus(1);
        // Any earlier stop dialog is destroyed before a new one replaces it, so at most one is
        // held in the field.
        if (mStopDownloadingDialog != null) {
            mStopDownloadingDialog.destoryDialog();
        }
        mStopDownloadingDialog = new CreateDialog(BaseAttachmentDetailActivity.this);
        mStopDownloadingDialog.setMessage(getResources().getString(R.string.attachment_stop_downloading_tip));
        mStopDownloadingDialog.setPositiveText(getResources().getString(R.string.common_ok));
        mStopDownloadingDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtils.setStatus(2);
                mStopDownloadingDialog.destoryDialog();
                // Clearing the flag makes mRunningCallback report false to the download code.
                mDownloadRunningState = false;

                // The partial file is expected at the target name plus ".tmp". It is deleted only
                // if a name was already chosen and the file exists.
                if (mCurrentDownloadingFileName != null) {
                    File file = new File(mCurrentDownloadingFileName + ".tmp");
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mAttachmentState = ATTACHMENT_STATE_PREVIEW;
                updateUI();
            }
        });

        //自定义取消按钮以及做的操作
        mStopDownloadingDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves mAttachmentState at downloading and only passes 0 back to
                // DownloadUtils.
                DownloadUtils.setStatus(0);
                mStopDownloadingDialog.destoryDialog();
            }
        });
        mStopDownloadingDialog.initDialogNoCancel();
        mStopDownloadingDialog.showDialog();
    }

    /**
     * 在不是wifi网络下下载
     */
    private void onDownloadWithoutWifi() {
        // The previous dialog is destroyed first so only one confirmation is held. Confirming
        // starts the download without checking the network state again.
        if (mDownloadWithoutWifiDialog != null) {
            mDownloadWithoutWifiDialog.destoryDialog();
        }
        mDownloadWithoutWifiDialog = new CreateDialog(BaseAttachmentDetailActivity.this);
        mDownloadWithoutWifiDialog.setMessage(getResources().getString(R.string.attachment_no_wifi_download_tip));
        mDownloadWithoutWifiDialog.setPositiveText(getResources().getString(R.string.common_ok));
        //为Dialog中的确定按钮添加方法
        mDownloadWithoutWifiDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDownloadWithoutWifiDialog.destoryDialog();

                startDownloading();
            }

        });

        //自定义取消按钮以及做的操作
        mDownloadWithoutWifiDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDownloadWithoutWifiDialog.destoryDialog();

            }
        });
        mDownloadWithoutWifiDialog.initDialog();
        mDownloadWithoutWifiDialog.showDialog();
    }

    private void onSaveToNetworkDish() {

        //1. 先提示是否保存
        //2. 确定之后再执行转存
        final CreateDialog createDialog = new CreateDialog(BaseAttachmentDetailActivity.this);

        // The same flag decides both the message shown here and which save task runs after
        // confirmation.
        if (from) {
            createDialog.setMessage(getResources().getString(R.string.attachment_save_to_network_data_tip));
        } else {
            createDialog.setMessage(getResources().getString(R.string.attachment_save_to_network_dish_tip));
        }

        createDialog.setPositiveText(getResources().getString(R.string.common_ok));

        //为Dialog中的确定按钮添加方法
        createDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDialog.destoryDialog();
                if (from) {
                    startDumpTask();
                } else {
                    startYDFSDumpFileTask();
                }
            }
        });

        //自定义取消按钮以及做的操作
        createDialog.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDialog.destoryDialog();
            }
        });
        createDialog.initDialog();
        createDialog.showDialog();
    }

    /**
     * Created on first use and reused, so a new save cancels the HTTP task still held by the
     * previous one.
     */
    protected YDFSDumpFileTask mYDFSDumpFileTask;

    /*转存文件到我的网盘*/
    public void startYDFSDumpFileTask() {
        if (null == mYDFSDumpFileTask) {
            mYDFSDumpFileTask = new YDFSDumpFileTask();
        }
        mYDFSDumpFileTask.doQuery();
    }

    /**
     * Saves the remote file, identified by getRemoteFileId, through a POST to the dump URL built
     * by APIActions and reports the outcome with toasts.
     */
    class YDFSDumpFileTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            // mEnableTask comes from BaseRequestCallBack; while it is false no request is sent.
            if (!mEnableTask) {
                return;
            }

            // Any request still held from an earlier tap is cancelled before a new one replaces
            // it.
            if (null != mTask)
                mTask.cancel();
            if (null == mLocalFileInfo) {
                return;
            }
            String url = APIActions.apiApp_YDFS_DumpFile(String.valueOf(mLocalFileInfo.getRemoteFileId()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(BaseAttachmentDetailActivity.this.getActivity(), url, this);
            mTask.execute();
            // The base doQuery runs only after the request has been started, and not at all on
            // either early return.
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse result) {
            super.onSuggestMsg(result);
            Log.d(BaseAttachmentDetailActivity.this.TAG, "" + result);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Log.d(BaseAttachmentDetailActivity.this.TAG, "" + response);
            // Only a response whose "status" equals 1 counts as saved. Any other response ends
            // silently, with no toast.
            if (!response.has("status") || 1 != response.optInt("status"))
                return;
            if (null == mLocalFileInfo) {
                return;
            }

            BaseAttachmentDetailActivity.this.showToast(BaseAttachmentDetailActivity.this.getString(R.string.attachment_saved_to_network_dish_tip));
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            LogManager.getInstance().e(BaseAttachmentDetailActivity.this.TAG, message);
            // Errors are logged with the server message, but the user sees only a fixed failure
            // text.
            BaseAttachmentDetailActivity.this.showWarnToast(BaseAttachmentDetailActivity.this.getString(R.string.attachment_fail_to_save_to_network_dish_tip));
        }
    }


    //转存
    private DumpTask mDumpTask;

    /**
     * Built on first use and reused for later saves.
     */
    void startDumpTask() {
        if (null == mDumpTask)
            mDumpTask = new DumpTask();
        mDumpTask.doQuery();
    }

    class DumpTask extends BaseRequestCallBack {
        HttpPostTask mTask;

        @Override
        public void doQuery() {
            // getUid must hold a decimal integer, or Integer.parseInt throws NumberFormatException
            // before any request is sent. mLocalFileInfo is used without a null check.
            String url = APIActions.apiApp_YDFS_DumpFile(mLocalFileInfo.getFilePath(), Integer.parseInt(mLocalFileInfo.getUid()));
            mTask = new HttpPostTask(BaseAttachmentDetailActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            LogManager.getInstance().d(BaseAttachmentDetailActivity.this.TAG, response.toString());
            // A status of 1 shows a fixed success toast; any other status shows nothing.
            if (response.optInt("status") == 1) {
                BaseAttachmentDetailActivity.this.showToast("转存成功");
            }

        }

        @Override
        public void onError(int i, String msg) {
            super.onError(i, msg);
            LogManager.getInstance().d(BaseAttachmentDetailActivity.this.TAG, msg);
            // On error the raw message from the request layer is shown to the user as it is.
            BaseAttachmentDetailActivity.this.showWarnToast(msg);
        }
    }

}
