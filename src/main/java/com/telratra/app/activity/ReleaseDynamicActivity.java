/*
 * Builds and sends a new feed post made of text, up to nine photos or a shared link card, a
 * visible scope and an optional location. User input lands in fields of this activity: the two
 * parallel photo lists, the chosen contacts, releaseType and the shared CircleInfo held in
 * discoverInfo. Picker screens return through onActivityResult, which updates those fields and the
 * grids. A topic typed into the text, matched by Util.topic_rule in afterTextChanged, forces
 * site-wide scope and locks the scope picker until it is removed. The send button copies
 * everything into discoverInfo, maps releaseType to a visible scope in setPrivacy, and hands it to
 * PublishDynamicTask, which uploads the photo bytes and closes the screen on success.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.adapter.AlbumGridListAdapter;
import com.telratra.app.adapter.GroupMemberNoNameGridAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.widgets.DynamicListMainFragement;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.PoiItemEntity;
import com.telratra.app.entity.User;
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
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.UploadMultiTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Listens for taps on its own views and watches the post text so it can count characters and
 * colour topics as the user types.
 */
public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private CustomTitleBar	m_vTitleBar;
	private MediaScannerConnection mConnection;
	private AddShareDynamicTask m_AddShareDynamicTask;
	private AddAlbumImageTask m_AddAlbumImageTask;
	private RelativeLayout m_LockLayout;

	private NoScrollGridView m_AlbumNoSGV;
	/**
	 * File paths of the chosen photos, kept index-aligned with albumSquareBmpList; the photo
	 * viewer and the upload tasks read paths from here.
	 */
	private ArrayList< String > albumBmpStringList;
	/**
	 * Display bitmaps for the album grid; its size doubles as the index of the grid's trailing add
	 * cell.
	 */
	private List< Bitmap > albumSquareBmpList;	
	private AlbumGridListAdapter m_AlbumGridListAdapter;

	private NoScrollGridView m_ToMemberNoSGV;
	/**
	 * Friends picked on the range screen; subUserIds joins their ids when releaseType is 1.
	 */
	private List< Contact > contactList;
	private GroupMemberNoNameGridAdapter m_GroupMemberGridAdapter;
	private EmojiEditText m_ReleaseDynamicEt;
	private int cursorPos;

	private TextView m_ReleaseDynamicRangePublicTv;
	private RelativeLayout m_ReleaseDynamicRangeLayout;

	private Button m_LockBtn;
	private TextView m_LocatTv;
	private TextView m_DynamicDescMaxTv;
	private TextView m_DynamicDescMinTv;

	private PublishDynamicTask mPublishDynamicTask;

	private LinearLayout mShareLayout;
	private ImageView mShareIconIv;
	private TextView mShareTitleTv;
	private TextView mShareContentTv;
	private Dialog mDialog;

	private PoiItemEntity poiItemEntity;

	/**
	 * True when the intent asks to share a link; the link card then replaces the album grid.
	 */
	private boolean isShareDynamic = false;
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImage;
	/**
	 * 1 only when a share extract was supplied and isShareDynamic is true; otherwise 0, which lets
	 * the empty-post check block a post with no text and no photos.
	 */
	private int share = 0;

	/**
	 * Read only by AddAlbumImageTask to pick the original-image flag from its last entry.
	 */
	private List<PhotoBean> tempList;
	/**
	 * Scope selector with values 0 to 3, which setPrivacy maps to a visible scope; it starts at 0,
	 * or at 3 when the current user has feeds closed.
	 */
	private int releaseType;
	/**
	 * Time of the last accepted tap on the range row, used to ignore repeat taps within 2000 ms.
	 */
	long clickTime = 0L;

	/**
	 * Limit on raw characters used by insertTopicTag, separate from the weighted limit in max.
	 */
	public static int MAX_TEXT_LENGTH = 1000;

	//话题
	private ImageView mTopicBtn;
	/**
	 * Topic text from the launching intent; insertTopicTag wraps it in # marks, or inserts an
	 * empty ## pair when it is null.
	 */
	private String topicWords;
	/**
	 * Overlay shown on first use to point at the topic button; a tap on it hides it for good.
	 */
	private LinearLayout mMaskLayout;
	public static final  int ACTIVITY_TYPE =2 ;

	/**
	 * 输入文字的字数统计,每输入一个字符增加1,输入汉字时增加2
	 */
	public  static float min;
	/**
	 * 可输入的最大汉字数,默认值是1000
	 **/
	public static int max= 1000;

	/**
	 * Camera-or-album chooser, built once in showPhotoDialog and reused.
	 */
	private Dialog mPhotoDialog;

	/**
	 * Creates the lists and the CircleInfo that later steps fill in, so they exist before any view
	 * callback touches them.
	 */
	@Override
	public void beforeInitView() {
		super.beforeInitView();
		albumBmpStringList = new ArrayList< String >();
		albumSquareBmpList = new ArrayList< Bitmap >();
		contactList = new ArrayList< Contact >();
		discoverInfo=new CircleInfo();
		// With feeds closed the post starts as private (type 3), matching the label set by
		// setShowReleaseRange.
		if(User.getCurrentUser().isFeedsClose()){
			releaseType=3;
		}
	}

	/**
	 * Reads the share payload and the optional topic words from the launching intent.
	 */
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
		shareUrl = intent.getStringExtra("intent_extra_share_url");
		ExtractData shareExtractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
		if (shareExtractData != null) {
			// share stays 0 when no extract is supplied, even if the share flag is set.
			share = isShareDynamic ? 1 : 0;
			shareTitle = shareExtractData.getTitle();
			shareContent = shareExtractData.getText();
			shareExtractData.getShareThinAppName();
			// Only the first image of the extract is used for the card icon.
			if (shareExtractData.getImageUrl() != null && shareExtractData.getImageUrl().size() > 0) {
				shareImage = shareExtractData.getImageUrl().get(0);
			}
		}
		topicWords = getActivity().getIntent().getStringExtra("intent_extra_topic_words_extractdata");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inflates the layout and finds every view; setViewStatus dereferences these fields, so it
	 * needs them found first.
	 */
	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_release_dynamic);
		m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);
		m_AlbumNoSGV = (NoScrollGridView)findViewById(R.id.release_album_sgv);
		m_ToMemberNoSGV =  (NoScrollGridView)findViewById(R.id.friend_avatar_sgv);
		m_ReleaseDynamicEt = (EmojiEditText)findViewById(R.id.release_msg_et);
		m_ReleaseDynamicRangePublicTv = (TextView)findViewById(R.id.release_dynamic_range_public_tv);
		m_ReleaseDynamicRangeLayout = (RelativeLayout)findViewById(R.id.release_dynamic_range_layout);
		m_LockLayout = (RelativeLayout)findViewById(R.id.release_citity_layout);
		m_LockBtn = (Button)findViewById(R.id.release_citity_btn);
		m_LocatTv = (TextView)findViewById(R.id.release_cityity_tv);

		// 字数统计的控件
		m_DynamicDescMaxTv = (TextView)findViewById(R.id.tvMax);
		m_DynamicDescMinTv = (TextView)findViewById(R.id.tvMin);

		mShareLayout = (LinearLayout)findViewById(R.id.share_layout);
		mShareIconIv = (ImageView)findViewById(R.id.share_icon_iv);
		mShareTitleTv = (TextView)findViewById(R.id.share_title_tv);
		mShareContentTv = (TextView)findViewById(R.id.share_content_tv);

		mTopicBtn = (ImageView)findViewById(R.id.release_topic_btn);

		mMaskLayout=(LinearLayout)findViewById(R.id.topic_guide_layout);
		mMaskLayout.setOnClickListener(this);
	}

	/**
	 * Wires listeners, fills the title bar, shows either the album grid or the share card, and
	 * sets up both grid adapters.
	 */
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		m_vTitleBar.setActivity(this, titleBarListener);
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
		m_vTitleBar.setCenterTitleColor();
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setCenterTitle(R.string.release_dynamic_title_text);
		m_vTitleBar.setRightBtnIcon(R.drawable.send_dis);
		m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		m_vTitleBar.setRightBtnOnClickListener(rightBarBtnListener1);
		// The watcher is attached before setText(""), so the empty text runs through onTextChanged
		// and afterTextChanged once and sets min to the count of an empty string.
		m_ReleaseDynamicEt.addTextChangedListener(this);

		// 设置默认的字数统计
		m_ReleaseDynamicEt.setText("");
		m_DynamicDescMinTv.setText("0");
		// The counter shows the weighted limit, 1000 by default.
		m_DynamicDescMaxTv.setText(MessageFormat.format("{0}", max));

		mTopicBtn.setOnClickListener(this);
		m_ReleaseDynamicRangeLayout.setOnClickListener(this);
		// A share post shows the link card with its image, title and text and hides the album
		// grid, so no photos can be added.
		if (!isShareDynamic) {
			m_AlbumNoSGV.setVisibility(View.VISIBLE);
			mShareLayout.setVisibility(View.GONE);
		} else {
			mShareLayout.setVisibility(View.VISIBLE);
			m_AlbumNoSGV.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(shareImage)) {
				GlideHelper.displayImageFromUrl(this, shareImage, mShareIconIv, R.drawable.share_default);
			} else {
				mShareIconIv.setImageDrawable(getResources().getDrawable(R.drawable.share_default));
			}
			mShareTitleTv.setText(shareTitle);
			mShareContentTv.setText(shareContent);
		}
		// Capacity 9 matches maxSelectable(9) in doAlbum.
		m_AlbumGridListAdapter = new AlbumGridListAdapter(this, 9);
		m_AlbumGridListAdapter.setOnAlbumItemClickListener(albumItemClickListener);
		m_AlbumGridListAdapter.setEnableAdd(true);
		m_AlbumNoSGV.setAdapter(m_AlbumGridListAdapter);
		// The member grid stays hidden until the range screen returns a non-empty list of friends.
		m_ToMemberNoSGV.setVisibility(View.GONE);
		m_GroupMemberGridAdapter = new GroupMemberNoNameGridAdapter(this);

		m_GroupMemberGridAdapter.setOnMemberItemClickListener(toMemberItemClickListener);
		m_GroupMemberGridAdapter.setEnableAdd(true);
		m_ToMemberNoSGV.setAdapter(m_GroupMemberGridAdapter);
		
		// Opens the location picker when GPS is on, passing the current place so it can be
		// pre-checked; otherwise asks the user to turn GPS on.
		m_LockLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(YibanApplication.isOPenGps(ReleaseDynamicActivity.this)){
					Intent intent = new Intent(ReleaseDynamicActivity.this, ReleaseDynamicLBSLocationActivity.class);
					if (poiItemEntity != null) {
						intent.putExtra("intent_extra_data_location_checked", poiItemEntity);
					}
					ReleaseDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_FOR_LOCATION);
				}else{
					openGPS(ReleaseDynamicActivity.this);
				}
				
			}
		});
		// Sets the scope label to match the feeds setting that beforeInitView used to pick
		// releaseType.
		setShowReleaseRange();

		// 首次进入时显示话题引导
		if(YibanApplication.getInstance().getUserPreferences().getBoolean("k_discover_topic_guide",true)){
			// The first-use flag defaults to true and is cleared only when the overlay is tapped
			// in onClick; the keyboard is kept hidden so the overlay stays in view.
			mMaskLayout.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
	/**
	 * Shows the private label when feeds are closed and the friends-only label otherwise.
	 */
	private void setShowReleaseRange(){
		if(User.getCurrentUser().isFeedsClose()){
			m_ReleaseDynamicRangePublicTv.setText(getResources().getString(R.string.release_dynamic_range_unpublic_text));
		}else{
			m_ReleaseDynamicRangePublicTv.setText("好友可见");
		}
	};
	/**
	 * Handles the scope row, the topic button and the first-use overlay.
	 */
	@Override
	public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.release_dynamic_range_layout) {
					// While a topic is in the text the picker is locked, so a tap only reasserts
					// site-wide scope (type 2) and shows a toast.
					if(!RangeisEnableed){
						m_ReleaseDynamicRangePublicTv.setText("全站");
						releaseType = 2;
						showToast("话题默认全站显示");
						return;
					}
					// With feeds closed the scope cannot be changed here; the dialog offers to
					// open the privacy settings instead.
					if(User.getCurrentUser().isFeedsClose()){
						showDialog1();
						return;
					}
					if (contactList == null) return;
					// Throttles the picker so two taps within 2000 ms open only one screen; it
					// sends the current friends and type.
					if(System.currentTimeMillis()-clickTime>2000){
						clickTime=System.currentTimeMillis();
						Intent intent = new Intent(ReleaseDynamicActivity.this, ReleaseDynamicRangeActivity.class);
						intent.putExtra("intent_extra_exchange_grouplist", (Serializable)contactList);
						intent.putExtra("intent_extra_discover_type",releaseType);
						ReleaseDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE_TO_RANGE);
					}
			} else if (id == R.id.release_topic_btn) {
					insertTopicTag();
			} else if (id == R.id.topic_guide_layout) {
					mMaskLayout.setVisibility(View.GONE);
					YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_discover_topic_guide",false).apply();
			}
	}
	//插入话题标签

	private void insertTopicTag() {
		// Inserts a #topic# tag at the cursor and selects the text between the marks so the user
		// can type over it; nothing is inserted when the text is already at MAX_TEXT_LENGTH.
		int msgLen = m_ReleaseDynamicEt.getText().length();
		if (msgLen >= MAX_TEXT_LENGTH) {
			return;
		}
		// Without topic words an empty pair is inserted; with topicWords "abc" the tag is "#abc#",
		// 5 characters long.
		String text = "##";
		if (topicWords != null) {
			text = "#" + topicWords + "#";
		}
		int textLen = text.length();
		int free = MAX_TEXT_LENGTH - msgLen;
		int begin = 0;
		int end = 0;
		// When the whole tag fits, the selection skips the opening #; for "#abc#" at cursor 10 it
		// is 11 to 14, which covers "abc". For "##" begin and end are both 11, which puts the
		// cursor between the marks.
		if (free >= textLen) {
			begin = m_ReleaseDynamicEt.getSelectionStart() + 1;
			end = begin + textLen - 2;
		} else {
			// The tag is cut to the free space: with free 3, "#abc#" becomes "#ab", and the
			// selection from cursor+1 to cursor+3 covers "ab".
			if (free < textLen) {
				text = text.substring(0, free);
			}

			begin = m_ReleaseDynamicEt.getSelectionStart() + 1;
			end = begin + text.length() - 1;
		}
		// Clamps the selection so neither end passes MAX_TEXT_LENGTH.
		if (begin > MAX_TEXT_LENGTH || end > MAX_TEXT_LENGTH) {
			begin = end = MAX_TEXT_LENGTH;
		}
		// The insert is made at the current selection start, read before setSelection moves it.
		m_ReleaseDynamicEt.getText().insert(m_ReleaseDynamicEt.getSelectionStart(), text);
		m_ReleaseDynamicEt.setSelection(begin, end);
	}

	/**
	 * Explains that feeds are closed; the positive button opens the privacy settings, whose result
	 * is handled under REQUEST_CODE_FOR_FOR_FEEDS.
	 */
	private void showDialog1() {
		HorizontalCreateDialog horizontalDialog = new HorizontalCreateDialog(this);
		horizontalDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ReleaseDynamicActivity.this, SettingSecretAndFilterActivity.class);
				ReleaseDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_FOR_FEEDS);
			}
		});
		horizontalDialog.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		horizontalDialog.initDialog();
		horizontalDialog.showDialog();
	}
	
	/**
	 * Send button: rejects empty posts, checks the weighted length, fills discoverInfo and starts
	 * the upload.
	 */
	private View.OnClickListener rightBarBtnListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A post counts as empty only if its text without spaces is empty, no photo is chosen
			// and it is not a share.
			if (m_ReleaseDynamicEt.getText().toString().replace(" ","").equals("") && albumBmpStringList.size() == 0 && share != 1) {
					showToast("动态没有内容呢");
			}else {

				// 发布前限制文字长度,每个汉字计为2
				if(min/2 >max){
					// Reached when min/2 is over max: min 2001 gives 1000.5, which is over 1000
					// and blocked, while min 2000 gives exactly 1000 and passes.
					showWarnToast("动态最多"+ max +"个汉字哟");
					
				}else{
					String content = m_ReleaseDynamicEt.getText().toString().trim();
					discoverInfo.setContent(content);
					setPrivacy();
					discoverInfo.setShare(share == 1);
					discoverInfo.getShareObj().setShareTitle(shareTitle);
					discoverInfo.getShareObj().setShareUrl(shareUrl);
					discoverInfo.getShareObj().setShareContent(shareContent);
					discoverInfo.getShareObj().setShareImage(shareImage);
					
					// The send button stays disabled for 2000 ms to absorb repeated taps while the
					// upload starts.
					m_vTitleBar.getRightBtn().setEnabled(false);
					m_vTitleBar.getRightBtn().postDelayed(new Runnable() {

						@Override
						public void run() {
							m_vTitleBar.getRightBtn().setEnabled(true);
						}
					}, 2000);
					// The same discoverInfo instance is passed on each send, so fields such as
					// location and the original-image flag carry over from earlier picker results.
					startPublishDynamicTask(discoverInfo);
				}
			}
		}
	};

	/**
	 * Maps releaseType to the visible scope and recipient list sent to the server; values outside
	 * 0 to 3 leave discoverInfo unchanged.
	 */
	private void setPrivacy() {
		switch (releaseType) {
			case 0:
				discoverInfo.setVisibleScope(0);
				break;
			case 1:
				//选好友
				discoverInfo.setVisibleScope(1);
				// Type 1 with no chosen friends falls back to scope 0 with no recipients.
				if (contactList != null && contactList.size() > 0) {
					discoverInfo.setVisibleScope(1);
					discoverInfo.setToUserIds(subUserIds());
				} else {
					discoverInfo.setVisibleScope(0);
					discoverInfo.setToUserIds("");
				}
				break;

			case 2:
				discoverInfo.setVisibleScope(2);
				break;
			// A private post names only the current user as its recipient.
			case 3:
				discoverInfo.setVisibleScope(3);
				discoverInfo.setToUserIds(""+ User.getCurrentUser().getUserId());
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Joins the contacts' ids with commas: ids 11 and 22 build "11,22," and the trailing comma is
	 * cut to give "11,22"; an empty list returns "".
	 */
	private String subUserIds(){
		StringBuffer sb=new StringBuffer() ;
		for(int i=0;i<contactList.size();i++){
			sb.append(contactList.get(i).getUserId());
			sb.append(",");
		}
		String result="";
		if(sb.length()>0){
			result=sb.toString();
			result=result.substring(0,result.length()-1);
		}
		return result;
	}

	/**
	 * Sends one share-log request for shareUrl, using a new LogBackTask on each call.
	 */
	void startLogsTask() {
		LogBackTask mAnswerTask = new LogBackTask();
		mAnswerTask.doQuery();
	}

	/**
	 * Posts a log entry of type 2 for the shared URL; it relies on the base callback's handling of
	 * the response.
	 */
	class LogBackTask extends BaseRequestCallBack {

		HttpPostTask mTask;

		@Override
		public void doQuery() {
			String url = APIActions.ApiApp_Logs_Share(2, shareUrl);
			mTask = new HttpPostTask(ReleaseDynamicActivity.this.getActivity(), url, this);
			mTask.execute();
		}
	}
	
	/**
	 * Back in the title bar asks for confirmation before leaving, the same as the system back key.
	 */
	private CustomTitleBar.OnTitleBarBackListener titleBarListener = new CustomTitleBar.OnTitleBarBackListener() {

		@Override
		public void onBtnBackPressed() {
			showDialog("真的要退出发布动态吗？>_<");
		}
	};

	/**
	 * Taps on the album grid either add photos or open the viewer on the tapped photo.
	 */
	private AlbumGridListAdapter.OnAlbumItemClickListener albumItemClickListener = new AlbumGridListAdapter.OnAlbumItemClickListener() {

		@Override
		public void OnAlbumItemClick(View view, int position) {
			if(albumSquareBmpList==null){
				return;	
			}
			// The cell at index size is the add cell, since the adapter places it after the last
			// bitmap.
			if ( position == albumSquareBmpList.size() ) {
				showPhotoDialog();
			}else{
				Intent intent = new Intent(ReleaseDynamicActivity.this,PhotoActivity.class);
				intent.putExtra("intent_extra_album_photo_activity_type", 2);
				intent.putExtra("intent_extra_album_photo_index",position);
				intent.putExtra("intent_extra_album_photo_uri",albumBmpStringList.get(position));
				intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", albumBmpStringList);
				ReleaseDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_FOR_ALBUM_MANAGER);
			}
		}
	};
	
	/**
	 * Only the trailing add cell of the member grid responds; it opens the friend list with the
	 * current picks, and its result is handled like a range result.
	 */
	private GroupMemberNoNameGridAdapter.OnMemberItemClickListener toMemberItemClickListener = new GroupMemberNoNameGridAdapter.OnMemberItemClickListener() {

		@Override
		public void onMembeItemClick(View view, int position) {
			if(contactList==null)return;
			// Taps on existing avatars are ignored.
			if ( position == contactList.size() ) {
				Intent intent = new Intent(ReleaseDynamicActivity.this, AllFriendsListActivity.class);
				intent.putExtra("intent_extra_exchange_grouplist", (Serializable)contactList);
				ReleaseDynamicActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_RELEASE_TO_RANGE);
			} 
		}
	};

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();
	}

	/**
	 * Lazily builds the camera-or-album chooser and shows it.
	 */
	private void showPhotoDialog() {
		if (mPhotoDialog == null) {
			mPhotoDialog = new Dialog(this, R.style.MenuDialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.dialog_photoselect, null);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int id = view.getId();
					if (id == R.id.llCapture) {
							// The camera path asks for camera permission and then, on grant, for
							// storage permission; only when both are granted does doCamera run.
							PrePermissionDialog.showCameraDialogFromMiaoMiao(new PermissionUtil.PermissionResult() {
								@Override
								public void onDeny(String permission) {
									showWarnToast(permission);
								}

								@Override
								public void onGrant(String permission) {
									PrePermissionDialog.showStorageDialogFromMiaoMiao(new PermissionUtil.PermissionResult() {
										@Override
										public void onDeny(String permission) {
											showWarnToast(permission);
										}

										@Override
										public void onGrant(String permission) {
											doCamera();
										}
									});
								}
							});
					} else if (id == R.id.llAlbum) {
							// The album path needs only storage permission before doAlbum runs.
							PrePermissionDialog.showStorageDialogFromMiaoMiaoAlbum(new PermissionUtil.PermissionResult() {
								@Override
								public void onDeny(String permission) {
									showWarnToast(permission);
								}

								@Override
								public void onGrant(String permission) {
									doAlbum();
								}
							});
					}
					// The chooser closes on any tap inside its content, whichever row was hit.
					mPhotoDialog.dismiss();
				}
			};
			contentView.findViewById(R.id.llCapture).setOnClickListener(listener);
			contentView.findViewById(R.id.llAlbum).setOnClickListener(listener);
			mPhotoDialog.setContentView(contentView);
			mPhotoDialog.setCanceledOnTouchOutside(true);
		}
		mPhotoDialog.show();
	}

	/**
	 * Opens the Matisse picker for up to nine images in portrait; the chosen paths come back under
	 * REQUEST_CODE_FOR_ALBUM.
	 */
	private void doAlbum() {
		Matisse.from(this)
				.choose(MimeType.ofImage())
				.countable(true)
				.maxSelectable(9)
				.showSingleMediaType(true)
				.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				.thumbnailScale(1.0f)
				.imageEngine(new Glide4Engine())
				.forResult(REQUEST_CODE_FOR_ALBUM);
	}

	/**
	 * Starts the system camera writing into a new temp file and records that file's URI for
	 * onActivityResult.
	 */
	private void doCamera() {
		try {
			if (GlobalSetting.getInstance().isSDCardAvailable()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Clears a fixed-name temp file; each capture then gets its own timestamped file
				// name.
				FileUtil.removeFile(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg");

				Uri u = Uri.fromFile(new File(BitmapUtil.getTempPhotoPath() + File.separator + "yiban_" + String
						.valueOf(System.currentTimeMillis()) + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The URI is cached under "temp_image_memory_uri" because the camera writes into
				// the file given in EXTRA_OUTPUT, and the result handler reads the path back from
				// this entry.
				CacheCenter.getInstance(this).put("temp_image_memory_uri", u.toString());
				startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
			} else {
				showWarnToast("没有sd卡");
			}
		} catch (Exception e) {
			showWarnToast("没有sd卡");
			LogManager.getInstance().w(TAG, "take picture error", e);
		}
	}

	/**
	 * Request codes; each one selects a branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_ALBUM = 514;
	private static final int REQUEST_CODE_FOR_CAMERA = 257;
	private static final int REQUEST_CODE_FOR_RELEASE_TO_RANGE = 771;

	private static final int REQUEST_CODE_FOR_FOR_ALBUM_MANAGER = 1028;
	private static final int REQUEST_CODE_FOR_FOR_LOCATION = 1285;

	private static final int REQUEST_CODE_FOR_FOR_FEEDS = 1542;
	private static final String NO_ADDRESS = "暂无地理位置";

	/**
	 * Cleared while the text holds a topic; while false, the scope row forces site-wide scope and
	 * opens no picker.
	 */
	private boolean RangeisEnableed = true;

	/**
	 * Routes each picker result into the activity's state; results other than RESULT_OK return at
	 * once and skip the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
            // An album pick replaces the whole previous selection, including earlier camera
            // photos, rather than appending to it.
            case REQUEST_CODE_FOR_ALBUM: {
                if (data != null && data.getExtras() != null) {
					List<String> pictures = Matisse.obtainPathResult(data);
					List<PhotoBean> sendList = new ArrayList<>(pictures.size());
					for (String p : pictures) {
						PhotoBean bean = new PhotoBean();
						bean.setUrl(p);
						sendList.add(bean);
					}
					if (sendList.size() > 0) {
                        albumBmpStringList.clear();
                        albumSquareBmpList.clear();
                        // Each bitmap is rotated by its EXIF angle and clipped square to this
                        // dimension for the grid.
                        int radius = (int)(getResources().getDimension(R.dimen.square_image_xy) );
                        for (int i = 0; i < sendList.size(); i++ ) {
                        	 Bitmap bp = BitmapUtil.loadImageForPath(this,sendList.get(i).getUrl());
                            // Images that fail to load are skipped in both lists, so paths and
                            // bitmaps stay index-aligned.
                            if(bp != null){
                                bp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(sendList.get(i).getUrl()), bp);
                                bp = BitmapUtil.clipBitmapSquare(bp, radius);
                                
                                albumSquareBmpList.add(bp);
                                albumBmpStringList.add(sendList.get(i).getUrl());
                            }
                        }
                        
                        if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
                            m_AlbumGridListAdapter.setData(albumSquareBmpList);
                        	m_AlbumGridListAdapter.updateChange();
                        }
                        // Marks the post as artwork if any picked photo reports itself as
                        // original.
                        for(int i=0;i<sendList.size();i++){
                        	if(sendList.get(i).getIsOriginal()){
                        		discoverInfo.setArtWork(1);
                        		break;
                        	}
                        }
                        
                    }
                }

                return;
            }

            // A camera result appends one photo to the current selection instead of replacing it.
            case REQUEST_CODE_FOR_CAMERA: {
                // The file location comes from the cache entry written in doCamera.
                String str = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                if (!TextUtils.isEmpty(str)) {
                   Uri uri = Uri.parse(str);
                   String path = BitmapUtil.getRealPath(uri, getActivity());
                    Bitmap bp = BitmapUtil.loadImageForPath(getActivity(), path);
                    bp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path), bp);
                	if(FileUtil.saveImage(getActivity(), bp, path)){
                		showToast("图片保存成功");
                	} else {
                		showWarnToast("图片保存失败");
                	}
                	
                    // The rotated full-size bitmap is added here, not a square clip as in the
                    // album branch.
                    albumSquareBmpList.add(bp);
                    albumBmpStringList.add(path);
                    
                    if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
                        m_AlbumGridListAdapter.setData(albumSquareBmpList);
                    	m_AlbumGridListAdapter.updateChange();
                    }
                }
                return;
            }
			// A range result replaces the chosen friends and releaseType, then sets the label for
			// the new type.
			case REQUEST_CODE_FOR_RELEASE_TO_RANGE: {
				contactList.clear();
				// Unlike the album branch, this one and the ones after it read data without a null
				// check.
				List< Contact > contacts = (List< Contact >)data.getSerializableExtra("intent_extra_data_friends");
				int discover_type=data.getIntExtra("intent_extra_discover_type", 0);
				releaseType=discover_type;
				switch (releaseType) {
					case 1:
						m_ReleaseDynamicRangePublicTv.setText("部分好友可见");
						m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
						break;
					case 0:
						m_ReleaseDynamicRangePublicTv.setText("好友可见");
						m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
						break;

					case 2:
						m_ReleaseDynamicRangePublicTv.setText("全站公开");
						m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
						break;
					case 3:
						m_ReleaseDynamicRangePublicTv.setText("私密");
						m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				// With friends chosen, avatars replace the text label; each Contact is copied into
				// a Member because that is what the grid adapter takes.
				if (contacts != null && contacts.size() > 0) {
					m_ToMemberNoSGV.setVisibility(View.VISIBLE);
					m_ReleaseDynamicRangePublicTv.setVisibility(View.GONE);
					contactList.addAll(contacts);
					List<Member> members=new ArrayList<Member>();
					for(int i=0;i<contactList.size();i++){
						Member member=new Member();
						member.setUserId(contactList.get(i).getUserId());
						member.setUserName(contactList.get(i).getUserName());
						member.setNickName(contactList.get(i).getNickName());
						members.add(member);
					}
					m_GroupMemberGridAdapter.setData(members);
					m_GroupMemberGridAdapter.updateChange();
					// Clears the returned list only after its items have been copied into
					// contactList.
					contacts.clear();
				} else {
					m_ToMemberNoSGV.setVisibility(View.GONE);
					// Type 1 with no friends is relabelled, in line with setPrivacy's fallback to
					// scope 0.
					if(releaseType==1){
						m_ReleaseDynamicRangePublicTv.setText("公开");
					}
					m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
				}
				break;
			}
			// The photo viewer returns the surviving paths; both lists are rebuilt from them in
			// order.
			case REQUEST_CODE_FOR_FOR_ALBUM_MANAGER:{
				albumBmpStringList.clear();
				albumSquareBmpList.clear();
				// A null list leaves both lists empty.
				List<String> pictureList = data.getStringArrayListExtra("intent_extra_data_deleasedynamic");
				if(pictureList!=null){
					for(int i=0;i<pictureList.size();i++){
						String path=pictureList.get(i);
						Bitmap bp =BitmapUtil.loadImageForPath(getActivity(), path);
						bp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path), bp);
						albumSquareBmpList.add(bp);
						albumBmpStringList.add(path);
					}
				}
				// A share post keeps the album grid hidden, so it is not refreshed.
				if(!isShareDynamic){
					if(albumSquareBmpList!=null){
						m_AlbumGridListAdapter.setData(albumSquareBmpList);
						m_AlbumGridListAdapter.updateChange();
					}
				}
				break;
			}
			// A chosen place fills the address and coordinates; a null place marks the address
			// hidden and clears the coordinates to "0".
			case REQUEST_CODE_FOR_FOR_LOCATION:{
				poiItemEntity = (PoiItemEntity) data.getSerializableExtra("intent_extra_data_location");
				// Coordinates are stored as strings built from the place's lat and lon.
				if (poiItemEntity != null) {
					m_LockBtn.setBackgroundResource(R.drawable.location);
					m_LocatTv.setTextColor(getResources().getColor(R.color.black_text));
					m_LocatTv.setText(poiItemEntity.getLocation());
					discoverInfo.setHiddenAddress(0);
					discoverInfo.setAddress(poiItemEntity.getLocation());
					discoverInfo.setLat(""+poiItemEntity.getLat());
					discoverInfo.setLng(""+poiItemEntity.getLon());
				}else{
					discoverInfo.setHiddenAddress(1);
					m_LockBtn.setBackgroundResource(R.drawable.location_disable);
					m_LocatTv.setTextColor(getResources().getColor(R.color.gray_text));
					m_LocatTv.setText(getResources().getString(R.string.open_location));
					discoverInfo.setAddress("");
					discoverInfo.setLat("0");
					discoverInfo.setLng("0");
				}
				break;
			}
			// After the settings screen, reopened feeds reset the post to scope 0 with no
			// recipients.
			case REQUEST_CODE_FOR_FOR_FEEDS:{
				if(!User.getCurrentUser().isFeedsClose()){
					m_ReleaseDynamicRangePublicTv.setText("公开");
					m_ReleaseDynamicRangePublicTv.setVisibility(View.VISIBLE);
					discoverInfo.setVisibleScope(0);
					discoverInfo.setToUserIds("");
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Post data shared by the click handlers, the picker results and the publish task; it is
	 * created in beforeInitView.
	 */
	private CircleInfo discoverInfo;
	
	/**
	 * Shows a blocking progress dialog, built once; outside taps do not close it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.LoadingDialog);
			mDialog.setContentView(R.layout.dialog_loading_progress);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();
	}
	
	/**
	 * Assumes showDialog() has already created mDialog.
	 */
	private void hideDialog() {
		mDialog.dismiss();
	}
	
	/**
	 * 发表新的动态
	 */
	private void startPublishDynamicTask(CircleInfo discoverInfo) {
		// One task instance is reused; setDiscoverInfo must run before doQuery, which reads the
		// info.
		if (mPublishDynamicTask == null)
			mPublishDynamicTask = new PublishDynamicTask();
		mPublishDynamicTask.setDiscoverInfo(discoverInfo);
		mPublishDynamicTask.doQuery();
	}
	
	/**
	 * Posts a share to the share endpoint with URL-encoded text; the response counts as success
	 * when its "id" is non-zero.
	 */
	private class AddShareDynamicTask extends BaseRequestCallBack {
		
		protected HttpPostTask mTask;
		private CircleInfo mDiscoverInfo;
		
		public void setDiscoverInfo(CircleInfo discoverInfo) {
			this.mDiscoverInfo = discoverInfo;
		}

		@Override
		public void doQuery() {
			try {
				super.doQuery();
				String url = APIActions.ApiApp_AddShareDiscover(URLEncoder.encode
						(mDiscoverInfo.getContent(), "utf-8"), mDiscoverInfo.getVisibleScope(), 
						mDiscoverInfo.getToUserIds(), mDiscoverInfo.getAddress(), 
						mDiscoverInfo.getShare() ? 1 :0 , mDiscoverInfo.getShareObj().getShareTitle(), 
						mDiscoverInfo.getShareObj().getShareUrl(), mDiscoverInfo.getShareObj().getShareContent(), 
						mDiscoverInfo.getShareObj().getShareImage(), mDiscoverInfo.getShareObj().getShareSource());
				LogManager.getInstance().d("xwz", "url = " + url);
				mTask = new HttpPostTask(ReleaseDynamicActivity.this.getActivity(), url, this);
				mTask.execute();
			} catch(Exception e) {
				LogManager.getInstance().e(ReleaseDynamicActivity.this.TAG, e.getMessage());
			}
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			// On success it also sets the feed list type to FROM_RELEASE_SUCCESS before closing.
			int id= jsonObj.optInt("id");
			if(id !=0){
				showToast("发布成功");
				DynamicListMainFragement.setDiscoverListType(DynamicListMainFragement.DynamicListType.FROM_RELEASE_SUCCESS);
				ReleaseDynamicActivity.this.finish();
			}
			
		}

		@Override
		public void onError(int code, String errmsg) {
			super.onError(code, errmsg);
			showWarnToast(errmsg);
		}

	}
	
	/**
	 * Uploads the photos with URL-encoded text; the response counts as success when its "feedId"
	 * is non-zero.
	 */
	private class AddAlbumImageTask extends BaseRequestCallBack {
		
		protected UploadMultiTask mTask;
		private CircleInfo mDiscoverInfo;
		
		public void setDiscoverInfo(CircleInfo discoverInfo) {
			this.mDiscoverInfo = discoverInfo;
		}
		
		@Override
		public void doQuery() {
			// Cancels any upload still running before starting a new one.
			if(mTask!=null){
				mTask.cancel();
			}
			showDialog();
			List< byte[] > list = new ArrayList< byte[] >();
			for (int i=0; i<ReleaseDynamicActivity.this.albumBmpStringList.size(); i++) {
				String uriPath = ReleaseDynamicActivity.this.albumBmpStringList.get(i);
				
				LogManager.getInstance().d("uriPath", "uriPath = " + uriPath);
				// Each path is read into bytes; paths that yield null are left out of the upload.
				byte[] b = ImageUtil.Bitmap2Bytes2(uriPath);
				if (b != null) {
					list.add(b);
				}
			}
			String url = null;
			try {
				// The original flag is "0" when tempList is null or empty; otherwise it comes from
				// the last entry.
				url = APIActions.ApiApp_AddDiscover(URLEncoder.encode(ReleaseDynamicActivity.this.m_ReleaseDynamicEt.getText().toString(), "UTF-8"), mDiscoverInfo.getVisibleScope(), 
						mDiscoverInfo.getToUserIds(), mDiscoverInfo.getAddress(), 
						(tempList==null ||tempList.size()==0 )?"0":
							(tempList.get(tempList.size()-1).getIsOriginal())?"1":"0",		
										""+mDiscoverInfo.getLat(),""+mDiscoverInfo.getLng());
			} catch (Exception e) {
			}
			LogManager.getInstance().d("xwz", "url = " + url);
			mTask = new UploadMultiTask(ReleaseDynamicActivity.this.getActivity(), url,list,this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {
			super.onSuggestMsg(resp);
			LogManager.getInstance().d("", "response = " + resp);
			// The loading dialog is closed whenever the server returns a message.
			hideLoadDialog(mDialog);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			
			// optInt returns 0 when "feedId" is missing, so the screen stays open.
			int number=jsonObj.optInt("feedId");
			if(number!=0){
				showToast("发布成功");
				ReleaseDynamicActivity.this.finish();
			}
		}

		@Override
		public void onError(int code, String errmsg) {
			super.onError(code, errmsg);
			LogManager.getInstance().d("xwz", "Image:" + code + errmsg);
			hideLoadDialog(mDialog);
			showWarnToast(errmsg);
		}

	}
	
	/**
	 * The upload used by the send button: photo bytes plus every post field, including artwork,
	 * location, share card and hidden-address flag.
	 */
	private class PublishDynamicTask extends BaseRequestCallBack {
		
		protected UploadMultiTask mTask;
		private CircleInfo mDiscoverInfo;
		
		public void setDiscoverInfo(CircleInfo discoverInfo) {
			this.mDiscoverInfo = discoverInfo;
		}
		
		@Override
		public void doQuery() {
			// A new send cancels an upload that is still running.
			if(mTask!=null){
				mTask.cancel();
			}
			// The progress dialog stays until onSuggestMsg or onError closes it, or the screen
			// finishes.
			showDialog();
			List< byte[] > list = new ArrayList< byte[] >();
			for (int i=0; i<ReleaseDynamicActivity.this.albumBmpStringList.size(); i++) {
				String uriPath = ReleaseDynamicActivity.this.albumBmpStringList.get(i);
				
				LogManager.getInstance().e("uriPath", "uriPath = " + uriPath);
				// Unreadable photos are dropped, so fewer images than chosen may be uploaded.
				byte[] b = ImageUtil.Bitmap2Bytes2(uriPath);
				if (b != null) {
					list.add(b);
				}
			}
			
			String url = null;
			try {
				// The text is sent as typed, not trimmed or URL-encoded here, unlike the trimmed
				// content stored in discoverInfo.
				url = APIActions.ApiApp_PublishDynamic(ReleaseDynamicActivity.this.m_ReleaseDynamicEt.getText().toString(), mDiscoverInfo.getVisibleScope(), 
						mDiscoverInfo.getArtWork(), mDiscoverInfo.getToUserIds(), mDiscoverInfo.getAddress(),mDiscoverInfo.getLat(),mDiscoverInfo.getLng() ,mDiscoverInfo.getShare() ? 1 :0 , 
						mDiscoverInfo.getShareObj().getShareTitle(), 
						mDiscoverInfo.getShareObj().getShareUrl(), mDiscoverInfo.getShareObj().getShareContent(), 
						mDiscoverInfo.getShareObj().getShareImage(), mDiscoverInfo.getShareObj().getShareSource(),1,mDiscoverInfo.getHiddenAddress());
			} catch (Exception e) {
			}
			LogManager.getInstance().d("xwz", "url = " + url);
			mTask = new UploadMultiTask(ReleaseDynamicActivity.this.getActivity(), url,list,this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse resp) {
			// Returning true after closing the dialog marks the server message as handled.
			super.onSuggestMsg(resp);
			LogManager.getInstance().d("xwz", "response = " + resp);
			hideLoadDialog(mDialog);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			
			// Only a positive feed id counts as success and closes the screen.
			int id= jsonObj.optInt("feedId");
			if(id >0){
				showToast("发布成功");
				ReleaseDynamicActivity.this.finish();
			}
		}

		@Override
		public void onError(int code, String errmsg) {
			super.onError(code, errmsg);
			LogManager.getInstance().d("xwz", "Image:" + code + errmsg);
			hideLoadDialog(mDialog);
			showWarnToast(errmsg);
		}

	}

	/**
	 * Confirms leaving: the positive button, labelled cancel, only closes the dialog, and the
	 * negative button closes it and finishes the activity.
	 */
	private void showDialog(String string){
		final CreateDialog deleteThinAppDialog = new CreateDialog(this);
		deleteThinAppDialog.setMessage(string);
		deleteThinAppDialog.setPositiveText("取消");
		deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThinAppDialog.destoryDialog();
			}
		});
		deleteThinAppDialog.setNegativeButton("退出发布", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThinAppDialog.destoryDialog();
				finish();
			}
		});
		deleteThinAppDialog.initDialog();
		deleteThinAppDialog.showDialog();
	}

	/**
	 * The system back key always asks first, so the draft is not dropped by one press.
	 */
	@Override
	public void onBackPressed() {
		showDialog("真的要退出发布动态吗？>_<");
	}

	/**
	 * Runs after every edit; it collects each topic match with its start and end, then updates the
	 * scope and the colour spans.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		List<LinkIndex> list = new ArrayList<LinkIndex>();
		Pattern pattern = Pattern.compile(Util.topic_rule);
		Matcher matcher = pattern.matcher(str);
		// Each match becomes a LinkIndex; its start and end are used for the spans below.
		while (matcher.find()) {
			LinkIndex index = new LinkIndex(matcher.group(), matcher.start(), matcher.end());
			list.add(index);
		}
		// This runs on every edit. Any topic match forces scope 2 and locks the range picker.
		// Once the last topic is removed, the default scope for the current feeds setting is
		// restored; otherwise a scope chosen earlier is kept.
		if(list!=null && list.size()>0){
			RangeisEnableed=false;
			m_ReleaseDynamicRangePublicTv.setText("全站");
			releaseType=2; 
		}else if(!RangeisEnableed){
			RangeisEnableed=true;
			setShowReleaseRange();
			releaseType=User.getCurrentUser().isFeedsClose() ? 3 : 0; 
		}
		// Removes every foreground colour span before adding new ones, so colours follow the
		// current matches and spans from deleted topics do not stay.
		ForegroundColorSpan[] foregroundColorSpans = s.getSpans(0, m_ReleaseDynamicEt.getText().toString().length(), ForegroundColorSpan.class);		
		for(int i =0;i<foregroundColorSpans.length;i++){
			s.removeSpan(foregroundColorSpans[i]);
		}
		// One new span per match; EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
		// typed just before or after a topic.
		for(int i=0;i<list.size();i++){
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.phone_number_iscolor));
			s.setSpan(foregroundColorSpan, list.get(i).getStart(), list.get(i).getEnd(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	/**
	 * 输入中的文字变化
	 * 通过StringUtil计算文字中的长度
	 * 输入汉字,则计为两个字符长度
	 * @param s
	 */

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores the weighted count in the static min, which the send button reads, and shows half
		// of it as the count.
		if (s != null) {
			min = StringUtil.returnCharNum_2(s.toString());
			// A count exactly one past the weighted limit is pushed up by one: 2001 would show
			// 1000, but 2002 shows 1001, so the display goes over the limit too.
			if (min == max*2 + 1) {
				min += 1;
			} 
			m_DynamicDescMinTv.setText(((int) min)/2+"");
		}
	}

	/**
	 * Required by TextWatcher; all counting and colouring happen in onTextChanged and
	 * afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
}
