/*
 * Shows one post in detail and lets the viewer praise it, mark sympathy, comment or reply, and
 * delete their own comments or the post itself. The post is fetched by id over HTTP GET; the
 * parsed DiscoverInfo goes into m_DiscoverInfo, and a handler message then runs setView, which
 * fills the list header and hands the comment entries to the adapter. Each user action runs a
 * reused BaseRequestCallBack task whose result edits m_DiscoverInfo in place and calls setView
 * again. Leaving the screen reports changes through a result intent and the static
 * m_IntentDiscoverInfo and m_modify.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.CommonsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.DiscoverFragment;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomListView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.TelOptDiaLog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          发现动态详情界面
 */
public class DiscoverDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Message code sent by DiscoverDetailTask once the detail JSON has been parsed into
     * m_DiscoverInfo; handleMessage answers it by calling setView.
     */
    public static final int GET_DETAIL_DATA_SUCCESS = 0x101;
	public static final int MORE_NUM = 6;
	/**
	 * Upper bound checked in sendReview, which refuses the text when min / 2 exceeds it; the
	 * warning toast calls it a count of Chinese characters, so with the default of 1000 the
	 * counter value min may reach 2000.
	 */
	public static int max=1000;  // 评论最大长度
	/**
	 * Latest value from StringUtil.returnCharNum_2 for the comment box, written by the TextWatcher
	 * set up in initView and read by sendReview. Being static, it is shared by every instance of
	 * this activity.
	 */
	public static float min;
	/**
	 * Post id from the launching intent, 0 when the extra is missing. With 0, initView calls
	 * setView directly and backHandler also publishes the post through the static fields.
	 */
	private int discoverId = 0;
	private ImageView mHeadIv;
	private TextView mFriendNameTv;
	private TextView mSendTimeTv;
	private TextView mSendCityTv;
	private TextView mContentTv;

    private LinearLayout mPraiseViewLayout;
    private TextView mPraiseViewTv;
    private LinearLayout mPityViewLayout;
    private TextView mPityViewTv;
    private LinearLayout mOperationLayout;
    private LinearLayout mOperationVietLayout;
    private TextView mPraiseTv, mPityTv;
    protected LayoutInflater mInflater;
    private ImageView mLineIv1;
    private TextView mShareToUserTv;
    private ImageView rangeIcon;
    private TextView mDeleteDiscoverTv;

    // 相册
    private TableLayout mAlbumTableLayout;
    private TableRow mAlbumTableRow1;
    private TableRow mAlbumTableRow2;
    private TableRow mAlbumTableRow3;
    private ImageView mAlbumIv1;
    private ImageView mAlbumIv2;
    private ImageView mAlbumIv3;
    private ImageView mAlbumIv4;
    private ImageView mAlbumIv5;
    private ImageView mAlbumIv6;
    private ImageView mAlbumIv7;
    private ImageView mAlbumIv8;
    private ImageView mAlbumIv9;
    /**
     * URLs split from getReleaseBAlbumUrls by getAbumList; they fill the nine-cell grid and are
     * passed to PhotoActivity as the photo list.
     */
    private ArrayList<String> m_BAblumList;
    /**
     * URLs split from getReleaseOAlbumUrls, sent to PhotoActivity in the second URI extra and
     * list. They are indexed in step with m_BAblumList, so a tap on cell i reads entry i of both
     * lists.
     */
    private ArrayList<String> m_OAblumList;

    // 分享
    private LinearLayout mShareLayout;
    private ImageView mShareIconIv;
    private TextView mShareTitleTv;
    private TextView mShareContentTv;

	/**
	 * List whose header row holds the post and whose rows are the comments from mReviewAdapter;
	 * adapter positions are offset by the header count wherever rows are handled.
	 */
	public CustomListView mCommonSv;
	private RelativeLayout mPageDiscoverydetailSendLayout;
	private EditText mPageDiscoverydetailEt;
	private Button mPageDiscoveryDetailSendBtn;
	private CommonsAdapter mReviewAdapter;

	/**
	 * Chooses how the screen is left: CHECKIN starts HomeActivity, DISCOVER finishes with a result
	 * intent. toString returns the stored string, which initIntentParam compares with the type
	 * extra.
	 */
	public enum TweetDetailEnum {

        DISCOVER("DISCOVER"),CHECKIN("CHECKIN");

        private String name;

		private TweetDetailEnum(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
    }

	public TweetDetailEnum tweetDetailEnum = TweetDetailEnum.DISCOVER;

    /**
     * True while the copy popup from a long press on the post text is open. The link and phone
     * span clicks do nothing while it is set, so the long press does not also open a link or
     * dialog; the popup's dismiss listener clears it.
     */
    private boolean isLongClick = false;

    final AdapterView.OnItemClickListener abumOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Any touch on the list hides the operation menu and closes the comment bar. Returning false
     * leaves the event to the list, so scrolling and row clicks still happen.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideMoreOperation();
            closeCommentLayout();
            return false;
        }
    };

    /**
     * Last distance measured by globalLayoutListener from the top of the comment bar to the bottom
     * of the screen; a drop compared to it is taken as the keyboard closing.
     */
    private int tmpHeight = 0;

    // 根据评论输入栏在屏幕上的位置判断软键盘是否收起，收起时关闭评论栏
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private InputMethodManager inputMethodManager;

        @Override
        public void onGlobalLayout() {
            // The service is looked up on the first layout pass and kept in the listener; the
            // keyboard test only runs once it has been obtained.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null) {
                int[] location = new int[2];
                mPageDiscoverydetailSendLayout.getLocationOnScreen(location);
                // Distance from the bar's top edge to the screen bottom. On a 1920 px screen with
                // a 120 px bar resting at y 1800 this is 120, equal to the bar height, so the bar
                // sits at the bottom; if tmpHeight was 900 from when the keyboard had pushed the
                // bar up, 120 < 900 and the bar is closed.
                int height = UIUtils.getHeight() - location[1];
                if (height == mPageDiscoverydetailSendLayout.getHeight()) {
                    if (height < tmpHeight) {
                        Log.e("input method", "close");
                        closeCommentLayout();
                    }
                    tmpHeight = height;
                } else {
                    // Bar raised above the bottom: a larger value than before means the keyboard
                    // came up, a smaller one means it moved down, which also closes the comment
                    // bar.
                    if (height > tmpHeight) {
                        Log.e("input method", "popup");
                    } else if (height < tmpHeight) {
                        Log.e("input method", "close");
                        closeCommentLayout();
                    }
                    tmpHeight = height;
                }
            }
        }
    };


    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		UIUtils.initDisplayMetrics(this, getWindowManager(), false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化intent参数
	 * 
	 * @param intent
	 */
	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);

		// The id defaults to 0 when the extra is absent; the request below is sent with whatever
		// value was read.
		discoverId = getIntent().getIntExtra("intent_extra_discover_id", 0);
		String type = getIntent().getStringExtra("intent_extra_checkin_tweet_type");

		// Any type other than the CHECKIN string, including a missing extra, keeps the DISCOVER
		// default.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals(TweetDetailEnum.CHECKIN.toString())) {
				tweetDetailEnum = TweetDetailEnum.CHECKIN;
			}
		}
		// The detail request starts here. Its result comes back through the handler and runs
		// setView, which uses the views from initView, so those views must exist when the response
		// is handled.
		startDiscoverDetailTask();
        // Resets the static shared post to an empty object for this visit; backHandler and
        // DeleteTask later overwrite it with the loaded post.
        m_IntentDiscoverInfo = new DiscoverInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    /**
     * Inflates the header that shows the post itself and adds it to mCommonSv. initView calls this
     * before setAdapter, which older ListView versions require for header views, and it makes
     * getHeaderViewsCount non-zero for the row handlers.
     */
    private void initHeadView() {
        mInflater = LayoutInflater.from(this);
        View headView = mInflater.inflate(R.layout.list_item_head_discover_detail, null);
        mHeadIv = (ImageView) headView.findViewById(R.id.head_iv);
        mFriendNameTv = (TextView) headView.findViewById(R.id.friend_name_tv);
        mSendTimeTv = (TextView) headView.findViewById(R.id.send_time_tv);
        rangeIcon = (ImageView) headView.findViewById(R.id.range_icon);
        mDeleteDiscoverTv = (TextView) headView.findViewById(R.id.delete_discover_tv);
        mSendCityTv = (TextView) headView.findViewById(R.id.send_city_tv);
        mContentTv = (TextView) headView.findViewById(R.id.desc_tv);
        mShareToUserTv = (TextView) headView.findViewById(R.id.share_member_tv);
        mPraiseViewLayout = (LinearLayout) headView.findViewById(R.id.praise_layout);
        // The name-row layouts, the three menu entries, the menu toggle icon and the delete text
        // all route to this activity's onClick, which dispatches on the view id.
        mPraiseViewLayout.setOnClickListener(this);
        mPraiseViewTv = (TextView) headView.findViewById(R.id.praise_tv);
        mPityViewLayout = (LinearLayout) headView.findViewById(R.id.pity_layout);
        mPityViewLayout.setOnClickListener(this);
        mPityViewTv = (TextView) headView.findViewById(R.id.pity_tv);
        LinearLayout praiseLayout = (LinearLayout) headView.findViewById(R.id.operation_praise_layout);
        LinearLayout pityLayout = (LinearLayout) headView.findViewById(R.id.operation_pity_layout);
        mPraiseTv = (TextView) headView.findViewById(R.id.operation_praise_tv);
        mPityTv = (TextView) headView.findViewById(R.id.operation_pity_tv);
        LinearLayout commentLayout = (LinearLayout) headView.findViewById(R.id.operation_comment_layout);
        praiseLayout.setOnClickListener(this);
        pityLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        ImageView operationIv = (ImageView) headView.findViewById(R.id.operation_iv);
        operationIv.setOnClickListener(this);
        mOperationLayout = (LinearLayout) headView.findViewById(R.id.operation_layout);
        mOperationVietLayout = (LinearLayout) headView.findViewById(R.id.operation_view_layout);
        mLineIv1 = (ImageView) headView.findViewById(R.id.line_1);

        mAlbumIv1 = (ImageView) headView.findViewById(R.id.image1);
        // Each of the nine cells is fixed at 109 dp square, converted to pixels by Util.dip2px.
        // Every cell gets its own AlbumImageListener, which works out the cell index from the view
        // id.
        mAlbumIv1.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv1.setOnClickListener(new AlbumImageListener());
        mAlbumIv2 = (ImageView) headView.findViewById(R.id.image2);
        mAlbumIv2.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv2.setOnClickListener(new AlbumImageListener());
        mAlbumIv3 = (ImageView) headView.findViewById(R.id.image3);
        mAlbumIv3.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv3.setOnClickListener(new AlbumImageListener());
        mAlbumIv4 = (ImageView) headView.findViewById(R.id.image4);
        mAlbumIv4.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv4.setOnClickListener(new AlbumImageListener());
        mAlbumIv5 = (ImageView) headView.findViewById(R.id.image5);
        mAlbumIv5.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv5.setOnClickListener(new AlbumImageListener());
        mAlbumIv6 = (ImageView) headView.findViewById(R.id.image6);
        mAlbumIv6.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv6.setOnClickListener(new AlbumImageListener());
        mAlbumIv7 = (ImageView) headView.findViewById(R.id.image7);
        mAlbumIv7.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv7.setOnClickListener(new AlbumImageListener());
        mAlbumIv8 = (ImageView) headView.findViewById(R.id.image8);
        mAlbumIv8.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv8.setOnClickListener(new AlbumImageListener());
        mAlbumIv9 = (ImageView) headView.findViewById(R.id.image9);
        mAlbumIv9.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 109), Util.dip2px(this, 109)));
        mAlbumIv9.setOnClickListener(new AlbumImageListener());
        // The table and its three rows are shown or hidden by setAlbumImage according to how many
        // images the post has.
        mAlbumTableLayout = (TableLayout) headView.findViewById(R.id.album_table);
        mAlbumTableRow1 = (TableRow) headView.findViewById(R.id.table_row_1);
        mAlbumTableRow2 = (TableRow) headView.findViewById(R.id.table_row_2);
        mAlbumTableRow3 = (TableRow) headView.findViewById(R.id.table_row_3);

        mShareLayout = (LinearLayout) headView.findViewById(R.id.share_layout);
        mShareIconIv = (ImageView) headView.findViewById(R.id.share_icon_iv);
        mShareTitleTv = (TextView) headView.findViewById(R.id.share_title_tv);
        mShareContentTv = (TextView) headView.findViewById(R.id.share_content_tv);
        // The header is added before initView sets the adapter on this list.
        mCommonSv.addHeaderView(headView);
    }

    /**
     * Sets the list's height to fit every row: each row view is built with getView and measured
     * unconstrained by measure(0, 0), the heights are summed, and one divider height is added for
     * each gap between rows. With three 100 px rows and a 2 px divider the height becomes 300 + 2
     * × 2 = 304. Nothing changes when the list has no adapter.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	@Override
	public void initView() {
		setContentView(R.layout.activity_discover_detail);
        // Both album lists are created before setView can run, since getAbumList clears and
        // refills them on every call.
        m_BAblumList = new ArrayList<String>();
        m_OAblumList = new ArrayList<String>();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.add_lax_s);

		m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

		m_vTitleBar.setVisibility(View.VISIBLE);
		m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
		m_vTitleBar.setRightBtnIcon(R.drawable.action_menu);
		m_vTitleBar.setBackBtnIcon();
		m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);

		m_vTitleBar.setCenterButtonText("详情");

		m_vTitleBar.displayRightBtn(false);
		m_vTitleBar.setActivity(this, onBackListenner);
        // The list must be found before initHeadView, which adds the header to it.
        mCommonSv = (CustomListView) findViewById(R.id.discover_detail_lv);

        initHeadView();
		mCommonSv.setOnTouchListener(listTouchListener);
		mPageDiscoverydetailSendLayout = (RelativeLayout) findViewById(R.id.page_discoverydetail_send_layout_);
		mPageDiscoverydetailEt = (EditText) findViewById(R.id.page_discoverydetail_et_);
		// Recomputes min on every change, so sendReview can check length without counting again.
		mPageDiscoverydetailEt.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null)
                {
                    min = StringUtil.returnCharNum_2(s.toString());
                    // A count of exactly max * 2 + 1 (2001 with the default) becomes 2002, so min
                    // / 2 is 1001 and sendReview refuses it.
                    if(min==max*2+1)
                        min=min+1;
                }
            }
            
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {
            }
            
            public void afterTextChanged(Editable text) {
            }});
		mPageDiscoveryDetailSendBtn = (Button) findViewById(R.id.page_discovery_detail_send_btn_);
        // The adapter starts empty; setView fills it from getReviewList and calls updateChange.
        mReviewAdapter = new CommonsAdapter(this);
		mCommonSv.setAdapter(mReviewAdapter);
		mCommonSv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position includes the header row; subtracting the header count gives
                // the index into getReviewList, and a negative result means the header itself was
                // long-pressed, which is consumed without action.
                int pos = position - mCommonSv.getHeaderViewsCount();
                if (pos < 0)
                    return true;
                hideMoreOperation();
                ReviewInfo info = m_DiscoverInfo.getReviewList().get(pos);
                // Only the current user's own comments offer deletion. An entry with a reply
                // target name gets the "delete this reply" wording, otherwise "delete this
                // comment"; both pass the same list index.
                if (info.getReviewUserId() == User.getCurrentUser().getUserId()) {
                    if (info.getOtherReviewName() != null) {
                        showDialog("删除该回复", pos);
                    } else {
                        showDialog("删除该评论", pos);
                    }
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
		mSendCityTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the map screen with the whole DiscoverInfo under the location extra.
                Intent intent=new Intent();
                intent.setClass(DiscoverDetailActivity.this,AddressDetailsOfMapActivity.class);
                intent.putExtra("intent_extra_data_location", m_DiscoverInfo);
                startActivity(intent);
            }
        });
        // With no id, setView is tried at once; it returns immediately unless m_DiscoverInfo has
        // already been set.
        if(discoverId == 0){
            setView();
        }

        // FeedBackTask requests the same detail URL a second time; its result is only handed to
        // the base callback.
        startFeedBackTask();
	}

    @Override
    public void onPageResume(){
        // Returning to the page clears the touch flags so a tap handled before leaving does not
        // carry over.
        resetOnclickEvent();
    }

    /**
     * Clears the three adapter flags that the link and phone span clicks toggle; also called when
     * the phone dialog is dismissed.
     */
    public void resetOnclickEvent(){
        mReviewAdapter.isNumTouched = false;
        mReviewAdapter.isLinkTouched = false;
        mReviewAdapter.isTextTouched = false;
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    /**
     * Rebuilds the whole header from m_DiscoverInfo and refreshes the adapter. Every task result
     * calls it again, so most parts set both their visible and hidden states instead of relying on
     * what an earlier call left. Returns at once when no post is loaded.
     */
    private void setView() {
        if (m_DiscoverInfo == null)
            return;
        String remarkName = NameUtil.getRemarkNameBeforeRealName(this, m_DiscoverInfo.getFriendUserId(),
                                                                 m_DiscoverInfo.getFriendNick());
        mFriendNameTv.setText(remarkName);
        if (m_DiscoverInfo.getReleaseContent() != null && !"".equals(m_DiscoverInfo.getReleaseContent())) {
            mContentTv.setText(m_DiscoverInfo.getReleaseContent());
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Highlights the text and raises the long-click flag before showing the copy
                    // popup; the popup's dismiss listener undoes both. Returning false does not
                    // mark the long press as consumed.
                    mContentTv.setBackgroundColor(getResources().getColor(R.color.gray_copy_bg));
                    setLongClick(true);
                    initPopWindow();
                    return false;
                }
            });
            // Links take priority: if any link matches, only links become clickable and phone
            // numbers in the same text stay plain; phone numbers are styled only when no link is
            // found.
            if (!TextUtils.isEmpty(m_DiscoverInfo.getReleaseContent())) {
                if (Pattern.compile(Util.link_rule).matcher(m_DiscoverInfo.getReleaseContent()).find())
                    changeWebViewText(mContentTv, Util.link_rule, m_DiscoverInfo.getReleaseContent());
                else if (Pattern.compile(Util.phone_rule).matcher(m_DiscoverInfo.getReleaseContent()).find())
                    changePhoneNumText(mContentTv, Util.phone_rule, m_DiscoverInfo.getReleaseContent(), null);
            }
        } else
            mContentTv.setVisibility(View.GONE);
        // A non-zero share value shows the share card and hides the album grid through
        // initImageView; zero hides the card and fills the grid. onClick later uses the share
        // value minus one as the ThinApp source.
        if( m_DiscoverInfo.getShare() != 0){
            mShareLayout.setVisibility(View.VISIBLE);
            initImageView();
            mShareTitleTv.setText(m_DiscoverInfo.getShareTitle());
            mShareContentTv.setText(m_DiscoverInfo.getShareContent());
            // Without a share image the default share drawable is set; the icon's visibility is
            // not changed on that branch.
            if(!TextUtils.isEmpty(m_DiscoverInfo.getShareImage())) {
                mShareIconIv.setVisibility(View.VISIBLE);
                GlideHelper.displayImageFromUrl(this, m_DiscoverInfo.getShareImage(), mShareIconIv, R.drawable.avatar_def);
            } else {
                mShareIconIv.setImageDrawable(getResources().getDrawable(R.drawable.share_default));
            }
        } else {
            mShareLayout.setVisibility(View.GONE);
            getAbumList();
            setAlbumImage(m_BAblumList);
        }
        mShareLayout.setOnClickListener(this);
        // The author's avatar is loaded by URL with avatar_def as the placeholder.
        GlideHelper.displayImageFromUrl(this, m_DiscoverInfo.getHeadUrl(), mHeadIv, R.drawable.avatar_def);
        mHeadIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideMoreOperation();
                Intent intent = null;
                // Public accounts open PublicUserHomePageActivity and all other users
                // UserHomePageActivity; both receive the post author's id.
                if (Contact.isPublicAccount(getActivity(), m_DiscoverInfo.getFriendUserId())) {
                    intent = new Intent(getActivity(),PublicUserHomePageActivity.class);
                } else {
                    intent = new Intent(getActivity(),UserHomePageActivity.class);
                }
                
                intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getFriendUserId());
                startActivity(intent);
            }
        });
		mFriendNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMoreOperation();
                Intent intent = null;
                if (Contact.isPublicAccount(getActivity(), m_DiscoverInfo.getFriendUserId())) {
                    intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserHomePageActivity.class);
                }
                intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getFriendUserId());
                startActivity(intent);
            }
        });
		// The city line shows only for a non-empty city; tapping it opens the map screen set up in
		// initView.
		if (m_DiscoverInfo.getReleaseCity() != null && !"".equals(m_DiscoverInfo.getReleaseCity())) {
			mSendCityTv.setText(m_DiscoverInfo.getReleaseCity());
			mSendCityTv.setVisibility(View.VISIBLE);
		} else {
			mSendCityTv.setVisibility(View.GONE);
		}
		mSendTimeTv.setText(m_DiscoverInfo.getReleaseTime());
        // Fills the "Share to:" line for the author's own post.
        getShareUserName(m_DiscoverInfo);

        mDeleteDiscoverTv.setOnClickListener(this);
        // 是否显示删除按钮
        if (m_DiscoverInfo.getFriendUserId() == User.getCurrentUser().getUserId()) {
            mDeleteDiscoverTv.setVisibility(View.VISIBLE);
        } else {
            mDeleteDiscoverTv.setVisibility(View.GONE);
        }

        // The icon is cleared first and shown again only for the author's own post with a known
        // privacy value, so an icon from an earlier call does not remain.
        rangeIcon.setVisibility(View.GONE);
        rangeIcon.setBackgroundResource(0);
        if(m_DiscoverInfo.getFriendUserId() == User.getCurrentUser().getUserId()){
            int resid = getIconType(m_DiscoverInfo);
            if(resid == -1){
                rangeIcon.setVisibility(View.GONE);
            } else {
                rangeIcon.setVisibility(View.VISIBLE);
                rangeIcon.setBackgroundResource(resid);
            }
        }

        List<ReviewInfo> pariseList = m_DiscoverInfo.getPraiseList();
        List<ReviewInfo> sadfaceList = m_DiscoverInfo.getSadfaceList();
        List<ReviewInfo> commersList = m_DiscoverInfo.getReviewList();

        // The whole interaction area is hidden only when all three lists are null; empty lists
        // keep it visible.
        if (pariseList == null && sadfaceList == null && commersList == null)
            mOperationVietLayout.setVisibility(View.GONE);
        else
            mOperationVietLayout.setVisibility(View.VISIBLE);

		if (pariseList != null && pariseList.size() > 0) {
			// The button reads "cancel" when the current user is already among those who praised
			// and "praise" otherwise. For an empty list this block is skipped and the label keeps
			// whatever was last written, which UpTask sets directly.
			if (isClick(pariseList)) {
				mPraiseTv.setText("取消");
			} else {
				mPraiseTv.setText("点赞");
			}
			getUserNameList(mPraiseViewTv, pariseList);
			mPraiseViewLayout.setVisibility(View.VISIBLE);
		} else {
			mPraiseViewLayout.setVisibility(View.GONE);
		}
		if (sadfaceList != null && sadfaceList.size() > 0) {
			// Same rule for sympathy: "cancel" when the current user is listed, "sympathy"
			// otherwise.
			if (isClick(sadfaceList)) {
				mPityTv.setText("取消");
			} else {
				mPityTv.setText("同情");
			}
			getUserNameList(mPityViewTv, sadfaceList);
			mPityViewLayout.setVisibility(View.VISIBLE);
		} else {
			mPityViewLayout.setVisibility(View.GONE);
		}
        LogManager.getInstance().d("xwz", "size = " + m_DiscoverInfo.getReviewList().size());
		// The adapter gets the post's comment list itself, so later edits to that list show after
		// updateChange.
		mReviewAdapter.setData(m_DiscoverInfo.getReviewList());
		mReviewAdapter.updateChange();
		// The divider between the two name rows shows only when both rows are visible.
		if (mPraiseViewLayout.getVisibility() == View.VISIBLE
				&& mPityViewLayout.getVisibility() == View.VISIBLE) {
			mLineIv1.setVisibility(View.VISIBLE);
		} else {
			mLineIv1.setVisibility(View.GONE);
		}
		// The adapter is told to draw a line above the comments only when there are comments and
		// at least one name row is showing.
		if ((commersList.size() > 0 && mPityViewLayout.getVisibility() == View.VISIBLE)
				|| (mPraiseViewLayout.getVisibility() == View.VISIBLE && commersList
						.size() > 0)) {
			mReviewAdapter.setHasLine(true);
		} else {
			mReviewAdapter.setHasLine(false);
		}
		// The send button only gets its listener once a post has been shown; a new listener is set
		// on each call.
		mPageDiscoveryDetailSendBtn.setOnClickListener(new SendDiscoverButtonListener());
	}

    /**
     * Maps privacy to an icon: 0 public; 1 private when there are no recipients, or part_friend
     * when there are; any other value -1, which setView treats as no icon. For example privacy 1
     * with recipients ["12"] gives part_friend.
     */
    public int getIconType(DiscoverInfo info){
        int privacy = info.getPrivacy();

        switch (privacy) {
        case 0:
            return R.drawable.open;
        case 1:
            ArrayList<String> list = (ArrayList<String>) info.getToUserIdArray();
            if (list == null || list.size() == 0){
                return R.drawable.private_icon;
            }else {
                return R.drawable.part_friend;
            }
        default: return -1;
        }
    }

    /**
     * Focusable-in-touch-mode is set before requestFocus because in touch mode a view without it
     * cannot take focus.
     */
    private void requetFocus() {
        mPageDiscoverydetailEt.setFocusable(true);
        mPageDiscoverydetailEt.setFocusableInTouchMode(true);
        mPageDiscoverydetailEt.requestFocus();
    }

    /**
     * Shows the bar, asks Util.popSoftInput to raise the keyboard for the box, then gives the box
     * focus.
     */
    public void openCommentLayout() {
        mPageDiscoverydetailSendLayout.setVisibility(View.VISIBLE);
        Util.popSoftInput(mPageDiscoverydetailEt, 10);
        requetFocus();
    }

    /**
     * INVISIBLE keeps the bar's space in the layout. The keyboard is hidden even when the bar was
     * already closed, so the list touch listener can call this on every touch.
     */
    public void closeCommentLayout() {
        if ((mPageDiscoverydetailSendLayout.getVisibility() == View.VISIBLE)) {
            mPageDiscoveryDetailSendBtn.setVisibility(View.VISIBLE);
            mPageDiscoverydetailSendLayout.setVisibility(View.INVISIBLE);
        }
        Util.forcedHideSoftInput(getActivity(), this);
    }

	/**
	 * True if any entry belongs to the current user; the loop scans the whole list without
	 * stopping at a match. setView uses it to choose between "cancel" and the action label.
	 */
	private boolean isClick(List<ReviewInfo> list) {
		boolean isClick = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getReviewUserId() == User.getCurrentUser()
					.getUserId()) {
				isClick = true;
			}
		}
		return isClick;
	}

	/**
	 * Collapses the praise, sympathy and comment menu if it is open; called before most actions so
	 * the menu never stays open behind a dialog or another screen.
	 */
	public void hideMoreOperation() {
		if (mOperationLayout.getVisibility() == View.VISIBLE) {
			mOperationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * For the author's own post, writes "Share to:" followed by recipient names; entries equal to
	 * the current user and ids without a local Member row are skipped. The separator "、" follows
	 * each name except the one at the last list index, so ids ["5", "7"] with both members known
	 * give "Share to:A、B". With no recipients the line is hidden; for other authors the view is
	 * left as it is.
	 */
	private void getShareUserName(DiscoverInfo info) {
		if (info.getFriendUserId() == User.getCurrentUser().getUserId()) {
			StringBuffer sb = new StringBuffer();
			List<String> list = info.getToUserIdArray();
            if (list == null || list.size() <= 0) {
                mShareToUserTv.setVisibility(View.GONE);
                return;
            }
			sb.append("分享给：");
			for (int i = 0; i < list.size(); i++) {
				int userId;
				// Recipient ids are stored as strings and parsed here before the local member
				// lookup.
				userId = Integer.parseInt(list.get(i));
				if (userId != User.getCurrentUser().getUserId()) {
                    LogManager.getInstance().d("xwz", "userId = " + userId);
					Member member = ChatDatabaseManager.getInstance(this).readOneMember(userId);
					if (member != null) {
						String remarkName = NameUtil.getRemarkNameBeforeRealName(getActivity(), member.getUserId(), member.getNickName());
						if (i == list.size() - 1) {
							sb.append(remarkName);
						} else {
							sb.append(remarkName + "、");
						}
					}
				}

			}
			String name = sb.toString();
			// A trailing space is added after the joined names.
			mShareToUserTv.setText(name + " ");
			mShareToUserTv.setVisibility(View.VISIBLE);
		}
	}

	class SendDiscoverButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			sendReview();
		}

	}

	@Override
	public void onBackPressed() {
		backHandler();
	}

    /**
     * Leaving without an id publishes the post through the static fields with m_modify 1 and marks
     * the discover list as coming from the detail view. DISCOVER mode then finishes with a result
     * holding the post and m_modify. CHECKIN mode starts HomeActivity with CLEAR_TOP, which closes
     * the activities above it if it is already in the task.
     */
    private void backHandler() {
        if(discoverId == 0){
            m_IntentDiscoverInfo = m_DiscoverInfo;
            m_modify = 1;
            DiscoverFragment.setDiscoverListType(DiscoverFragment.DiscoverListType.FROM_VIEW_DETAIL);
        }
        if (tweetDetailEnum != TweetDetailEnum.CHECKIN) {
            Intent intent = new Intent();
            intent.putExtra("DiscoverInfo", m_DiscoverInfo);
            intent.putExtra("m_modify", m_modify);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header taps give a negative index and are ignored.
			int pos = position - mCommonSv.getHeaderViewsCount();
			if (pos < 0)
				return;
			hideMoreOperation();
			ReviewInfo info = m_DiscoverInfo.getReviewList().get(pos);
			if(info != null){
                // The tapped comment becomes the reply target so the hint names its author; when
                // it is the current user's own, the target is cleared and the box opens for a
                // plain comment.
                otherUserReview = m_DiscoverInfo.getReviewList().get(pos);
                if(otherUserReview != null){
                    if(otherUserReview.getReviewUserId() == User.getCurrentUser().getUserId()){
                        otherUserReview = null;
                    }
                    showReview();
                }
			}
		}

	};

	private CustomTitleBar.OnTitleBarBackListener onBackListenner = new CustomTitleBar.OnTitleBarBackListener() {
        @Override
        public void onBtnBackPressed() {
            backHandler();
        }
    };
    /**
     * Static so the post outlives this activity: set to the loaded post when leaving without an id
     * and after the post is deleted, and reset to an empty object in initIntentParam.
     */
    public static DiscoverInfo m_IntentDiscoverInfo;
	/**
	 * Change code sent back in the result intent: 1 after praise, sympathy or leaving without an
	 * id; 2 after the post is deleted.
	 */
	public static int m_modify;
    private CustomTitleBar m_vTitleBar;
	public DiscoverInfo m_DiscoverInfo;
	/**
	 * The request tasks are created on first use and kept, so each doQuery can cancel the request
	 * the same task started before.
	 */
	private DeleteTask m_DeleteTask;
    private ReviewDeleteTask m_ReviewDeleteTask;
    private DiscoverDetailTask m_DiscoverDetailTask;
	/**
	 * Confirmation for deleting the comment at list index pos. The positive slot carries the
	 * cancel label and only dismisses; the negative slot, labeled confirm, dismisses and starts
	 * ReviewDeleteTask with that entry's id. Any exception on that path, such as pos no longer
	 * being in the list, is dropped.
	 */
	public void showDialog(String text, final int pos) {
		final CreateDialog cDialog = new CreateDialog(this);
		cDialog.setMessage(text);
		cDialog.setPositiveText("取消");
		cDialog.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cDialog.destoryDialog();

			}
		});
		cDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                try{
                    cDialog.destoryDialog();
                    startReviewDeleteTask(m_DiscoverInfo.getReviewList().get(pos).getReviewId(), pos);
                }catch(Exception e){
                                        
                }
			}
		});
		cDialog.initDialog();
		cDialog.showDialog();

	}
    /**
     * Confirmation for deleting the whole post with id feedsId; as in showDialog, the positive
     * slot is cancel and the negative slot, confirm, starts DeleteTask.
     */
    public void showDeleteDialog(String text, final int feedsId) {
        final CreateDialog cDialog = new CreateDialog(this);
        cDialog.setMessage(text);
        cDialog.setPositiveText("取消");
        cDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cDialog.destoryDialog();

            }
        });
        cDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cDialog.destoryDialog();
                startDeleteTask(feedsId);

            }
        });
        cDialog.initDialog();
        cDialog.showDialog();

    }
    /**
     * Sets the hint to "Reply <name>:" with the name from NameUtil when otherUserReview is set,
     * and to empty otherwise, then opens the comment bar.
     */
    public void showReview() {
        if(otherUserReview != null){
            String remarkName = NameUtil.getRemarkNameBeforeRealName(DiscoverDetailActivity.this,
                    otherUserReview.getReviewUserId(),
                    otherUserReview.getReviewName());
            mPageDiscoverydetailEt.setHint("回复"+remarkName+":");
        } else{
            mPageDiscoverydetailEt.setHint("");
        }
        openCommentLayout();
    }

    /**
     * Comment being replied to; null means a top-level comment. Set by row taps and cleared by the
     * comment menu entry, it is read both when the request is built and when the new entry is
     * added locally.
     */
    public ReviewInfo otherUserReview;
    private void sendReview() {
        // Text that is empty after trimming is refused; the length test uses min from the
        // TextWatcher, not the current text.
        if(TextUtils.isEmpty(mPageDiscoverydetailEt.getText().toString().trim())){
            showWarnToast("评论内容不能为空");
        }else if(min/2>max){
            showWarnToast("评论最多"+max+"个汉字哟");
        }else{
            // The keyboard is hidden and focus cleared before the request starts; the text stays
            // in the box until the response arrives.
            Util.hideSoftInput(getActivity(), getActivity());
            Util.clearRequestFocus(mPageDiscoverydetailEt);
            startDiscovercommentTask(otherUserReview);
        }
    }

	/**
	 * Joins display names with "\t,\t", drops the last two characters and splits on commas, so
	 * each piece keeps its tabs: names A and B give "A\t,\tB\t", split into "A\t" and "\tB\t".
	 * Each piece is handed to ClickSpan.setKeyworkClickable with a gray-blue, non-underlined span
	 * whose click opens that user's home page. Callers pass only non-empty lists, which the
	 * substring needs.
	 */
	private void getUserNameList(TextView targetView, final List<ReviewInfo> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
        	ReviewInfo info = list.get(i);
            String remarkName = NameUtil.getRemarkNameBeforeRealName(DiscoverDetailActivity.this,
                    info.getReviewUserId(),
                    info.getReviewName());
            sb.append(remarkName + "\t,\t");
		}
        String str = sb.substring(0, sb.length() - 2);
        SpannableString spStr = new SpannableString(str);
        String[] userNameArray = str.split(",");
        for (int i = 0; i < userNameArray.length; i++) {
            // Piece i and list entry i refer to the same user because the names were appended in
            // list order.
            final int pos = i;
            // The fully qualified name picks the package-level interface, whose clickTextView
            // takes no arguments; the simple name inside this class would mean the nested one
            // below.
            ClickSpan.setKeyworkClickable(targetView, spStr, userNameArray[i], new ClickSpan(new com.telratra.app.activity.OnTextViewClickListener() {
                
                @Override
                public void setStyle(TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(R.color.gray_blue_default));
                    textPaint.setUnderlineText(false);
                }
                
                @Override
                public void clickTextView() {
                    hideMoreOperation();
                    Intent intent = null;
                    // Public accounts open PublicUserHomePageActivity, everyone else
                    // UserHomePageActivity.
                    if (Contact.isPublicAccount(getActivity(), list.get(pos).getReviewUserId())) {
                        intent = new Intent(getActivity(),PublicUserHomePageActivity.class);
                    } else {
                        intent = new Intent(getActivity(),UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", list.get(pos).getReviewUserId());
                    startActivity(intent);
                }
            }));
        }
	}

	private UpTask m_UpTask;
	private SadFaceTask m_SadFaceTask;

	/**
	 * setFeedsId must come before doQuery, which cancels any request still running from the same
	 * task object.
	 */
	private void startUpTask(int id) {
		if (m_UpTask == null) {
			m_UpTask = new UpTask();
		}
		m_UpTask.setFeedsId(id);
		m_UpTask.doQuery();
	}

	/**
	 * Any exception while creating or starting the task is logged and otherwise ignored.
	 */
	private void startSadFaceTask(int id) {
    	try {
            if (m_SadFaceTask == null) {
                m_SadFaceTask = new SadFaceTask();
            }
            m_SadFaceTask.setFeedsId(id);
            m_SadFaceTask.doQuery();
        } catch (Exception e) {
        	LogManager.getInstance().d("", "---报错0：" + e.toString());
        }

	}

	private void startDeleteTask(int id) {
		if (m_DeleteTask == null) {
			m_DeleteTask = new DeleteTask();
		}
		m_DeleteTask.setFeedsId(id);
		m_DeleteTask.doQuery();
	}
    /**
     * The list index is stored with the ids so that onResult can remove the same entry without
     * searching.
     */
    private void startReviewDeleteTask(int reviewid, int position) {
        if (m_ReviewDeleteTask == null) {
            m_ReviewDeleteTask = new ReviewDeleteTask();
        }
        m_ReviewDeleteTask.setPosition(position);
        m_ReviewDeleteTask.setFeedsId(m_DiscoverInfo.getId());
        m_ReviewDeleteTask.setReviewid(reviewid);
        m_ReviewDeleteTask.doQuery();
    }

    /**
     * Passes the current reply target to the task; null sends a top-level comment.
     */
    private void startDiscovercommentTask(ReviewInfo otherUserReview){
        if(mTask == null){
            mTask = new DiscovercommentTask();
        }
        mTask.setReviewInfo(otherUserReview);
        mTask.doQuery();
    }
    private DiscovercommentTask mTask;
    /**
     * Posts a comment or reply for the loaded post. isSending makes a second doQuery return at
     * once until onResult or onError clears it; it is set only after execute, so an exception
     * while building the URL leaves it false.
     */
    class DiscovercommentTask extends BaseRequestCallBack {
        private ReviewInfo reviewInfo;
        public ReviewInfo getReviewInfo() {
            return reviewInfo;
        }

        public void setReviewInfo(ReviewInfo reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        protected HttpPostTask mTask;
        private boolean isSending;
        @Override
        public void doQuery(){
            try{
                if(isSending){
                    return;
                }
                // Zero ids tell the server there is no reply target.
                int otherUserId = 0;
                int otherReviewId = 0;
                if(reviewInfo != null){
                    otherUserId = reviewInfo.getReviewUserId();
                    otherReviewId = reviewInfo.getReviewId();
                }
                // The text travels in the URL built by APIActions, so it is URL-encoded as UTF-8;
                // the post id comes from m_DiscoverInfo, so a post must be loaded.
                String url = APIActions.ApiApp_DiscoverComments(m_DiscoverInfo.getId(),
                                       URLEncoder.encode(mPageDiscoverydetailEt.getText().toString(),"utf-8"),
                                       otherUserId, otherReviewId);
                LogManager.getInstance().d("xwz", "url = " + url);
                mTask = new HttpPostTask(DiscoverDetailActivity.this, url, this);
                mTask.execute();
                isSending = true;
            }catch(Exception e){
                   LogManager.getInstance().e(TAG, e.getMessage());
            }
        }
        @Override
        public void onResult(JSONObject jsonObj){
            super.onResult(jsonObj);
            isSending = false;
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            int id = 0;
            if(jsonObj != null){
                // A returned "id" counts as success and becomes the new entry's id; the comment is
                // then added to the local lists instead of fetching the post again.
                if(jsonObj.has("id")){
                    id = jsonObj.optInt("id");
                    
                    closeCommentLayout();
                    ReviewInfo info = new ReviewInfo();
                    String cContent = mPageDiscoverydetailEt.getText().toString();

                    // The reply target is read from the activity's otherUserReview, not from this
                    // task's reviewInfo; both hold the same object unless it was changed while the
                    // request was running. The target's user id is stored as the other-review id.
                    if(otherUserReview != null){
                        info.setOtherReviewId(otherUserReview.getReviewUserId());
                        info.setOtherReviewName(otherUserReview.getReviewName());
                    }
                    info.setReviewContent(cContent);
                    info.setReviewName(User.getCurrentUser().getNickName());
                    info.setReviewId(id);
                    info.setReviewUserId(User.getCurrentUser().getUserId());
                    // The local entry's time is the device's current time, formatted by DateUtil.
                    info.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(), new Date().getTime()));
                    if (m_DiscoverInfo.getReviewIdList() == null) {
                        m_DiscoverInfo.setReviewIdList(new ArrayList<String>());
                    }
                    // The current user's id, as a string, is added to the id list, which is
                    // created first if the post had none.
                    m_DiscoverInfo.getReviewIdList().add(User.getCurrentUser().getUserId() + "");
                    m_DiscoverInfo.setReviewListAdd(info);
                    // The comment count is kept equal to the list size before the header is
                    // rebuilt.
                    m_DiscoverInfo.setComments(m_DiscoverInfo.getReviewList().size());
                    setView();
                }
            }
            // The box is cleared whether or not the server returned an id.
            mPageDiscoverydetailEt.setText("");
            LogManager.getInstance().d(TAG, String.valueOf(jsonObj));
        }
        @Override
        public void onError(int errCode, String msg)
        {
            super.onError(errCode, msg);
            // Clearing the flag lets the user send again after a failure; the server message is
            // shown as a warning.
            isSending = false;
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + msg);
            showWarnToast(msg);
        }
    }
    private void startDiscoverDetailTask(){
        if(m_DiscoverDetailTask == null){
            m_DiscoverDetailTask = new DiscoverDetailTask();
        }
        m_DiscoverDetailTask.doQuery();
    }

    /**
     * Loads the post by discoverId and parses it into m_DiscoverInfo; used once from
     * initIntentParam.
     */
    class DiscoverDetailTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        @Override
        public void doQuery(){
            String url = APIActions.ApiApp_DiscoverDetail(discoverId);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(DiscoverDetailActivity.this, url, this);
            mTask.execute();
            super.doQuery();
        }
        @Override
        public void onResult(JSONObject jsonObj){
            try {
                LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
                // The "data" key must be present; a missing key throws JSONException, which is
                // only printed, leaving the screen without content.
                JSONObject subJson = jsonObj.getJSONObject("data");
                m_DiscoverInfo = DiscoverInfo.getDiscoverInfoFromJsonObj(subJson);
                if(m_DiscoverInfo != null){
                    // setView is reached through the handler rather than called here directly.
                    handler.sendEmptyMessage(GET_DETAIL_DATA_SUCCESS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
           
        }
        @Override
        public void onError(int errCode, String msg)
        {
            super.onError(errCode, msg);
            // Error code 0 only shows the server message; any other code is treated as the post
            // being gone, shows "the post has been deleted" and closes the screen.
            if (errCode == 0) {
                showWarnToast(msg);
            } else {
                showWarnToast("动态已被删除咯~");
                finish();
            }
        }
}
    /**
     * Bound to the looper of the thread that creates the activity, the main thread, with this
     * activity as the callback.
     */
    private Handler handler = new Handler(this);

    /**
     * Handles only GET_DETAIL_DATA_SUCCESS; any message, known or not, is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case GET_DETAIL_DATA_SUCCESS:
            setView();
            break;
        }
        return true;
    }
    /**
     * 删除动态任务操作类
     */
	private class DeleteTask extends BaseRequestCallBack {

		/**
		 * Request of the previous doQuery, cancelled before a new one starts.
		 */
		private HttpDeleteTask mTask;
		private int feedsId;

		public void setFeedsId(int id) {
			feedsId = id;
		}

		@Override
		public void doQuery() {

			if (mTask != null) {
				mTask.cancel();
			}

			// Sends a DELETE for the post id set through setFeedsId.
			final String url = APIActions.ApiApp_DiscoverDelete(feedsId);
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpDeleteTask(DiscoverDetailActivity.this, url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse res) {
			LogManager.getInstance().d("", "response = " + res);
			return super.onSuggestMsg(res);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d("", "jsonObj = " + jsonObj);
			int status = 0;
			// Success here is the "success" key equal to 1, while the other tasks read "status".
			if (jsonObj.has("success")) {
				status = jsonObj.optInt("success");
			}

			// On success the post is published with m_modify 2 through the static fields and the
			// result intent before the screen finishes; any other value leaves the screen open.
			if (status == 1) {
				m_IntentDiscoverInfo = m_DiscoverInfo;
                m_modify = 2;
                DiscoverFragment.setDiscoverListType(DiscoverFragment.DiscoverListType.FROM_VIEW_DETAIL);
                mReviewAdapter.updateChange();
				Intent intent = new Intent();
                intent.putExtra("DiscoverInfo", m_DiscoverInfo);
                intent.putExtra("m_modify", m_modify);
                showToast("删除成功");
                setResult(RESULT_OK, intent);
                finish();
			}
			super.onResult(jsonObj);

		}

		@Override
		public void onError(int errCode, String msg) {
			LogManager.getInstance().d("", "msg = " + msg);
			super.onError(errCode, msg);

		}
	}
	private class ReviewDeleteTask extends BaseRequestCallBack {

        /**
         * Deletes one comment of the post; position, feedsId and reviewid must all be set before
         * doQuery.
         */
        private HttpDeleteTask mTask;
        private int feedsId;
        private int reviewid;
        private int position;
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setFeedsId(int id) {
            feedsId = id;
        }
        public void setReviewid(int id) {
            reviewid = id;
        }

        @Override
        public void doQuery() {
            // The base doQuery runs before the old request is cancelled and the new one sent.
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }

            final String url = APIActions.ApiApp_DiscoverReViewDelete(feedsId, reviewid);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpDeleteTask(DiscoverDetailActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse res) {
            LogManager.getInstance().d("", "response = " + res);
            return super.onSuggestMsg(res);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            int status = 0;
            // Success is "status" equal to 1; anything else leaves the list unchanged and shows
            // nothing.
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }

            if (status == 1) {
                // Removes by the stored list index, not by id, so the list must not have changed
                // order since the dialog was shown; the comment count is then reset to the list
                // size.
                m_DiscoverInfo.getReviewList().remove(getPosition());
                m_DiscoverInfo.setComments(m_DiscoverInfo.getReviewList().size());
                setView();
                showToast("删除成功");
            }

        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            LogManager.getInstance().d("xwz", "msg = " + msg);
        }
    }
	/**
	 * 点赞任务操作类
	 */
	private class UpTask extends BaseRequestCallBack {

		/**
		 * Sends the praise toggle; the server answers whether the praise was added or withdrawn.
		 */
		private HttpPostTask mTask;
		private int feedsId;

		public void setFeedsId(int id) {
			feedsId = id;
		}

		@Override
		public void doQuery() {

			if (mTask != null) {
				mTask.cancel();
			}

			final String url = APIActions.ApiApp_DiscoverUp(feedsId);
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpPostTask(DiscoverDetailActivity.this, url, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse res) {
			LogManager.getInstance().d("", "response = " + res);
			return super.onSuggestMsg(res);
		}

		/**
		 * Status 1 means the praise was added and 2 that it was withdrawn; both set m_modify to 1.
		 * The local lists are edited instead of fetching the post again.
		 */
		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d("", "jsonObj = " + jsonObj);
			int status = 0;
			if (jsonObj.has("status")) {
				status = jsonObj.optInt("status");
			}
			ReviewInfo info = new ReviewInfo();// 点赞、同情用户信息内容
			if (status == 1) {
				showToast("点赞成功");
				m_modify = 1;
				info.setReviewUserId(User.getCurrentUser().getUserId());
				info.setReviewName(User.getCurrentUser().getNickName());
				info.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(),
						new Date().getTime()));
				boolean isClick = false;
				// The entry is added only if the current user is not listed yet, so a repeated
				// success does not duplicate the name.
				for (ReviewInfo info1 : m_DiscoverInfo.getPraiseList()) {// 判断自己是否已经点赞
					if (info1.getReviewUserId() == User.getCurrentUser()
							.getUserId()) {
						isClick = true;
					}
				}
				if (!isClick) {
					m_DiscoverInfo.getPraiseIdList().add(
							User.getCurrentUser().getUserId() + "");
					m_DiscoverInfo.getPraiseList().add(info);
				}

				// The label is written here because setView rewrites it only when the praise list
				// is non-empty; after the last praise is withdrawn, only the later assignment sets
				// "praise".
				if (mPraiseTv != null) {
					mPraiseTv.setText("取消");
				}
			} else if (status == 2) {
				showToast("取消点赞成功");
				m_modify = 1;
				// If no entry of the current user is found, a new empty ReviewInfo is passed to
				// remove.
				ReviewInfo info1 = new ReviewInfo();
				for (ReviewInfo rinfo : m_DiscoverInfo.getPraiseList()) {
					if (rinfo.getReviewUserId() == User.getCurrentUser()
							.getUserId()) {
						info1 = rinfo;
					}
				}
				m_DiscoverInfo.getPraiseIdList().remove(
						User.getCurrentUser().getUserId() + "");
				m_DiscoverInfo.getPraiseList().remove(info1);
				if (mPraiseTv != null) {
					mPraiseTv.setText("点赞");
				}
			}
			// The header is rebuilt for every status, including ones that changed nothing.
			setView();
			super.onResult(jsonObj);

		}

		@Override
		public void onError(int errCode, String msg) {
			LogManager.getInstance().d("", "msg = " + msg);
			super.onError(errCode, msg);
			// Server errors are shown as a warning toast after the base handling.
			showWarnToast(msg);
		}
	}

	/**
	 * 同情任务操作类
	 */
	private class SadFaceTask extends BaseRequestCallBack {

		/**
		 * Sends the sympathy toggle; handled like UpTask with the sympathy lists and the
		 * "sympathy" label.
		 */
		private HttpPostTask mTask;
		private int feedsId;

		public void setFeedsId(int id) {
			feedsId = id;
		}

		@Override
		public void doQuery() {

			if (mTask != null) {
				mTask.cancel();
			}

			// Failures while building or starting the request are logged and otherwise ignored.
			try {
				final String url = APIActions.ApiApp_DiscoverSadFace(feedsId);
				mTask = new HttpPostTask(DiscoverDetailActivity.this, url, this);
				
				mTask.execute();
				super.doQuery();
			} catch (Exception e) {
				LogManager.getInstance().d("", "---报错："
						+ e.toString());
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse res) {
			LogManager.getInstance().d("", "response = " + res);
			return super.onSuggestMsg(res);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			LogManager.getInstance().d("", "jsonObj = " + jsonObj);
			int status = 0;
			if (jsonObj.has("status")) {
				status = jsonObj.optInt("status");
			}
			ReviewInfo info = new ReviewInfo();// 同情用户信息内容
			if (status == 1) {// status=1时同情成功
				showToast("同情成功");
				m_modify = 1;
				info.setReviewUserId(User.getCurrentUser().getUserId());
				info.setReviewName(User.getCurrentUser().getNickName());
				info.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(),
						new Date().getTime()));
				boolean isClick = false;
				// As with praise, the current user is added only when not already listed.
				for (ReviewInfo info1 : m_DiscoverInfo.getSadfaceList()) {
					if (info1.getReviewUserId() == User.getCurrentUser()
							.getUserId()) {
						isClick = true;
					}
				}
				if (!isClick) {
					m_DiscoverInfo.getSadfaceIdList().add(
							User.getCurrentUser().getUserId() + "");
					m_DiscoverInfo.getSadfaceList().add(info);
				}
				if (mPityTv != null) {
					mPityTv.setText("取消");
				}
			} else if (status == 2) {// status=2时取消同情
				showToast("取消同情成功");
				m_modify = 1;
				ReviewInfo info1 = new ReviewInfo();
				for (ReviewInfo rinfo : m_DiscoverInfo.getSadfaceList()) {
					if (rinfo.getReviewUserId() == User.getCurrentUser()
							.getUserId()) {
						info1 = rinfo;
					}
				}
				// The user's id string and entry are removed from both sympathy lists.
				m_DiscoverInfo.getSadfaceIdList().remove(
						User.getCurrentUser().getUserId() + "");
				m_DiscoverInfo.getSadfaceList().remove(info1);
				if (mPityTv != null) {
					mPityTv.setText("同情");
				}
			}
			setView();
			super.onResult(jsonObj);

		}

		@Override
		public void onError(int errCode, String msg) {
			LogManager.getInstance().d("", "msg = " + msg);
			super.onError(errCode, msg);
			showWarnToast(msg);
		}
	}

    /**
     * 可点击的文字片段
     */
    class SpanClick extends ClickableSpan {
        /**
         * Matched substring this span covers; it is handed back to clickTextView on a tap.
         */
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            onTextViewClickListener.clickTextView(content);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Styling is delegated to the listener each time the span is drawn.
            onTextViewClickListener.setStyle(ds);
        }
    }

    /**
     * Callback for SpanClick, whose clickTextView receives the matched text; getUserNameList uses
     * a different, package-level interface with the same simple name.
     */
    interface OnTextViewClickListener {
        public void setStyle(TextPaint textPaint);

        public void clickTextView(String content);
    }
    /**
     * Sends a second GET for the same post detail; the result only goes to the base callback and
     * does not change the screen.
     */
    class FeedBackTask extends BaseRequestCallBack {

        HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();

            String url = APIActions.ApiApp_DiscoverDetail(discoverId);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);

        }

    }
    /*-----------------------------------------------图片信息\分享显示-----------------------------------------------*/
    private void initImageView() {
        // Resets the grid to hidden. Cells become INVISIBLE rather than GONE, so a row that is
        // only partly filled keeps its cell spacing; it also runs for share posts so no album
        // images show beside the card.
        mAlbumTableLayout.setVisibility(View.GONE);
        mAlbumTableRow1.setVisibility(View.GONE);
        mAlbumTableRow2.setVisibility(View.GONE);
        mAlbumTableRow3.setVisibility(View.GONE);
        mAlbumIv1.setVisibility(View.INVISIBLE);
        mAlbumIv2.setVisibility(View.INVISIBLE);
        mAlbumIv3.setVisibility(View.INVISIBLE);
        mAlbumIv4.setVisibility(View.INVISIBLE);
        mAlbumIv5.setVisibility(View.INVISIBLE);
        mAlbumIv6.setVisibility(View.INVISIBLE);
        mAlbumIv7.setVisibility(View.INVISIBLE);
        mAlbumIv8.setVisibility(View.INVISIBLE);
        mAlbumIv9.setVisibility(View.INVISIBLE);
    }
    /**
     * Both lists are cleared and refilled on every call by splitting on commas, so "u1,u2" gives
     * two entries; a null or empty string leaves that list empty.
     */
    private void getAbumList() {
        m_BAblumList.clear();
        m_OAblumList.clear();
        String s = m_DiscoverInfo.getReleaseBAlbumUrls();
        String Bs = m_DiscoverInfo.getReleaseOAlbumUrls();
        if (s != null && !"".equals(s)) {
            String[] Bpictures = s.split(",");
            for (int i = 0; i < Bpictures.length; i++) {
                m_BAblumList.add(Bpictures[i]);
            }
        }
        if (Bs != null && !"".equals(Bs)) {
            String[] Bpictures = Bs.split(",");
            for (int i = 0; i < Bpictures.length; i++) {
                m_OAblumList.add(Bpictures[i]);
            }
        }
    }
    private class AlbumImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Index stays -1 for a view id outside the nine cells; the listener is only attached
            // to those nine.
            int index = -1;
            switch (v.getId()) {
                case R.id.image1:
                    index = 0;
                    break;
                case R.id.image2:
                    index = 1;
                    break;
                case R.id.image3:
                    index = 2;
                    break;
                case R.id.image4:
                    index = 3;
                    break;
                case R.id.image5:
                    index = 4;
                    break;
                case R.id.image6:
                    index = 5;
                    break;
                case R.id.image7:
                    index = 6;
                    break;
                case R.id.image8:
                    index = 7;
                    break;
                case R.id.image9:
                    index = 8;
                    break;
            }
            Intent intent = new Intent(DiscoverDetailActivity.this, PhotoActivity.class);
            intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
            intent.putExtra("intent_extra_album_photo_index", index);
            // Both lists must have an entry at index, which holds when they were split from
            // strings with the same number of parts.
            intent.putExtra("intent_extra_album_photo_uri", m_BAblumList.get(index));
            intent.putExtra("intent_extra_album_photo_uri_original", m_OAblumList.get(index));
            intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", m_BAblumList);
            intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", m_OAblumList);
            startActivity(intent);
        }

    }

    /**
     * Value sent to PhotoActivity as its activity type extra.
     */
    public static final int ACTIVITY_TYPE = 3;

    /**
     * Rows follow the image count: 1 to 3 images show the first row, 4 to 6 the first two, 7 or
     * more all three; images past the ninth are skipped by the default case. With 5 images rows
     * one and two show, cells 1 to 5 get images and cell 6 stays invisible but keeps its place.
     */
    private void setAlbumImage(List<String> list) {
        initImageView();
        if (list == null || list.size() <= 0) {
            mAlbumTableLayout.setVisibility(View.GONE);
            return;
        }
        mAlbumTableLayout.setVisibility(View.VISIBLE);
        if (list.size() <= 3) {
            mAlbumTableRow1.setVisibility(View.VISIBLE);
            mAlbumTableRow2.setVisibility(View.GONE);
            mAlbumTableRow3.setVisibility(View.GONE);
        } else if (list.size() > 3 && list.size() <= 6) {
            mAlbumTableRow1.setVisibility(View.VISIBLE);
            mAlbumTableRow2.setVisibility(View.VISIBLE);
            mAlbumTableRow3.setVisibility(View.GONE);
        } else {
            mAlbumTableRow1.setVisibility(View.VISIBLE);
            mAlbumTableRow2.setVisibility(View.VISIBLE);
            mAlbumTableRow3.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < list.size(); i++) {
            LogManager.getInstance().d("", "动态图片地址：" + list.get(i));
            switch (i) {
                case 0:
                    mAlbumIv1.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(0), mAlbumIv1);
                    break;
                case 1:
                    mAlbumIv2.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(1), mAlbumIv2);
                    break;
                case 2:
                    mAlbumIv3.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(2), mAlbumIv3);
                    break;
                case 3:
                    mAlbumIv4.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(3), mAlbumIv4);
                    break;
                case 4:
                    mAlbumIv5.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(4), mAlbumIv5);
                    break;
                case 5:
                    mAlbumIv6.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(5), mAlbumIv6);
                    break;
                case 6:
                    mAlbumIv7.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(6), mAlbumIv7);
                    break;
                case 7:
                    mAlbumIv8.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(7), mAlbumIv8);
                    break;
                case 8:
                    mAlbumIv9.setVisibility(View.VISIBLE);
                    displayAlbum(list.get(8), mAlbumIv9);
                    break;
                default:
                    break;
            }

        }

    }
    /**
     * Loads a grid image by URL with avatar_def as the placeholder.
     */
    private void displayAlbum(String name, ImageView iv){
        GlideHelper.displayImageFromUrl(DiscoverDetailActivity.this, name, iv, R.drawable.avatar_def);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.share_layout:
            // The share card only opens when there is a share URL; the link passes through
            // UrlUtils.changeToken before GotoHelper opens it.
            if (!TextUtils.isEmpty(m_DiscoverInfo.getShareUrl())) {
                Intent intent = new Intent();
                ThinApp app = new ThinApp();
                if(m_DiscoverInfo != null){
                    app.setAppName(m_DiscoverInfo.getShareTitle());
                    app.setLinkUrl(UrlUtils.changeToken(this, m_DiscoverInfo.getShareUrl()));
                    // The share value minus one is the ThinApp source, so share 1 gives source 0.
                    app.setSource(m_DiscoverInfo.getShare() - 1);
                }
                intent.putExtra("intent_extra_lightapp_obj", app);
                GotoHelper.gotoActivity(this, intent);
            }
            break;
        case R.id.operation_praise_layout:
            hideMoreOperation();
            if(m_DiscoverInfo != null){
                startUpTask(m_DiscoverInfo.getId());
            }
            break;
        case R.id.operation_pity_layout:
            hideMoreOperation();
            if(m_DiscoverInfo != null){
                startSadFaceTask(m_DiscoverInfo.getId());
            }
            break;
        case R.id.operation_comment_layout:
            hideMoreOperation();
            // Clearing the reply target makes showReview set an empty hint, so this entry always
            // starts a top-level comment.
            otherUserReview = null;
            openCommentLayout();
            showReview();
            break;
        case R.id.operation_iv:
            // The operation icon toggles the menu; most other actions collapse it through
            // hideMoreOperation.
            if (mOperationLayout.getVisibility() == View.VISIBLE)
                mOperationLayout.setVisibility(View.GONE);
            else
                mOperationLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.delete_discover_tv:
            hideMoreOperation();
            // Asks for confirmation before DeleteTask removes the post by its id.
            showDeleteDialog("确定删除动态？", m_DiscoverInfo.getId());
            break;
        }
    }
    /**
     * Makes every match of pattern str in phoneText clickable on the view's current text. The
     * offsets come from phoneText but are applied to the view's text, so both must be the same
     * string, as they are when setView calls this.
     */
    public void changeWebViewText(TextView view, String str, final String phoneText) {
        SpannableString spStr = new SpannableString(view.getText());
        // Links are matched over the whole text, so the offsets are used as found.
        Pattern phonePatter = Pattern.compile(str);
        Matcher matcher = phonePatter.matcher(phoneText);

        List<LinkIndex> list = new ArrayList<LinkIndex>();
        while (matcher.find()) {
            list.add(new LinkIndex(matcher.group(), matcher.start(), matcher.end()));
        }

        for (int i = 0; i < list.size(); i++) {
            setClickTextView(view, spStr, list.get(i).getStart(),
                    list.get(i).getEnd(),
                    new SpanClick(list.get(i).getGroup(), new OnTextViewClickListener()
                    {

                        @Override
                        public void setStyle(TextPaint textPaint)
                        {
                            textPaint.setColor(getResources().getColor(
                                    R.color.phone_number_iscolor));
                            textPaint.setUnderlineText(true);
                        }

                        @Override
                        public void clickTextView(String content)
                        {
                            if(!isLongClick() && !TextUtils.isEmpty(content)){
                                mReviewAdapter.isLinkTouched = !mReviewAdapter.isLinkTouched;
                                ThinApp app = new ThinApp();
                                app.setAppName(getResources().getString(R.string.link));
                                if(content.toLowerCase().startsWith("www."))
                                    app.setLinkUrl("http://"+content);
                                else
                                    app.setLinkUrl(content);
                                Intent intent = new Intent();
                                intent.putExtra("intent_extra_lightapp_obj", app);
                                GotoHelper.gotoActivity(getActivity(), intent);
                            }
                        }

                    }));
        }
    }

    /**
     * Finds phone numbers in the text after the last colon, offsets shifted to the whole text. Only
     * matches 5 to 20 characters long become clickable; shorter or longer ones stay plain text.
     */
    public void changePhoneNumText(TextView view, String str, final String phoneText, final String nameText) {
        SpannableString spStr = new SpannableString(view.getText());
        String realContent;
        // For "Tel:12345" the last colon is at 3, so only "12345" is searched and its match 0..5
        // becomes 4..9 in the whole text.
        if (phoneText.lastIndexOf(":") >= 0) {
            realContent = phoneText.substring(phoneText.lastIndexOf(":") + 1, phoneText.length());
        } else {
            realContent = phoneText;
        }

        Pattern phonePatter = Pattern.compile(str);
        Matcher matcher = phonePatter.matcher(realContent);

        List<LinkIndex> list = new ArrayList<LinkIndex>();
        while (matcher.find()) {
            if (phoneText.lastIndexOf(":") >= 0) {
                list.add(new LinkIndex(matcher.group(), matcher.start()
                        + phoneText.lastIndexOf(":") + 1, matcher.end() + phoneText.lastIndexOf(":") + 1));
            } else {
                list.add(new LinkIndex(matcher.group(), matcher.start(), matcher.end()));
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroup().length() <= 20 && list.get(i).getGroup().length() >= 5) {
                setClickTextView(view, spStr, list.get(i).getStart(),
                        list.get(i).getEnd(),
                        new SpanClick(list.get(i).getGroup(), new OnTextViewClickListener()
                        {

                            @Override
                            public void setStyle(TextPaint textPaint)
                            {
                                textPaint.setColor(getResources().getColor(
                                        R.color.phone_number_iscolor));
                                textPaint.setUnderlineText(true);
                            }

                            @Override
                            public void clickTextView(String content)
                            {
                                // Taps are ignored while the copy popup is open; otherwise the
                                // number opens TelOptDiaLog and the adapter's number flag is
                                // toggled.
                                if(!isLongClick() && !TextUtils.isEmpty(content)){
                                    TelOptDiaLog telOptDiaLog = new TelOptDiaLog(getActivity(), R.style.TelNumDialog);
                                    telOptDiaLog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Closing the dialog clears all three touch flags.
                                            resetOnclickEvent();
                                        }
                                    });
                                    telOptDiaLog.setmTelNum(content);
                                    telOptDiaLog.show();
                                    mReviewAdapter.isNumTouched = !mReviewAdapter.isNumTouched;
                                }
                            }

                        }));
            }
        }

    }

    /**
     * Adds the span to spStr and puts spStr back on the view. The same SpannableString is reused
     * across calls, so the last setText carries every span; LinkMovementMethod is what sends taps
     * to ClickableSpans.
     */
    public static void setClickTextView(TextView view, SpannableString spStr, int start, int end, ClickableSpan span) {
        spStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spStr);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copy popup, built on first use and kept for later long presses.
     */
    private PopupWindow mPopWindow;

    //初始化一个pop用来显示复制菜单
    private void initPopWindow(){
        View contentView = mInflater.inflate(R.layout.copy_option_item, null);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        if(mPopWindow == null) {
            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            int[] location = new int[2];
            int[] titlePoint = new int[2];
            m_vTitleBar.getLocationOnScreen(location);
            m_vTitleBar.getCenterTip().getLocationOnScreen(titlePoint);
            //注意：如果不setOutsideTouchable此处setBackgroundDrawable将不起作用
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        }

        int[] contentLocation = new int[2];
        contentView.getLocationOnScreen(contentLocation);
        // Compares the display's height in pixels with the default display height minus 30 px;
        // when it is at least that, the popup is centered, otherwise it drops below the post text,
        // shifted to half the screen width minus 50 px.
        if(mContentTv.getResources().getDisplayMetrics().heightPixels >= getWindowManager().getDefaultDisplay().getHeight() - 30) {
            mPopWindow.showAtLocation(contentView, Gravity.CENTER, 10, 10);
        }else {
            mPopWindow.showAsDropDown(mContentTv, getWindowManager().getDefaultDisplay().getWidth()/2 - 50 , 10);
        }
        // Dismissing restores the white background and clears the long-click flag so link and
        // phone spans respond again.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                mContentTv.setBackgroundColor(getResources().getColor(R.color.white));
                setLongClick(false);
            }

        });

        TextView copyTv = (TextView) contentView.findViewById(R.id.tv_copy_item);
        copyTv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Copies the whole text of mContentTv to the clipboard, then closes the popup.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mContentTv.getText());
                mPopWindow.dismiss();
            }
        });
    }
    /**
     * A new FeedBackTask is created for each call, with no reference kept to it.
     */
    void startFeedBackTask() {
        FeedBackTask task = new FeedBackTask();
        task.doQuery();
    }
}
