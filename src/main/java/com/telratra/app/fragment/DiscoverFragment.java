/*
 * Shows a pull-to-refresh feed of DiscoverInfo posts, either the global feed (userId 0) or one
 * user's feed, with a comment input bar and like, sympathy and delete actions. Row actions reach
 * the fragment through mInputListener and start small BaseRequestCallBack tasks. Each task's
 * onResult posts a Message to handler, and handleMessage finds the post by feed id in
 * m_DiscoverList, edits it in place and refreshes the adapter. A static list cache, together with
 * a scroll position saved in SharedPreferences, lets a new instance redraw the last feed without a
 * request. Other screens set the static mDiscoverListType before this one resumes, and onResume
 * uses it to choose between refetching, patching the item at modifyItemPos and removing that item.
 */
package com.telratra.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.CommentMessageListActivity;
import com.telratra.app.activity.DiscoverActivity;
import com.telratra.app.activity.DiscoverDetailActivity;
import com.telratra.app.activity.ReleaseDynamicActivity;
import com.telratra.app.adapter.DiscoverPageAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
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

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that handler, created with this as its callback, hands task
 * results to handleMessage on the looper of the thread that constructed the fragment.
 */
public class DiscoverFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {

    /**
     * Codes exchanged with other screens. onActivityResult handles only RESULT_OK and switches on
     * requestCode against these values.
     */
    public static final int RELEASE_REQUEST_CODE = 1;
    public static final int DETAIL_MODIFY_REQUEST_CODE = 2;
    public static final int MODIFY_RESULT_CODE = 3;
    public static final int MODIFY_DELETE_RESULT_CODE = 4;
    public static final int COMMENT_MESSAGE_REQUEST_CODE = 5;
    /**
     * Page size sent with every list request, both for the first page and for each pull-up.
     */
    private static final int PAGE_NUM = 20;
    /**
     * The rows the adapter shows. After a non-checkin fetch it is the same object as
     * discoverListCache, so in-place edits also change the cache.
     */
    private List<DiscoverInfo> m_DiscoverList;
    private PullToRefreshListView m_PullToRefreshListView;
    private TextView m_NoDiscoveryTv;
    private DiscoverListTask m_DiscoverListTask;
    private DiscoverPageAdapter m_DiscoverPageAdapter;
    private CommentsTask m_CommentsTask;
    private UpTask m_UpTask;
    private SadFaceTask m_SadFaceTask;
    private EditText m_DiscoveryInputEt;
    private Button m_DiscoverySendBtn;
    private RelativeLayout m_DiscoveryInputLayout;
    /**
     * Index into m_DiscoverList of the post the comment bar targets. openCommentLayout and
     * deleteReview set it, and the send button reads it.
     */
    private int mCommentItemIndex;
    /**
     * Blocks a second send while a comment request is in flight. CommentsTask clears it in both
     * onResult and onError.
     */
    private boolean isSending;
    private DiscoverDeleteTask m_DiscoverDeleteTask;
    private ReviewDeleteTask m_ReviewDeleteTask;
    private CreateDialog deleteThinAppDialog;
    /**
     * The review being replied to. When null, a send posts a top-level comment with toUserId 0.
     * closeCommentLayout clears it, and so does a touch scroll.
     */
    private ReviewInfo reviewInfo;
    /**
     * Whose feed is shown, with 0 meaning the global feed. It is static, so it outlives the
     * fragment, and setViewStatus compares it with the intent extra to choose between a fresh
     * fetch and the cache.
     */
    private static int userId = 0;
    /**
     * First visible adapter position and the top offset of that row, saved when scrolling goes
     * idle and restored by loadingLocation.
     */
    private int position;
    private int scrolledY;
    private TextView m_praiseTv;
    private TextView m_pityTv;
    /**
     * min holds the count StringUtil.returnCharNum_2 returns for the current input, and max is the
     * limit shown in the warning. Send halves min before comparing, so with max 1000 a count of
     * 2002 gives 1001 and is rejected, while 2000 gives exactly 1000 and passes.
     */
    public static float min = 0;
    public static int max = 1000;

    private SharedPreferences sp;
    /**
     * Name of the SharedPreferences file and its two keys, used to keep the scroll position across
     * fragment instances.
     */
    private final String POSITION = "position";
    private final String SCROLLEDY = "scrolledy";
    private final String LOCATION = "location";

    /**
     * Index of the item last opened in detail. It is set outside this file and read by onResume
     * and onActivityResult to patch or remove that row.
     */
    public static int modifyItemPos = -1;
    protected LayoutInflater mInflater;
    private FrameLayout mHeaderLayout;
    private Button mMyDiscoverBtn;
    private Button mRemindBtn;
    private ImageView m_newMessageRemindHeadIv;
    private TextView m_newMessageRemindNumTv;

    /**
     * Allow only one like request and one sympathy request at a time. The row callbacks set these
     * flags and the matching task clears them on result or error.
     */
    private boolean isPraisePress = false;
    private boolean isSadfacePress = false;
    private View mTitleBar;
    /**
     * scrollFlag is true while the user drags the list. lastVisibleItemPosition records the last
     * first-visible index onScroll reported.
     */
    private boolean scrollFlag;
    private int lastVisibleItemPosition;

    /**
     * Static copy of the last non-checkin feed, shared by every instance. loadingLocation redraws
     * from it instead of fetching, and clearListCache drops it.
     */
    private static List<DiscoverInfo> discoverListCache;
    /**
     * Starts as INITIAL_STATE, which onResume treats as "do nothing". Other screens set it before
     * this fragment resumes.
     */
    private static DiscoverListType mDiscoverListType = DiscoverListType.INITIAL_STATE;

    /**
     * True after a pull-up and false after a pull-down. It is passed into DiscoverListTask so an
     * empty page reached by pulling up shows the "no more" footer.
     */
    private boolean isUp = false;

    /**
     * Static so other screens can set the mode without holding a fragment instance. onResume and
     * startDiscoverListTask read it.
     */
    public static void setDiscoverListType(DiscoverListType type) {
        mDiscoverListType = type;
    }

    public static DiscoverListType getDiscoverListType() {
        return mDiscoverListType;
    }

    /**
     * Modes that decide what onResume does and which endpoint the list request uses. The int codes
     * are exposed through getType only.
     */
    public enum DiscoverListType {

        INITIAL_STATE(0), FROM_VIEW_DETAIL(1), FROM_RELEASE_TWEET(2), FROM_CHECKIN_FEEDS(3),
        FROM_RELEASE_SUCCESS(4),
        // 旧版动态
        OLD_VERSION(5),
        TOPIC_LIST(6);

        private int type;

        DiscoverListType(int i) {
            this.type = i;
        }

        public int getType() {
            return type;
        }

    };

    /**
     * Keeps the inflated root in mContentView, and initView looks up every child view from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContentView = inflater.inflate(R.layout.fragment_discover_page, container, false);
        return mContentView;
    }

    /**
     * Needs the adapter that setViewStatus creates, because it dereferences m_DiscoverPageAdapter
     * without a null check.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetOnclickEvent();
        m_DiscoverPageAdapter.setFlag(false);
        // Modes not listed here, including INITIAL_STATE, TOPIC_LIST and OLD_VERSION, leave the
        // list as it is.
        switch (mDiscoverListType) {
            case FROM_RELEASE_TWEET:
                // A userId of 0 selects the global feed, and any other value selects that user's
                // feed.
                if (DiscoverFragment.userId == 0) {
                    startDiscoverListTask(0, 0, false, isUp);
                } else {
                    startDiscoverListTask(DiscoverFragment.userId, 0, false, isUp);
                }
                // Resetting the mode makes a later resume leave the list alone instead of fetching
                // again.
                setDiscoverListType(DiscoverListType.INITIAL_STATE);
                break;
            case FROM_VIEW_DETAIL:
                // Reads the edited post and the kind of change from static fields of
                // DiscoverDetailActivity. When the post is null, nothing changes, but the mode is
                // still reset.
                DiscoverInfo discoverInfo = DiscoverDetailActivity.m_IntentDiscoverInfo;
                if (discoverInfo != null) {
                    // A value of 1 copies the like, sympathy and review lists and the comment
                    // count into the existing row, keeping its position. A value of 2 removes the
                    // row.
                    switch (DiscoverDetailActivity.m_modify) {
                        case 1:
                            LogManager.getInstance().d("xwz", "modifyItemPos = " + modifyItemPos);
                            // The size check skips the copy when the list shrank below
                            // modifyItemPos since the detail screen was opened.
                            if (null != m_DiscoverList && m_DiscoverList.size() > modifyItemPos) {
                                m_DiscoverList.get(modifyItemPos).setPraiseIdList(discoverInfo.getPraiseIdList());
                                m_DiscoverList.get(modifyItemPos).setPraiseList(discoverInfo.getPraiseList());
                                m_DiscoverList.get(modifyItemPos).setSadfaceIdList(discoverInfo.getSadfaceIdList());
                                m_DiscoverList.get(modifyItemPos).setSadfaceList(discoverInfo.getSadfaceList());
                                m_DiscoverList.get(modifyItemPos).setReviewIdList(discoverInfo.getReviewIdList());
                                m_DiscoverList.get(modifyItemPos).setReviewList(discoverInfo.getReviewList());
                                m_DiscoverList.get(modifyItemPos).setComments(discoverInfo.getComments());
                            }
                            break;
                        case 2:
                            if (null != m_DiscoverList && m_DiscoverList.size() > modifyItemPos) {
                                // Any exception from the removal is swallowed, so the
                                // empty-or-list visibility below is still updated.
                                try {
                                    m_DiscoverList.remove(modifyItemPos);
                                } catch (Exception e) {
                                }
                            }
                            if (null != m_DiscoverList && m_DiscoverList.size() == 0) {
                                m_NoDiscoveryTv.setVisibility(View.VISIBLE);
                                m_PullToRefreshListView.setVisibility(View.GONE);
                            } else {
                                m_NoDiscoveryTv.setVisibility(View.GONE);
                                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                    m_DiscoverPageAdapter.updateChange();
                }
                setDiscoverListType(DiscoverListType.INITIAL_STATE);
                break;
            // This branch does not reset the mode, so every resume while in checkin mode clears
            // the cache and fetches the first page again.
            case FROM_CHECKIN_FEEDS:
                clearListCache();
                startDiscoverListTask(0, 0, false, isUp);
                break;
            // Like the checkin branch, this clears the saved scroll position and fetches the first
            // page, and it also leaves the mode unchanged.
            case FROM_RELEASE_SUCCESS:
                clearListCache();
                if (userId == 0) {
                    startDiscoverListTask(0, 0, false, isUp);
                } else {
                    startDiscoverListTask(userId, 0, false, isUp);
                }
            default:
                break;
        }

    }

    /**
     * Clears the adapter's public touch flags on every resume, so touch state from before the
     * fragment was left is not seen by the next tap.
     */
    public void resetOnclickEvent() {
        m_DiscoverPageAdapter.isNumTouched = false;
        m_DiscoverPageAdapter.isLinkTouched = false;
        m_DiscoverPageAdapter.isTextTouched = false;
    }

    /**
     * Drops the static cache and zeroes the scroll position in memory, in the preferences and on
     * the list view, so the next load starts at the top.
     */
    public void clearListCache() {
        discoverListCache = null;
        position = 0;
        scrolledY = 0;
        if (sp == null) {
            sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
        }
        // Two separate edits, each applied asynchronously, so the second key may reach disk after
        // the first.
        sp.edit().putInt(POSITION, 0).apply();
        sp.edit().putInt(SCROLLEDY, 0).apply();
        if (m_PullToRefreshListView != null) {
            m_PullToRefreshListView.getRefreshableView().setSelectionFromTop(0, 0);
        }
    }

    @Override
    public void initView() {
        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_refresh_list);
        // Must follow the lookup of m_PullToRefreshListView, because initHeaderView adds the
        // header to its refreshable view.
        initHeaderView();

        m_DiscoveryInputLayout = (RelativeLayout) mContentView.findViewById(R.id.page_discoverydetail_send_layout);
        m_DiscoveryInputEt = (EditText) mContentView.findViewById(R.id.page_discoverydetail_et);
        m_DiscoverySendBtn = (Button) mContentView.findViewById(R.id.page_discovery_detail_send_btn);

        m_NoDiscoveryTv = (TextView) mContentView.findViewById(R.id.no_discover);
        super.initView();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // The adapter gets mInputListener, which is how row taps for comment, like, sympathy and
        // delete reach this fragment.
        m_DiscoverPageAdapter = new DiscoverPageAdapter(getActivity(), mInputListener);
        m_DiscoverPageAdapter.setListView(m_PullToRefreshListView.getRefreshableView());
        m_PullToRefreshListView.setAdapter(m_DiscoverPageAdapter);
        m_PullToRefreshListView.setOnItemClickListener(this);
        m_PullToRefreshListView.setOnScrollListener(new PullListViewOnScrollListener());
        m_PullToRefreshListView.setOnLastItemVisibleListener(new DisconverOnLastItemVisibleListener());
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH turns on both pull-down to reload the first page and pull-up to load the next page,
        // handled by mOnRefreshListener.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        setHeaderLabel();
        // Starts with the "load more" footer labels. DiscoverListTask switches them to "no more"
        // when a page comes back empty.
        setFooterLabel(true);
        m_PullToRefreshListView.getRefreshableView().setSelectionFromTop(0, 20);
        m_DiscoverySendBtn.setOnClickListener(this);
        // INVISIBLE hides the header buttons but keeps their space in the list, so the first data
        // row does not move up.
        if (mDiscoverListType == DiscoverListType.OLD_VERSION) {
            mHeaderLayout.setVisibility(View.INVISIBLE);
        }
        mMyDiscoverBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);
        m_DiscoveryInputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Recomputed on every keystroke. The send button reads it only through the
                    // min/2 > max check.
                    min = StringUtil.returnCharNum_2(s.toString());
                    // With max 1000, a count of exactly 2001 becomes 2002. Halved, both values
                    // (1000.5 and 1001) exceed the limit.
                    if (min == (max * 2 + 1)) {
                        min = min + 1;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both extras default to 0 when absent, so a bare launch shows the global feed without
        // clearing the cache.
        int intent_userid = getActivity().getIntent().getIntExtra("intent_extra_user_id", 0);
        // A refresh flag of 1, as sent by the my_discover_btn click, wipes the cache and saved
        // scroll before anything loads.
        if (getActivity().getIntent().getIntExtra("intent_extra_data_is_refresh", 0) == 1) {
            clearListCache();
        }
        // A different user than the static userId means the cache belongs to another feed, so it
        // fetches fresh. Otherwise setData redraws from the cache, or fetches if the cache is
        // empty.
        if (userId != intent_userid) {
            userId = intent_userid;
            startDiscoverListTask(intent_userid, 0, true, isUp);
        } else {
            setData(userId);
        }
    }

    /**
     * The header is inflated with a null parent and added as a list header. It therefore scrolls
     * with the feed and takes adapter position 0.
     */
    public void initHeaderView() {
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.new_discover_header_view, null);
        mHeaderLayout = (FrameLayout) view.findViewById(R.id.new_discover_header_layout);
        mMyDiscoverBtn = (Button) view.findViewById(R.id.my_discover_btn);
        mRemindBtn = (Button) view.findViewById(R.id.remind_btn);
        // Adds to getHeaderViewsCount(), which ReviewDeleteTask adds back when mapping a data
        // index to a visible child.
        m_PullToRefreshListView.getRefreshableView().addHeaderView(view);
    }

    /**
     * Stores the bar whose background the scroll listener changes when position is 1, so it should
     * be bound before the list scrolls.
     */
    public void bindTitleBar(View titleBar) {
        mTitleBar = titleBar;
    }

    /**
     * A userID of 0 loads the global feed. Any other ID loads that user's feed. Both branches go
     * through loadingLocation.
     */
    public void setData(int userID) {
        if (userID == 0) {// 加载全局首页
            loadingLocation(0);
        } else {// 加载个人首页
            loadingLocation(userID);
        }
    }

    /**
     * An empty or missing cache triggers a first-page fetch. Otherwise the cached list is shown at
     * once and the saved scroll is restored.
     */
    public void loadingLocation(int userID) {
        if (discoverListCache == null || discoverListCache.size() == 0) {
            startDiscoverListTask(userID, 0, false, isUp);
        } else {
            m_DiscoverList = discoverListCache;
            if (m_DiscoverList != null && m_DiscoverList.size() > 0) {
                m_NoDiscoveryTv.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                m_DiscoverPageAdapter.setData(m_DiscoverList);
                m_DiscoverPageAdapter.updateChange();
            } else {
                m_PullToRefreshListView.setVisibility(View.GONE);
                m_NoDiscoveryTv.setVisibility(View.VISIBLE);
            }
            // Ends any refresh indicator left running, because no request follows on this path.
            m_PullToRefreshListView.onRefreshComplete();
            // The saved position is read from the preferences only the first time sp is created.
            // After that, the in-memory position and scrolledY are used.
            if (sp == null) {
                sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
                position = sp.getInt(POSITION, 0);
                scrolledY = sp.getInt(SCROLLEDY, 0);
            }
            m_PullToRefreshListView.getRefreshableView().setSelectionFromTop(position, scrolledY);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_discover_btn:
                // Opens the current user's own feed in DiscoverActivity in OLD_VERSION mode. The
                // refresh extra of 1 makes that screen clear the shared cache first.
                Intent intent = new Intent(mContext, DiscoverActivity.class);
                DiscoverActivity.setDiscoverListType(DiscoverListType.OLD_VERSION);
                intent.putExtra("intent_extra_user_id", User.getCurrentUser().getUserId());
                intent.putExtra("intent_extra_data_is_refresh", 1);
                startActivity(intent);
                break;
            case R.id.remind_btn:
                Intent commentMessageIntent = new Intent(mContext, CommentMessageListActivity.class);
                commentMessageIntent.putExtra("intent_extra_data_new_comment_mssage_count", messgeCount);
                // When the comment-message screen returns RESULT_OK, onActivityResult refetches
                // the global first page.
                startActivityForResult(commentMessageIntent, COMMENT_MESSAGE_REQUEST_CODE);
                break;
            case R.id.release_dynamic_btn:
                UMengShare.clickEvent(getActivity(), "yb_explore_dynamic_dynamicPublish");
                startActivity(new Intent(getContext(), ReleaseDynamicActivity.class));
                break;
            case R.id.page_discovery_detail_send_btn:
                // Drops repeated taps while a comment request is outstanding.
                if (isSending) {
                    return;
                }
                // Reads the target post before validating the text, using the index saved by
                // openCommentLayout.
                DiscoverInfo discoverInfo = m_DiscoverList.get(mCommentItemIndex);
                if (m_DiscoveryInputEt.getText() == null) {
                    return;
                }
                String content = m_DiscoveryInputEt.getText().toString();
                // Text of only whitespace counts as empty and shows a warning instead of sending.
                // The untrimmed text is what gets sent.
                if ("".equals(content.trim())) {
                    showWarnToast("评论不能为空");
                    return;
                }

                // Worked case: with max 1000, min 2050 gives 1025 > 1000, so the warning appears
                // and nothing is sent.
                if (min / 2 > max) {
                    showWarnToast("评论最多" + max + "个汉字哟");
                    return;
                }

                // toUserId is the reviewer being replied to, or 0 for a top-level comment. The
                // reply's review id is read later inside CommentsTask.doQuery.
                startCommentsTask(discoverInfo.getId(), content, reviewInfo == null ? 0 : reviewInfo.getReviewUserId());
                // Set after doQuery returns. If doQuery catches an exception, the flag still
                // becomes true, because nothing in that path clears it.
                isSending = true;
                break;
        }
    }

    public void editDiscover() {
        startActivity(new Intent(getContext(), ReleaseDynamicActivity.class));
    }

    private Handler handler = new Handler(this);

    /**
     * msg.arg1 carries the feed id and msg.what the action: 0 like, 1 unlike, 10 sympathy, 11
     * remove sympathy, 20 new comment. Finding the post by id means a reload between request and
     * reply still reaches the right row, or null if it is gone. Returning true marks the message
     * handled.
     */
    public synchronized boolean handleMessage(Message msg) {
        DiscoverInfo discoverInfo = getDiscoverInfoFromFeedId(msg.arg1);
        switch (msg.what) {
            case 0:// 点赞
                if (discoverInfo != null && discoverInfo.getPraiseIdList() != null) {
                    // Like ids are kept as strings, so the current user id is added as decimal
                    // text and removed by the same text in case 1.
                    discoverInfo.getPraiseIdList().add(User.getCurrentUser().getUserId() + "");
                    ReviewInfo reviewInfo = (ReviewInfo) msg.obj;
                    if (discoverInfo.getPraiseList() != null && reviewInfo != null) {
                        discoverInfo.getPraiseList().add(reviewInfo);
                    }
                }
                // The adapter is refreshed even when no post matched, so the list stays consistent
                // with m_DiscoverList.
                m_DiscoverPageAdapter.updateChange();
                if (m_praiseTv != null) {
                    // m_praiseTv is the label the adapter passed in onInputUp for the row that was
                    // tapped.
                    m_praiseTv.setText("取消");
                }
                break;
            case 1:// 取消点赞
                if (discoverInfo != null && discoverInfo.getPraiseIdList() != null) {
                    discoverInfo.getPraiseIdList().remove(User.getCurrentUser().getUserId() + "");
                    ReviewInfo praiseInfo = null;
                    // Removes only the first like entry whose reviewer id equals the current
                    // user's.
                    for (ReviewInfo reviewInfo : discoverInfo.getPraiseList()) {
                        if (reviewInfo.getReviewUserId() == User.getCurrentUser().getUserId()) {
                            praiseInfo = reviewInfo;
                            break;
                        }
                    }
                    discoverInfo.getPraiseList().remove(praiseInfo);
                }
                m_DiscoverPageAdapter.updateChange();
                if (m_praiseTv != null) {
                    m_praiseTv.setText("点赞");
                }
                break;
            // Sympathy mirrors cases 0 and 1, but uses the sadface id and review lists and the
            // m_pityTv label.
            case 10:// (同情)
                if (discoverInfo != null && discoverInfo.getPraiseIdList() != null) {
                    discoverInfo.getSadfaceIdList().add(User.getCurrentUser().getUserId() + "");
                    ReviewInfo reviewInfo = (ReviewInfo) msg.obj;
                    discoverInfo.getSadfaceList().add(reviewInfo);
                }
                m_DiscoverPageAdapter.updateChange();
                if (m_pityTv != null) {
                    m_pityTv.setText("取消");
                }
                break;
            case 11:// 取消同情
                if (discoverInfo != null && discoverInfo.getPraiseIdList() != null) {
                    discoverInfo.getSadfaceIdList().remove(User.getCurrentUser().getUserId() + "");
                    ReviewInfo sadFaceInfo = null;
                    for (ReviewInfo reviewInfo : discoverInfo.getSadfaceList()) {
                        if (reviewInfo.getReviewUserId() == User.getCurrentUser().getUserId()) {
                            sadFaceInfo = reviewInfo;
                            break;
                        }
                    }
                    discoverInfo.getSadfaceList().remove(sadFaceInfo);
                }
                m_DiscoverPageAdapter.updateChange();
                if (m_pityTv != null) {
                    m_pityTv.setText("同情");
                }
                break;
            case 20: // 新评论
                if (discoverInfo != null && discoverInfo.getPraiseIdList() != null) {
                    ReviewInfo reviewInfo = (ReviewInfo) msg.obj;
                    discoverInfo.getReviewList().add(reviewInfo);
                    // The counter is bumped by one next to the list append, so the row shows the
                    // new total without a refetch.
                    discoverInfo.setComments(discoverInfo.getComments() + 1);
                }
                m_DiscoverPageAdapter.updateChange();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Linear scan that returns the first post with a matching id, or null when none matches or the
     * list is empty.
     */
    private DiscoverInfo getDiscoverInfoFromFeedId(int feedId) {
        for (int i = 0; i < m_DiscoverList.size(); i++) {
            if (m_DiscoverList.get(i).getId() == feedId) {
                return m_DiscoverList.get(i);
            }
        }
        return null;
    }

    /**
     * Reuses one CreateDialog instance, calling desDialog on it before reconfiguring. The positive
     * button is labelled as cancel and only dismisses. The negative "确定" button confirms and
     * starts the delete for feedsId at position.
     */
    private void showDialog(String content, final int feedsId, final int position) {
        if (deleteThinAppDialog == null) {
            deleteThinAppDialog = new CreateDialog(mContext);
        } else {
            deleteThinAppDialog.desDialog();
        }
        deleteThinAppDialog.setMessage(content);
        deleteThinAppDialog.setPositiveText("取消");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                // position is kept by the task, and on success the row at that index is removed
                // from m_DiscoverList.
                startDiscoverDeleteTask(feedsId, position);
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * Overload chosen when the third argument is a ReviewInfo. Confirming deletes that review from
     * the post at commontsPosition.
     */
    public void showDialog(String content, final int commontsPosition, final ReviewInfo reviewInfo) {
        if (deleteThinAppDialog == null) {
            deleteThinAppDialog = new CreateDialog(mContext);
        } else {
            deleteThinAppDialog.desDialog();
        }
        deleteThinAppDialog.setMessage(content);
        deleteThinAppDialog.setPositiveText("取消");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                startReviewDeleteTask(reviewInfo, commontsPosition);
            }
        });
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /**
     * Saves the target post and reply target, then shows the bar and focuses the input. The
     * "回复name:" hint is set only when replying to someone else, so replying to one's own review
     * keeps whatever hint was there before.
     */
    public void openCommentLayout(int itemIndex, ReviewInfo reviewInfo) {
        mCommentItemIndex = itemIndex;
        if (reviewInfo != null) {
            this.reviewInfo = reviewInfo;
            if (reviewInfo.getReviewUserId() != User.getCurrentUser().getUserId()) {
                // NameUtil picks the display name for the reviewer, given the reviewer's id and
                // review name.
                String reviewName = NameUtil.getRemarkNameBeforeRealName(mContext, reviewInfo.getReviewUserId(), reviewInfo.getReviewName());
                m_DiscoveryInputEt.setHint("回复" + reviewName + ":");
            }
        } else {
            m_DiscoveryInputEt.setHint("");
        }
        m_DiscoveryInputLayout.setVisibility(View.VISIBLE);
        requestFocus();
        Util.popSoftInput(m_DiscoveryInputEt, 10);
    }

    /**
     * Acts only on the current user's own review. It clears the reply target, closes the bar, and
     * asks for confirmation worded as deleting a reply when otherReviewName is set, or a comment
     * otherwise. For someone else's review it only stores the index and review, so a following
     * send replies to it.
     */
    public void deleteReview(int postition, ReviewInfo reviewInfo) {
        mCommentItemIndex = postition;
        if (reviewInfo != null) {
            this.reviewInfo = reviewInfo;
            if (reviewInfo.getReviewUserId() == User.getCurrentUser().getUserId()) {
                this.reviewInfo = null;
                m_DiscoveryInputEt.setHint("");
                closeCommentLayout();
                if (reviewInfo.getOtherReviewName() != null) {
                    showDialog("删除该回复", postition, reviewInfo);
                } else {
                    showDialog("删除该评论", postition, reviewInfo);
                }

            }
        }
    }

    /**
     * Also called on every scroll state change, so scrolling always drops the reply target and
     * hides the keyboard.
     */
    public void closeCommentLayout() {
        this.reviewInfo = null;
        m_DiscoveryInputLayout.setVisibility(View.GONE);
        Util.forcedHideSoftInput(getActivity(), getActivity());
    }

    /**
     * Makes the field focusable first, so requestFocus can move focus to it.
     */
    private void requestFocus() {
        m_DiscoveryInputEt.setFocusable(true);
        m_DiscoveryInputEt.setFocusableInTouchMode(true);
        m_DiscoveryInputEt.requestFocus();
    }

    /**
     * position indexes m_DiscoverList, and the post's feed id is read from that row now. The
     * single task object is reused, and its setters overwrite the previous call's values.
     */
    private void startReviewDeleteTask(ReviewInfo reviewInfo, int position) {
        if (m_ReviewDeleteTask == null) {
            m_ReviewDeleteTask = new ReviewDeleteTask();
        }
        m_ReviewDeleteTask.setPosition(position);
        m_ReviewDeleteTask.setFeedsId(m_DiscoverList.get(position).getId());
        m_ReviewDeleteTask.setReviewInfo(reviewInfo);
        m_ReviewDeleteTask.doQuery();
    }

    /**
     * Like the other starters, it creates its callback object once. Each doQuery cancels that
     * object's previous HTTP task, so a new request replaces one still in flight.
     */
    private void startDiscoverDeleteTask(int feedsId, int position) {
        if (m_DiscoverDeleteTask == null) {
            m_DiscoverDeleteTask = new DiscoverDeleteTask();
        }
        m_DiscoverDeleteTask.setFeedsId(feedsId);
        m_DiscoverDeleteTask.setPosition(position);
        m_DiscoverDeleteTask.doQuery();
    }

    private void startSadFaceTask(int feedsId) {
        if (m_SadFaceTask == null) {
            m_SadFaceTask = new SadFaceTask();
        }
        m_SadFaceTask.setFeedsId(feedsId);
        m_SadFaceTask.doQuery();
    }

    /**
     * The adapter passes feedsId through onInputUp. The server reply decides whether this adds or
     * removes the like.
     */
    private void startUpTask(int feedsId) {
        if (m_UpTask == null) {
            m_UpTask = new UpTask();
        }
        m_UpTask.setFeedsId(feedsId);
        m_UpTask.doQuery();
    }

    private void startCommentsTask(int feedsId, String content, int toUserId) {
        if (m_CommentsTask == null) {
            m_CommentsTask = new CommentsTask();
        }
        m_CommentsTask.setFeedsId(feedsId);
        m_CommentsTask.setContent(content);
        m_CommentsTask.setToUserId(toUserId);
        m_CommentsTask.doQuery();
    }

    /**
     * lastItem is 0 for the first page, or the id of the last loaded post on a pull-up. Checkin
     * mode uses its own endpoint, which ignores userId. isRefresh is handed to the task's
     * setRefresh.
     */
    public void startDiscoverListTask(int userId, int lastItem, boolean isRefresh, boolean isUp) {
        if (m_DiscoverListTask == null) {
            m_DiscoverListTask = new DiscoverListTask();
        }

        String url = "";
        if (mDiscoverListType == DiscoverListType.FROM_CHECKIN_FEEDS) {// 签到获取生活动态
            url = APIActions.ApiApp_Get_Checkin_Feeds(lastItem, PAGE_NUM);
        } else {// 获取我的与他人首页
            url = APIActions.ApiApp_DiscoverList(userId, lastItem, PAGE_NUM);
        }

        m_DiscoverListTask.setRequestUrl(url);
        m_DiscoverListTask.setLastItem(lastItem);
        m_DiscoverListTask.setRefresh(isRefresh);
        m_DiscoverListTask.setUp(isUp);
        m_DiscoverListTask.doQuery();
    }

    /**
     * true shows the "load more" labels on the bottom loading layout, and false shows "no more".
     * The header image visibility is set even when the activity is null and the labels are
     * skipped.
     */
    public void setFooterLabel(boolean flag) {

        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(flag);

        if (getActivity() == null) {
            return;
        }
        ILoadingLayout loadingLayouts = m_PullToRefreshListView.getLoadingLayoutProxy(false, true);

        if (flag) {
            loadingLayouts.setPullLabel(getActivity().getResources().getString(R.string.common_load_more));
            loadingLayouts.setRefreshingLabel(getActivity().getResources().getString(R.string.common_load_more));
            loadingLayouts.setReleaseLabel(getActivity().getResources().getString(R.string.common_load_more));
        } else {
            loadingLayouts.setPullLabel(getActivity().getResources().getString(R.string.common_load_no_more));
            loadingLayouts.setRefreshingLabel(getActivity().getResources().getString(R.string.common_load_no_more));
            loadingLayouts.setReleaseLabel(getActivity().getResources().getString(R.string.common_load_no_more));
        }
    }

    /**
     * Removes the loading drawable from the pull-down header only. The footer is left unchanged.
     */
    public void setHeaderLabel() {
        if (mContext == null) {
            return;
        }
        ILoadingLayout headerLoadingLayout = m_PullToRefreshListView.getLoadingLayoutProxy(true, false);
        headerLoadingLayout.setLoadingDrawable(null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogManager.getInstance().d(TAG, "onActivityResult 1");
        super.onActivityResult(requestCode, resultCode, intent);
        LogManager.getInstance().d(TAG, "onActivityResult 2");
        // Results other than RESULT_OK, such as a back press, leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DETAIL_MODIFY_REQUEST_CODE:
                    // An exception from missing extras or an index outside the list is swallowed,
                    // and the list and adapter are left unchanged.
                    try {
                        m_DiscoverList.set(modifyItemPos, (DiscoverInfo) intent.getExtras().getSerializable("DiscoverInfo"));
                        m_DiscoverPageAdapter.updateChange();
                    } catch (Exception e) {
                    }

                    break;
                case MODIFY_DELETE_RESULT_CODE:
                    m_DiscoverList.remove(modifyItemPos);
                    m_DiscoverPageAdapter.updateChange();
                    break;
                case COMMENT_MESSAGE_REQUEST_CODE:// 评论消息返回
                    // Always reloads the global first page, whatever userId is shown.
                    startDiscoverListTask(0, 0, false, isUp);
                    break;
            }
        }
    }

    /**
     * Fetches one page. A positive lastItem appends the page to the current rows, and 0 replaces
     * them. The result becomes m_DiscoverList, and outside checkin mode also the shared cache.
     */
    private class DiscoverListTask extends BaseRequestCallBack {

        private HttpGetTask mTask;
        private String requestUrl;
        private int lastItem;
        /**
         * Copied from the fragment's isUp when the request starts, so a later pull in the other
         * direction does not change how this response is handled.
         */
        private boolean isUp = false;

        public void setLastItem(int lastItem) {
            this.lastItem = lastItem;
        }

        public void setRefresh(boolean isRefresh) {
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        public void setUp(boolean isUp2) {
            isUp = isUp2;
        }

        @Override
        public void doQuery() {
            // Cancels the previous page request, so only the newest pull produces a result.
            if (mTask != null) {
                mTask.cancel();
            }

            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpGetTask(mContext, requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            super.onResult(jsonObj);
            List<DiscoverInfo> newDiscoverList = new ArrayList<DiscoverInfo>();
            List<DiscoverInfo> list = DiscoverInfo.getDiscoverListJsonObj(jsonObj);

            // Any empty page switches the footer to "no more". A non-empty page sets mode BOTH
            // again, but leaves the labels as they were.
            if (list == null || list.size() == 0) {
                setFooterLabel(false);
            } else {
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Worked case: 20 rows loaded, and a pull-up returns 20 more, so a fresh 40-row list
            // holds the old rows then the new ones. A null page on a pull-up keeps the 20.
            if (lastItem > 0) {
                newDiscoverList = new ArrayList<DiscoverInfo>();
                newDiscoverList.addAll(m_DiscoverList);
                if (list != null) {
                    newDiscoverList.addAll(list);
                }
            } else {
                // On a first-page load, a null or empty parse replaces the rows, so the empty view
                // appears below.
                newDiscoverList = list;
            }
            m_DiscoverList = newDiscoverList;

            if (mDiscoverListType != DiscoverListType.FROM_CHECKIN_FEEDS) {
                // Stores the same object, not a copy, so later in-place edits to m_DiscoverList
                // also show up in the cache.
                discoverListCache = m_DiscoverList;
            }

            if (m_DiscoverList != null && m_DiscoverList.size() > 0) {
                m_NoDiscoveryTv.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                m_DiscoverPageAdapter.setData(m_DiscoverList);
                m_DiscoverPageAdapter.updateChange();
            } else {
                m_PullToRefreshListView.setVisibility(View.GONE);
                m_NoDiscoveryTv.setVisibility(View.VISIBLE);
            }

            if (isUp) {// 上拉加载更多

                // Only an empty non-null page counts as "no more" here, which the check at the top
                // of onResult already covered.
                if (list != null && list.size() == 0) {// 没有更多的数据了
                    setFooterLabel(false);
                }
            }
            m_PullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            // Stops the spinner. Rows and footer labels stay as they were.
            m_PullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Posts a comment, or a reply when reviewInfo is set, then adds a locally built ReviewInfo to
     * the post through handler message 20.
     */
    private class CommentsTask extends BaseRequestCallBack {

        private HttpPostTask mTask;
        private int feedsId;
        private String content;
        private int toUserId;
        /**
         * Captured at send time because closeCommentLayout, and any scroll, clear the fragment's
         * reviewInfo before onResult runs.
         */
        private String otherReviewName = null;

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public void doQuery() {
            try {
                if (mTask != null) {
                    mTask.cancel();
                }

                // The content is URL-encoded as UTF-8 into the query string. The last argument is
                // the replied-to review id, or 0 for a top-level comment.
                String url = APIActions.ApiApp_DiscoverComments(feedsId, URLEncoder.encode(content, "utf-8"), toUserId, reviewInfo == null ? 0 : reviewInfo.getReviewId());
                otherReviewName = reviewInfo == null ? null : reviewInfo.getReviewName();
                LogManager.getInstance().d("", "url = " + url);
                mTask = new HttpPostTask(mContext, url, this);
                mTask.execute();
                super.doQuery();
            } catch (Exception e) {
                // An encoding or request-building failure is only logged. No request is sent.
                LogManager.getInstance().e(TAG, e.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().d("", "response = " + jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            ReviewInfo reviewInfo = new ReviewInfo();
            // The local review is filled, and the bar closed, only when the response carries an
            // "id". Time and content come from the device, not the server.
            if (jsonObj != null && jsonObj.has("id")) {
                int reviewId = jsonObj.optInt("id");
                closeCommentLayout();
                reviewInfo.setReviewId(reviewId);
                reviewInfo.setReviewName(User.getCurrentUser().getNickName());
                reviewInfo.setReviewUserId(User.getCurrentUser().getUserId());
                reviewInfo.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(), new Date().getTime()));
                reviewInfo.setReviewContent(content);
            }
            // Adds the "reply to" fields only when a reply target was captured and that target is
            // not the current user.
            if (otherReviewName != null && toUserId != User.getCurrentUser().getUserId()) {
                reviewInfo.setOtherReviewId(toUserId);
                reviewInfo.setOtherReviewName(NameUtil.getRemarkNameBeforeRealName(mContext, toUserId, otherReviewName));
            }

            // Clears the input and the sending flag before the message is handled.
            m_DiscoveryInputEt.setText("");
            isSending = false;
            Message message = new Message();
            message.what = 20;
            message.obj = reviewInfo;
            // The handler finds the post by this feed id, not by mCommentItemIndex, so rows added
            // or removed in the meantime do not matter.
            message.arg1 = feedsId;
            handler.sendMessage(message);
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Re-enables sending and shows the server's message as a warning.
            isSending = false;
            LogManager.getInstance().d("", "msg = " + msg);
            showWarnToast(msg);
            super.onError(errorCode, msg);
        }
    }

    /**
     * Toggles a like. A "status" of 1 means liked and 2 means unliked. A missing or other status
     * only clears isPraisePress.
     */
    private class UpTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private int feedsId;

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_DiscoverUp(feedsId);
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getContext(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().d("", "response = " + jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            int status = 0;
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }
            isPraisePress = false;
            switch (status) {
                case 1:
                    showToast("点赞成功");
                    // The like entry is built locally from the current user's nickname, id and the
                    // device time, without a review id.
                    ReviewInfo reviewInfo = new ReviewInfo();
                    reviewInfo.setReviewName(User.getCurrentUser().getNickName());
                    reviewInfo.setReviewUserId(User.getCurrentUser().getUserId());
                    reviewInfo.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(), new Date().getTime()));

                    Message message = new Message();
                    message.what = 0;
                    message.obj = reviewInfo;
                    message.arg1 = feedsId;
                    handler.sendMessage(message);
                    break;
                case 2:
                    showToast("取消点赞成功");
                    message = new Message();
                    message.what = 1;
                    message.arg1 = feedsId;
                    handler.sendMessage(message);
                    break;
            }
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String msg) {
            isPraisePress = false;
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errorCode, msg);
        }
    }

    /**
     * Same toggle as UpTask, for sympathy. Status 1 adds and 2 removes, through handler messages
     * 10 and 11.
     */
    private class SadFaceTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private int feedsId;

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_DiscoverSadFace(feedsId);
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getContext(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().d("", "response = " + jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            int status = 0;
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }
            // Cleared before the status switch, so any reply, whatever its status, allows the next
            // tap.
            isSadfacePress = false;
            switch (status) {
                case 1:
                    showToast("同情成功");
                    ReviewInfo reviewInfo = new ReviewInfo();
                    reviewInfo.setReviewName(User.getCurrentUser().getNickName());
                    reviewInfo.setReviewUserId(User.getCurrentUser().getUserId());
                    reviewInfo.setReviewTime(DateUtil.getTimeAndDateFormatText(new Date(), new Date().getTime()));
                    Message message = new Message();
                    message.what = 10;
                    message.obj = reviewInfo;
                    message.arg1 = feedsId;
                    handler.sendMessage(message);
                    break;
                case 2:
                    showToast("取消同情成功");
                    message = new Message();
                    message.what = 11;
                    message.arg1 = feedsId;
                    handler.sendMessage(message);
                    break;
            }
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String msg) {
            isSadfacePress = false;
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errorCode, msg);
        }
    }

    /**
     * Deletes a whole post on the server. On success it removes the row at the position saved when
     * the dialog was confirmed.
     */
    private class DiscoverDeleteTask extends BaseRequestCallBack {
        private HttpDeleteTask mTask;
        private int feedsId;
        private int position;

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_DiscoverDelete(feedsId);
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpDeleteTask(getContext(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            // A position at or beyond the current size skips the removal, but the visibility
            // update and adapter refresh still run.
            if (m_DiscoverList != null && position < m_DiscoverList.size()) {
                m_DiscoverList.remove(position);
            }
            // An emptied list swaps the ListView for the "no discover" text.
            if (m_DiscoverList != null && m_DiscoverList.size() == 0) {
                m_NoDiscoveryTv.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            } else {
                m_NoDiscoveryTv.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
            }
            m_DiscoverPageAdapter.updateChange();
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
        }
    }

    /**
     * 删除评论和回复
     */
    private class ReviewDeleteTask extends BaseRequestCallBack {
        /**
         * Holds the target row, the review to delete and its post id, all set before doQuery. The
         * row index is used again in onResult.
         */
        private HttpDeleteTask mTask;
        private int position;
        private ReviewInfo reviewInfo;
        private int feedsId;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setFeedsId(int feedsId) {
            this.feedsId = feedsId;
        }

        public void setReviewInfo(ReviewInfo reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            // The URL is built from the post id and the review's id. reviewInfo must be set,
            // because it is read without a null check.
            String url = APIActions.ApiApp_DiscoverReViewDelete(feedsId, reviewInfo.getReviewId());
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpDeleteTask(mContext, url, this);
            mTask.execute();
        }

        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().d("", "response = " + jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        /**
         * Only a "status" of 1 changes anything. The review is removed by equals from that row's
         * list, and the comment count becomes the new list size.
         */
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            int status = 0;
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
            }
            if (status == 1) {
                m_DiscoverList.get(position).getReviewList().remove(reviewInfo);
                m_DiscoverList.get(position).setComments(m_DiscoverList.get(position).getReviewList().size());
                // Redraws the visible row directly instead of calling updateChange. Child index =
                // data index − first visible + header count. Example: row 5, first visible 3, one
                // header gives child 3.
                int firstVisiblePosition = m_PullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
                int headerViewsCount = m_PullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                if (position - firstVisiblePosition + headerViewsCount >= 0) {
                    View listView = m_PullToRefreshListView.getRefreshableView().getChildAt(position - firstVisiblePosition + headerViewsCount);
                    // getChildAt returns null when the row is scrolled off screen. Then only the
                    // data changes, and the toast still shows.
                    if (listView != null) {
                        TextView common_more_tv = (TextView) listView.findViewById(R.id.more_common_tv);
                        TextView common_1 = (TextView) listView.findViewById(R.id.common_1);
                        TextView common_2 = (TextView) listView.findViewById(R.id.common_2);
                        TextView common_3 = (TextView) listView.findViewById(R.id.common_3);
                        TextView common_4 = (TextView) listView.findViewById(R.id.common_4);
                        TextView common_5 = (TextView) listView.findViewById(R.id.common_5);
                        TextView common_6 = (TextView) listView.findViewById(R.id.common_6);
                        TextView common_7 = (TextView) listView.findViewById(R.id.common_7);
                        TextView common_8 = (TextView) listView.findViewById(R.id.common_8);
                        TextView common_9 = (TextView) listView.findViewById(R.id.common_9);
                        TextView common_10 = (TextView) listView.findViewById(R.id.common_10);
                        // Hides all ten comment slots first, so after the shorter list is drawn no
                        // stale slot stays visible.
                        common_1.setVisibility(View.GONE);
                        common_2.setVisibility(View.GONE);
                        common_3.setVisibility(View.GONE);
                        common_4.setVisibility(View.GONE);
                        common_5.setVisibility(View.GONE);
                        common_6.setVisibility(View.GONE);
                        common_7.setVisibility(View.GONE);
                        common_8.setVisibility(View.GONE);
                        common_9.setVisibility(View.GONE);
                        common_10.setVisibility(View.GONE);
                        LinearLayout comment_layout = (LinearLayout) listView.findViewById(R.id.comment_layout);
                        // The slots below are filled from m_DiscoverPageAdapter.showReviewList,
                        // which is read right after this call for this row.
                        m_DiscoverPageAdapter.getReviewList(position);
                        if (m_DiscoverPageAdapter.showReviewList != null && m_DiscoverPageAdapter.showReviewList.size() > 0) {
                            // Ten or more shown reviews display the "more" text view, and fewer
                            // hide it.
                            if (m_DiscoverPageAdapter.showReviewList.size() >= 10) {
                                if (common_more_tv != null)
                                    common_more_tv.setVisibility(View.VISIBLE);
                            } else {
                                if (common_more_tv != null)
                                    common_more_tv.setVisibility(View.GONE);
                            }
                            m_DiscoverPageAdapter.showReviewListView(m_DiscoverPageAdapter.showReviewList, m_DiscoverList.get(position), position);
                            List<ReviewInfo> reviewInfos = m_DiscoverPageAdapter.showReviewList;
                            // Review slots are filled from the last one down, falling through
                            switch (reviewInfos.size()) {
                                // Example: a size of 3 enters case 3 and falls through, giving
                                // common_8 item 2, common_9 item 1 and common_10 item 0. A size
                                // above 10 matches no case, so every slot stays hidden while
                                // comment_layout is shown.
                                case 10:
                                    common_1.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_1, reviewInfos.get(9), m_DiscoverList.get(position), position);
                                case 9:
                                    common_2.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_2, reviewInfos.get(8), m_DiscoverList.get(position), position);
                                case 8:
                                    common_3.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_3, reviewInfos.get(7), m_DiscoverList.get(position), position);
                                case 7:
                                    common_4.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_4, reviewInfos.get(6), m_DiscoverList.get(position), position);
                                case 6:
                                    common_5.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_5, reviewInfos.get(5), m_DiscoverList.get(position), position);
                                case 5:
                                    common_6.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_6, reviewInfos.get(4), m_DiscoverList.get(position), position);
                                case 4:
                                    common_7.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_7, reviewInfos.get(3), m_DiscoverList.get(position), position);
                                case 3:
                                    common_8.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_8, reviewInfos.get(2), m_DiscoverList.get(position), position);
                                case 2:
                                    common_9.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_9, reviewInfos.get(1), m_DiscoverList.get(position), position);
                                case 1:
                                    common_10.setVisibility(View.VISIBLE);
                                    m_DiscoverPageAdapter.getReviewContent(common_10, reviewInfos.get(0), m_DiscoverList.get(position), position);
                            }
                            if (comment_layout != null)
                                comment_layout.setVisibility(View.VISIBLE);
                        } else {
                            if (common_more_tv != null)
                                common_more_tv.setVisibility(View.GONE);
                            if (comment_layout != null)
                                comment_layout.setVisibility(View.GONE);
                        }
                    }
                }
                showToast("删除成功");
            }
        }

        /**
         * Error code 106 logs the user out through the application instance, after the base class
         * has handled the error.
         */
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            if (errorCode == 106) {
                YibanApplication.getInstance().logout();
            }
        }

    }

    /**
     * Pull-down resets isUp and reloads the first page of the current feed. Pull-up asks for the
     * page after the last loaded post.
     */
    final PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            isUp = false;
            if (userId == 0) {
                startDiscoverListTask(0, 0, true, isUp);
            } else {
                startDiscoverListTask(userId, 0, true, isUp);
            }
        }

        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no rows, pull-up starts no request.
            if (m_DiscoverList != null && m_DiscoverList.size() > 0) {
                int lastItem = m_DiscoverList.size() - 1;
                // The cursor is the id of the last loaded post, not its index. DiscoverListTask
                // treats any positive value as "append".
                int id = m_DiscoverList.get(lastItem).getId();
                isUp = true;
                if (userId == 0) {
                    startDiscoverListTask(0, id, false, isUp);
                } else {
                    startDiscoverListTask(userId, id, false, isUp);
                }
            }
        }
    };

    private class DisconverOnLastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

        @Override
        public void onLastItemVisible() {
        }
    }

    private class PullListViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int arg3) {

            // While the user drags, the reply target is dropped, so a later send posts a top-level
            // comment.
            if (scrollFlag) {
                int lastPosition = lastVisibleItemPosition;
                reviewInfo = null;
            }
            if (firstVisibleItem == lastVisibleItemPosition)
                return;
            lastVisibleItemPosition = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Saves the scroll position only when motion stops and only outside checkin mode, so
            // checkin feeds never overwrite the saved spot.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mDiscoverListType != DiscoverListType.FROM_CHECKIN_FEEDS) {
                // ======滑动位置记忆=====
                position = m_PullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
                View itemView = m_PullToRefreshListView.getRefreshableView().getChildAt(0);
                // Top of the first child view in pixels. It is negative or zero when that row is
                // partly scrolled off, and setSelectionFromTop restores it.
                scrolledY = itemView.getTop();

                if (sp == null) {
                    sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
                }
                sp.edit().putInt(POSITION, position).apply();
                sp.edit().putInt(SCROLLEDY, scrolledY).apply();
            }
            // true only for SCROLL_STATE_TOUCH_SCROLL. Idle and fling both set it to false.
            scrollFlag = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ? true : false;
            // Any scroll state change closes the comment bar and keyboard and hides the adapter's
            // operation and copy views.
            closeCommentLayout();
            m_DiscoverPageAdapter.hideOperationView();
            m_DiscoverPageAdapter.hideCopyView();
            // Uses position as last saved, which only changes on idle outside checkin mode.
            // mTitleBar must have been bound through bindTitleBar.
            if (position == 1) {
                mTitleBar.setBackgroundColor(updateTitleBarBkg(Math.abs(scrolledY)));
            }
        }
    }

    int messgeCount = 0;

    /**
     * Maps 0 to 230 px of scroll linearly onto 0 to 255, capped at 255. Example: 115 px gives
     * 29325 / 230 = 127.5, truncated to 127. The caller passes the result straight to
     * setBackgroundColor.
     */
    private int updateTitleBarBkg(int scrolledY) {
        return scrolledY >= 230 ? 255 : (int) ((float) (scrolledY * 255) / 230);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The adapter reports row actions here. Each action starts the matching request or opens the
     * comment bar on the fragment.
     */
    final OnInputCommentListener mInputListener = new OnInputCommentListener() {
        public void onInputComment(int itemIndex, ReviewInfo reviewInfo) {
            DiscoverFragment.this.openCommentLayout(itemIndex, reviewInfo);
        }

        public void onInputUp(int itemIndex, TextView praiseTv) {
            // Ignores new like taps until UpTask reports back, and keeps the tapped label so
            // handleMessage can relabel it.
            if (!isPraisePress) {
                isPraisePress = true;
                m_praiseTv = praiseTv;
                // itemIndex is passed to startUpTask as the feed id.
                DiscoverFragment.this.startUpTask(itemIndex);
            }
        }

        public void onInputSadFace(int itemIndex, TextView pityTv) {
            if (!isSadfacePress) {
                isSadfacePress = true;
                m_pityTv = pityTv;
                DiscoverFragment.this.startSadFaceTask(itemIndex);
            }
        }

        public void onInputDetele(int itemIndex, int pos) {
            // itemIndex becomes the feed id for the delete request, and pos the row index removed
            // on success.
            DiscoverFragment.this.showDialog("确定删除动态？", itemIndex, pos);
        }
    };

    /**
     * Callbacks the adapter calls for row actions. The fragment supplies an implementation through
     * mInputListener.
     */
    public interface OnInputCommentListener {
        public void onInputComment(int itemIndex, ReviewInfo reviewInfo);

        public void onInputUp(int itemIndex, TextView praiseTv);

        public void onInputSadFace(int itemIndex, TextView sadfaceTv);

        public void onInputDetele(int itemIndex, int pos);
    }
}
