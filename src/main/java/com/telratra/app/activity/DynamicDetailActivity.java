/*
 * Shows one feed post in detail, with the comments listed under it. The post is held in the
 * CircleInfo field m_DiscoverInfo. setView draws one header view from it: author, text with
 * tappable topic, link or phone spans, a shared-link card or up to nine album thumbnails, and the
 * praise and pity name rows. That header sits above a CustomListView whose adapter shows the
 * comments. initIntentParam reads the post id and starts DiscoverDetailTask, whose parsed result
 * reaches setView through the Handler and handleMessage. Praise, pity, comment and delete actions
 * each run a reusable BaseRequestCallBack inner task, which sends an HTTP request, edits the lists
 * inside m_DiscoverInfo on success, records the change in m_modify and usually redraws. On
 * leaving, backHandler or DeleteTask returns m_DiscoverInfo and m_modify to the caller as the
 * activity result.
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
import android.text.Spannable;
import android.text.SpannableString;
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
import com.telratra.app.adapter.DynamicCommonsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.bean.ToUser;
import com.telratra.app.dynamic.mvp.view.ICommentListener;
import com.telratra.app.dynamic.widgets.DynamicListMainFragement;
import com.telratra.app.dynamic.widgets.dialog.CircleContentDialog;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.User;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 功能描述：动态详情界面
 */

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Tags which kind of post the screen was opened for. toString returns the string given to the
     * constructor, which here equals the constant's own name. initIntentParam compares that string
     * with the "intent_extra_checkin_tweet_type" extra.
     */
    public static enum TweetDetailEnum {
        DISCOVER("DISCOVER"),
        CHECKIN("CHECKIN");
        private String name;

        private TweetDetailEnum(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final int MORE_NUM = 6;
    /**
     * Values written into m_modify and returned as the "m_modify" result extra. The praise, pity
     * and comment paths assign the literal 1, which equals CIRCLE_MODEFIED.
     */
    public static final int CIRCLE_MODEFIED = 1;
    public static final int CIRCLE_DELETED = 2;
    /**
     * Sent to PhotoActivity as "intent_extra_album_photo_activity_type" when an album image is
     * tapped.
     */
    public static final int ACTIVITY_TYPE = 3;
    /**
     * Message.what that DiscoverDetailTask posts to handler once the detail has been parsed.
     * handleMessage calls setView only for this value.
     */
    public static final int GET_DETAIL_DATA_SUCCESS = 257;
    /**
     * Comment length limit, counted in Chinese characters. It is static, so every instance of this
     * activity shares it. sendReview rejects text when min / 2 > max. With max at 600, a count of
     * 1202 gives 601 and is rejected, while 1200 gives 600 and passes.
     */
    public static int max = 600;
    /**
     * Latest length count of the comment box, rewritten by the TextWatcher on every change and
     * read by sendReview. It is static, so it is shared across instances.
     */
    public static float min = 0;

    /**
     * Starts as DISCOVER and switches to CHECKIN only when the Intent's type extra equals
     * "CHECKIN".
     */
    public TweetDetailEnum tweetDetailEnum = TweetDetailEnum.DISCOVER;

    private EditText mPageDiscoverydetailEt;
    private Button mPageDiscoveryDetailSendBtn;
    // 发送框布局
    private RelativeLayout mPageDiscoverydetailSendLayout;

    private CustomTitleBar m_vTitleBar;// 标题栏
    /**
     * The post being shown. It stays null until DiscoverDetailTask parses a response. Every task
     * edits its up, down and comment lists in place, and setView redraws from it.
     */
    public CircleInfo m_DiscoverInfo; // 该发现信息

    /**
     * Initialised to an empty CircleInfo in initIntentParam. backHandler and DeleteTask replace it
     * with m_DiscoverInfo before the result Intent is built.
     */
    public CircleInfo m_IntentDiscoverInfo;
    /**
     * The comment the next send replies to; null means a plain comment on the post. onItemClick
     * sets it, and the comment icon clears it.
     */
    public CommentUser otherUserReview; //点击某评论的人
    private boolean isSadFace = false;

    /**
     * Change marker returned to the caller: 0 when nothing changed, 1 after a praise, pity or
     * comment change, and CIRCLE_DELETED after the post is deleted.
     */
    public int m_modify = 0; // 评论列表是否更新了

    /**
     * Post id from "intent_extra_discover_id", 0 when the extra is absent. It builds the detail
     * URLs. A value of 0 also makes initView call setView directly.
     */
    private int discoverId = 0;
    /**
     * Row position of this post in the calling list, -1 when the extra is absent. DeleteTask
     * copies it into DynamicListMainFragement.modifyItemPos.
     */
    private int item_pos = -1; //修改的列表位置

    /**
     * List whose header view is built by initHeadView and whose rows come from mReviewAdapter.
     */
    public CustomListView mCommonSv;

    protected LayoutInflater mInflater;

    private ImageView mHeadIv;
    private TextView mFriendNameTv; //用户名
    private ImageView rangeIcon;// 动态发送的可视范围图标

    private TextView mSendTimeTv; //评论时间
    private TextView mSendCityTv; //评论的城市
    private TextView mContentTv; // 动态内容
    private TextView mShareToUserTv; //分享动态
    private TextView mDeleteDiscoverTv; //删除动态按钮

    private TextView mPraiseTv; // 点赞
    private TextView mPraiseViewTv;
    private LinearLayout mPraiseViewLayout;
    private TextView mPityViewTv;
    private LinearLayout mPityViewLayout;
    private TextView mPityTv; // 同情

    private ImageView iv_parise;
    private ImageView iv_sad;
    private ImageView iv_comments;

    private ImageView mLineIv1;

    private ImageView mAlbumIv1;
    private ImageView mAlbumIv2;
    private ImageView mAlbumIv3;
    private ImageView mAlbumIv4;
    private ImageView mAlbumIv5;
    private ImageView mAlbumIv6;
    private ImageView mAlbumIv7;
    private ImageView mAlbumIv8;
    private ImageView mAlbumIv9;

    private TableLayout mAlbumTableLayout;
    private TableRow mAlbumTableRow1;
    private TableRow mAlbumTableRow2;
    private TableRow mAlbumTableRow3;

    private LinearLayout mShareLayout;
    private ImageView mShareIconIv;
    private TextView mShareTitleTv;
    private TextView mShareContentTv;
    private LinearLayout mOperationLayout; // 操作布局
    private LinearLayout mOperationVietLayout;
    private DynamicCommonsAdapter mReviewAdapter;

    /**
     * Thumbnail URLs, index-aligned with m_OAblumList. AlbumImageListener reads the same index
     * from both lists, so both need an entry at every shown position.
     */
    private ArrayList<String> m_BAblumList; // 动态图片的列表.缩略图
    /**
     * Original-image URLs, filled by getAbumList in the same order as the thumbnails.
     */
    private ArrayList<String> m_OAblumList; // 原图
    final AdapterView.OnItemClickListener abumOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

        }
    };

    /**
     * Each task below is created on first use and then reused. Their doQuery methods rely on that
     * reuse to cancel the previous request held in the same instance.
     */
    private UpTask m_UpTask; // 点赞任务
    private SadFaceTask m_SadFaceTask; // 顶任务
    private DeleteTask m_DeleteTask; // 删除动态任务
    private ReviewDeleteTask m_ReviewDeleteTask; // 删除动态评论任务
    private DeleteCommentsTask m_DeleteCommentsTask; // 删除评论


    /**
     * Time in milliseconds of the last accepted praise or pity tap. onClick uses it to ignore a
     * second tap within 700 ms.
     */
    private long mLasttime = 0;
    /**
     * Set to true when the post text is long-pressed. initPopWindow's dismiss listener sets it
     * back to false.
     */
    private boolean isLongClick = false;

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean longClick) {
        isLongClick = longClick;
    }

    /**
     * List positions count header views too, so the header count is subtracted to get a comment
     * index. With one header, tapping position 3 selects comment 2. A negative result means the
     * header was tapped, and it is ignored.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            final int p = position - mCommonSv.getHeaderViewsCount();
            if (p >= 0) {
                hideMoreOperation();
                otherUserReview = m_DiscoverInfo.getCommentUserList()
                        .get(p);
                // Tapping your own comment clears the reply target, so showReview opens a plain
                // comment instead of a reply to yourself. Integer.parseInt throws if the comment's
                // user id is not numeric.
                if (otherUserReview != null) {
                    if (Integer.parseInt(otherUserReview.getUserId()) == User
                            .getCurrentUser().getUserId()) {
                        otherUserReview = null;
                    }
                    showReview();
                }
            }
        }
    };

    /**
     * The title bar back button calls backHandler before finish, so the result Intent is set
     * before the activity closes.
     */
    private CustomTitleBar.OnTitleBarBackListener onBackListenner = new CustomTitleBar.OnTitleBarBackListener() {
        @Override
        public void onBtnBackPressed() {
            backHandler();
            finish();
        }
    };
    /**
     * Created with this activity as the Callback, so messages sent to it are handled by
     * handleMessage on the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the display metrics in UIUtils are set before anything
        // the base class does during creation.
        UIUtils.initDisplayMetrics(this, getWindowManager(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        this.discoverId = getIntent().getIntExtra("intent_extra_discover_id", 0);
        this.item_pos = getIntent().getIntExtra("intent_extra_discover_pos", -1);
        String type = getIntent().getStringExtra("intent_extra_checkin_tweet_type");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. Only an exact
        // "CHECKIN" changes the mode.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(DynamicDetailActivity.TweetDetailEnum.CHECKIN.toString())) {
                this.tweetDetailEnum = DynamicDetailActivity.TweetDetailEnum.CHECKIN;
            }
        }
        this.startDiscoverDetailTask();
        m_IntentDiscoverInfo = new CircleInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Inflates the detail header, looks up all of its views and attaches the header to mCommonSv.
     * initView calls this after mCommonSv is found and before setAdapter, and older ListView
     * versions require header views to be added before the adapter is set.
     */
    private void initHeadView() {
        mInflater = LayoutInflater.from(this);
        View head_Layout = mInflater.inflate(R.layout.list_item_head_discover_detail, null);
        mHeadIv = (ImageView) head_Layout.findViewById(R.id.head_iv);
        mFriendNameTv = (TextView) head_Layout.findViewById(R.id.friend_name_tv);
        mSendTimeTv = (TextView) head_Layout.findViewById(R.id.timeTv);
        rangeIcon = (ImageView) head_Layout.findViewById(R.id.range_icon);
        mDeleteDiscoverTv = (TextView) head_Layout.findViewById(R.id.deleteBtn);
        mSendCityTv = (TextView) head_Layout.findViewById(R.id.send_city_tv);
        mContentTv = (TextView) head_Layout.findViewById(R.id.desc_tv);
        mShareToUserTv = (TextView) head_Layout.findViewById(R.id.share_member_tv);

        mPraiseViewLayout = (LinearLayout) head_Layout.findViewById(R.id.praise_layout);
        mPraiseViewTv = (TextView) head_Layout.findViewById(R.id.praise_tv);
        mPityViewLayout = (LinearLayout) head_Layout.findViewById(R.id.pity_layout);
        mPityViewTv = (TextView) head_Layout.findViewById(R.id.pity_tv);
        LinearLayout operationPraiseLayout = (LinearLayout) head_Layout
                .findViewById(R.id.operation_praise_layout);
        LinearLayout operationPityLayout = (LinearLayout) head_Layout
                .findViewById(R.id.operation_pity_layout);
        mPraiseTv = (TextView) head_Layout.findViewById(R.id.operation_praise_tv);
        mPityTv = (TextView) head_Layout.findViewById(R.id.operation_pity_tv);
        mOperationLayout = (LinearLayout) head_Layout.findViewById(R.id.operation_layout);
        mOperationVietLayout = (LinearLayout) head_Layout.findViewById(R.id.operation_view_layout);
        mLineIv1 = (ImageView) head_Layout.findViewById(R.id.line_1);

        mAlbumIv1 = (ImageView) head_Layout.findViewById(R.id.image1);
        // Each album image is sized to a 109 dp square converted to pixels. Each one also gets its
        // own AlbumImageListener, which works out its index from the view id.
        mAlbumIv1.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv1.setOnClickListener(new AlbumImageListener());
        mAlbumIv2 = (ImageView) head_Layout.findViewById(R.id.image2);
        mAlbumIv2.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv2.setOnClickListener(new AlbumImageListener());
        mAlbumIv3 = (ImageView) head_Layout.findViewById(R.id.image3);
        mAlbumIv3.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv3.setOnClickListener(new AlbumImageListener());
        mAlbumIv4 = (ImageView) head_Layout.findViewById(R.id.image4);
        mAlbumIv4.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv4.setOnClickListener(new AlbumImageListener());
        mAlbumIv5 = (ImageView) head_Layout.findViewById(R.id.image5);
        mAlbumIv5.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv5.setOnClickListener(new AlbumImageListener());
        mAlbumIv6 = (ImageView) head_Layout.findViewById(R.id.image6);
        mAlbumIv6.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv6.setOnClickListener(new AlbumImageListener());
        mAlbumIv7 = (ImageView) head_Layout.findViewById(R.id.image7);
        mAlbumIv7.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv7.setOnClickListener(new AlbumImageListener());
        mAlbumIv8 = (ImageView) head_Layout.findViewById(R.id.image8);
        mAlbumIv8.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv8.setOnClickListener(new AlbumImageListener());
        mAlbumIv9 = (ImageView) head_Layout.findViewById(R.id.image9);
        mAlbumIv9.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(DynamicDetailActivity.this, 109f), Util.dip2px(DynamicDetailActivity.this, 109f)));
        mAlbumIv9.setOnClickListener(new AlbumImageListener());

        mAlbumTableRow1 = (TableRow) head_Layout.findViewById(R.id.table_row_1);
        mAlbumTableRow2 = (TableRow) head_Layout.findViewById(R.id.table_row_2);
        mAlbumTableRow3 = (TableRow) head_Layout.findViewById(R.id.table_row_3);
        mAlbumTableLayout = (TableLayout) head_Layout.findViewById(R.id.album_table);

        mShareLayout = (LinearLayout) head_Layout.findViewById(R.id.share_layout);
        mShareIconIv = (ImageView) head_Layout.findViewById(R.id.share_icon_iv);
        mShareTitleTv = (TextView) head_Layout.findViewById(R.id.share_title_tv);
        mShareContentTv = (TextView) head_Layout.findViewById(R.id.share_content_tv);

        // This header is why onItemClick subtracts getHeaderViewsCount from the tapped position.
        mCommonSv.addHeaderView(head_Layout);

        // The praise, pity and comment icons are all routed to this activity's onClick and told
        // apart there by view id.
        iv_parise = (ImageView) head_Layout.findViewById(R.id.iv_parise);
        iv_parise.setOnClickListener(this);
        iv_sad = (ImageView) head_Layout.findViewById(R.id.iv_sad);
        iv_sad.setOnClickListener(this);
        iv_comments = (ImageView) head_Layout.findViewById(R.id.iv_comments);
        iv_comments.setOnClickListener(this);
    }

    // 根据子类重新定义listView的高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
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
        // Builds the screen: title bar, the list with its header, the comment input and the
        // adapter. setView only fills these views from m_DiscoverInfo, so it depends on this
        // having run first.
        setContentView(R.layout.activity_discover_detail);

        // The album lists are created here because getAbumList clears and refills them, and
        // AlbumImageListener reads them.
        m_BAblumList = new ArrayList<String>();
        m_OAblumList = new ArrayList<String>();

        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.add_lax_s);
        m_vTitleBar = (CustomTitleBar) this.findViewById(R.id.widget_custom_titlebar);
        m_vTitleBar.setVisibility(View.VISIBLE);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        // A menu icon is set on the right button, but displayRightBtn(false) keeps the button
        // hidden.
        m_vTitleBar.setRightBtnIcon(R.drawable.action_menu);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setCenterButtonText("详情");
        m_vTitleBar.displayRightBtn(false);
        m_vTitleBar.setActivity(this, onBackListenner);

        // init adapter
        mCommonSv = (CustomListView) findViewById(R.id.discover_detail_lv);
        initHeadView();
        // Any touch on the list hides the operation panel and the comment bar. The listener
        // returns false, so scrolling and item clicks still happen.
        mCommonSv.setOnTouchListener(listTouchListener);
        mPageDiscoverydetailSendLayout = (RelativeLayout) findViewById(R.id.page_discoverydetail_send_layout_);
        mPageDiscoverydetailEt = (EditText) findViewById(R.id.page_discoverydetail_et_);
        mPageDiscoverydetailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                // Stores the StringUtil.returnCharNum_2 count of the whole text in the static min.
                // sendReview divides that count by 2 and compares it with max.
                min = StringUtil.returnCharNum_2(s.toString());
                // A count of exactly max * 2 + 1 (1201 with max 600) is raised to 1202, so min / 2
                // becomes 601.
                if (min == max * 2 + 1) {
                    min = min + 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPageDiscoveryDetailSendBtn = (Button) findViewById(R.id.page_discovery_detail_send_btn_);

        mCommonSv.setOnItemClickListener(onItemClick);
        // The adapter receives mInputListener, so a delete-comment request made from a row reaches
        // startDeleteCommentTask.
        mReviewAdapter = new DynamicCommonsAdapter(this);
        mCommonSv.setAdapter(mReviewAdapter);
        mReviewAdapter.setmInputListener(mInputListener);
        // Tapping the city opens the map screen with the whole CircleInfo as
        // "intent_extra_data_location".
        this.mSendCityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicDetailActivity.this, AddressDetailsOfMapActivity.class);
                intent.putExtra("intent_extra_data_location", m_DiscoverInfo);
                startActivity(intent);
            }
        });
        // setView returns at once while m_DiscoverInfo is null, so a post id of 0 only draws a
        // post that has already been loaded.
        if (this.discoverId == 0) {
            this.setView();
        }
        // Sends a second GET to the same detail URL. Its response goes only to the base class's
        // onResult.
        startFeedBackTask();

    }

    @Override
    public void onPageResume() {
        resetOnclickEvent();
    }

    public void resetOnclickEvent() {
        mReviewAdapter.isNumTouched = false;
        mReviewAdapter.isLinkTouched = false;
        mReviewAdapter.isTextTouched = false;
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }


    /**
     * 设置详情信息
     */
    private void setView() {
        if (m_DiscoverInfo == null) {
            return;
        }

        // The adapter gets the CircleInfo before its comment data is replaced further down.
        mReviewAdapter.setCircleInfo(m_DiscoverInfo);

        // 备注
        String name = NameUtil.getRemarkNameBeforeRealName(
                this, m_DiscoverInfo.getUserId(), m_DiscoverInfo.getName());
        mFriendNameTv.setText(name);

        // 内容
        if (!TextUtils.isEmpty(m_DiscoverInfo.getContent())) {
            mContentTv.setText(m_DiscoverInfo.getContent());
            mContentTv.setVisibility(View.VISIBLE);

            // 长按事件
            mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mContentTv.setBackgroundColor(getResources().getColor(R.color.gray_copy_bg));
                    setLongClick(true);
                    CircleContentDialog dialog = new CircleContentDialog(DynamicDetailActivity.this, getmListener(), 0, m_DiscoverInfo);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mContentTv.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    });
                    return false;
                }
            });

            // 判断是否是包含链接的地址
            String link_match_str = Util.link_rule;
            String phone_match_string = Util.phone_rule;
            String topic_match_string = Util.topic_rule;
            if (Pattern.compile(topic_match_string).matcher(m_DiscoverInfo.getContent()).find()) {
                changeTopicText(mContentTv, topic_match_string, m_DiscoverInfo.getContent());
            } else if (Pattern.compile(link_match_str).matcher(m_DiscoverInfo.getContent()).find()) {
                changeWebViewText(mContentTv, link_match_str, m_DiscoverInfo.getContent());
            } else if (Pattern.compile(phone_match_string).matcher(m_DiscoverInfo.getContent()).find()) {
                changePhoneNumberText(mContentTv, phone_match_string, true, m_DiscoverInfo.getContent());
            }

        } else {
            mContentTv.setVisibility(View.GONE);
        }

        // 分享
        if (m_DiscoverInfo.getShare()) {
            mShareLayout.setVisibility(View.VISIBLE);
            // 图片布局隐藏，设置相册布局隐藏后显示布局
            initImageView();

            mShareTitleTv.setText(m_DiscoverInfo.getShareObj().getShareTitle());
            mShareContentTv.setText(m_DiscoverInfo.getShareObj().getShareContent());
            // With no share image, the default share icon is set without changing the icon view's
            // visibility.
            if (!TextUtils.isEmpty(m_DiscoverInfo.getShareObj().getShareImage())) {
                mShareIconIv.setVisibility(View.VISIBLE);
                GlideHelper.displayImageFromUrl(DynamicDetailActivity.this, m_DiscoverInfo.getShareObj().getShareImage()
                        , mShareIconIv, R.drawable.avatar_def);
            } else {
                mShareIconIv.setImageDrawable(getResources().getDrawable(R.drawable.share_default));
            }
        } else {
            mShareLayout.setVisibility(View.GONE);
            this.getAbumList();
            setAlbumImage(this.m_BAblumList);
        }

        // The share card's click is handled by the share_layout case in onClick.
        mShareLayout.setOnClickListener(this);
        // 设置头像
        GlideHelper.displayImageFromUrl(DynamicDetailActivity.this, m_DiscoverInfo.getUserAvatar()
                , mHeadIv, R.drawable.dynamic_album_default);
        // Public accounts open PublicUserHomePageActivity and other users open
        // UserHomePageActivity. Both receive the author's id as "intent_extra_user_id". The name
        // tap below does the same.
        mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMoreOperation();
                Intent intent = null;
                if (Contact.isPublicAccount(getActivity(), m_DiscoverInfo.getUserId())) {
                    intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserHomePageActivity.class);
                }
                intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getUserId());
                startActivity(intent);
            }

        });
        //备注名点击事件
        mFriendNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreOperation();
                Intent intent = null;
                if (Contact.isPublicAccount(getActivity(), m_DiscoverInfo.getUserId())) {
                    intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                } else {
                    intent = new Intent(getActivity(), UserHomePageActivity.class);
                }
                intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getUserId());
                startActivity(intent);
            }
        });
        // The city line is hidden both for an empty address and for the literal text "null".
        if (TextUtils.isEmpty(this.m_DiscoverInfo.getAddress()) ||
                this.m_DiscoverInfo.getAddress().equals("null")) {
            mSendCityTv.setVisibility(View.GONE);
        } else {
            mSendCityTv.setText(this.m_DiscoverInfo.getAddress());
            mSendCityTv.setVisibility(View.VISIBLE);

        }
        mSendTimeTv.setText(m_DiscoverInfo.getCreateAt());

        // Fills or hides the "shared with" line. It acts only when the current user is the author.
        getShareUserName(m_DiscoverInfo);

        mDeleteDiscoverTv.setOnClickListener(this);
        // 只有本人发布的动态显示删除


        if (m_DiscoverInfo.getUserId() == User.getCurrentUser().getUserId()) {
            mDeleteDiscoverTv.setVisibility(View.VISIBLE);
        } else {
            mDeleteDiscoverTv.setVisibility(View.GONE);
        }

        // getIconType returns -1 for an unknown visible scope, and that case hides the range icon.
        int type = getIconType(m_DiscoverInfo);
        if (type == -1) {
            rangeIcon.setVisibility(View.GONE);
        } else {
            //展示图标
            rangeIcon.setVisibility(View.VISIBLE);
            rangeIcon.setBackgroundResource(type);
        }

        List<CommentUser> commentUserList1 = m_DiscoverInfo
                .getUpList();
        List<CommentUser> commentUserList2 = m_DiscoverInfo
                .getDownList();
        List<CommentUser> commentUserList3 = m_DiscoverInfo
                .getCommentUserList();
        // The praise, pity and comment section is hidden only when all three lists are null.
        // Non-null empty lists keep it visible.
        if (commentUserList1 == null && commentUserList2 == null && commentUserList3 == null) {
            mOperationVietLayout.setVisibility(View.GONE);
        } else {
            mOperationVietLayout.setVisibility(View.VISIBLE);
        }
        // With a non-empty praise list, the praise button reads "取消" and the filled icon is shown
        // if the current user is in the list. The names are then rendered as tappable spans.
        if (commentUserList1 != null && commentUserList1.size() > 0) {
            if (isClick(commentUserList1)) {
                mPraiseTv.setText("取消");
                iv_parise.setImageResource(R.drawable.dynamic_praise);
            } else {
                mPraiseTv.setText("点赞");
                iv_parise.setImageResource(R.drawable.dynamic_unpraise);
            }

            getUserNameList(mPraiseViewTv, commentUserList1);
            mPraiseViewLayout.setVisibility(View.VISIBLE);
        } else {
            mPraiseViewLayout.setVisibility(View.GONE);
            iv_parise.setImageResource(R.drawable.dynamic_unpraise);
        }
        // The same rule for the pity list: "取消" and the filled icon when the current user has
        // expressed pity, otherwise "同情".
        if (commentUserList2 != null && commentUserList2.size() > 0) {
            if (isClick(commentUserList2)) {
                mPityTv.setText("取消");
                iv_sad.setImageResource(R.drawable.dynamic_pity);
            } else {
                mPityTv.setText("同情");
                iv_sad.setImageResource(R.drawable.dynamic_unpity);
            }
            getUserNameList(mPityViewTv, commentUserList2);
            mPityViewLayout.setVisibility(View.VISIBLE);
        } else {
            mPityViewLayout.setVisibility(View.GONE);
            iv_sad.setImageResource(R.drawable.dynamic_unpity);
        }
        if (commentUserList3 != null && commentUserList3.size() > 0) {

            // The comment icon is filled when at least one comment was written by the current
            // user.
            if (isClick(commentUserList3)) {
                iv_comments.setImageResource(R.drawable.dynamic_comments);
            } else {
                iv_comments.setImageResource(R.drawable.dynamic_uncomments);
            }
        } else {
            iv_comments.setImageResource(R.drawable.dynamic_uncomments);
        }
        LogManager.getInstance().d("xwz",
                "size = " + this.m_DiscoverInfo.getCommentUserList().size());

        // Hands the current comment list to the adapter and refreshes it, so comments added or
        // removed by the tasks appear.
        mReviewAdapter.setData(m_DiscoverInfo.getCommentUserList());
        mReviewAdapter.updateChange();

        // The line between the praise and pity rows is shown only when both rows are visible.
        if (mPraiseViewLayout.getVisibility() == View.VISIBLE) {
            if (mPityViewLayout.getVisibility() == View.VISIBLE) {
                mLineIv1.setVisibility(View.VISIBLE);
            } else {
                mLineIv1.setVisibility(View.GONE);
            }
        } else {
            mLineIv1.setVisibility(View.GONE);
        }

        // The adapter draws its separator line only when there are comments and at least one name
        // row is visible. With 2 comments and only the pity row shown, setHasLine(true) is called.
        // With comments but no name rows, it is false.
        if ((commentUserList3.size() > 0 && mPityViewLayout.getVisibility() == View.VISIBLE)
                || (mPraiseViewLayout.getVisibility() == View.VISIBLE && commentUserList3
                .size() > 0)) {
            mReviewAdapter.setHasLine(true);
        } else {
            mReviewAdapter.setHasLine(false);
        }

        // Each redraw attaches a new send listener, replacing the previous one.
        mPageDiscoveryDetailSendBtn
                .setOnClickListener(new SendDiscoverButtonListener());

    }

    /***
     * 设置图标
     *
     * @param circleInfo 信息
     * @return 图标资源
     */
    public int getIconType(CircleInfo circleInfo) {
        // Maps the post's visible scope, 0 to 3, to a drawable resource. Any other value returns
        // -1, which setView treats as "no icon".
        switch (circleInfo.getVisibleScope()) {
            case 1:
                return R.drawable.part_friend;

            case 3:
                return R.drawable.private_icon;
            case 0:
                return R.drawable.dynamic_all_user;
            case 2:
                return R.drawable.open;
            default:
                return -1;
        }
    }


    /**
     * Setting focusable in touch mode lets requestFocus succeed while the device is in touch mode.
     */
    private void requetFocus() {
        mPageDiscoverydetailEt.setFocusable(true);
        mPageDiscoverydetailEt.setFocusableInTouchMode(true);
        mPageDiscoverydetailEt.requestFocus();
    }

    /**
     * Shows the input bar, passes 10 to Util.popSoftInput and focuses the edit text.
     */
    public void openCommentLayout() {
        mPageDiscoverydetailSendLayout.setVisibility(View.VISIBLE);
        Util.popSoftInput(mPageDiscoverydetailEt, 10);
        requetFocus();
    }

    /**
     * Hides the bar with INVISIBLE, so it keeps its layout space. The keyboard is force-hidden
     * even when the bar was already hidden.
     */
    public void closeCommentLayout() {
        if (mPageDiscoverydetailSendLayout.getVisibility() == View.VISIBLE) {
            mPageDiscoveryDetailSendBtn.setVisibility(View.VISIBLE);
            mPageDiscoverydetailSendLayout.setVisibility(View.INVISIBLE);
        }
        Util.forcedHideSoftInput(getActivity(), this);
    }

    /**
     * Returns true if any entry's user id, parsed as an int, equals the logged-in user's id.
     * Entries with a null id are skipped, and a non-numeric id throws NumberFormatException. For
     * ids "5" and "9" with the current user 9, the result is true.
     */
    private boolean isClick(List<CommentUser> commentUserList) {
        boolean isClick = false;
        for (int j = 0; j < commentUserList.size(); j++) {
            if (commentUserList.get(j).getUserId() != null) {
                if (User.getCurrentUser().getUserId() == Integer.parseInt(commentUserList
                        .get(j).getUserId())) {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    /**
     * Hides the operation panel only if it is currently visible.
     */
    public void hideMoreOperation() {
        if (this.mOperationLayout.getVisibility() == View.VISIBLE) {
            this.mOperationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取分享给某人的备注
     *
     * @param info
     */
    private void getShareUserName(CircleInfo info) {
        if (info.getUserId() == User.getCurrentUser().getUserId()) {// 分享只有本人才可以看到谁可以看
            StringBuffer sbf = new StringBuffer();
            List<ToUser> toUserList = info.getToUserList();

            if (toUserList != null && toUserList.size() > 0) {
                sbf.append("分享给：");
            } else {
                mShareToUserTv.setVisibility(View.GONE);
                return;
            }
            int userId = 0;
            String userName = "";
            for (int i = 0; i < toUserList.size(); i++) {
                if (toUserList.get(i).getUserId() == null) {
                    continue;
                }
                userId = Integer.parseInt(toUserList.get(i).getUserId());

                if (userId == User.getCurrentUser().getUserId()) {
                    continue;
                }
                LogManager.getInstance().d("xwz", "userId = " + userId);

                Member member = ChatDatabaseManager.getInstance(this).readOneMember(userId);
                if (member != null) {
                    userName = NameUtil.getRemarkNameBeforeRealName(getActivity(), member.getUserId(), member.getUserName());
                    if (i == toUserList.size() - 1) {
                        sbf.append(userName);
                    } else {
                        sbf.append(userName + "、");
                    }
                }
            }

            String str = sbf.toString();

            mShareToUserTv.setText(str + " ");
            mShareToUserTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理详情返回的结果（修改，删除）逻辑
     */
    @Override
    public void onBackPressed() {
        backHandler();
        super.onBackPressed();
    }

    /**
     * 处理详情返回的结果（修改，删除）逻辑
     */
    private void backHandler() {
        m_IntentDiscoverInfo = m_DiscoverInfo;
        Intent intent = new Intent();
        intent.putExtra("DiscoverInfo", m_IntentDiscoverInfo);
        intent.putExtra("m_modify", m_modify);
        DynamicListMainFragement.setDiscoverListType(DynamicListMainFragement.DynamicListType.FROM_VIEW_DETAIL);
        setResult(RESULT_OK, intent);

    }

    /**
     * 删除评论提示框
     */
    public void showDialog(String content, final int position) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(content);
        deleteThinAppDialog.setPositiveText("取消");
        /**
         * 为对话框设置取消/确定按钮
         */
        deleteThinAppDialog.setPositiveButton(
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteThinAppDialog.destoryDialog();
                    }
                });
        deleteThinAppDialog.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            deleteThinAppDialog.destoryDialog();
                            // DeleteCommentsTask deletes the comment by its id and removes it
                            // from the list by that id. Any exception here, such as a position
                            // past the end of the list, is swallowed and nothing is shown.
                            startDeleteCommentTask(position, m_DiscoverInfo, m_DiscoverInfo.getCommentUserList().get(position));

                        } catch (Exception e) {

                        }
                    }
                });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();

    }

    /**
     * 删除动态提示框
     */
    public void showDeleteDialog(String content, final int feedsId) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(this);
        deleteThinAppDialog.setMessage(content);
        deleteThinAppDialog.setPositiveText("取消");
        /**
         * 为对话框设置取消/确定按钮
         */
        deleteThinAppDialog.setPositiveButton(
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteThinAppDialog.destoryDialog();
                    }
                });
        deleteThinAppDialog.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteThinAppDialog.destoryDialog();
                        startDeleteTask(feedsId);
                    }
                });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    // 显示回复的布局
    public void showReview() {

        mPageDiscoverydetailEt.setText("");

        String userName_2 = null;
        String userName_1 = null;
        String toUserName = "";// 评论的目标的人的备注
        String reviewUserName = ""; // 评论的人的备注
        if (otherUserReview != null) {// 评论某人

            // Both names go through NameUtil, so a local remark name wins over the name stored on
            // the comment. A non-numeric id makes Integer.parseInt throw.
            if (otherUserReview.getToUserId() != null) {
                userName_1 = otherUserReview.getToUserName();
                toUserName = NameUtil.getRemarkNameBeforeRealName(this, Integer.parseInt(otherUserReview.getToUserId()), userName_1);
            }
            if (otherUserReview.getUserId() != null) {
                userName_2 = otherUserReview.getUserName(); // 获取回复的人的备注名或者昵称
                reviewUserName = NameUtil.getRemarkNameBeforeRealName(this, Integer.parseInt(otherUserReview.getUserId()), userName_2);
            }

            if (!TextUtils.isEmpty(toUserName)) {
                mPageDiscoverydetailEt.setHint("回复" + toUserName + ":");

            } else if (!TextUtils.isEmpty(reviewUserName)) {
                mPageDiscoverydetailEt.setHint("回复" + reviewUserName + ":");
            } else {
                mPageDiscoverydetailEt.setHint("");
            }
            // 回复自己的评论时不显示提示
            if (("" + User.getCurrentUser().getUserId()).equals(otherUserReview.getUserId())) {
                mPageDiscoverydetailEt.setHint("");
            }
        } else { // 评论
            mPageDiscoverydetailEt.setHint("");
        }

        openCommentLayout();
    }

    /**
     * Rejects blank or whitespace-only text, then text whose count is over the limit, before
     * hiding the keyboard and sending. The request reads the edit text itself, so it sends the
     * untrimmed text.
     */
    private void sendReview() {
        if (TextUtils.isEmpty(mPageDiscoverydetailEt.getText().toString().trim())) {
            showWarnToast("评论内容不能为空");
        } else if (min / 2 > max) {
            this.showWarnToast("评论最多" + max + "个汉字哟");
        } else {
            Util.hideSoftInput(getActivity(), getActivity());
            Util.clearRequestFocus(mPageDiscoverydetailEt);
            startDiscovercommentTask(otherUserReview);
        }
    }

    /***
     * 获取点赞或者踩的人的列表名
     *
     * @param v               显示名字的 TextView
     * @param commentUserList 点赞或踩的人的列表
     */
    private void getUserNameList(TextView v, final List<CommentUser> commentUserList) {
        StringBuffer namestr = new StringBuffer("");
        String str = "";
        int toUserId = 0;
        String apprName = "";
        for (int i = 0; i < commentUserList.size(); i++) {
            CommentUser userBean = commentUserList.get(i);
            toUserId = Integer.parseInt(userBean.getUserId());
            apprName = userBean.getUserName();
            namestr.append(NameUtil.getRemarkNameBeforeRealName(this, toUserId, apprName)
                    + "\t,\t");
        }
        str = namestr.substring(0, namestr.length() - 2);
        SpannableString spanner = new SpannableString(str);
        String[] nameArray = str.split(",");
        for (int i = 0; i < nameArray.length; i++) {
            final int finalI = i;
            ClickSpan.setKeyworkClickable(v, spanner, nameArray[i],
                    new ClickSpan(
                            new com.telratra.app.activity.OnTextViewClickListener() {
                                @Override
                                public void clickTextView() {
                                    // The index check stops a piece from reading past the user
                                    // list, for example when a name itself contains a comma and
                                    // produces extra pieces.
                                    if (finalI < commentUserList.size()) {
                                        hideMoreOperation();

                                        Intent intent = null;
                                        if (Contact.isPublicAccount(getActivity(), Integer.parseInt(commentUserList.get(finalI).getUserId()))) {
                                            intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                                        } else {
                                            intent = new Intent(getActivity(), UserHomePageActivity.class);
                                        }
                                        intent.putExtra("intent_extra_user_id", Integer.parseInt(commentUserList.get(finalI).getUserId()));
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void setStyle(TextPaint ds) {
                                    ds.setColor(getResources().getColor(R.color.gray_blue_default));
                                    ds.setUnderlineText(false); // 设置无下划线
                                }

                            }));
        }
    }


    /**
     * The same handler clears both the operation panel and the comment bar whenever the list is
     * touched.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 键盘关闭判断

            hideMoreOperation();
            closeCommentLayout();

            return false;
        }
    };

    /***
     * 点赞的任务
     *
     * @param feedsId
     * @param isUp
     */
    private void startUpTask(int feedsId, boolean isUp) {
        if (m_UpTask == null) {
            m_UpTask = new UpTask();
        }
        m_UpTask.setFeedsId(feedsId);
        m_UpTask.setmIsUpReq(isUp);
        m_UpTask.doQuery();
    }

    /**
     * 取消自己点赞或踩时在点赞或顶的用户列表中删除自己
     *
     * @param list
     */
    private void removeComment(List<CommentUser> list) {
        for (int i = 0; i < list.size(); i++) {
            if (("" + User.getCurrentUser().getUserId()).equals(list.get(i).getUserId())) {
                list.remove(i);
            }
        }
    }

    /**
     * Toggles praise or pity for one post. The server's "insert" flag says whether the mark was
     * added (true) or removed (false). The matching list in m_DiscoverInfo is then updated and the
     * header redrawn.
     */
    private class UpTask extends BaseRequestCallBack {
        private int feedsId;
        private boolean mIsUpReq;
        private HttpPostTask mTask;

        public boolean ismIsUpReq() {
            return mIsUpReq;
        }

        public void setmIsUpReq(boolean mIsUpReq) {
            this.mIsUpReq = mIsUpReq;
        }

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        @Override
        public void doQuery() {
            // Cancels any request this instance still has in flight, so only the latest tap's
            // response updates the screen.
            if (mTask != null) {
                mTask.cancel();
            }

            String strurl = "";
            if (ismIsUpReq()) {
                strurl = APIActions.ApiApp_AddUps("" + feedsId);
            } else {
                strurl = APIActions.ApiApp_AddDowns("" + feedsId);
            }
            LogManager.getInstance().d("", "url = " + strurl);
            mTask = new HttpPostTask(DynamicDetailActivity.this, strurl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse reponse) {
            LogManager.getInstance().d("", "response = " + reponse);
            return super.onSuggestMsg(reponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            // optBoolean returns false when "insert" is missing, so such a response is handled as
            // a removal.
            boolean isInsert = jsonObj.optBoolean("insert");
            CommentUser reviewJson = new CommentUser();
            if (ismIsUpReq()) {
                if (isInsert) {
                    m_modify = 1;
                    reviewJson.setUserId(User.getCurrentUser().getUserId() + "");
                    reviewJson.setUserName(User.getCurrentUser().getUserName());
                    // Adds the current user to the praise list only if no entry already carries
                    // the same user id, so a repeated response cannot create duplicates.
                    boolean hasin = false;
                    for (CommentUser upUser : m_DiscoverInfo.getUpList()) {
                        if (Integer.parseInt(upUser.getUserId()) == User
                                .getCurrentUser().getUserId()) {
                            hasin = true;

                        }
                    }
                    if (!hasin) {
                        m_DiscoverInfo.getUpList().add(reviewJson);
                    }
                    if (mPraiseTv != null) {
                        mPraiseTv.setText("取消");

                    }
                } else {
                    m_modify = 1;
                    removeComment(m_DiscoverInfo.getUpList());
                    if (mPraiseTv != null) {
                        mPraiseTv.setText("点赞");
                    }
                }
            } else {
                if (isInsert) {
                    m_modify = 1;

                    isSadFace = true;
                    if (User.getCurrentUser() != null) {
                        reviewJson.setUserId(User.getCurrentUser().getUserId() + "");
                        reviewJson.setUserName(User.getCurrentUser().getUserName());
                        boolean hasin = false;
                        // For pity, the duplicate check compares each entry's to-user id with the
                        // current user's id before adding.
                        for (CommentUser upUser : m_DiscoverInfo.getDownList()) {
                            if (upUser.getToUserId() != null && upUser.getToUserId().equals("" + User.getCurrentUser().getUserId())) {
                                hasin = true;
                            }
                        }
                        if (!hasin) {
                            m_DiscoverInfo.getDownList().add(reviewJson);
                        }
                    }
                    if (mPityTv != null) {
                        mPityTv.setText("取消");
                    }
                } else {
                    m_modify = 1;
                    isSadFace = false;
                    removeComment(m_DiscoverInfo.getDownList());
                    if (mPityTv != null) {
                        mPityTv.setText("同情");
                    }
                }
            }
            // setView re-derives button texts and icons from the updated lists after the texts set
            // above.
            setView();
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            LogManager.getInstance().d("", "msg = " + errMsg);
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }

    }

    /***
     * 顶踩的任务
     *
     * @param feedsId
     */
    private void startSadFaceTask(int feedsId) {
        try {
            if (m_SadFaceTask == null) {
                m_SadFaceTask = new SadFaceTask();
            }
            m_SadFaceTask.setFeedsId(feedsId);
            m_SadFaceTask.doQuery();
        } catch (Exception e) {
            LogManager.getInstance().d("", "---报错0：" + e.toString());
        }
    }

    /**
     * Sends a pity toggle and reads a "status" field: 1 means pity was added, 2 means it was
     * withdrawn, and any other value only redraws. mIsUpReq starts as false, so the add-downs URL
     * is used unless setmIsUpReq(true) is called.
     */
    private class SadFaceTask extends BaseRequestCallBack {
        private int feedsId;
        private boolean mIsUpReq;
        private HttpPostTask mTask;

        public boolean ismIsUpReq() {
            return mIsUpReq;
        }

        public void setmIsUpReq(boolean mIsUpReq) {
            this.mIsUpReq = mIsUpReq;
        }

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String strurl = "";
            try {
                if (ismIsUpReq()) {
                    strurl = APIActions.ApiApp_AddUps("" + feedsId);
                } else {
                    strurl = APIActions.ApiApp_AddDowns("" + feedsId);
                }

                mTask = new HttpPostTask(DynamicDetailActivity.this, strurl, this);
                mTask.execute();
                super.doQuery();
            } catch (Exception e) {
                LogManager.getInstance().d("", "---报错：" + e.toString());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse reponse) {
            LogManager.getInstance().d("", "response = " + reponse);
            return super.onSuggestMsg(reponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            int status = 0;
            // status stays 0 when the field is missing, and then neither branch below runs.
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }
            CommentUser reviewJson = new CommentUser();
            if (status == 1) { // 顶TA成功
                showToast("同情成功");
                m_modify = 1;

                isSadFace = true;
                reviewJson.setUserId(User.getCurrentUser().getUserId() + "");
                reviewJson.setUserName(User.getCurrentUser().getUserName());
                boolean hasin = false;
                for (CommentUser upUser : m_DiscoverInfo
                        .getDownList()) {

                    if (upUser.getToUserId().equals("" + User.getCurrentUser().getUserId())) {
                        hasin = true;
                    }
                }
                if (!hasin) {
                    m_DiscoverInfo.getDownList().add(reviewJson);
                }
                if (mPityTv != null) {
                    mPityTv.setText("取消");
                }

            } else if (status == 2) { // 取消顶成功
                showToast("取消同情成功");
                m_modify = 1;
                isSadFace = false;
                for (CommentUser upUser : m_DiscoverInfo.getDownList()) {
                    if (upUser.getToUserId().equals(User.getCurrentUser().getUserId())) {
                        reviewJson = upUser;
                    }
                }
                m_DiscoverInfo.getDownList().remove(reviewJson);
                if (mPityTv != null) {
                    mPityTv.setText("同情");
                }

            }
            setView();
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String errMsg) {
            LogManager.getInstance().d("", "msg = " + errMsg);
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }

    }

    /***
     * 启动删除动态任务
     *
     */
    private void startDeleteTask(int feedsId) {
        if (m_DeleteTask == null) {
            m_DeleteTask = new DeleteTask();
        }
        m_DeleteTask.setFeedsId(feedsId);
        m_DeleteTask.doQuery();
    }

    /**
     * Deletes the whole post with HTTP DELETE. On success it returns the post with m_modify set to
     * CIRCLE_DELETED, records the list position in DynamicListMainFragement and finishes the
     * activity. On error it only logs.
     */
    private class DeleteTask extends BaseRequestCallBack {
        private int feedsId;
        private HttpDeleteTask mTask;

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            String strurl = APIActions.ApiApp_DeleteDynamic("" + feedsId);
            LogManager.getInstance().d("", "url = " + strurl);
            mTask = new HttpDeleteTask(DynamicDetailActivity.this, strurl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse reponse) {
            LogManager.getInstance().d("", "response = " + reponse);
            return super.onSuggestMsg(reponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            showToast("删除成功");
            m_IntentDiscoverInfo = m_DiscoverInfo;
            m_modify = CIRCLE_DELETED;
            mReviewAdapter.updateChange();
            Intent intent = new Intent();
            intent.putExtra("DiscoverInfo", m_DiscoverInfo);
            intent.putExtra("m_modify", m_modify);
            showToast("删除成功");
            setResult(RESULT_OK, intent);
            // Tells the list fragment which row to update. The value is -1 when the opening Intent
            // carried no position.
            DynamicListMainFragement.modifyItemPos = DynamicDetailActivity.this.item_pos;
            DynamicListMainFragement.setDiscoverListType(DynamicListMainFragement.DynamicListType.FROM_VIEW_DETAIL);
            finish();

        }

        @Override
        public void onError(int errCode, String errMsg) {
            LogManager.getInstance().d("", "msg = " + errMsg);
            super.onError(errCode, errMsg);
        }
    }

    /***
     * 启动删除动态评论任务
     *
     * @param reviewid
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
/*----------------------------------------------- 评论任务 ----------------------------------------------------*/

    private DiscovercommentTask mTask;

    private void startDiscovercommentTask(CommentUser info) {
        if (mTask == null) {
            mTask = new DiscovercommentTask();
        }
        mTask.setReviewInfo(info);
        mTask.doQuery();
    }

    /**
     * Posts a new comment or a reply. isSending blocks another send until onResult or onError
     * clears it. isSending is set only after execute, so an exception while building the URL
     * leaves it false.
     */
    class DiscovercommentTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        private CommentUser reviewInfo;
        private boolean isSending;

        public CommentUser getReviewInfo() {
            return reviewInfo;
        }

        public void setReviewInfo(CommentUser reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        @Override
        public void doQuery() {
            try {
                if (isSending) {
                    return;
                }


                String strUrl = "";
                if (reviewInfo != null) {
                    int toUserId = 0;
                    // Chooses who the reply is addressed to. Replying to another user's comment
                    // targets that comment's author. Replying to your own comment targets the user
                    // that comment was addressed to. A target of 0 or less falls back to a plain
                    // comment. Integer.parseInt(null) throws, and the catch below then logs
                    // without sending.
                    if (("" + User.getCurrentUser().getUserId()).equals(reviewInfo
                            .getUserId())) {
                        toUserId = Integer.parseInt(reviewInfo.getToUserId());
                    } else {
                        toUserId = Integer.parseInt(reviewInfo.getUserId());
                    }

                    if (toUserId <= 0) {

                        strUrl = APIActions.ApiApp_AddComments(
                                mPageDiscoverydetailEt.getText().toString(), "", "",
                                "" + m_DiscoverInfo.getId());
                    } else {
                        // A reply sends the target user's id and the comment id being answered,
                        // together with the post id.
                        strUrl = APIActions.ApiApp_AddComments(
                                mPageDiscoverydetailEt.getText().toString(),
                                "" + toUserId, "" + reviewInfo.getCommentId(), "" + m_DiscoverInfo.getId());
                    }

                } else {

                    strUrl = APIActions.ApiApp_AddComments(
                            mPageDiscoverydetailEt.getText().toString(), "", "", "" + m_DiscoverInfo.getId());
                }

                LogManager.getInstance().d("xwz", "url = " + strUrl);
                mTask = new HttpPostTask(DynamicDetailActivity.this, strUrl, this);
                mTask.execute();
                isSending = true;
            } catch (Exception e) {
                LogManager.getInstance().e(DynamicDetailActivity.this.TAG, e.getMessage());
            }
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            isSending = false;
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            // A positive "id" in the response means the comment was stored. A matching CommentUser
            // is appended locally, so the list updates without reloading the post.
            String id = jsonObj.optString("id");
            if (!TextUtils.isEmpty(id) && Integer.parseInt(id) > 0) {
                closeCommentLayout();
                CommentUser commentUser = new CommentUser();
                // The text is read here, before the edit text is cleared a few steps later.
                // Reversing the order would store an empty comment.
                String content = mPageDiscoverydetailEt.getText().toString();
                if (reviewInfo != null) {
                    // The to-user is recorded only when replying to someone else's comment, so the
                    // new row shows as a reply only in that case.
                    if (!("" + User.getCurrentUser().getUserId()).equals(reviewInfo.getUserId())) {
                        commentUser.setToUserId(reviewInfo.getUserId());
                        commentUser.setToUserName(reviewInfo.getUserName());
                    }
                }
                commentUser.setCommentId(id);
                commentUser.setContent(content);
                commentUser.setUserName(User.getCurrentUser().getUserName());
                commentUser.setUserId(User.getCurrentUser().getUserId() + "");
                m_DiscoverInfo.getCommentUserList().add(commentUser);
                // Clears the reply target held by the task once the comment has been added
                // locally.
                reviewInfo = null;
                mPageDiscoverydetailEt.setText("");
                setView();
                m_modify = CIRCLE_MODEFIED;
            } else {
                showWarnToast("评论失败～");
            }
            // The input is cleared after both success and failure.
            mPageDiscoverydetailEt.setText("");
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Resetting isSending lets the user try sending again after a failed request.
            super.onError(errCode, errMsg);
            isSending = false;
            mPageDiscoverydetailEt.setText("");
            LogManager.getInstance().d("xwz", "errCode = " + errCode);
            LogManager.getInstance().d("xwz", "msg = " + errMsg);
            showWarnToast(errMsg);
        }
    }

    class SendDiscoverButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendReview();
        }
    }



    /**
     * Loads the post by discoverId with HTTP GET and parses it into m_DiscoverInfo. Drawing
     * happens in handleMessage after GET_DETAIL_DATA_SUCCESS is posted. A parse exception is only
     * printed, and the screen stays empty.
     */
    class DiscoverDetailTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_DiscoverDetail(discoverId);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(DynamicDetailActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            try {
                m_DiscoverInfo = CircleInfo.getDiscoverInfoFromJsonObj(jsonObj);
                if (m_DiscoverInfo != null) {
                    handler.sendEmptyMessage(GET_DETAIL_DATA_SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            // Error code 0 shows the server message and keeps the screen open. Any other code
            // shows "动态已被删除咯~" and finishes the activity.
            if (errCode == 0) {
                showWarnToast(errMsg);
            } else {
                showWarnToast("动态已被删除咯~");
                finish();
            }
        }
    }

    /**
     * Creates the detail task on first use and reuses it on later calls.
     */
    private void startDiscoverDetailTask() {
        if (m_DiscoverDetailTask == null) {
            m_DiscoverDetailTask = new DiscoverDetailTask();
        }
        m_DiscoverDetailTask.doQuery();
    }

    private DiscoverDetailTask m_DiscoverDetailTask;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == GET_DETAIL_DATA_SUCCESS) {
            setView();
        }
        return true;
    }

    /**
     * Deletes one comment through the adapter's delete path. On success it removes the comment by
     * its id from the given post's list, notifies the adapter and sets m_modify to 1. setView is
     * not rerun, so the header icons are not re-derived here.
     */
    private class DeleteCommentsTask extends BaseRequestCallBack {

        private CircleInfo circleInfo;

        private CommentUser commentUser;

        private int circiePosition;

        private HttpDeleteTask mTask;

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        public void setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
        }

        public CommentUser getCommentUser() {
            return commentUser;
        }

        public void setCommentUser(CommentUser commentUser) {
            this.commentUser = commentUser;
        }

        public int getCirciePosition() {
            return circiePosition;
        }

        public void setCirciePosition(int circiePosition) {
            this.circiePosition = circiePosition;
        }

        @Override
        public void doQuery() {
            try {
                if (this.mTask != null) {
                    this.mTask.cancel();
                }

                // The URL needs both the post id and the comment id. A missing CircleInfo or
                // CommentUser throws here, and the exception is logged without a request being
                // sent.
                String strUrl = APIActions.ApiApp_DeleteComments("" + getCircleInfo().getId(), getCommentUser().getCommentId());

                LogManager.getInstance().d(DynamicDetailActivity.this.TAG, "delete dynamic item  url ==" + strUrl);

                this.mTask = new HttpDeleteTask(DynamicDetailActivity.this.getActivity(), strUrl, this);
                mTask.execute();
                super.doQuery();

            } catch (Exception e) {
                LogManager.getInstance().e(DynamicDetailActivity.this.TAG, e.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse reponse) {
            return super.onSuggestMsg(reponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            removeSelectComment(getCircleInfo().getCommentUserList(), commentUser);
            mReviewAdapter.notifyDataSetChanged();
            m_modify = 1;
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            showWarnToast(errMsg);
        }

    }

    /**
     * Deletes a comment by post id and comment id. Only a response with "status" equal to 1
     * changes the list, redraws and shows a toast. Any other status, or an error, leaves the
     * screen unchanged.
     */
    private class ReviewDeleteTask extends BaseRequestCallBack {
        private int feedsId;
        private int reviewid;
        private HttpDeleteTask mTask;
        private int position; // 位置

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        public void setReviewid(int reviewid) {
            this.reviewid = reviewid;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }

            String strurl = APIActions.ApiApp_DiscoverReViewDelete(feedsId,
                    reviewid);
            LogManager.getInstance().d("xwz", "url = " + strurl);
            mTask = new HttpDeleteTask(DynamicDetailActivity.this, strurl, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse reponse) {
            LogManager.getInstance().d("", "response = " + reponse);
            return super.onSuggestMsg(reponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);

            int status = 0; // 删除结果
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }

            if (status == 1) {// 删除成功

                // Removes by the comment id that was sent, so an entry already removed is not
                // removed again.
                CommentUser removed = new CommentUser();
                removed.setCommentId("" + reviewid);
                removeSelectComment(m_DiscoverInfo.getCommentUserList(), removed);
                setView();
                m_modify = CIRCLE_MODEFIED;
                showToast("删除成功");
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().d("xwz", "msg = " + errMsg);

        }

    }

    /***
     * 获取动态缩略图列表
     */
    private void getAbumList() {
        this.m_BAblumList.clear();
        this.m_OAblumList.clear();
        String bList = this.m_DiscoverInfo.getReleaseBAlbumUrls();
        String oList = this.m_DiscoverInfo.getReleaseOAlbumUrls();
        String[] urls = null;

        if (bList != null && !"".equals(bList)) {
            urls = bList.split(",");
            for (int i = 0; i < urls.length; i++) {
                m_BAblumList.add(urls[i]);
            }
        }
        if (oList != null && !"".equals(oList)) {
            urls = oList.split(",");
            for (int i = 0; i < urls.length; i++) {
                m_OAblumList.add(urls[i]);
            }
        }
    }

    /**
     * 判断评论列表应该填充的图片信息 留白处理，避免显示有误。预留3行图片
     */
    private void initImageView() {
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

    /***
     * 设置相册图片
     *
     * @param list 图片url列表
     */
    private void setAlbumImage(List<String> list) {
        initImageView();
        if (list != null && list.size() > 0) {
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

        } else {
            mAlbumTableLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 加载相册图片
     *
     * @param path
     * @param imgView
     */
    private void displayAlbum(String path, final ImageView imgView) {

        GlideHelper.displayImageFromUrl(DynamicDetailActivity.this, path
                , imgView, R.drawable.dynamic_album_default);
    }


    /**
     * 点击图片跳转
     */
    private class AlbumImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = -1;
            switch (v.getId()) {
                case R.id.image1:
                    id = 0;
                    break;
                case R.id.image2:
                    id = 1;
                    break;
                case R.id.image3:
                    id = 2;
                    break;
                case R.id.image4:
                    id = 3;
                    break;
                case R.id.image5:
                    id = 4;
                    break;
                case R.id.image6:
                    id = 5;
                    break;
                case R.id.image7:
                    id = 6;
                    break;
                case R.id.image8:
                    id = 7;
                    break;
                case R.id.image9:
                    id = 8;
                    break;
                default:
                    break;
            }
            Intent intent = new Intent(DynamicDetailActivity.this, PhotoActivity.class);
            intent.putExtra("intent_extra_album_photo_activity_type",
                    ACTIVITY_TYPE);
            intent.putExtra("intent_extra_album_photo_index", id);
            intent.putExtra("intent_extra_album_photo_uri",
                    m_BAblumList.get(id));
            intent.putExtra("intent_extra_album_photo_uri_original",
                    m_OAblumList.get(id));
            intent.putStringArrayListExtra(
                    "intent_extra_album_photo_uri_list",
                    m_BAblumList);
            intent.putStringArrayListExtra(
                    "intent_extra_album_photo_uri_list_original",
                    m_OAblumList);
            startActivity(intent);
        }
    }

    /**
     * Listener handed to CircleContentDialog when the post text is long-pressed. It is set only
     * through setmListener.
     */
    public ICommentListener getmListener() {
        return mListener;
    }

    public void setmListener(ICommentListener mListener) {
        this.mListener = mListener;
    }

    private ICommentListener mListener;

    /**
     * Handles the header's own buttons by view id. Praise and pity share mLasttime, so tapping
     * praise and then pity within 700 ms ignores the second tap.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.deleteBtn: // 删除
                if (m_DiscoverInfo == null) {
                    return;
                }
                showDeleteDialog("确定删除动态？", m_DiscoverInfo.getId());
                break;
            // otherUserReview is cleared so the comment goes to the post itself. showReview then
            // sets an empty hint and opens the bar again.
            case R.id.iv_comments: // 评论
                otherUserReview = null;
                openCommentLayout();
                showReview();
                break;
            case R.id.iv_parise: // 点赞
                if (m_DiscoverInfo == null) {
                    return;
                }
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                startUpTask(m_DiscoverInfo.getId(), true);
                break;
            case R.id.iv_sad: // 踩
                if (m_DiscoverInfo == null) {
                    return;
                }
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                startUpTask(m_DiscoverInfo.getId(), false);
                break;

            // Opens the shared link only when it has a URL, passing a ThinApp with the share title
            // and the URL after UrlUtils.changeToken.
            case R.id.share_layout: // 分享
                if (!TextUtils.isEmpty(m_DiscoverInfo.getShareObj()
                        .getShareUrl())) {
                    Intent intent = new Intent();
                    ThinApp thinApp = new ThinApp();
                    if (m_DiscoverInfo != null) {
                        thinApp.setAppName(m_DiscoverInfo.getShareObj()
                                .getShareTitle());
                        thinApp.setLinkUrl(UrlUtils.changeToken(DynamicDetailActivity.this, m_DiscoverInfo
                                .getShareObj().getShareUrl()));
                    }
                    intent.putExtra("intent_extra_lightapp_obj",
                            thinApp);
                    GotoHelper.gotoActivity(DynamicDetailActivity.this, intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Creates a new FeedBackTask on every call, so a request already running is not cancelled.
     */
    void startFeedBackTask() {
        FeedBackTask task = new FeedBackTask();
        task.doQuery();
    }

    /**
     * Requests the same detail URL as DiscoverDetailTask. Its response is handed only to the base
     * class.
     */
    class FeedBackTask extends BaseRequestCallBack {

        HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_DiscoverDetail(discoverId);
            mTask = new HttpGetTask(DynamicDetailActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
        }

    }

    /**
     * Adds a tappable span for each phone-rule match. It searches only the text after the last ':'
     * and shifts each match by that colon's index + 1, so the span lines up with the full text. A
     * match at offset 2 of the tail, with the last ':' at index 5, gets a span starting at 8. Only
     * matches of 5 to 20 characters are made tappable.
     */
    public void changePhoneNumberText(TextView tv, String rule, boolean flag,
                                      String content) {

        // Spans are added to a copy of the text the view already shows. setView sets that text
        // just before calling this.
        SpannableString spannableString = new SpannableString(tv.getText());
        List<LinkIndex> links = new ArrayList<>();
        String groupContent = content;
        if (!TextUtils.isEmpty(content) && content.lastIndexOf(":") >= 0) {
            groupContent = content.substring(content.lastIndexOf(":") + 1,
                    content.length());
        }
        if (!TextUtils.isEmpty(groupContent)) {

            String webPattern = rule;
            Pattern p = Pattern.compile(webPattern);
            Matcher m = p.matcher(groupContent);

            LinkIndex linkIndex;
            while (m.find()) {

                if (content.lastIndexOf(":") >= 0) {
                    linkIndex = new LinkIndex(
                            m.group(),
                            m.start() + content.lastIndexOf(":") + 1,
                            m.end() + content.lastIndexOf(":") + 1);
                    links.add(linkIndex);
                } else {
                    linkIndex = new LinkIndex(
                            m.group(),
                            m.start(),
                            m.end());
                    links.add(linkIndex);
                }

            }
        }

        ClickableSpan clickableSpan;
        int start = 0;
        int end = 0;
        for (int i = 0; i < links.size(); i++) {

            if (links.get(i).getGroup().length() <= 20 && links.get(i).getGroup().length() >= 5) {
                clickableSpan = new SpanClick(links.get(i).getGroup(),
                        new OnTextViewClickListener() {

                            // A tap opens TelOptDiaLog with the matched number.
                            @Override
                            public void clickTextView(String content) {
                                if (!TextUtils.isEmpty(content)) {
                                    TelOptDiaLog telDialog = new TelOptDiaLog(
                                            DynamicDetailActivity.this, R.style.TelNumDialog);
                                    telDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(
                                                        DialogInterface dialog) {
                                                }
                                            });
                                    telDialog.setmTelNum(content);
                                    telDialog.show();
                                }
                            }

                            @Override
                            public void setStyle(TextPaint ds) {
                                ds.setColor(getResources().getColor(
                                        R.color.phone_number_iscolor)); // 功能为拨号功能
                                ds.setUnderlineText(true); // 设置下划线

                            }

                        });
                start = links.get(i).getStart();
                end = links.get(i).getEnd();
                setClickTextView(tv, spannableString, start, end, clickableSpan);

            }
        }
    }

    /**
     * Finds every link-rule match in the whole content, without the colon shift, and makes each
     * one open the in-app browser through a ThinApp labelled with the link string.
     */
    public void changeWebViewText(TextView tv, String flag, String content) {

        SpannableString styledSpan = new SpannableString(tv.getText());
        List<LinkIndex> links = new ArrayList<>();
        String groupContent = null;
        if (!TextUtils.isEmpty(content) && content.lastIndexOf(":") >= 0) {
            groupContent = content.substring(content.lastIndexOf(":") + 1,
                    content.length());
        }
        String webPattern = flag;
        Pattern p = Pattern.compile(webPattern);
        Matcher m = p.matcher(content);

        LinkIndex linkIndex;
        while (m.find()) {
            linkIndex = new LinkIndex(
                    m.group(),
                    m.start(),
                    m.end());
            links.add(linkIndex);

        }

        ClickableSpan clickableSpan;
        int start = 0;
        int end = 0;
        for (int i = 0; i < links.size(); i++) {

            clickableSpan = new SpanClick(links.get(i).getGroup(),
                    new OnTextViewClickListener() {

                        @Override
                        public void clickTextView(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                ThinApp thinApp = new ThinApp();
                                thinApp.setAppName(getResources().getString(
                                        R.string.link));
                                if (content.toLowerCase().startsWith("www.")) {
                                    thinApp.setLinkUrl("http://" + content);
                                } else {
                                    thinApp.setLinkUrl(content);
                                }
                                Intent intent = new Intent();
                                intent.putExtra(
                                        "intent_extra_lightapp_obj",
                                        thinApp);
                                GotoHelper.gotoActivity(
                                        DynamicDetailActivity.this, intent);
                            }
                        }

                        @Override
                        public void setStyle(TextPaint ds) {
                            // Each redraw of a link span also sets the whole TextView's colour to
                            // black_text.
                            tv.setTextColor(getResources().getColor(
                                    R.color.black_text));
                            ds.setColor(getResources().getColor(
                                    R.color.phone_number_iscolor)); // 功能为WEB链接功能
                            ds.setUnderlineText(true); // 设置下划线

                        }

                    });
            start = links.get(i).getStart();
            end = links.get(i).getEnd();
            setClickTextView(tv, styledSpan, start, end, clickableSpan);
        }

    }

    /**
     * Makes each topic-rule match tappable. Like the phone case, it searches after the last ':'
     * and shifts each offset by that index + 1.
     */
    public void changeTopicText(TextView tv, String flag, String content) {

        SpannableString styledSpan = new SpannableString(tv.getText());
        List<LinkIndex> links = new ArrayList<>();
        String groupContent = content;
        if (!TextUtils.isEmpty(content) && content.lastIndexOf(":") >= 0) {
            groupContent = content.substring(content.lastIndexOf(":") + 1,
                    content.length());
        }
        String webPattern = flag;
        Pattern p = Pattern.compile(webPattern);
        Matcher m = p.matcher(groupContent);

        LinkIndex linkIndex;
        while (m.find()) {
            if (content.lastIndexOf(":") >= 0) {
                linkIndex = new LinkIndex(m.group(), m.start()
                        + content.lastIndexOf(":") + 1, m.end()
                        + content.lastIndexOf(":") + 1);
                links.add(linkIndex);
            } else {
                linkIndex = new LinkIndex(m.group(), m.start(), m.end());
                links.add(linkIndex);
            }

        }

        int start = 0;
        int end = 0;

        ClickableSpan clickableSpan;

        for (int i = 0; i < links.size(); i++) {

            clickableSpan = new SpanClick(links.get(i).getGroup(),
                    new OnTextViewClickListener() {

                        @Override
                        public void clickTextView(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                // The first and last characters of the match are dropped before
                                // the topic is passed to DynamicTopicActivity. A match "xabcx"
                                // sends "abc".
                                content = content.substring(1,
                                        content.length() - 1);
                                startActivity(new Intent(getActivity(),
                                        DynamicTopicActivity.class).putExtra(
                                        "intent_extra_topic_words_extractdata", content));
                            }
                        }

                        @Override
                        public void setStyle(TextPaint ds) {
                            tv.setTextColor(getResources().getColor(
                                    R.color.black_text));
                            ds.setColor(getResources().getColor(
                                    R.color.phone_number_iscolor)); // 功能为话题功能

                        }

                    });
            start = links.get(i).getStart();
            end = links.get(i).getEnd();
            setClickTextView(tv, styledSpan, start, end, clickableSpan);

        }
    }

    /**
     * Keeps the matched text and passes it to the listener on a tap. The span's look comes from
     * the listener's setStyle.
     */
    class SpanClick extends ClickableSpan {

        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content,
                         OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) { // on click listener
            onTextViewClickListener.clickTextView(content);

        }

        @Override
        public void updateDrawState(TextPaint ds) { // change the ds
            onTextViewClickListener.setStyle(ds);

        }

    }

    /**
     * Attaches the span over [start, end) and sets the text again with LinkMovementMethod, without
     * which ClickableSpan receives no taps. Calls in a loop share one SpannableString, so spans
     * from earlier calls are kept.
     */
    public static void setClickTextView(TextView tv, SpannableString styledSpan,
                                        int start, int end, ClickableSpan clickableSpan) {

        styledSpan.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledSpan);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Callback used by SpanClick: clickTextView receives the matched text, and setStyle styles the
     * span when it is drawn.
     */
    interface OnTextViewClickListener {

        public void clickTextView(String content);

        public void setStyle(TextPaint ds);
    }

    // copy操作
    private PopupWindow mPopWindow;

    /**
     * Shows a one-item "copy" popup that puts the post text on the clipboard. The PopupWindow is
     * created once and reused. It is centred on screen when the display height is at least the
     * window height minus 30 px. Otherwise it drops below the post text, offset by half the screen
     * width minus 50 px.
     */
    private void initPopWindow() {
        View view = mInflater.inflate(R.layout.copy_option_item, null);
        TextView tv_delete;
        if (mPopWindow == null) {

            mPopWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            int[] rl = new int[2];
            int[] vl = new int[2];
            m_vTitleBar.getLocationOnScreen(rl);
            m_vTitleBar.getCenterTip().getLocationOnScreen(vl);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popup_bg));
        }
        // 获得位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);


        if (mContentTv.getResources().getDisplayMetrics().heightPixels >= getWindowManager().getDefaultDisplay().getHeight() - 30) {
            mPopWindow.showAtLocation(view, Gravity.CENTER, 10, 10);
        } else {
            mPopWindow.showAsDropDown(mContentTv, getWindowManager().getDefaultDisplay().getWidth() / 2 - 50, 10);
        }
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup removes the highlight and clears the long-click flag set by
                // the long press.
                mContentTv.setBackgroundColor(getResources().getColor(R.color.white));
                setLongClick(false);
            }
        });

        tv_delete = (TextView) view.findViewById(R.id.tv_copy_item);
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clip.setText(mContentTv.getText());

                mPopWindow.dismiss();
            }
        });
    }


    /**
     * 删除点赞／评论的任务
     *
     * @param position
     * @param circleInfo
     */
    private void startDeleteCommentTask(int position, CircleInfo circleInfo, CommentUser commentUser) {
        if (m_DeleteCommentsTask == null) {
            this.m_DeleteCommentsTask = new DeleteCommentsTask();
        }
        m_DeleteCommentsTask.setCirciePosition(position);
        m_DeleteCommentsTask.setCircleInfo(circleInfo);
        m_DeleteCommentsTask.setCommentUser(commentUser);
        m_DeleteCommentsTask.doQuery();

    }

    /**
     * Removes entries whose comment id equals the given one, so it works with a new CommentUser
     * that carries only the id, as ReviewDeleteTask passes.
     */
    private void removeSelectComment(List<CommentUser> commentUserList,
                                     CommentUser reviewInfoJson) {
        for (int i = 0; i < commentUserList.size(); i++) {
            if (commentUserList.get(i).getCommentId().equals(reviewInfoJson.getCommentId())) {
                commentUserList.remove(i);
            }
        }
    }


    /**
     * The adapter's callback. Only the delete-comment callback acts, by starting
     * DeleteCommentsTask.
     */
    final ICommentListener mInputListener = new ICommentListener() {

        @Override
        public void onInputUp(int position, CircleInfo circleInfo) {
        }

        @Override
        public void onInputSadFace(int position, CircleInfo circleInfo) {
        }

        @Override
        public void onInputDetele(CircleInfo circleInfo, int position) {
        }

        @Override
        public void onInputDeleteComment(int position, CircleInfo circleInfo,
                                         CommentUser reviewInfo) {
            startDeleteCommentTask(position, circleInfo, reviewInfo);
        }

        @Override
        public void onInputComment(int position, String content,
                                   CommentUser reviewInfo) {

        }

        @Override
        public void onInputEditTextStatus(int position, CommentConfig config,
                                          CircleInfo circleInfo, int type) {

        }
    };
    /**
     * Last measured distance from the top of the send bar to the bottom of the screen.
     * globalLayoutListener uses it to detect the keyboard opening or closing.
     */
    private int tmpHeight = 0;

    // 判断输入法视图是否展示
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private InputMethodManager inputMethodManager;

        @Override
        public void onGlobalLayout() {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null) {
                int[] loc = new int[2];
                mPageDiscoverydetailSendLayout.getLocationOnScreen(loc);
                int x = loc[0];
                int y = loc[1];
                int dy = UIUtils.getHeight() - y;
                int nowH = dy;
                int h = mPageDiscoverydetailSendLayout.getHeight();
                // A distance equal to the bar's height means the bar rests at the very bottom. A
                // drop to that value is treated as the keyboard closing.
                if (nowH == h) {
                    if (nowH < tmpHeight) {
                        Log.e("input method", "close");
                        closeCommentLayout();
                    }
                    tmpHeight = nowH;
                } else {
                    if (nowH > tmpHeight) { // 弹出键盘
                        Log.e("input method", "popup");
                    } else if (nowH < tmpHeight) { // 关闭键盘
                        Log.e("input method", "close");
                        closeCommentLayout();
                    }
                    tmpHeight = nowH;
                }
            }
        }
    };
}
