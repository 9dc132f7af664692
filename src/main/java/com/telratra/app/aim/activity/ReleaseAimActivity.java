/*
 * Builds the screen for publishing a post made of text plus either pictures or a single video.
 * Media arrive from the starting intent, the in-app camera, the Matisse album picker and two
 * preview screens, each routed through onActivityResult, and all of it lands in publishBeans,
 * which PublishRecyclerView draws and which releaseBitmap recycles and empties whenever the list
 * is rebuilt. After each change, handlerViewState, isMakePhotoEnable and setMoreViewEnable
 * recompute which of the photo, video and publish buttons may be tapped. Publishing sets the title
 * on mAimInfo, compresses pictures on a pool thread and sends them through SimplePublishRequest,
 * whose callbacks either return the parsed result and finish or enable publishing again.
 */
package com.telratra.app.aim.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.alert.ActionSheetDialog;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.bean.PublishBean;
import com.telratra.app.compress.luban.Luban;
import com.telratra.app.dynamic.utils.CommonUtils;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.PublishHelper;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.mm.callback.ISimplePublishResultListener;
import com.telratra.app.mm.request.SimplePublishRequest;
import com.telratra.app.myview.EmojiRecyclerView;
import com.telratra.app.myview.PublishRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.myview.YibanEmojiEditText;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * des: 发布易瞄瞄页面
 */
public class ReleaseAimActivity extends CommonActivity implements View.OnClickListener,
        YiBanTitleBar.MoreClickListener, YiBanTitleBar.CloseClickListener, YibanEmojiEditText.TextChangedListener, ISimplePublishResultListener {

    /**
     * Distinct request codes that onActivityResult switches on. All three album pickers share
     * REQUEST_CODE_FOR_ALBUM, so that branch tells a video from pictures by the file extension
     * rather than by the code.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 0x101;
    private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
    private static final int REQUEST_CODE_FOR_FOR_ALBUM_MANAGER = 0x303;
    private static final int REQUEST_CODE_FOR_VIDEO_MANAGER = 0x404;

    private YiBanTitleBar mYibanTitleBar;
    private YibanEmojiEditText mSendContent;
    private PublishRecyclerView mRecyclerView;
    /**
     * Items shown by the recycler view: pictures, or one video, plus the add entry. Each entry
     * owns its bitmap, which releaseBitmap recycles before clearing the list.
     */
    private final List<PublishBean> publishBeans = new ArrayList<>();
    private EmojiRecyclerView mEmojiRecyclerView;
    private View mEmojiView;
    private ImageView mTopic;
    private ImageView mEmoji;
    private ImageView mPhoto;
    private ImageView mVideo;
    private Dialog mDialog;
    private String mTopicTitle;
    private String photoPath;
    private boolean isPhoto;  //标识从相册选择的是图片还是视频(初始默认图片，true:图片 false:视频)
    private AimInfo mAimInfo;
    /**
     * Picture paths handed in by the caller. initIntentParam never leaves this null, because
     * doCamera reads its size.
     */
    private ArrayList<String> albumBmpStringList;
    /**
     * Created with this activity as its result listener, so the showPublish callbacks below
     * receive the outcome.
     */
    private SimplePublishRequest mRequest;

    @Override
    public void initIntentParam(Intent intent) {
        // Runs before initView, so the preloaded pictures are already in publishBeans when the
        // recycler view is bound.
        super.initIntentParam(intent);
        mRequest = new SimplePublishRequest(this, this);
        albumBmpStringList = intent.getStringArrayListExtra("intent_extra_album_photo_uri_list");
        mTopicTitle = intent.getStringExtra("aim_release_topic_title");
        photoPath = intent.getStringExtra("intent_extra_photo");
        isPhoto = intent.getBooleanExtra("intent_extra_photo_or_video", true);
        if (albumBmpStringList == null) {
            albumBmpStringList = new ArrayList<>();
        } else {
            // Each picture is loaded, rotated by the degree read from its own file, and cropped to
            // a square of the square_image_xy dimension. A picture whose crop returns null is
            // dropped without any message.
            for (int i = 0; i < albumBmpStringList.size(); i++) {
                Bitmap bitmap = BitmapUtil.loadImageForPath(ReleaseAimActivity.this, albumBmpStringList.get(i));
                Bitmap rotatedBitmap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(albumBmpStringList.get(i)), bitmap);
                bitmap = BitmapUtil.clipBitmapSquare(rotatedBitmap, (int) getResources().getDimension(R.dimen.square_image_xy));
                if (bitmap != null) {
                    publishBeans.add(new PublishBean(bitmap, albumBmpStringList.get(i), PublishBean.MediaType.Image));
                }
            }
        }
        mAimInfo = new AimInfo();
        // The original-image flag only marks the post with setArtWork(1). It does not change which
        // files are sent.
        boolean isOriginal = intent.getBooleanExtra("image_isoriginal", false);
        if (isOriginal) {
            mAimInfo.setArtWork(1);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_releaseaim);

        mRecyclerView = (PublishRecyclerView) this.findViewById(R.id.prv_recycler_view);
        mYibanTitleBar = (YiBanTitleBar) findViewById(R.id.yb_title_bar);
        // Publishing starts disabled; setMoreViewEnable turns it on once there is text or media.
        mYibanTitleBar.setMoreEnable(false);
        mYibanTitleBar.setMoreListener(this);
        mYibanTitleBar.setCloseClickListener(this);
        mSendContent = (YibanEmojiEditText) findViewById(R.id.et_content);
        mEmojiRecyclerView = (EmojiRecyclerView) findViewById(R.id.erv_recycler_view);
        mEmojiView = findViewById(R.id.ll_emoji_view);
        mSendContent.setListener(this);
        // Prefilling the text fires the text-changed listener registered just above, so a
        // prefilled topic can already enable publishing.
        if (!TextUtils.isEmpty(mTopicTitle)) {
            mSendContent.setText(mTopicTitle);
        }
        mTopic = (ImageView) findViewById(R.id.iv_topic);
        mEmoji = (ImageView) findViewById(R.id.iv_emoji);
        mPhoto = (ImageView) findViewById(R.id.iv_photo_image);
        mVideo = (ImageView) findViewById(R.id.iv_video);
        mTopic.setOnClickListener(this);
        mEmoji.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mSendContent.setOnClickListener(this);
        findViewById(R.id.iv_emoji_delete).setOnClickListener(this);

        initPublishRecyclerView();
        // A video handed in by the aim screens joins the list as one picked in the album does.
        if (!TextUtils.isEmpty(photoPath) && !isPhoto) {
            Bitmap bitmap = getVideoFirstFrame(photoPath);
            if (bitmap != null) {
                this.videoPath2PhotoBean(bitmap, photoPath);
            }
            // A video must stand alone, so both pickers are locked once it is in the list.
            mPhoto.setEnabled(false);
            mVideo.setEnabled(false);
            setMoreViewEnable();
        }
    }

    private void initPublishRecyclerView() {
        // Shared click handler for the list. A tap on the delete icon only recomputes the buttons,
        // and any other tap is routed by the item type: a picture opens the preview, the add entry
        // opens the picker sheet, and a video opens the video preview.
        setMoreViewEnable();
        mRecyclerView.setData(publishBeans, (view, position, bean) -> {
            if (view.getId() == R.id.iv_delete) {
                handlerViewState();
                setMoreViewEnable();
            } else {
                switch (bean.getMediaType()) {
                    case Image:
                        this.handlerClickImage(position);
                        break;
                    case none:
                        this.handlerAddLogic();
                        break;
                    case Video:
                        NavigationHelper.pageToPhotoPreviewPage(this, bean.getUrl(), REQUEST_CODE_FOR_VIDEO_MANAGER);
                        break;
                }
            }
        });
        // Called after setData so that the add entry is placed behind any preloaded pictures.
        mRecyclerView.addLastImageLogic();
    }

    private void handlerClickImage(int position) {
        // Only picture URLs are collected, so position is passed on as an index into that filtered
        // list. The preview's answer comes back under REQUEST_CODE_FOR_FOR_ALBUM_MANAGER.
        ArrayList<String> url = new ArrayList<>();
        for (PublishBean bean : publishBeans) {
            if (bean.getMediaType() == PublishBean.MediaType.Image) {
                url.add(bean.getUrl());
            }
        }
        NavigationHelper.pageToPhotoPreviewPage(this, url, position, REQUEST_CODE_FOR_FOR_ALBUM_MANAGER);
    }

    private void handlerViewState() {
        // Keeps the two media kinds exclusive: with pictures only the photo button works, with a
        // video only the video button works, and with neither both work.
        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);
        if (imageList.size() <= 0 && videoList.size() <= 0) {
            mPhoto.setEnabled(true);
            mVideo.setEnabled(true);
        } else if (imageList.size() > 0) {
            mPhoto.setEnabled(true);
            mVideo.setEnabled(false);
        } else {
            mPhoto.setEnabled(false);
            mVideo.setEnabled(true);
        }
    }

    /**
     * 设置发布按钮是否可点击
     * 规则：有文字，发布按钮可点
     * 没有文字，再分为：视频可点，图片至少有一张可点
     */
    private void setMoreViewEnable() {
        // Example: empty text, no pictures and one video enables publishing. Empty text with two
        // videos or no media keeps it off.
        if (!TextUtils.isEmpty(mSendContent.getText().toString())) {
            mYibanTitleBar.setMoreEnable(true);
        } else {
            List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
            List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);
            mYibanTitleBar.setMoreEnable(imageList.size() > 0 || videoList.size() == 1);
        }
    }

    /**
     * 图片所点击的事件
     */
    private void handlerPhotoClickLogic() {
        // The keyboard and emoji panel are closed before the sheet opens so that neither covers
        // it.
        CommonUtils.hideSoftInput(ReleaseAimActivity.this, mSendContent);
        mEmojiView.setVisibility(View.GONE);
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();
        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        // doCamera(true, false) allows a tap to take a photo but no long-press recording, so this
        // entry only produces pictures.
        builder.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
            doCamera(true, false);
        });
        builder.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
            // The album limit is what remains of nine. With three pictures already listed, at most
            // six more can be picked.
            doImageFromAlbum(9 - imageList.size());
        });
        builder.show();
    }

    /**
     * 视频所点击的事件
     */
    private void handlerVideoClickLogic() {
        CommonUtils.hideSoftInput(ReleaseAimActivity.this, mSendContent);
        mEmojiView.setVisibility(View.GONE);
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();
        builder.addSheetItem("视频", ActionSheetDialog.SheetItemColor.Blue, which -> {
            // doCamera(false, true) disables the tap and allows only the long press, which also
            // makes doCamera ask for the microphone.
            doCamera(false, true);
        });
        builder.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
            doVideoFromAlbum();
        });
        builder.show();
    }

    /**
     * 点击“+”号的逻辑
     */
    private void handlerAddLogic() {
        // Ten entries, for example nine pictures plus the add entry, means the list is full, so no
        // sheet is shown.
        if (publishBeans.size() >= 10) {
            return;
        }
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();

        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);

        // The sheet depends on what is listed. An empty list offers a camera that can do both and
        // a mixed album. Pictures keep the choice to pictures, and otherwise the choice is kept to
        // video.
        if (videoList.size() <= 0 && imageList.size() <= 0) {
            builder.addSheetItem("拍照视频", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doCamera(true, true);
            });
            builder.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doImageAndVideoFromAlbum();
            });
        } else if (imageList.size() > 0) {
            builder.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doCamera(true, false);
            });
            builder.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doImageFromAlbum(9 - imageList.size());
            });
        } else {
            builder.addSheetItem("视频", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doCamera(false, true);
            });
            builder.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                doVideoFromAlbum();
            });
        }
        builder.show();
    }

    /**
     * 获取视频第一帧
     */
    private Bitmap getVideoFirstFrame(String videoPath) {
        // Returning null on an empty path or on an IllegalArgumentException lets every caller skip
        // adding the video instead of adding an entry without a thumbnail.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {

        // Tapping into the text box hides the emoji panel so the keyboard can take its place.
        switch (v.getId()) {
            case R.id.iv_emoji:
                this.handlerEmojiLogic();
                break;
            case R.id.et_content:
                mEmojiView.setVisibility(View.GONE);
                break;
            case R.id.iv_topic:
                this.handlerTopicLogic();
                break;
            case R.id.iv_emoji_delete:
                this.handlerDeleteTextLogic();
                break;
            case R.id.iv_photo_image:
                this.handlerPhotoClickLogic();
                break;
            case R.id.iv_video:
                this.handlerVideoClickLogic();
                break;
        }
    }

    private void handlerDeleteTextLogic() {
        CommonUtils.hideSoftInput(this, mSendContent);
        // Returns early on empty text, so no key event is sent to an empty box.
        if (TextUtils.isEmpty(mSendContent.getText())) {
            return;
        }
        // A delete key press is simulated as a down event followed by an up event, so the edit
        // text removes content exactly as a hardware backspace would.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        mSendContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        mSendContent.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
        // For text now shorter than ten characters, publishing is checked again half a second
        // later. It runs after the deletion has settled in the box.
        if (mSendContent.getText().length() < 10) {
            mSendContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMoreViewEnable();
                }
            }, 500);

        }
    }

    private void handlerTopicLogic() {
        mEmojiView.setVisibility(View.GONE);
        // The topic marker is inserted before focusing so that the keyboard opens with the cursor
        // in the edited text.
        mSendContent.addTopicBefore();
        mSendContent.requestFocus();
        mSendContent.requestFocusFromTouch();
        CommonUtils.showSoftInput(mSendContent);
    }

    private void handlerEmojiLogic() {
        CommonUtils.hideSoftInput(this, mSendContent);
        mEmojiView.setVisibility(View.VISIBLE);
        // The emoji list is bound again each time the panel opens, and each tap inserts the chosen
        // emoji into the text box.
        mEmojiRecyclerView.setData(YibanEmojiHelper.getEmojis(), (view, position, bean) -> {
            mSendContent.addEmoji(bean);
        });
    }

    private void startPublishAimTask() {
        // The loading dialog stays up until a publish callback hides it or the screen finishes.
        showDialog();
        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);
        // isPhoto is recomputed from the list itself, because camera and album results overwrite
        // it along the way.
        if (videoList.size() > 0) {
            isPhoto = false;
        } else {
            isPhoto = true;
        }
        List<String> uriPath = new ArrayList<>();
        // Compression runs on a pool thread so the screen stays responsive; the request is posted
        // back to the UI thread, as its callbacks touch the views, and is not sent once the screen
        // is gone.
        ThreadPoolUtil.getInstance().execute(() -> {
            if (isPhoto) {
                for (int i = 0; i < imageList.size(); i++) {
                    String path = imageList.get(i).getUrl();
                    LogManager.getInstance().e("uriPath", "uriPath = " + path);
                    // GIFs are sent as they are and every other picture is compressed with Luban.
                    // If compression throws or yields no file, that picture is left out, so
                    // uriPath can be shorter than imageList.
                    if (path.endsWith(".gif")) {
                        uriPath.add(path);
                    } else {
                        try {
                            List<File> files = Luban.with(getApplicationContext())
                                    .load(imageList.get(i).getUrl()).get();
                            if (files != null && files.size() > 0 && files.get(0) != null) {
                                uriPath.add(files.get(0).getAbsolutePath());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Only the first video is sent. videoPath2PhotoBean clears the list before adding
                // a video, so there is never more than one.
                String path = videoList.get(0).getUrl();
                uriPath.add(path);
                LogManager.getInstance().e("uriPath", "uriPath = " + path);
            }
            List<NameValuePair> params = new ArrayList<>();
            // The title chosen in onMoreClick goes out as the only form field, named content.
            params.add(new BasicNameValuePair("content", mAimInfo.getTitle()));
            mRecyclerView.post(() -> mRequest.simplePublishFile(params, uriPath));
        });
    }

    @Override
    public void onMoreClick(int sign) {
        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);

        // Spaces are stripped only for this emptiness test. Text of spaces alone with no media
        // shows a warning, while the same text with a picture goes on to publish under the default
        // title.
        if (TextUtils.isEmpty(mSendContent.getText().toString().replace(" ", "")) && imageList.size() <= 0 && videoList.size() <= 0) {
            showWarnToast("易瞄瞄没有内容呢");
        } else {
            if (videoList.size() > 0) {
                // Backslashes are removed and the text trimmed to form the title. An empty result
                // falls back to a default title that matches the media kind.
                String cont = mSendContent.getText().toString().replaceAll("\\\\", "").trim();
                if (TextUtils.isEmpty(cont)) {
                    mAimInfo.setTitle("分享视频");
                } else {
                    mAimInfo.setTitle(cont);
                }
                // Publishing is disabled here and enabled again only by the failure or
                // empty-result callbacks, so a second tap cannot send the post twice.
                mYibanTitleBar.setMoreEnable(false);
                startPublishAimTask();
            } else {
                String cont = mSendContent.getText().toString().replaceAll("\\\\", "").trim();
                if (TextUtils.isEmpty(cont)) {
                    mAimInfo.setTitle("分享图片");
                } else {
                    mAimInfo.setTitle(cont);
                }
                mYibanTitleBar.setMoreEnable(false);
                startPublishAimTask();
            }
        }
    }

    @Override
    public void onBackClick() {
        // The close button does not leave at once; it asks for confirmation first.
        this.showDialog("真的要退出发布易瞄瞄吗？>_<");
    }

    @Override
    public void textChanged() {
        this.setMoreViewEnable();
    }

    @Override
    public void showPublishSuccess(final JSONObject jsonObj) {
        final AimInfo cssDiscover;
        // Clearing the text and releasing the bitmaps happen before parsing, so even a failed
        // parse leaves the screen with no content.
        mSendContent.setText("");
        releaseBitmap();
        LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
        Intent intent = new Intent();

        try {
            // The parsed post goes back to the caller with RESULT_OK. If parsing throws, the
            // screen stays open and shows only a warning.
            cssDiscover = AimInfo.getDiscoverInfoFromJsonObj(ReleaseAimActivity.this, jsonObj);
            intent.putExtra("aim_release_result", cssDiscover);
            showToast("发布成功");
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showWarnToast("发布失败，请稍后再试");
        }
    }

    @Override
    public void showPublishFailure(final int code, final String message) {
        // Undoes the disabling done in onMoreClick so the user can try again.
        mYibanTitleBar.setMoreEnable(true);
        hideDialog();
        showWarnToast(message);
    }

    @Override
    public void showPublishEmptyResult() {
        mYibanTitleBar.setMoreEnable(true);
        hideDialog();
    }

    private void showDialog() {
        // The loading dialog is built once and reused; tapping outside does not dismiss it.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    private void hideDialog() {
        // mDialog is created only by showDialog(), so this may only run after a publish has
        // started.
        mDialog.dismiss();
    }

    // 弹出提示选择对话框
    private void showDialog(String str) {
        CreateDialog dialog = new CreateDialog(ReleaseAimActivity.this);
        dialog.setMessage(str);
        // The positive button is labelled as cancel and only closes the dialog. The negative
        // button closes it and then leaves through onBackPressed.
        dialog.setPositiveText("取消");
        dialog.setPositiveButton((dialogInterface, i) -> {
            dialog.destoryDialog();
        });
        dialog.setNegativeButton("退出发布", (dialogInterface, i) -> {
            dialog.destoryDialog();
            onBackPressed();
        });
        dialog.initDialog();
        dialog.showDialog();
    }

    /**
     * 从相册选择视频
     */
    private void doVideoFromAlbum() {
        // Storage permission is requested with an explanation first. onDone checks the permission
        // again because the chain ends the same way whether it was granted or refused; a refusal
        // shows a prompt built from the missing permissions.
        RequestPermissionChain.request(this, Collections.singletonList(new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等")),
                new IChainCallback() {
                    @Override
                    public void onDone() {
                        List<String> list = new ArrayList<>(PermissionGroup.STORAGE.permissions());
                        if (hasPermission(list)) {
                            // Only one video can be picked; the result comes back under
                            // REQUEST_CODE_FOR_ALBUM.
                            MatisseHelper.getInstance().chooseOnlyVideo(ReleaseAimActivity.this, 1, REQUEST_CODE_FOR_ALBUM);
                        } else {
                            String prompt = buildPermissionPrompt(list);
                            showWarnToast(prompt);
                        }
                    }
                });
    }

    /**
     * 从相册选择图片
     */
    private void doImageFromAlbum(int maxCount) {
        RequestPermissionChain.request(this, Collections.singletonList(new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等")),
                () -> {
                    List<String> list = new ArrayList<>(PermissionGroup.STORAGE.permissions());
                    if (hasPermission(list)) {
                        // maxCount comes from the caller as nine minus the pictures already
                        // listed.
                        MatisseHelper.getInstance().chooseOnlyImage(ReleaseAimActivity.this, maxCount, REQUEST_CODE_FOR_ALBUM);
                    } else {
                        String prompt = buildPermissionPrompt(list);
                        showWarnToast(prompt);
                    }
                });
    }

    /**
     * 从相册选择视频和图片
     */
    private void doImageAndVideoFromAlbum() {
        RequestPermissionChain.request(this, Collections.singletonList(new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .preHint("“易班”想访问您的相册，为了帮您分享更多图片资源给易班的好友等")),
                new IChainCallback() {
                    @Override
                    public void onDone() {
                        List<String> list = new ArrayList<>(PermissionGroup.STORAGE.permissions());
                        if (hasPermission(list)) {
                            // Starts the album picker that offers both media kinds;
                            // onActivityResult then decides by extension whether the pick was a
                            // video.
                            MatisseHelper.getInstance().chooseAllMedia(ReleaseAimActivity.this, REQUEST_CODE_FOR_ALBUM);
                        } else {
                            String prompt = buildPermissionPrompt(list);
                            showWarnToast(prompt);
                        }
                    }
                });
    }

    /**
     * 使用相机
     *
     * @param onClickEnable     点击
     * @param onLongClickEnable 长按
     */
    private void doCamera(boolean onClickEnable, boolean onLongClickEnable) {
        List<RequestPermissionBuilder> requestPermissionBuilders = new ArrayList<>();
        requestPermissionBuilders.add(new RequestPermissionBuilder()
                .permissions(PermissionGroup.CAMERA.permissions())
                .preHint("“易班”想访问您的相机，为了帮你您实现录制/拍照的功能 "));

        // The microphone is requested only when long-press recording is allowed, and the check
        // after the chain covers exactly the same permission groups.
        if (onLongClickEnable) {
            requestPermissionBuilders.add(new RequestPermissionBuilder()
                    .permissions(PermissionGroup.RECORD.permissions())
                    .preHint("“易班”想访问您的麦克风，为了帮你您实现录制视频的功能 "));
        }
        RequestPermissionChain.request(this, requestPermissionBuilders, () -> {
            List<String> list = new ArrayList<>();
            list.addAll(PermissionGroup.CAMERA.permissions());
            if (onLongClickEnable) {
                list.addAll(PermissionGroup.RECORD.permissions());
            }
            if (hasPermission(list)) {
                Intent intent = new Intent(mContext, CameraActivity.class);
                // The camera screen receives the picture count from the starting intent along with
                // both gesture flags.
                intent.putExtra("intent_extra_album_piccount", albumBmpStringList.size());
                intent.putExtra("on_click_enable", onClickEnable);
                intent.putExtra("on_long_click_enable", onLongClickEnable);
                startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
            } else {
                String prompt = buildPermissionPrompt(list);
                showWarnToast(prompt);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return before super.onActivityResult and before the publish button is
        // recomputed.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_CAMERA: {
                String photoPath = data.getExtras().getString("intent_extra_photo");
                // The camera reports whether it took a photo or a video; the default of true
                // treats a missing flag as a photo.
                isPhoto = data.getExtras().getBoolean("intent_extra_photo_or_video", true);
                if (!TextUtils.isEmpty(photoPath) && isPhoto) {
                    this.loadImageLogic(Collections.singletonList(photoPath));
                    // Runs before the pictures loaded in the background have been added.
                    // imagePath2PhotoBean repeats this check once they have.
                    this.isMakePhotoEnable();

                } else if (!TextUtils.isEmpty(photoPath) && !isPhoto) {
                    Bitmap bitmap = getVideoFirstFrame(photoPath);
                    if (bitmap != null) {
                        videoPath2PhotoBean(bitmap, photoPath);
                    }
                    List<PublishBean> videoList = PublishHelper.getVideoList(publishBeans);
                    // The video button stays usable only if no video was added, for example when
                    // the first frame could not be read.
                    mVideo.setEnabled((videoList.size() == 0));
                    mPhoto.setEnabled(false);
                }
                break;
            }
            case REQUEST_CODE_FOR_ALBUM:
                if (data != null && data.getExtras() != null) {
                    data.getExtras().getString("intent_extra_photo");
                    isPhoto = data.getExtras().getBoolean("intent_extra_photo_or_video", true);
                    List<String> list = Matisse.obtainPathResult(data);
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    String path = list.get(0);
                    // The extension is the text after the last dot. Only a single pick is tested,
                    // so "clip.MP4" becomes "mp4" and counts as a video if supportVideoType lists
                    // it, while any selection of two or more is handled as pictures.
                    String substring = path.substring(path.lastIndexOf(".") + 1);
                    boolean isVideo = false;
                    if (list.size() == 1) {
                        isVideo = MatisseHelper.supportVideoType.contains(substring.toLowerCase());
                    }
                    //从相册中选择的是视频
                    if (isVideo) {
                        Bitmap bitmap = getVideoFirstFrame(path);
                        if (bitmap != null) {
                            this.videoPath2PhotoBean(bitmap, path);
                        }
                        mPhoto.setEnabled(false);
                        mVideo.setEnabled(false);
                    } else {
                        //从相册中选择的是图片
                        this.loadImageLogic(list);
                        this.isMakePhotoEnable();
                    }
                }
                break;
            case REQUEST_CODE_FOR_FOR_ALBUM_MANAGER:
                if (data != null && data.getExtras() != null) {
                    // The preview returns the pictures the user kept. The list is rebuilt from
                    // these, which also drops entries the user deleted.
                    ArrayList<String> mResults = data.getStringArrayListExtra("intent_extra_data_deleasedynamic");
                    if (mResults != null) {
                        this.handlerAfterPreviewPhotoLogic(mResults);
                        this.isMakePhotoEnable();
                    }
                }
                break;
            case REQUEST_CODE_FOR_VIDEO_MANAGER:
                if (data != null && data.getExtras() != null) {
                    boolean isDelete = data.getBooleanExtra("intent_extra_video_delete", false);
                    // After the video is deleted the list is emptied and the add entry restored,
                    // so both media kinds become available again.
                    if (isDelete) {
                        this.releaseBitmap();
                        mRecyclerView.addLastImageLogic();
                        mPhoto.setEnabled(true);
                        mVideo.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }

        // Shared by all branches. For pictures loaded in the background it runs too early, so
        // imagePath2PhotoBean calls it again after the insert.
        this.setMoreViewEnable();

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void isMakePhotoEnable() {
        // The photo button stays enabled below nine pictures, and the video button is disabled as
        // soon as pictures are involved.
        List<PublishBean> imageList = PublishHelper.getImageList(publishBeans);
        mPhoto.setEnabled(imageList.size() < 9);
        mVideo.setEnabled(false);
    }

    /**
     * 更新照片数据
     */
    private void imagePath2PhotoBean(List<String> paths) {
        List<PublishBean> beans = new ArrayList<>();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Bitmaps are decoded on the pool thread; unlike the startup path, these are neither
            // rotated nor cropped.
            Bitmap bitmap = BitmapUtil.loadImageForPath(mContext, path);
            beans.add(new PublishBean(bitmap, path, PublishBean.MediaType.Image));
        }
        // This runs on a pool thread, so the list change and the view refresh are posted back to
        // the UI thread, which alone reads and changes the list.
        mRecyclerView.post(() -> {
            for (PublishBean bean : beans) {
                // Skips a path already listed, so picking the same file twice adds it once.
                if (listContainPath(bean.getUrl())) {
                    continue;
                }
                // Inserting before the last entry keeps a trailing add entry at the end. With
                // three pictures and the add entry, a new picture goes in at index 3 and the add
                // entry moves to index 4.
                int insertIndex = publishBeans.size() == 0 ? 0 : publishBeans.size() - 1;
                publishBeans.add(insertIndex, bean);
            }
            mRecyclerView.refreshView();
            isMakePhotoEnable();
            setMoreViewEnable();
        });
    }

    public void loadImageLogic(List<String> paths) {
        // Paths are decoded off the UI thread, and imagePath2PhotoBean posts the result back.
        ThreadPoolUtil.getInstance().execute(() -> imagePath2PhotoBean(paths));
    }

    /**
     * 更新视频
     */
    private void videoPath2PhotoBean(Bitmap bitmap, String path) {
        // Clearing first makes the video the only entry, which replaces any pictures and the add
        // entry.
        this.releaseBitmap();
        publishBeans.add(new PublishBean(bitmap, path, PublishBean.MediaType.Video));
        mRecyclerView.refreshView();
    }

    private void handlerAfterPreviewPhotoLogic(final List<String> paths) {
        // The list is rebuilt from scratch with fresh bitmaps, and then a none-type entry is
        // appended so that the add tile stays last.
        this.releaseBitmap();
        for (String url : paths) {
            Bitmap bitmap = BitmapUtil.loadImageForPath(mContext, url);
            publishBeans.add(new PublishBean(bitmap, url, PublishBean.MediaType.Image));
        }
        publishBeans.add(new PublishBean(null, "", PublishBean.MediaType.none));
        mRecyclerView.refreshView();
    }

    /**
     * 回收Bitmap
     */
    private void releaseBitmap() {
        // Every bitmap that is not null and not yet recycled is recycled before the list is
        // cleared. Callers must refresh or refill the view afterwards, since the old entries no
        // longer have usable images.
        for (PublishBean bean : publishBeans) {
            final Bitmap bitmap = bean.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        publishBeans.clear();
    }

    private boolean listContainPath(String path) {
        for (PublishBean bean : publishBeans) {
            // Compares by exact URL string, so the same file reached through two different path
            // spellings counts as two entries.
            if (bean.getUrl().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int statusBarColor() {
        // Gives this screen a white status bar.
        return Color.WHITE;
    }
}
