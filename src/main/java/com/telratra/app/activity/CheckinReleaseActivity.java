/*
 * Composes and posts a check-in entry to the discover feed. The entry holds text, up to nine
 * photos, an optional location and a visibility range, or it is a shared-link card when the
 * launching intent asks for one. Picker screens report back through onActivityResult, which fills
 * two parallel photo lists, contactList, releaseType and the location, all stored on the activity.
 * The send button copies that state into the shared discoverInfo. It then runs either a multipart
 * upload or a share post. A successful post triggers a bonus request, whose answer opens
 * CheckinBonusActivity. The text watcher keeps the character counter and the topic colouring in
 * step with every edit.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.AlbumGridListAdapter;
import com.telratra.app.adapter.GroupMemberNoNameGridAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.DiscoverFragment;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.HorizontalCreateDialog;
import com.telratra.app.widget.KeyboardListenRelativeLayout;
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.UploadMultiTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Routed by path, so other modules can open this screen without a class reference. It handles its
 * own clicks and watches the message field as a TextWatcher.
 */
@Route(path = "/yiban/CheckinRelease")
public class CheckinReleaseActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    public static final int ACTIVITY_TYPE = 2;

    /**
     * Each request code selects one branch of onActivityResult. The codes only need to differ from
     * one another, and the same code must be used when starting the picker and when matching its
     * result.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 257;
    private static final int REQUEST_CODE_FOR_ALBUM = 514;// 额外导入相册相片

    private static final int REQUEST_CODE_FOR_FOR_FEEDS = 1542;
    private static final int REQUEST_CODE_FOR_FOR_ALBUM_MANAGER = 1028; // 相册管理
    private static final int REQUEST_CODE_FOR_FOR_LOCATION = 1285; // 位置
    private static final int REQUEST_CODE_FOR_RELEASE_TO_RANGE = 771;
    private static final String NO_ADDRESS = "暂无地理位置";

    /**
     * Stamped onto discoverInfo as its kind on every press of the send button, so share posts
     * carry it as well.
     */
    private final static int CHECKIN_TWEET_KIND = 2; //签到动态
    private CustomTitleBar m_vTitleBar;

    /**
     * 布局文件
     */
    private NoScrollGridView m_AlbumNoSGV;
    private NoScrollGridView m_ToMemberNoSGV;


    /**
     * 控件
     */
    private EditText m_ReleaseDynamicEt;
    private TextView m_ReleaseDynamicRangePublicTv;
    private RelativeLayout m_ReleaseDynamicRangeLayout;
    private TextView mReleaseDynamicRangePublicTv;
    //lock
    private RelativeLayout m_LockLayout;
    private Button m_LockBtn;
    private TextView m_LocatTv;
    //number change
    public  static  int MAX_TEXT_LENGTH = 1000;
    /**
     * Limit shown in the max counter and compared in the send handler against half of min.
     */
    public  static int max = 1000;
    /**
     * Holds the StringUtil.returnCharNum count of the current text, updated by onTextChanged. The
     * counter shows min / 2, so min and max are compared only after halving min.
     */
    public static float min = 0;
    private TextView m_DynamicDescMaxTv;
    private TextView m_DynamicDescMinTv;

    private AlbumGridListAdapter m_AlbumGridListAdapter;
    private GroupMemberNoNameGridAdapter m_GroupMemberGridAdapter;


    /**
     * 变量
     */
    private List<String> albumBmpStringList; // 图片uri列表
    /**
     * Passed to the album adapter. Its size marks the extra "add" cell, so a tap at position
     * size() opens the photo source dialog.
     */
    private List<Bitmap> albumSquareBmpList; // 图片水平缩略图列表
    /**
     * Recipients chosen in the friend or range picker. subUserIds turns them into the id string,
     * and they are sent back to the pickers as the current selection.
     */
    private List<Contact> contactList;
    /**
     * Checked in the send handler. When the text and the photo list are both empty, posting goes
     * ahead with the default check-in text only if this entity's address is non-null.
     */
    private PoiItemEntity mDefaultPoiItemEntity = new PoiItemEntity();
    /**
     * Results of the latest album pick. The last element's isOriginal flag becomes the
     * original-image parameter of the upload URL.
     */
    private List<PhotoBean> tempList;




    /**
     * One instance is kept for the whole screen. The send handler, setPrivacy, setDefaultLocation
     * and the feeds-settings result all write into it, and it is handed to whichever post task
     * runs.
     */
    private DiscoverInfo discoverInfo;



    private AddAlbumImageTask m_AddAlbumImageTask;
    /**
     * Set from the upload response's feedId and forwarded to the bonus screen as the discover id.
     */
    private int mTweetId;
    private GetBonusTask mGetBonusTask;

    private MediaScannerConnection mConnection;
    private AddShareDynamicTask m_AddShareDynamicTask;

    private Dialog mPhotoDialog;

    private Dialog mDialog;

    /**分享类型 */
    private boolean isShareDynamic = false;
    /**
     * ExtractData source plus one, so it stays 0 when no ExtractData arrived. For example, source
     * 0 gives share = 1.
     */
    private int share = 0;
    private String shareThinappName;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImage;

    private ImageView mShareIconIv;
    private TextView mShareTitleTv;
    private TextView mShareContentTv;
    private LinearLayout mShareLayout;
    private LinearLayout mMaskLayout;

    /**
     * Last location returned by the location picker. It is passed back as the preselected entry
     * the next time the picker opens, and it becomes null if the picker returns none.
     */
    private PoiItemEntity mPoiItemEntity;

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        albumBmpStringList = new ArrayList<>();
        albumSquareBmpList = new ArrayList<Bitmap>();
        contactList = new ArrayList<Contact>();
        discoverInfo = new DiscoverInfo();

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
        shareUrl = intent.getStringExtra("intent_extra_share_url");
        ExtractData extractdata = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
        if (extractdata != null) {
            share = extractdata.getSource() + 1;
            shareTitle = extractdata.getTitle();
            shareContent = extractdata.getText();
            shareThinappName = extractdata.getShareThinAppName();
            if (extractdata.getImageUrl() != null && extractdata.getImageUrl().size() > 0) {
                shareImage = extractdata.getImageUrl().get(0);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Must run before every findViewById below, since those look up ids in this layout.
        setContentView(R.layout.activity_release_dynamic);
        KeyboardListenRelativeLayout mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.mKeyboardListenRelativeLayout);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
        m_AlbumNoSGV = (NoScrollGridView) findViewById(R.id.release_album_sgv);
        m_ToMemberNoSGV = (NoScrollGridView) findViewById(R.id.friend_avatar_sgv);
        m_ReleaseDynamicEt = (EditText) findViewById(R.id.release_msg_et);
        m_ReleaseDynamicRangePublicTv = (TextView) findViewById(R.id.release_dynamic_range_public_tv);
        m_ReleaseDynamicRangeLayout = (RelativeLayout) findViewById(R.id.release_dynamic_range_layout);
        //查找到相应的控件
        m_LockLayout = (RelativeLayout) findViewById(R.id.release_citity_layout);
        m_LockBtn = (Button) findViewById(R.id.release_citity_btn);
        m_LocatTv = (TextView) findViewById(R.id.release_cityity_tv);
        RelativeLayout rele_send_layout= (RelativeLayout) findViewById(R.id.page_discoverydetail_send_layout);
        //获取最大小字数
        m_DynamicDescMaxTv = (TextView) findViewById(R.id.tvMax);
        m_DynamicDescMinTv = (TextView) findViewById(R.id.tvMin);

        mReleaseDynamicRangePublicTv = (TextView) findViewById(R.id.release_dynamic_range_public_tv);
        mShareLayout = (LinearLayout) findViewById(R.id.share_layout);
        mShareIconIv = (ImageView) findViewById(R.id.share_icon_iv);
        mShareTitleTv = (TextView) findViewById(R.id.share_title_tv);
        mShareContentTv = (TextView) findViewById(R.id.share_content_tv);
        mTopicBtn = (ImageView) findViewById(R.id.release_topic_btn);
        // First-run topic guide overlay. Tapping it hides it and stores the flag that keeps it
        // hidden later.
        mMaskLayout = (LinearLayout) findViewById(R.id.topic_guide_layout);
        //点击蒙板
        mMaskLayout.setOnClickListener(this);
    }


    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_vTitleBar.setActivity(this, titleBarListener);

        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        m_vTitleBar.setCenterTitleColor();
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setCenterTitle(R.string.check_in);

        m_vTitleBar.setRightBtnIcon(R.drawable.send_dis);
        m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setRightBtnOnClickListener(rightBarBtnLinstener);
        //配置动态编辑监听
        m_ReleaseDynamicEt.addTextChangedListener(this);
        //显示默认签到动态
        m_ReleaseDynamicEt.setText(R.string.check_in_hint);
        //获取默认提示语的字数
        String hintStr = getResources().getString(R.string.check_in_hint);
        // The default hint's count, halved for the counter in the same way onTextChanged halves
        // min.
        int  hitLength = StringUtil.returnCharNum(hintStr);
        m_DynamicDescMinTv.setText(hitLength/2 + "");
        m_DynamicDescMaxTv.setText(max+"");
        m_ReleaseDynamicRangeLayout.setOnClickListener(this);

        //添加事件
        mTopicBtn.setOnClickListener(this);

        // A share post has no photos, so the album grid is hidden and the card shows the share
        // image, or a default drawable when no URL was given. The "" prefix prints null titles as
        // the text "null".
        if (!isShareDynamic) {
            m_AlbumNoSGV.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.GONE);
        } else {
            mShareLayout.setVisibility(View.VISIBLE);
            m_AlbumNoSGV.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(shareImage)) {
                GlideHelper.displayImageFromUrl(this, shareImage, mShareIconIv,R.drawable.share_default);
            } else {
                mShareIconIv.setImageDrawable(getResources().getDrawable(R.drawable.share_default));
            }
            mShareTitleTv.setText("" + shareTitle);
            mShareContentTv.setText("" +  shareContent);
        }


        // Caps the grid at nine photos. doAlbum uses the same nine when it limits how many more
        // the picker may return.
        m_AlbumGridListAdapter = new AlbumGridListAdapter(this, 9);
        m_AlbumGridListAdapter.setOnAlbumItemClickListener(albumItemClickListener);
        m_AlbumGridListAdapter.setEnableAdd(true);
        m_AlbumNoSGV.setAdapter(m_AlbumGridListAdapter);

        // The recipient grid stays hidden until the range picker returns at least one contact.
        m_ToMemberNoSGV.setVisibility(View.GONE);
        m_GroupMemberGridAdapter = new GroupMemberNoNameGridAdapter(this);
        m_GroupMemberGridAdapter.setOnMemberItemClickListener(toMemberItemClickListener);
        m_GroupMemberGridAdapter.setEnableAdd(true);
        m_ToMemberNoSGV.setAdapter(m_GroupMemberGridAdapter);
        /**
         * Location
         */
        m_LockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YibanApplication.isOPenGps(CheckinReleaseActivity.this)) {
                    Intent intent = new Intent(CheckinReleaseActivity.this, ReleaseDynamicLBSLocationActivity.class);
                    if (mPoiItemEntity != null) {
                        intent.putExtra("intent_extra_data_location_checked", mPoiItemEntity);
                    }
                    startActivityForResult(intent, REQUEST_CODE_FOR_FOR_LOCATION);
                } else {
                    openGPS(CheckinReleaseActivity.this);
                }
            }
        });
        //是否显示公开组件
        setShowReleaseRange();

        // The preference defaults to true, so the guide shows until the user taps it once. The
        // keyboard is kept down so it does not cover the overlay.
        if (YibanApplication.getInstance().getUserPreferences().getBoolean("k_discover_topic_guide", true)) {
            mMaskLayout.setVisibility(View.VISIBLE);
            //隐藏软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Shows the unpublic label when the user's feeds are closed and the public label otherwise. It
     * runs once during setup; the feeds-settings result updates the label itself.
     */
    private void setShowReleaseRange() {
        if (User.getCurrentUser().isFeedsClose()) {
            mReleaseDynamicRangePublicTv.setText(getResources().getString(R.string.release_dynamic_range_unpublic_text));
        } else {
            mReleaseDynamicRangePublicTv.setText(getResources().getString(R.string.release_dynamic_range_public_text));
        }
    }

    private ImageView mTopicBtn;

    /**
     * Position equal to the photo count is the add cell. With 3 photos, positions 0 to 2 open
     * PhotoActivity on that photo, and position 3 opens the source dialog.
     */
    private AlbumGridListAdapter.OnAlbumItemClickListener albumItemClickListener = new AlbumGridListAdapter.OnAlbumItemClickListener() {
        @Override
        public void OnAlbumItemClick(View v, int position) {
            if (albumSquareBmpList == null) {
                return;
            }
            if (position == albumSquareBmpList.size()) {
                showPhotoDialog();
            } else {
                Intent intent = new Intent(CheckinReleaseActivity.this, PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", 2);
                intent.putExtra("intent_extra_album_photo_index", position);
                intent.putExtra("intent_extra_album_photo_uri", albumBmpStringList.get(position));
                // The cast holds because beforeInitView creates albumBmpStringList as an
                // ArrayList. PhotoActivity's answer comes back under the album-manager code.
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", (ArrayList<String>) albumBmpStringList);
                startActivityForResult(intent, REQUEST_CODE_FOR_FOR_ALBUM_MANAGER);
            }
        }
    };
    /**
     * Only the trailing add cell reacts. It opens the friend list with the current contacts, and
     * the result is handled like a range-picker result.
     */
    private GroupMemberNoNameGridAdapter.OnMemberItemClickListener toMemberItemClickListener = new GroupMemberNoNameGridAdapter.OnMemberItemClickListener() {

        @Override
        public void onMembeItemClick(View v, int position) {
            if (contactList == null) {
                return;
            }
            if (position == contactList.size()) {
                Intent intent = new Intent(CheckinReleaseActivity.this, AllFriendsListActivity.class);
                intent.putExtra("intent_extra_exchange_grouplist", (Serializable) contactList);
                startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE_TO_RANGE);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.release_dynamic_range_layout:
                //判断是否关闭了动态
                if (User.getCurrentUser().isFeedsClose()) {
                    showDialog1();
                } else {
                    if (contactList == null) {
                        return;
                    }
                    Intent intentSecret = new Intent(CheckinReleaseActivity.this, ReleaseDynamicRangeActivity.class);
                    intentSecret.putExtra("intent_extra_exchange_grouplist", (Serializable) contactList);
                    intentSecret.putExtra("intent_extra_discover_type", releaseType);
                    startActivityForResult(intentSecret, REQUEST_CODE_FOR_RELEASE_TO_RANGE);
                }
                break;
            case R.id.release_topic_btn:
                insertTopicTag();
                break;
            case R.id.topic_guide_layout:
                //消失阴影蒙版
                mMaskLayout.setVisibility(View.GONE);
                // commit writes the preference at once, so the guide is not shown again even if
                // the screen is left right away.
                YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_discover_topic_guide", false).commit();
                break;
        }
    }

    private int cursorPos = 0;

    /**
     * Inserts "##" at the cursor and puts the caret between the two marks. With the cursor at 5
     * and room for two characters, start = 6 and end = 6, so the caret lands after the first '#'.
     * The early return at the limit means the else branch runs only with exactly one character of
     * room, and then a single '#' is inserted.
     */
    private void insertTopicTag() {
        CharSequence insertString = null;

        // 是否超过最大字数
        if (m_ReleaseDynamicEt.getText().length() >= MAX_TEXT_LENGTH) {
            return;
        }
        int start = 0;
        int end = 0;
        int mappings = MAX_TEXT_LENGTH;
        int insertStringLength = 0;
        int currentLength = m_ReleaseDynamicEt.getText().length();

        if (mappings - currentLength >= 2) {
            insertString = "##";
            insertStringLength = 2;
            start = m_ReleaseDynamicEt.getSelectionStart() + 1;
            end = start + 2 - 1 - 1;
        } else if (mappings - currentLength < 2) {
            insertStringLength = mappings - currentLength;
            if (insertStringLength < 2) {
                insertString = "##".substring(0, mappings - currentLength);
            }
            start = m_ReleaseDynamicEt.getSelectionStart() + 1;
            end = start + insertString.length() - 1;
        }

        // Keeps the selection inside the maximum length. For example, a computed start of 1001
        // with a limit of 1000 is pulled back to 1000.
        if (start > MAX_TEXT_LENGTH || end > MAX_TEXT_LENGTH) {
            start = MAX_TEXT_LENGTH;
            end = MAX_TEXT_LENGTH;
        }

        // The insertion fires the TextWatcher, so the counter and topic colouring are refreshed
        // before setSelection moves the caret.
        m_ReleaseDynamicEt.getText().insert(m_ReleaseDynamicEt.getSelectionStart(), insertString);
        m_ReleaseDynamicEt.setSelection(start, end);
    }

    /**
     * Shown when feeds are closed. Confirming opens the secret and filter settings, and the result
     * returns under the feeds code so the range label can be reset.
     */
    private void showDialog1() {
        final HorizontalCreateDialog create = new HorizontalCreateDialog(this);
        create.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(CheckinReleaseActivity.this, SettingSecretAndFilterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_FOR_FEEDS);
            }
        });

        create.setNegativeButton(new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        create.initDialog();
        create.showDialog();
    }
    @Override
    public void onBackPressed() {
        showDialog("真的要退出签到吗？>_<");
    }

    /**
     * Visibility range: 2 public (the default), 1 chosen friends, 3 private. Range-picker results
     * update it, and afterTextChanged resets it to 2 when the text holds a topic.
     */
    private int releaseType = 2;

    /**
     * Maps releaseType to the privacy fields. 2 gives privacy 0 with no recipients. 1 gives
     * privacy 1 with the contact ids, falling back to public when no contacts were chosen. 3 gives
     * privacy 1 addressed only to the current user. Any other value leaves the fields as they
     * were.
     */
    private void setPrivacy() {
        switch (releaseType) {
            case 2:
                discoverInfo.setPrivacy(0);
                discoverInfo.setToUserIds("");
                break;
            case 1:
                if (contactList != null && contactList.size() > 0) {
                    discoverInfo.setPrivacy(1);
                    discoverInfo.setToUserIds(subUserIds());
                } else {
                    discoverInfo.setPrivacy(0);
                    discoverInfo.setToUserIds("");
                }
                break;
            case 3:
                discoverInfo.setPrivacy(1);
                discoverInfo.setToUserIds("" + User.getCurrentUser().getUserId());
                break;
        }

    }

    /**
     * Joins the contact user ids with commas and drops the trailing comma. For example, ids 11 and
     * 22 give "11,22", and an empty list gives "".
     */
    private String subUserIds() {

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < contactList.size(); i++) {
            buffer.append(contactList.get(i).getUserId());
            buffer.append(",");
        }
        String userIds = "";
        if (buffer.length() > 0) {
            userIds = buffer.toString().substring(0, buffer.toString().toString().length() - 1);
        }
        return userIds;
    }

    /**
     * Shows the chosen place as active and stores its name and coordinates in discoverInfo. The
     * double latitude and longitude are narrowed to float.
     */
    private void setDefaultLocation(PoiItemEntity poiItemEntity) {
        m_LockBtn.setBackgroundResource(R.drawable.location);
        m_LocatTv.setTextColor(getResources().getColor(R.color.black_text_d));
        m_LocatTv.setText(poiItemEntity.getLocation());
        discoverInfo.setReleaseCity(poiItemEntity.getLocation());
        discoverInfo.setLat((float) poiItemEntity.getLat());
        discoverInfo.setLng((float) poiItemEntity.getLon());
    }

    /**
     * Called only from the share branch of the send button. It posts a share log for shareUrl in a
     * fresh LogBackTask each time.
     */
    void startLogsTask() {
        LogBackTask mLogBackTask = new LogBackTask();
        mLogBackTask.doQuery();
    }
    // --------- 定义接口------------------

	/*
     * 标题栏事件监听
	 */
    private View.OnClickListener rightBarBtnLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String inputContent = "";
            if (m_ReleaseDynamicEt.getText() != null && !"".equals(m_ReleaseDynamicEt.getText().toString())) {
                inputContent = m_ReleaseDynamicEt.getText().toString().trim();
                discoverInfo.setReleaseContent(inputContent);
            }
            // Must run before a task is started, because both tasks read privacy and recipient ids
            // from discoverInfo.
            setPrivacy();
            discoverInfo.setKind(CHECKIN_TWEET_KIND);
            if (!isShareDynamic) {
                // With no text and no photos, the default check-in text is posted when the default
                // location has an address. Otherwise a warning is shown and nothing is sent.
                if (TextUtils.isEmpty(inputContent) && albumBmpStringList.size() <= 0) {
                    if (mDefaultPoiItemEntity.getAddress() != null) {
                        if (TextUtils.isEmpty(inputContent)) {
                            discoverInfo.setReleaseContent(getResources().getString(R.string.check_in_hint));
                        }
                        startAddAlbumImageTask(discoverInfo);
                    } else {
                        showWarnToast("没有内容呢");
                    }
                } else {
                    //超过字数，提示
                    if ((min / 2) > max) {
                        showWarnToast("最多" + max + "个汉字哟");
                        return;
                    }
                    startAddAlbumImageTask(discoverInfo);
                }
            } else {
                // The share fields come from initIntentParam, so a share post sends the title,
                // URL, content, image and app name read when the screen opened.
                discoverInfo.setShare(share);
                discoverInfo.setShareTitle(shareTitle);
                discoverInfo.setShareUrl(shareUrl);
                discoverInfo.setShareContent(shareContent);
                discoverInfo.setShareImage(shareImage);
                discoverInfo.setShareThinappName(shareThinappName);
                startAddShareDynamicTask(discoverInfo);
                //send task log
                startLogsTask();
            }
        }
    };

    /**
     * The title bar's back button shows the same exit confirmation as the back key.
     */
    private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {
        public void onBtnBackPressed() {
            showDialog("真的要退出签到吗？>_<");
        }
    };

    /**
     * 显示提示
     *
     * @param msg
     */
    private void showDialog(final String msg) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(CheckinReleaseActivity.this);
        deleteThinAppDialog.setMessage(msg);
        deleteThinAppDialog.setPositiveText("取消");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                DiscoverFragment.setDiscoverListType(DiscoverFragment.DiscoverListType.FROM_RELEASE_TWEET);
                finish();

            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    /**
     * Built once and reused on later taps. Capture asks for camera permission, then storage
     * permission, before doCamera. Album asks only for storage before doAlbum. The dialog closes
     * as soon as either option is tapped, before any permission answer.
     */
    private void showPhotoDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = new Dialog(this, R.style.MenuDialog);
            View photoChoseView = LayoutInflater.from(this).inflate(R.layout.dialog_photoselect, null);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.llCapture:
                            PrePermissionDialog.showCameraDialogFromMiaoMiao(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onGrant(String permission) {
                                    PrePermissionDialog.showStorageDialogFromMiaoMiao(new PermissionUtil.PermissionResult() {
                                        @Override
                                        public void onGrant(String permission) {
                                            doCamera();
                                        }

                                        @Override
                                        public void onDeny(String permission) {
                                            showWarnToast(permission);
                                        }
                                    });
                                }

                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }
                            });
                            break;
                        case R.id.llAlbum:
                            PrePermissionDialog.showStorageDialogFromMiaoMiaoAlbum(new PermissionUtil.PermissionResult() {
                                @Override
                                public void onGrant(String permission) {
                                    doAlbum();
                                }

                                @Override
                                public void onDeny(String permission) {
                                    showWarnToast(permission);
                                }
                            });

                            break;
                        default:
                            break;
                    }
                    mPhotoDialog.dismiss();
                }
            };
            photoChoseView.findViewById(R.id.llCapture).setOnClickListener(click);
            photoChoseView.findViewById(R.id.llAlbum).setOnClickListener(click);
            mPhotoDialog.setContentView(photoChoseView);
            mPhotoDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoDialog.show();
    }


    /**
     * Lets the picker return only as many images as free slots remain. With 4 photos already
     * chosen, maxSelectable is 5. The paths come back under the album request code.
     */
    private void doAlbum() {
        Matisse.from(CheckinReleaseActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(9 - albumBmpStringList.size())
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);

    }

    /**
     * Photos are written to a new timestamped file in the temp folder. Its URI is stored in
     * CacheCenter because the camera branch of onActivityResult reads the path from that key, not
     * from the result intent. Any exception here is reported as a missing SD card and logged.
     */
    private void doCamera() {
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");
                Uri photoUri = Uri.fromFile(new File(BitmapUtil.getTempPhotoPath() + File.separator
                        + "yiban_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                CacheCenter.getInstance(this).put("temp_image_memory_uri", photoUri.toString());
                startActivityForResult(cameraIntent, REQUEST_CODE_FOR_CAMERA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 拍照与相册的结果处理完后直接返回，不交给父类
        switch (requestCode) {

            case REQUEST_CODE_FOR_CAMERA: {
                // An empty stored URI ends the handling. Otherwise the photo is loaded, turned
                // upright by its stored rotation, and saved back over the same path.
                String strMemoryUri = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                if (TextUtils.isEmpty(strMemoryUri))
                    return;
                String path = BitmapUtil.getRealPath(Uri.parse(strMemoryUri), getActivity());
                Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(), path);
                Bitmap newBitmap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path), bitmap);
                boolean isSaveOk = FileUtil.saveImage(getActivity(), newBitmap, path);
                if (isSaveOk) {
                    showToast("图片保存成功");
                } else {
                    showWarnToast("图片保存失败");
                }
                // Unlike album picks, the full rotated bitmap is added rather than a square
                // thumbnail. The path and the bitmap are added together so the two lists stay
                // aligned.
                albumSquareBmpList.add(newBitmap);
                albumBmpStringList.add(path);
                if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
                    m_AlbumGridListAdapter.setData(albumSquareBmpList);
                    m_AlbumGridListAdapter.updateChange();
                }
            }
            return;
            // tempList is reused and cleared, so it holds only this pick. A path whose bitmap
            // fails to load is skipped in both lists, so indices still match.
            case REQUEST_CODE_FOR_ALBUM: {
                if (data == null || data.getExtras() == null) {
                    return;
                }
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                tempList.clear();
                List<String> paths = Matisse.obtainPathResult(data);
                for (String path:paths) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setUrl(path);
                    tempList.add(photoBean);
                }

                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        Bitmap bitmap = BitmapUtil.loadImageForPath(this, tempList.get(i).getUrl());
                        if (bitmap == null) {
                            continue;
                        }
                        Bitmap newBitmap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(tempList.get(i).getUrl()), bitmap);
                        // Each pick is rotated upright and clipped to a square of the
                        // square_image_xy dimension for the grid.
                        albumSquareBmpList.add(BitmapUtil.clipBitmapFuzzySquare(newBitmap,
                                (int) getResources().getDimension(R.dimen.square_image_xy)));
                        albumBmpStringList.add(tempList.get(i).getUrl());
                    }

                    if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
                        m_AlbumGridListAdapter.setData(albumSquareBmpList);
                        m_AlbumGridListAdapter.updateChange();
                    }
                }
            }
            return;
            // contactList is cleared first, so the returned list replaces the old selection rather
            // than extending it.
            case REQUEST_CODE_FOR_RELEASE_TO_RANGE: // 发布动态接收好友列表
                contactList.clear();
                List<Contact> memberList = (List<Contact>) data.getSerializableExtra("intent_extra_data_friends"); // 接收到联系人数据
                // A missing type defaults to 2. A topic tag in the text resets it to 2.
                releaseType = data.getIntExtra("intent_extra_discover_type", 2);
                // Labels the range row: 2 shows "公开", 3 shows "私密", and 1 hides the label because
                // the recipient grid replaces it.
                switch (releaseType) {
                    case 2:
                        m_ReleaseDynamicRangePublicTv.setText("公开");
                        m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        m_ReleaseDynamicRangePublicTv.setVisibility(View.GONE);
                        break;
                    case 3:
                        m_ReleaseDynamicRangePublicTv.setText("私密");
                        m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
                        break;

                }
                //如果接收到的联系人数据大于0，则查看
                if (memberList != null && memberList.size() > 0) {
                    m_ToMemberNoSGV.setVisibility(View.VISIBLE);
                    m_ReleaseDynamicRangePublicTv.setVisibility(View.GONE);
                    contactList.addAll(memberList);
                    List<Member> memberTempList = new ArrayList<>();
                    for (int i = 0; i < contactList.size(); i++) {
                        Member memberTemp = new Member();
                        memberTemp.setUserId(contactList.get(i).getUserId());
                        memberTemp.setUserName(contactList.get(i).getUserName());
                        memberTemp.setNickName(contactList.get(i).getNickName());
                        memberTempList.add(memberTemp);
                    }
                    m_GroupMemberGridAdapter.setData(memberTempList);
                    m_GroupMemberGridAdapter.updateChange();
                    memberList.clear();
                } else {
                    m_ToMemberNoSGV.setVisibility(View.GONE);
                    if (releaseType == 1) {
                        m_ReleaseDynamicRangePublicTv.setText("公开");
                    }
                    m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
                }
                break;

            // Both photo lists are rebuilt from the paths PhotoActivity returns, so deletions made
            // there take effect. A missing extra leaves both lists empty.
            case REQUEST_CODE_FOR_FOR_ALBUM_MANAGER: { // 相册管理回调
                albumBmpStringList.clear();
                albumSquareBmpList.clear();
                // 获得回显的bitmapList
                List<String> bitmapUriList = data.getStringArrayListExtra("intent_extra_data_deleasedynamic");
                if (bitmapUriList != null) {
                    for (int i = 0; i < bitmapUriList.size(); i++) {
                        String uri = bitmapUriList.get(i);
                        Bitmap bitmap = BitmapUtil.loadImageForPath(getActivity(), uri);
                        Bitmap newBitmap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(uri), bitmap);
                        albumSquareBmpList.add(newBitmap); // 横向的小图
                        albumBmpStringList.add(uri);
                    }
                }

                if (!isShareDynamic && albumSquareBmpList != null) {
                    m_AlbumGridListAdapter.setData(albumSquareBmpList); // 刷新相册列表
                    m_AlbumGridListAdapter.updateChange();
                }

            }
            break;
            // If the user reopened feeds in settings, the label switches to public and
            // discoverInfo's privacy is reset to public. releaseType itself is left unchanged.
            case REQUEST_CODE_FOR_FOR_FEEDS:
                if (!User.getCurrentUser().isFeedsClose()) {
                    m_ReleaseDynamicRangePublicTv.setText("公开");
                    m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
                    discoverInfo.setPrivacy(0);
                    discoverInfo.setToUserIds("");
                }
                break;
            // A null location resets the row to its disabled look and clears the city. A returned
            // place is applied through setDefaultLocation.
            case REQUEST_CODE_FOR_FOR_LOCATION:
                mPoiItemEntity = (PoiItemEntity) data.getSerializableExtra("intent_extra_data_location");
                if (mPoiItemEntity == null) {
                    m_LockBtn.setBackgroundResource(R.drawable.location_disable);
                    m_LocatTv.setTextColor(getResources().getColor(R.color.gray_text));
                    m_LocatTv.setText(getResources().getString(R.string.open_location));
                    discoverInfo.setReleaseCity(null);
                } else{
                    setDefaultLocation(mPoiItemEntity);
                }
                break;
            default:
                break;
        }
        // Reached only by the branches that break. The camera and album branches return earlier
        // and skip the parent call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loading dialog, created on first use and reused. Touches outside it do not close it.
     * Exceptions from showing it are printed and ignored.
     */
    private void showDialog() {
        try {
            if (mDialog == null) {
                mDialog = new Dialog(this, R.style.LoadingDialog);
                mDialog.setContentView(R.layout.dialog_loading_progress);
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog only if it exists and is showing, so it is harmless to call after
     * a failed start.
     */
    private void hideDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One share task is kept and re-armed with the current discoverInfo on each send.
     */
    private void startAddShareDynamicTask(DiscoverInfo discoverInfo) {
        if (m_AddShareDynamicTask == null) {
            m_AddShareDynamicTask = new AddShareDynamicTask();
        }
        m_AddShareDynamicTask.setDiscoverInfo(discoverInfo);
        m_AddShareDynamicTask.doQuery();
    }

    /**
     * 读取本地图片 添加图片到相册(数据库)内容
     *
     */
    private class AddAlbumImageTask extends BaseRequestCallBack {
        /**
         * Cancelled at the start of each doQuery, so a second send replaces a pending upload
         * rather than running beside it.
         */
        protected UploadMultiTask mTask;

        private DiscoverInfo mDiscoverInfo;

        public void setDiscoverInfo(DiscoverInfo discoverInfo) {
            mDiscoverInfo = discoverInfo;
        }

        /**
         * Converts each chosen path to bytes with ImageUtil.Bitmap2Bytes2. A path that yields null
         * is left out of the upload. The URL carries the text, privacy, kind, recipients, city,
         * original flag and coordinates.
         */
        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            showDialog();
            List<byte[]> bmpBytesList = new ArrayList<byte[]>();
            for (int i = 0; i < albumBmpStringList.size(); i++) {
                Bitmap bitmap = BitmapUtil.loadImageForPath(CheckinReleaseActivity.this, albumBmpStringList.get(i));
                String uriStr = albumBmpStringList.get(i);
                // 是否要旋转位图
                Bitmap newBitmap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(uriStr), bitmap);
                LogManager.getInstance().d("uriPath","uriPath = "+uriStr);
                byte[] buffer = ImageUtil.Bitmap2Bytes2(uriStr);
                if (buffer != null) {
                    bmpBytesList.add(buffer);
                }
                newBitmap.recycle();
                bitmap.recycle();
            }
            // The original flag is "0" when there was no album pick. Otherwise it is taken from
            // the last picked photo. For example, if the last of three picks is original, the flag
            // is "1".
            String url = APIActions.ApiApp_AddDiscover(mDiscoverInfo.getReleaseContent(), mDiscoverInfo.getPrivacy(),
                    mDiscoverInfo.getKind(), mDiscoverInfo.getToUserIds(), mDiscoverInfo.getReleaseCity(),
                    tempList == null || tempList.size() == 0 ? "0" : tempList.get(tempList.size() - 1).getIsOriginal() ? "1" : "0",
                    mDiscoverInfo.getLat() + "", mDiscoverInfo.getLng() + "");
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new UploadMultiTask(getActivity(), url, bmpBytesList, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse error) {
            super.onSuggestMsg(error);
            LogManager.getInstance().d("", "response = " + error);
            hideDialog();
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            hideDialog();
            LogManager.getInstance().d("xwz", "jsonObj = " + result.toString());
            int id = result.optInt("feedId");
            mTweetId = id;
            if (id != 0) {
                DiscoverFragment.setDiscoverListType(DiscoverFragment.DiscoverListType.FROM_RELEASE_SUCCESS);
                if (mGetBonusTask == null) {
                    mGetBonusTask = new GetBonusTask();
                }
                mGetBonusTask.doQuery();
            }
        }

        @Override
        public void onError(int status, String resultStr) {
            super.onError(status, resultStr);
            LogManager.getInstance().d("xwz", "Image:" + status + resultStr);
            hideDialog();
            showWarnToast(resultStr);
        }

    }




    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * One upload task is kept and re-armed with the current discoverInfo on each send.
     */
    private void startAddAlbumImageTask(DiscoverInfo discoverInfo) {
        if (m_AddAlbumImageTask == null) {
            m_AddAlbumImageTask = new AddAlbumImageTask();
        }
        m_AddAlbumImageTask.setDiscoverInfo(discoverInfo);
        m_AddAlbumImageTask.doQuery();
    }

    /**
     * Posts a shared link as a feed entry. On success it requests the check-in bonus, just as the
     * photo upload does.
     */
    private class AddShareDynamicTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        private DiscoverInfo mDiscoverInfo;

        public void setDiscoverInfo(DiscoverInfo discoverInfo) {
            mDiscoverInfo = discoverInfo;
        }

        @Override
        public void doQuery() {
            try {
                super.doQuery();
                String url = APIActions.ApiApp_AddShareDiscover(URLEncoder.encode(mDiscoverInfo.getReleaseContent(), "utf-8"), mDiscoverInfo.getPrivacy(),
                        mDiscoverInfo.getToUserIds(), mDiscoverInfo.getReleaseCity(), mDiscoverInfo.getShare(), mDiscoverInfo.getShareTitle(), mDiscoverInfo.getShareUrl(), mDiscoverInfo.getShareContent(),
                        mDiscoverInfo.getShareImage(), mDiscoverInfo.getShareThinappName());
                LogManager.getInstance().d("xwz", "url = " + url);
                mTask = new HttpPostTask(getActivity(), url, this);
                mTask.execute();
            } catch (Exception e) {
                LogManager.getInstance().e(TAG, e.getMessage());
            }
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d("xwz", "jsonObj = " + result.toString());
            int id = result.optInt("id");
            if (id != 0) {
                DiscoverFragment.setDiscoverListType(DiscoverFragment.DiscoverListType.FROM_RELEASE_TWEET);
                if (mGetBonusTask == null) {
                    mGetBonusTask = new GetBonusTask();
                }
                mGetBonusTask.doQuery();

            }
        }

        @Override
        public void onError(int status, String resultStr) {
            super.onError(status, resultStr);
            showWarnToast(resultStr);
        }

    }

    /*
     * 日志备份
     */
    class LogBackTask extends BaseRequestCallBack {
        HttpPostTask mTask;

        /**
         * Posts a share log for the shared URL. The response gets only the base callback handling.
         */
        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_Logs_Share(2, shareUrl);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();

        }

    }

    /**
     * content 改变 监听 字数控制
     */


    @Override
    public void afterTextChanged(Editable s) {
        String textViewText = s.toString();
        List<LinkIndex> list = new ArrayList<LinkIndex>();
        Pattern p = Pattern.compile(Util.topic_rule);
        Matcher m = p.matcher(textViewText);

        int phoneNumberStart;
        int phoneNumberEnd;
        String phoneNumber = null;
        while (m.find()) {
            phoneNumber = m.group();
            phoneNumberStart = m.start();
            phoneNumberEnd = m.end();
            list.add(new LinkIndex(phoneNumber, phoneNumberStart, phoneNumberEnd));
        }
        // A topic match forces releaseType back to 2 and the label to "全站" and disables the range
        // row. Without a match the row is clickable and the range picked earlier is kept.
        if (list.size() > 0) {
            m_ReleaseDynamicRangeLayout.setEnabled(false);
            m_ReleaseDynamicRangePublicTv.setText("全站");
            releaseType = 2;
        } else {
            m_ReleaseDynamicRangeLayout.setEnabled(true);
        }
        // Only ForegroundColorSpans are removed, so other spans in the Editable stay.
        ForegroundColorSpan[] spans = s.getSpans(0, m_ReleaseDynamicEt.getText().toString().length(), ForegroundColorSpan.class);
        for (int i = 0; i < spans.length; i++) {
            s.removeSpan(spans[i]);
        }
        for (int i = 0; i < list.size(); i++) {
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phone_number_iscolor)), list.get(i).getStart(),
                    list.get(i).getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s == null) {
            return;
        }
        min = StringUtil.returnCharNum(s.toString());
        if(min == max * 2 + 1) {
            min += 1;
        }
        m_DynamicDescMinTv.setText((int)min / 2 + "");
    }

    /**
     * Reports whether the text holds at least one topic_rule match. Null or empty text gives false
     * without compiling the pattern.
     */
    private boolean matchTopicTag(String text) {
        if(TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern pattern = Pattern.compile(Util.topic_rule);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Fetches the check-in bonus after a successful post and opens the bonus screen with its
     * status, money, experience and days. optString gives "" for any missing key, so those extras
     * are never null.
     */
    private class GetBonusTask extends BaseRequestCallBack {
        HttpGetTask mTask;

        public GetBonusTask() {
        }

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_Get_Checkin_Bonus();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            try {
                String status = result.optString("status");
                String money = result.optString("money");
                String experience = result.optString("experience");
                String days = result.optString("days");
                Intent intent = new Intent(CheckinReleaseActivity.this, CheckinBonusActivity.class);
                intent.putExtra("intent_extra_checkin_status", status);
                intent.putExtra("intent_extra_checkin_days", days);
                intent.putExtra("intent_extra_checkin_bonus_money", money);
                intent.putExtra("intent_extra_checkin_bonus_experience", experience);
                intent.putExtra("intent_extra_discover_id", mTweetId);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse error) {
            return super.onSuggestMsg(error);
        }

        @Override
        public void onError(int status, String resultStr) {
            super.onError(status, resultStr);
            showWarnToast(resultStr);
        }

    }
}
