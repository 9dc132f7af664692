/*
 * Shows a feed of posts with pull-to-refresh and load-more, a header with a background image, a
 * my-posts button and a mentions button with an unread badge, and an inline comment bar; it sends
 * likes, dislikes, comments and deletions to the server. initView picks the list source: the
 * network, a static in-memory map keyed by user id, or a disk cache. Every network page and every
 * local edit writes the list back into that map. Each request kind has one reused
 * BaseRequestCallBack inner task that cancels its previous HTTP call before starting another, and
 * whose onResult edits the adapter data and sets isUiChanged, reported to the host on detach. A
 * global layout listener tracks the soft keyboard height and scrolls the chosen item to sit just
 * above the comment bar.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.activity.CommentMessageListActivity;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.DynamicTopicActivity;
import com.telratra.app.activity.MyDynamicActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.callback.ExceptionInterface;
import com.telratra.app.common.APIActions;
import com.telratra.app.dynamic.adapter.CircleAdapter;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.mvp.view.ICircleView;
import com.telratra.app.dynamic.mvp.view.ICommentListener;
import com.telratra.app.dynamic.utils.CommonUtils;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.BaseFragment;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.DynamicListView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The host wires this fragment through setMemoryCache, setCacheKey, setOnDetachListener and
 * setOnTitlebarClickListener. clearListCache, onClick and onDetachFragment dereference those
 * values without null checks, so they must be set first. The static fields (list type, memory
 * cache, modifyItemPos, header height) are shared by every instance of the class.
 */
public class DynamicListMainFragement extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ICircleView {

    private DynamicListView mListView;
    private CircleAdapter mAdapter;
    /**
     * The list last shown. Pull-down replaces it with the new page, and load-more builds a fresh
     * list of old plus new items. It is then handed to the adapter and stored in the memory cache
     * under mCurrUserId.
     */
    private List<CircleInfo> m_DiscoverList;

    /**
     * The comment input bar. Its visibility is toggled by updateEditTextBodyVisible and by
     * onInputEditTextStatus, and its height feeds getListviewOffset.
     */
    private LinearLayout mEditTextBody;
    private EmojiEditText mEditText;
    private ProgressBar mProgressBar;

    //点击的那条说说的实例
    private CircleInfo mCircleInfo;
    /**
     * Adapter data index of the item the comment bar was opened for. The send button uses it as
     * the target index when posting a plain comment, meaning one with no reply config.
     */
    private int mCirclePosition;
    /**
     * Non-null only while replying to a specific comment; null means a plain comment on
     * mCircleInfo. The keyboard layout listener also scrolls the list only while this is non-null.
     */
    private CommentConfig mCommentConfig;

    /**
     * Key handed to readDiskCache when neither a new-message flag nor a memory-cached list applies
     * in initView.
     */
    private String mCacheKey;
    protected OnDetachFragmentListener mDetachFragmentListener;
    /**
     * Set to true by every successful load, vote, comment, delete or updateUI call. Passed to
     * mDetachFragmentListener when the fragment detaches.
     */
    protected boolean isUiChanged;
    private ImageView mHeaderLayoutBg;
    private OnTitleBarClickListener mTitleBarClickListener;
    /**
     * Static, so a value set through setDiscoverListType applies to every instance. The item click
     * handler uses it to choose how many leading rows to subtract from the clicked position.
     */
    private static DynamicListType mDiscoverListType = DynamicListType.INITIAL_STATE;
    private static int userId;
    private String mTopicText;
    /**
     * Maps a topic TextView id to true once that topic was tapped on its own topic screen. Created
     * in setViewStatus and handed to the adapter.
     */
    private SparseBooleanArray mTopicClickState;
    private ExceptionInterface mExceptionInterface;


    public static final int RELEASE_REQUEST_CODE = 1;
    /**
     * Request code for the detail screen opened by an item click.
     */
    public static final int DETAIL_MODIFY_REQUEST_CODE = 2;
    public static final int MODIFY_DELETE_RESULT_CODE = 4;
    public static final int MODIFY_RESULT_CODE = 3;
    /**
     * Raw list position, headers included, of the item last opened in the detail screen; static
     * and shared.
     */
    public static int modifyItemPos = -1;
    /**
     * Request code for the mentions screen opened from the header's remind button.
     */
    public static final int COMMENT_MESSAGE_REQUEST_CODE = 5;
    public static final int ABOUT_ME_REQUEST_CODE = 6;

    /**
     * Update kinds accepted by updateUI. NOT_MODEFIED returns early, MODEFIED copies vote and
     * comment lists onto the matching item, and DELETED removes the item.
     */
    public static final int CIRCLE_NOT_MODEFIED = 0;
    public static final int CIRCLE_MODEFIED = 1;
    public static final int CIRCLE_DELETED = 2;
    public static final int abc = 100;
    public static float min = 0;
    /**
     * Comment length limit checked against half of StringUtil.returnCharNum_2's result in the send
     * handler.
     */
    public static int max = 600;

    /**
     * Static map from user id to that user's list, shared across instances and replaced by
     * setMemoryCache. clearListCache empties the whole map, not just the current user's entry.
     */
    private static HashMap<Integer, List<CircleInfo>> mMemoryCacheMap;
    /**
     * Layout measurements. The global layout listener fills screen height, keyboard height and bar
     * height; measureCircleItemHighAndCommentItemOffset fills the item height and comment offset.
     * getListviewOffset combines all five.
     */
    private int mScreenHeight;
    private int mEditTextBodyHeight;
    private int mCurrentKeyboardH;
    private int mSelectCircleItemH;
    private int mSelectCommentItemOffset;

    private ImageView aboutMeBG;
    private TextView abountMeCount;
    /**
     * Count passed to the mentions screen in its intent extra.
     */
    int messgeCount;

    /**
     * Direction values sent in the list URL; DiscoverListTask.onResult appends the page on PULL_UP
     * and replaces the list otherwise.
     */
    private final static int PULL_DOWN = 1;
    private final static int PULL_UP = 2;


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public DynamicListMainFragement(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.dynamic_list_main, container,false);
        return mContentView;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // initView and every cache write use this id as the key into mMemoryCacheMap.
        mCurrUserId = User.getCurrentUser().getUserId();
    }

    @Override
    public void initView() {
        mListView = (DynamicListView) mContentView.findViewById(R.id.circleLv);
        initTitleBar();
        initHeaderView();
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleInfo mCircleInfo = null;
                try {
                    if(mDiscoverListType == DynamicListType.INITIAL_STATE){
                        // In the initial list type two leading rows are subtracted, in every other
                        // type one; for example, a click at position 5 in INITIAL_STATE reads data
                        // index 3.
                        int realPos = position - 2;
                        if(realPos < mAdapter.getDatas().size()){
                            mCircleInfo = mAdapter.getDatas().get(realPos);
                        }

                    }else {
                        int realPos = position - 1;
                        if(realPos < mAdapter.getDatas().size()){
                            mCircleInfo = mAdapter.getDatas().get(realPos);
                        }
                    }
                    // Clicks on rows past the end of the data leave mCircleInfo null and are
                    // ignored.
                    if(mCircleInfo == null){
                        return;
                    }
                    if (!TextUtils.isEmpty(mCircleInfo.getContent())) {
                        UMengShare.clickEvent(view.getContext(),"yb_explore_dynamic_dynamicDetail");
                    }
                    Intent intent = new Intent(mContext,DynamicDetailActivity.class);
                    intent.putExtra("intent_extra_discover_id", mCircleInfo.getId());
                    // The detail screen gets the raw position, not the data index, and
                    // modifyItemPos keeps the same raw value.
                    intent.putExtra("intent_extra_discover_pos", position);
                    modifyItemPos =  position;
                    startActivityForResult(intent, DETAIL_MODIFY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mAdapter = new CircleAdapter(getActivity(), mContext);
        // mInputListener receives the adapter's comment, vote, delete and input-bar callbacks,
        // which drive the inner tasks below.
        mAdapter.setmListener(mInputListener);
        mAdapter.setOnTopicClickListener(new OnTopicTextClickListener());
        mListView.setAdapter(mAdapter);

        mEditTextBody = (LinearLayout) mContentView.findViewById(R.id.editTextBodyLl);
        mEditText = (EmojiEditText) mContentView.findViewById(R.id.circleEt);
        final ImageView sendIv = (ImageView) mContentView.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is used for the empty check and is the content sent; the length
                // check below measures the untrimmed text.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showWarnToast("评论内容不能为空...");
                    return;
                }
                // min is a float, so the halving is exact: a count of 1201 gives 600.5, which is
                // above 600 and rejected, while 1200 gives 600 and passes.
                min = StringUtil.returnCharNum_2(mEditText.getText().toString());
                if (min / 2 > max) {
                    showWarnToast("评论最多" + max + "个汉字哟");
                    return;
                }
                // With no reply config and a known item, this sends a top-level comment with empty
                // reply ids. Otherwise the reply goes to the config's item position, user and
                // comment.
                if (mCommentConfig == null && mCircleInfo != null) {
                    //给这个说说评论
                    startCommentsTask(null, mCirclePosition, content, "", "");
                } else {
                    //给这个说说的评论的回复回复
                    startCommentsTask(mCommentConfig, mCommentConfig.circlePosition, content, mCommentConfig.replyUserId, mCommentConfig.commentId);
                }
                // The bar closes and mCommentConfig is cleared before the server answers;
                // CommentsTask keeps its own copy of the config for building the local comment.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

        // Registered once per initView; the listener stays attached for the view's lifetime.
        setViewTreeObserver();

        //是否有discover新消息，有则重新加载，没有则读缓存
        if(YibanApplication.getInstance().getUserPreferences().getBoolean("k_discover_new_msg",false)){
            // The network load starts first, then the flag is reset so the next visit reads caches
            // again, and the caches are cleared.
            startLoadingData();
            YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_discover_new_msg",false).apply();
            clearListCache();
        }else {
            // Reads only the current user's entry, so a list cached for another user id is not
            // shown.
            if(mMemoryCacheMap != null && mMemoryCacheMap.size() > 0){
                m_DiscoverList = mMemoryCacheMap.get(mCurrUserId);
            }
            if(m_DiscoverList != null && m_DiscoverList.size() > 0){
                mListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(m_DiscoverList);
                mAdapter.updateChange();

                // The background URL was saved by DiscoverListTask.onResult; an empty string makes
                // the helper fall back to the header_img drawable.
                String bgImgUrl = YibanApplication.getInstance().getUserPreferences().getString("k_discover_bkg_img","");
                GlideHelper.displayImageFromUrl(mContext,bgImgUrl,mHeaderLayoutBg, R.drawable.header_img);

                // The saved position and offset are read only when the preferences handle is still
                // null; clearListCache sets both fields to 0 and writes 0 to the file.
                if (sp == null) {
                    sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
                    position = sp.getInt(POSITION, 0);
                    scrolledY = sp.getInt(SCROLLEDY, 0);
                }
                // Restores the list to the saved row and pixel offset from the top.
                mListView.setSelectionFromTop(position, scrolledY);
            }else {
                // Neither a flag nor a memory entry exists, so the list comes from the disk cache
                // under mCacheKey.
                readDiskCache(mCacheKey);
            }

        }
    }


    public void initTitleBar(){
        View titleBar = mContentView.findViewById(R.id.dynamic_title_bar);
        ImageView backImage = (ImageView) mContentView.findViewById(R.id.dynamic_back_image);
        mProgressBar =(ProgressBar) mContentView.findViewById(R.id.refresh_indicator);
        ImageView rightBtn = (ImageView) mContentView.findViewById(R.id.release_dynamic_right_btn);

        backImage.setBackgroundResource(R.drawable.selector_btn_blue_bg);
        // Both title-bar images route to onClick, which forwards to mTitleBarClickListener.
        backImage.setOnClickListener(this);

        rightBtn.setBackgroundResource(R.drawable.selector_btn_blue_bg);
        rightBtn.setOnClickListener(this);

        mListView.bindActionBar(titleBar);
    }

    public void initHeaderView(){
        // Inflating with a null parent leaves the header without layout params, hence the fallback
        // below.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.new_discover_header_view,null);
        FrameLayout headerLayout = (FrameLayout) headerView.findViewById(R.id.new_discover_header_layout);
        mHeaderLayoutBg = (ImageView) headerView.findViewById(R.id.new_discover_header_bg);
        Button myDiscoverBtn = (Button) headerView.findViewById(R.id.my_discover_btn);
        Button remindBtn = (Button) headerView.findViewById(R.id.remind_btn);
        aboutMeBG = (ImageView) headerView.findViewById(R.id.image_dynamic_about_me);
        abountMeCount = (TextView) headerView.findViewById(R.id.text_dynamic_about_me);

        myDiscoverBtn.setOnClickListener(this);
        remindBtn.setOnClickListener(this);

        // ListView headers need AbsListView.LayoutParams; new params are created when the inflated
        // view has none.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if(params == null){
            params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        // Fixes the header height to INITIAL_HEADER_HEIGHT pixels, 300 unless another class
        // changes the static value.
        params.height = INITIAL_HEADER_HEIGHT;
        headerView.setLayoutParams(params);
        // Adding this header raises getHeaderViewsCount, which the scroll and measure code add to
        // item positions.
        mListView.addHeaderView(headerView);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Created here so topic clicks can record which TextView ids were tapped.
        mTopicClickState = new SparseBooleanArray();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.dynamic_back_image:
                // Forwards the back and release buttons to the host listener, which must already
                // be set.
                mTitleBarClickListener.onBackBtnClick();
                break;
            case R.id.release_dynamic_right_btn:
                mTitleBarClickListener.onRightBtnClick();
                break;
            case R.id.my_discover_btn:
                Intent intent = new Intent(mContext, MyDynamicActivity.class);
                intent.putExtra("intent_extra_user_id",User.getCurrentUser().getUserId());
                startActivity(intent);
                break;
            case R.id.remind_btn:

                // Hides the unread badge and its count as soon as the mentions screen is opened.
                aboutMeBG.setVisibility(View.GONE);
                abountMeCount.setVisibility(View.GONE);

                Intent intent_am = new Intent(mContext, CommentMessageListActivity.class);
                intent_am.putExtra("intent_extra_data_new_comment_mssage_count",messgeCount);
                startActivityForResult(intent_am, COMMENT_MESSAGE_REQUEST_CODE);
                break;
        }
    }

    public void setMemoryCache(HashMap<Integer, List<CircleInfo>> integerListHashMap){
        // Replaces the static map shared by all instances, so later reads and clears act on the
        // host's map.
        mMemoryCacheMap = integerListHashMap;
    }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    public void setOnDetachListener(OnDetachFragmentListener onDetachFragmentListener){
        this.mDetachFragmentListener = onDetachFragmentListener;
    }

    public void setOnTitlebarClickListener(OnTitleBarClickListener listener){
        this.mTitleBarClickListener = listener;
    }


    /**
     * Static setter, so it changes the click offset for every instance.
     */
    public static void setDiscoverListType(DynamicListType type){
        mDiscoverListType = type;
    }

    public static DynamicListType getDiscoverListType(){
        return mDiscoverListType;
    }

    private void setViewTreeObserver() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //这里不能removeOnGlobalLayoutListener，否则软键盘弹出时不会再回调。
                Rect r = new Rect();
                // Visible frame of the window; when the keyboard is open, its bottom edge sits
                // above the keyboard.
                mListView.getWindowVisibleDisplayFrame(r);

                int top = getStatusBarHeight();
                int screenH = mListView.getRootView().getHeight();
                // The frame's top is forced to the status bar height so only the keyboard shrinks
                // the visible area.
                if(r.top != top){
                    r.top = top;
                }
                // Example: root height 1920, status bar 60, frame bottom 1100 gives 1920 - (1100 -
                // 60) = 880 pixels of keyboard.
                int keyboardH = screenH - (r.bottom - r.top);
                // setSelectionFromTop below triggers a new layout pass, which calls this listener
                // again; returning on an unchanged height breaks that loop.
                if(keyboardH == mCurrentKeyboardH){//有变化时才处理，否则会陷入死循环
                    return;
                }
                mCurrentKeyboardH = keyboardH;
                mScreenHeight = screenH;//应用屏幕的高度
                // The bar height is read here because the bar is visible by the time the keyboard
                // changes the layout.
                mEditTextBodyHeight = mEditTextBody.getHeight();

                //偏移listview
                if(mListView != null && mCommentConfig != null){
                    // Item 0 maps to list position 0, the first header, because
                    // measureCircleItemHighAndCommentItemOffset adds the header heights to that
                    // item's height. Other items are shifted past the headers.
                    int pos = (mCommentConfig.circlePosition == 0 ?mCommentConfig.circlePosition:mCommentConfig.circlePosition + mListView.getHeaderViewsCount());
                    // Places the chosen row at the computed offset so its bottom, or the reply
                    // target's bottom, meets the top of the comment bar.
                    mListView.setSelectionFromTop(pos, getListviewOffset(mCommentConfig));
                }

            }
        });
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when the resource id
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private int getListviewOffset(CommentConfig config) {
        if(config == null){
            return 0;
        }
        // Distance from the list top at which the item must start so its bottom meets the bar.
        // Example: 1920 - 400 - 880 - 120 = 520 pixels.
        int listviewOffset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH - mEditTextBodyHeight;
        if (config.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset  + mSelectCommentItemOffset;
        }
        return listviewOffset;
    }

    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        // getChildAt uses indexes among on-screen children, so the adapter position is shifted by
        // the headers and the first visible position. For example, item 3 with 2 headers and first
        // visible 4 gives child 1.
        int firstPosition = mListView.getFirstVisiblePosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = mListView.getChildAt(commentConfig.circlePosition + mListView.getHeaderViewsCount() - firstPosition);

        // An item scrolled off screen gives a null view, and the previous height is kept.
        if (selectCircleItem != null) {
            mSelectCircleItemH = selectCircleItem.getHeight();
            // When item 0 is chosen and headers are on screen, the heights of children
            // firstPosition through headerCount - 1 are added, matching the scroll to list
            // position 0 in the layout listener.
            if(mListView.getHeaderViewsCount() > 0 && firstPosition < mListView.getHeaderViewsCount() && commentConfig.circlePosition == 0){
                for(int i = firstPosition;i < mListView.getHeaderViewsCount();i++){
                    mSelectCircleItemH += mListView.getChildAt(i).getHeight();
                }

            }
        }

        // For a reply, the offset from the chosen comment view up to the item's bottom is measured
        // as well.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    mSelectCommentItemOffset = 0;
                    View parentView ;
                    // Walks up the parent chain, adding each parent's height minus the child's
                    // bottom, until it reaches the item view. Example: a comment with bottom 80 in
                    // a 200-pixel list adds 120, then a list with bottom 500 in a 540-pixel item
                    // adds 40, for 160 in total.
                    do {
                        int subItemBottom = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (parentView != null) {
                            mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                        selectCommentItem = parentView;
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    /**
     * A user id above 0 in the intent loads that user's items; otherwise the square is loaded. A
     * topic in the intent narrows either to that topic.
     */
    private void startLoadingData(){
        // Both values come from the hosting activity's intent; 0 and null mean no user filter and
        // no topic filter.
        int userId_extra = getActivity().getIntent().getIntExtra("intent_extra_user_id",0);
        String topic = getActivity().getIntent().getStringExtra("intent_extra_topic_words_extractdata");
        if(userId_extra > 0){
            //查询指定的某人的动态
            startDiscoverListTask(topic,userId_extra + "","", 1, 0, 20);
        }else {
            // 查询广场
            startDiscoverListTask(topic,"", "",1, 0, 20);
        }

    }

    /**
     * All list loads share one task, and doQuery cancels the previous request. The URL is built
     * from direction and comparedId with a page size of 20; a non-empty user id or topic (name)
     * is sent too, so that only that user's or that topic's items come. The memory cache and
     * saved scroll position are cleared before every request.
     */
    public void startDiscoverListTask(String name, String userId, String userFullName, int direction, int comparedId, int count) {
        // One task serves every list request, so a newer request cancels the HTTP call of the one
        // before it.
        if(m_DiscoverListTask == null){
            m_DiscoverListTask = new DiscoverListTask();
        }
        // The cache is cleared before the URL is built, so the in-memory list of every user is
        // dropped even if the request then fails.
        clearListCache();
        // Direction and comparedId are sent as strings. For load-more, comparedId is the id of the
        // last item already shown, and for refresh it is 0.
        Uri.Builder bgUrl = Uri.parse(APIActions.ApiApp_DiscoverListNewVersion(direction + "",comparedId+"",20)).buildUpon();
        if (!TextUtils.isEmpty(userId)) bgUrl.appendQueryParameter("userId", userId);
        if (!TextUtils.isEmpty(name)) bgUrl.appendQueryParameter("content", name);
        // Direction is stored on the task so onResult can decide between appending and replacing.
        m_DiscoverListTask.setDirection(direction);
        m_DiscoverListTask.setCompareId(comparedId);
        m_DiscoverListTask.setRequestUrl(bgUrl.toString());
        m_DiscoverListTask.doQuery();
    }


    public void clearListCache(){
        // Requires setMemoryCache to have been called first; clears entries for all user ids.
        mMemoryCacheMap.clear();
        position = 0;
        scrolledY = 0;
        // Opens the private preferences file named by LOCATION on first use; initView reads the
        // same keys back.
        if (sp == null) {
            sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
        }
        // Writes 0 to both keys, so the next restore in initView starts at the top of the list.
        sp.edit().putInt(POSITION, 0).apply();
        sp.edit().putInt(SCROLLEDY, 0).apply();
    }

    public void setHaveNext(boolean isHaveNext){
        // Tells the list whether a further page may exist; DiscoverListTask.onResult passes true
        // whenever the last page was non-empty.
        mListView.setHaveNext(isHaveNext);
    }


    private void startCommentsTask(CommentConfig commentConfig,int postion,String content,String toUserId,String toCommentId) {
        // The reused task keeps its config from an earlier call when null is passed here;
        // CommentsTask.onResult clears it after a successful post.
        if(m_CommentsTask == null){
            m_CommentsTask = new CommentsTask();
        }
        if(commentConfig !=  null){
            m_CommentsTask.setmCommentConfig(commentConfig);
        }
        // Position, content and reply ids are all set before doQuery, which cancels any comment
        // request still running.
        m_CommentsTask.setCirclePosition(postion);
        m_CommentsTask.setContent(content);
        m_CommentsTask.setToUserId(toUserId);
        m_CommentsTask.setToCommentId(toCommentId);
        m_CommentsTask.doQuery();
    }

    private CommentsTask m_CommentsTask;

    private void startUpTask(int postion,String id,boolean isUpReq) {
        // A single task serves both votes; isUpReq picks the up or down endpoint, and
        // circiePosition indexes the adapter data in onResult.
        if(m_UpTask == null){
            m_UpTask = new AddUpTask();
        }
        m_UpTask.setCirciePosition(postion);
        m_UpTask.setDynamicId(id);
        m_UpTask.setmIsUpReq(isUpReq);
        m_UpTask.doQuery();
    }
    private AddUpTask m_UpTask;

    private void startDeleteItemTask(final int postion,final CircleInfo circleInfo) {
        // The task keeps the item and its position so onResult can remove the item from the
        // adapter data.
        if(m_DeleteTask == null){
            m_DeleteTask = new DeleteItemTask();
        }
        m_DeleteTask.setCirciePosition(postion);
        m_DeleteTask.setCircleInfo(circleInfo);
        m_DeleteTask.doQuery();
    }
    private DeleteItemTask m_DeleteTask;
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // The config is stored before measuring and showing the keyboard, so the layout listener
        // that fires when the keyboard opens can scroll to the right row.
        this.mCommentConfig = commentConfig;
        mEditTextBody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        // Visibility values other than VISIBLE and GONE change the bar but leave the keyboard
        // alone.
        if(visibility == View.VISIBLE){
            mEditText.requestFocus();
            CommonUtils.showSoftInput(mEditText.getContext(), mEditText);
        }else if(View.GONE == visibility){
            CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
        }
    }

    /**
     * Public and static, so other classes can change the header height before initHeaderView runs.
     */
    public static int  INITIAL_HEADER_HEIGHT = 300;


    @Override
    public void update2DeleteCircle(String circleId) {
    }

    @Override
    public void update2AddFavorite(int circlePosition, CircleInfo addItem) {
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
    }

    @Override
    public void update2AddComment(int circlePosition, CommentUser addItem) {
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
    }


    private void startDeleteCommentTask(final int postion, final CircleInfo circleInfo, final CommentUser commentUser) {
        // One task serves every comment deletion; doQuery cancels the previous HTTP call before
        // the new request.
        if(m_DeleteCommentsTask == null){
            m_DeleteCommentsTask = new DeleteCommentsTask();
        }
        m_DeleteCommentsTask.setCirciePosition(postion);
        m_DeleteCommentsTask.setCircleInfo(circleInfo);
        m_DeleteCommentsTask.setCommentUser(commentUser);
        m_DeleteCommentsTask.doQuery();
    }
    private DeleteCommentsTask m_DeleteCommentsTask;

    public void showDeleteDialog(String message,final CircleInfo circleInfo){
        final CreateDialog deleteThinAppDialog = new CreateDialog(getContext());
        deleteThinAppDialog.setMessage(message);
        // The positive button is labelled as cancel and only closes the dialog; the negative
        // button confirms and runs startDeleteItemTask.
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
                startDeleteItemTask(position,circleInfo);

            }
        });
        // initDialog must run before showDialog.
        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }


    public void updateUI(CircleInfo circleInfo, int updateType) {
        // An empty list or a missing adapter means nothing is shown yet, so there is nothing to
        // update.
        if(m_DiscoverList == null || m_DiscoverList.size() < 1){
            return;
        }
        if(mAdapter == null){
            return;
        }

        if( updateType == CIRCLE_NOT_MODEFIED){
            return;
        }

        // Matches items by id with ==. The iterator's remove lets the matched item be dropped
        // during the loop without a ConcurrentModificationException, and the loop stops at the
        // first match.
        Iterator<CircleInfo> it = m_DiscoverList.iterator();
        while(it.hasNext()){
            CircleInfo item = it.next();
            if(circleInfo.getId() == item.getId()){
                if(updateType == CIRCLE_MODEFIED){
                    // Only the vote lists and the comment list are copied; other fields of the
                    // shown item keep their values.
                    item.setUpList(circleInfo.getUpList());
                    item.setDownList(circleInfo.getDownList());
                    item.setCommentUserList(circleInfo.getCommentUserList());
                }else if(updateType == CIRCLE_DELETED){
                    it.remove();
                }
                break;
            }
        }
        mAdapter.updateChange();
        isUiChanged = true;
        // Stores the changed list so a later initView shows it from memory.
        mMemoryCacheMap.put(mCurrUserId,m_DiscoverList);

    }


    /**
     * Sends a DELETE for one post, then on success removes it from the adapter data and refreshes
     * the list.
     */
    private class DeleteItemTask extends BaseRequestCallBack {
        private HttpDeleteTask mTask;
        private int circiePosition;
        private CircleInfo circleInfo;


        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        public void setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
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
                if (mTask != null) {
                    mTask.cancel();
                }
                // The endpoint is built from the item's id given through setCircleInfo.
                String requestUrl = APIActions.ApiApp_DeleteDynamic(getCircleInfo().getId() + "");
                LogManager.getInstance().d(TAG, "delete dynamic item  url ==" + requestUrl);
                mTask = new HttpDeleteTask(mContext, requestUrl, this);
                mTask.execute();
                // The base class's doQuery runs after the HTTP task has started.
                super.doQuery();
            } catch (Exception ex) {
                LogManager.getInstance().e(TAG, ex.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // A success toast is shown, then the item is removed and the list redrawn.
            showToast("删除成功");
            removeCircleItem(getCircleInfo());
            isUiChanged = true;
            mAdapter.updateChange();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            // Failures only show the server message; the list is left as it was.
            showWarnToast(msg);
        }
    }

    /**
     * Scans the adapter data for an item with circleInfo's id and, on a match, calls remove with
     * circleInfo itself.
     */
    private void removeCircleItem(CircleInfo circleInfo) {
        for (int i = 0; i < mAdapter.getDatas().size(); i++) {
            if (mAdapter.getDatas().get(i).getId() == circleInfo.getId()) {
                mAdapter.getDatas().remove(circleInfo);
            }
        }
    }
    /**
     * Builds an entry for the signed-in user with only a user id and display name; votes add it,
     * and removeComment matches on its user id.
     */
    private CommentUser getCommentUser() {
        CommentUser commentUser = new CommentUser();
        commentUser.setUserId(User.getCurrentUser().getUserId() + "");
        commentUser.setUserName(User.getCurrentUser().getPriorityName());
        return commentUser;
    }
    /**
     * Posts an up or down vote for one item and mirrors the server's reply in that item's vote
     * list.
     */
    private class AddUpTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private String dynamicId;
        private int circiePosition;
        private boolean mIsUpReq;


        public boolean ismIsUpReq() {
            return mIsUpReq;
        }

        public void setmIsUpReq(boolean mIsUpReq) {
            this.mIsUpReq = mIsUpReq;
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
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
                if (mTask != null) {
                    mTask.cancel();
                }
                String requestUrl = "";
                // Picks the up or down endpoint; the dynamic id was set as a string by
                // startUpTask.
                if(ismIsUpReq()){
                    requestUrl = APIActions.ApiApp_AddUps(getDynamicId());
                }else {
                    requestUrl = APIActions.ApiApp_AddDowns(getDynamicId());
                }
                LogManager.getInstance().d(TAG, "add up or down url ==" + requestUrl);
                mTask = new HttpPostTask(mContext, requestUrl, this);
                mTask.execute();
                super.doQuery();
            } catch (Exception ex) {
                LogManager.getInstance().e(TAG, ex.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // The server's insert flag tells whether the vote was added or withdrawn. When true,
            // the current user is appended to the list; when false, that user's entries are
            // removed.
            boolean flag = jsonObj.optBoolean("insert");
            if(ismIsUpReq()){
                if(flag){
                    // getCirciePosition indexes the adapter data directly, so it must be a data
                    // index, not a list position.
                    mAdapter.getDatas().get(getCirciePosition()).getUpList().add(getCommentUser());

                }else{
                    removeComment(mAdapter.getDatas().get(getCirciePosition()).getUpList());
                }
                LogManager.getInstance().d(TAG, "after up data ==" + mAdapter.getDatas().get(getCirciePosition()).getUpList());
            }else {
                if(flag){
                    mAdapter.getDatas().get(getCirciePosition()).getDownList().add(getCommentUser());

                }else{
                    removeComment(mAdapter.getDatas().get(getCirciePosition()).getDownList());
                }
                LogManager.getInstance().d(TAG, "after down data ==" + mAdapter.getDatas().get(getCirciePosition()).getDownList());
            }
            // Marks the change and redraws, so the new vote counts show at once.
            isUiChanged = true;
            mAdapter.updateChange();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            showWarnToast(msg);
        }
    }

    /**
     * Removes entries whose user id equals the signed-in user's; each pass builds a new
     * CommentUser to read that id.
     */
    private void removeComment(List<CommentUser> list){
        for (int i = 0; i < list.size(); i++) {
            if (getCommentUser().getUserId().equals(list.get(i).getUserId())) {
                list.remove(i);
            }
        }
    }

    /**
     * Removes entries whose comment id equals the given comment's id; getCommentId must not return
     * null for any entry.
     */
    private void removeSelectComment(List<CommentUser> list,CommentUser commentUser) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCommentId().equals(commentUser.getCommentId())) {
                list.remove(i);
            }
        }
    }

    /**
     * Builds the local copy of a newly posted comment; a reply config adds the reply target's user
     * id and name.
     */
    private CommentUser createComments(String commentId, String content, CommentConfig commentConfig) {
        CommentUser comment = new CommentUser();
        comment.setCommentId(commentId);
        comment.setUserId(getCommentUser().getUserId() + "");
        comment.setUserName(getCommentUser().getUserName());
        comment.setContent(content);
        if (commentConfig != null) {
            comment.setToUserId(commentConfig.replyUserId);
            comment.setToUserName(commentConfig.replyUserName);
        }
        return comment;
    }

    /**
     * Posts a comment or a reply. Its own mCommentConfig field hides the fragment's field of the
     * same name, so assignments inside it change only the task.
     */
    private class CommentsTask extends BaseRequestCallBack {
        private HttpPostTask mTask;
        private String content;
        private String toUserId;
        private String toCommentId;
        private CommentConfig mCommentConfig;
        private int circlePosition;
        private CircleInfo circleInfo;

        public CommentConfig getmCommentConfig() {
            return mCommentConfig;
        }

        public void setmCommentConfig(CommentConfig mCommentConfig) {
            this.mCommentConfig = mCommentConfig;
        }

        public int getCirclePosition() {
            return circlePosition;
        }

        public void setCirclePosition(int circlePosition) {
            this.circlePosition = circlePosition;
        }

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        public void setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
        }

        public String getToCommentId() {
            return toCommentId;
        }

        public void setToCommentId(String toCommentId) {
            this.toCommentId = toCommentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        @Override
        public void doQuery() {
            try {
                if (mTask != null) {
                    mTask.cancel();
                }
                // The post id comes from the fragment's mCircleInfo, set when
                // onInputEditTextStatus opened the bar.
                final String circleId = mCircleInfo.getId() + "";
                String requestUrl = APIActions.ApiApp_AddComments(getContent(), getToUserId(), getToCommentId(),circleId);
                mTask = new HttpPostTask(mContext, requestUrl, this);
                mTask.execute();
                super.doQuery();
            } catch (Exception ex) {
                LogManager.getInstance().e(TAG, ex.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d("", "response = " + response);
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "jsonObj = " + jsonObj);
            String commentId = jsonObj.optString("id");
            // A non-empty numeric id above 0 counts as success. A missing id or 0 shows the
            // failure toast.
            if (!TextUtils.isEmpty(commentId)&& Integer.parseInt(commentId)>0) {
                CommentUser comment = createComments(commentId, getContent(), mCommentConfig);
                // Only lists with fewer than 30 comments get the new entry locally; at 30 the
                // server has the comment but the list does not grow.
                if (mAdapter.getDatas().get(getCirclePosition()).getCommentUserList().size() < 30) {
                    mAdapter.getDatas().get(getCirclePosition()).getCommentUserList().add(comment);
                    mAdapter.updateChange();
                }
                mEditText.setText("");
                // Clears the task's config, not the fragment's, so the next plain comment does not
                // reuse this reply's target.
                mCommentConfig = null;
                isUiChanged = true;
            }else {
                showWarnToast("评论失败～");
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            LogManager.getInstance().d("", "msg = " + msg);
            showWarnToast(msg);
            // The typed text is cleared on failure too, so it is lost.
            mEditText.setText("");
            super.onError(errorCode, msg);
        }
    }

    /**
     * Sends a DELETE for one comment and removes it from the given item's comment list on success.
     */
    private class DeleteCommentsTask extends BaseRequestCallBack {
        private HttpDeleteTask mTask;
        private CommentUser commentUser;
        private CircleInfo circleInfo;
        private int circiePosition;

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
                if (mTask != null) {
                    mTask.cancel();
                }
                // The URL carries both the post id and the comment id.
                String requestUrl = APIActions.ApiApp_DeleteComments(getCircleInfo().getId() + "",getCommentUser().getCommentId());
                LogManager.getInstance().d(TAG, "delete dynamic item  url ==" + requestUrl);
                mTask = new HttpDeleteTask(mContext, requestUrl, this);
                mTask.execute();
                super.doQuery();
            } catch (Exception ex) {
                LogManager.getInstance().e(TAG, ex.getMessage());
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // Removes from the comment list of the CircleInfo given through setCircleInfo, then
            // redraws the adapter.
            removeSelectComment(getCircleInfo().getCommentUserList(),commentUser);
            isUiChanged = true;
            mAdapter.updateChange();
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            showWarnToast(msg);
        }
    }

    /**
     * 数据加载回调处理接口
     */
    final DynamicListView.OnPullToRefreshListener mOnRefreshListener = new DynamicListView.OnPullToRefreshListener() {
        @Override
        public void onPullToRefresh() {
            // Refresh always starts from comparedId 0 with the PULL_DOWN direction.
            LogManager.getInstance().d(TAG, "state = down");
            // isRefresh and isLoadMore block overlapping loads while a request is running;
            // onResult and onError set them again.
            if (isRefresh) {
                isRefresh = false;
                isLoadMore = false;
                if(mProgressBar != null){
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Topic and user id come from the hosting intent, so a refresh keeps the same
                // topic and user filter as the first load.
                if(getActivity().getIntent() != null){
                    mTopicText = getActivity().getIntent().getStringExtra("intent_extra_topic_words_extractdata");
                }
                int userId = getActivity().getIntent().getIntExtra("intent_extra_user_id",0);
                startDiscoverListTask(mTopicText, userId > 0 ? userId + "" : "","", PULL_DOWN, 0, 20);
            }
        }
    };

    /**
     * 数据加载回调处理接口
     */
    final DynamicListView.OnLoadMoreListener mOnLoadMoreListener = new DynamicListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            LogManager.getInstance().d(TAG, "state = up");
            // Load-more needs at least one item, because the last item's id is the paging cursor.
            if(m_DiscoverList != null && m_DiscoverList.size() > 0){
                if (isLoadMore) {
                    isRefresh = false;
                    isLoadMore = false;
                    int lastIndex = m_DiscoverList.size() - 1;
                    // Example: shown ids 90, 85, 80 give comparedId 80, and the server is asked
                    // for items past that one.
                    int commparedId = m_DiscoverList.get(lastIndex).getId();

                    mTopicText = getActivity().getIntent().getStringExtra("intent_extra_topic_words_extractdata");
                    int userId = getActivity().getIntent().getIntExtra("intent_extra_user_id",0);
                    startDiscoverListTask(mTopicText, userId > 0 ? userId + "" : "","",PULL_UP, commparedId, 20);
                }
            }

        }
    };
    /**
     * Runs every list request. onResult resets the gating flags, parses the page, updates the
     * header and badge, and stores the list in memory.
     */
    private class DiscoverListTask extends BaseRequestCallBack {
        private HttpGetTask mTask;
        private String requestUrl;
        private int direction;
        private int compareId;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getCompareId() {
            return compareId;
        }

        public void setCompareId(int compareId) {
            this.compareId = compareId;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            // Cancels an unfinished list request so only the newest answer reaches onResult.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d(TAG, "url = " + this.requestUrl);
            mTask = new HttpGetTask(getActivity(), this.requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // Stops the refresh indicator and reopens pull-down before any parsing.
            mListView.onRefreshComplete();
            isRefresh = true;
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            // Clears the memory cache and the saved scroll position again; the list is stored back
            // at the end of this method.
            clearListCache();
            LogManager.getInstance().d("devlog", "jsonObj = " + jsonObj.toString());
            String bkgImgUrl = jsonObj.optString("bgImgUrl");
            String msgCount = jsonObj.optString("msgCount");
            List<CircleInfo> m_DiscoverList_other = CircleInfo.getListCircleJsonObj(jsonObj);
            //判断ListView是否还有下页数据
            if (m_DiscoverList_other != null && m_DiscoverList_other.size() > 0) {
                setHaveNext(true);
                isLoadMore = true;
            } else {
                setHaveNext(false);
                isLoadMore = false;
            }

            // PULL_UP copies the old items and then the new page into a new list. Every other
            // direction replaces the list with the page alone.
            if (this.direction == PULL_UP) {
                List<CircleInfo> cacheList = new ArrayList<>();
                if(m_DiscoverList != null && m_DiscoverList.size() > 0){
                    cacheList.addAll(m_DiscoverList);
                }
                if (m_DiscoverList_other != null && m_DiscoverList_other.size() > 0) {
                    cacheList.addAll(m_DiscoverList_other);
                }
                m_DiscoverList = cacheList;
            }else {
                m_DiscoverList = m_DiscoverList_other;
            }

            GlideHelper.displayImageFromUrl(mContext,bkgImgUrl,mHeaderLayoutBg, R.drawable.header_img);
            // An empty count leaves the badge as it is. A count of 1 to 99 is shown as is, above
            // 99 it shows 99 (for example 150 shows 99), and 0 or below hides the badge.
            if(msgCount != null && msgCount.length() > 0) {
                if (Integer.parseInt(msgCount) > 0 && Integer.parseInt(msgCount) < 100){
                    aboutMeBG.setVisibility(View.VISIBLE);
                    abountMeCount.setVisibility(View.VISIBLE);
                    abountMeCount.setText(MessageFormat.format("{0}", msgCount));
                } else if (Integer.parseInt(msgCount) > 99) {
                    aboutMeBG.setVisibility(View.VISIBLE);
                    abountMeCount.setVisibility(View.VISIBLE);
                    abountMeCount.setText("99");
                }else {
                    aboutMeBG.setVisibility(View.GONE);
                    abountMeCount.setVisibility(View.GONE);
                }
            }
            
            // The adapter gets the list only when it is non-empty; an empty replace leaves the
            // rows already shown.
            if(m_DiscoverList != null && m_DiscoverList.size() > 0){
                mListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(m_DiscoverList);
                mAdapter.updateChange();
            }
            // Saves the background URL that initView and OnLoadCacheDataSuccess read when
            // restoring from cache.
            YibanApplication.getInstance().getUserPreferences().edit().putString("k_discover_bkg_img",bkgImgUrl).apply();
            isUiChanged = true;
            // Stores the list under the current user's id, even when it is empty or null.
            mMemoryCacheMap.put(mCurrUserId,m_DiscoverList);

        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            mListView.onRefreshComplete();
            // Sets both flags to true, so either gesture can start a new request after a failure.
            isRefresh = true;
            isLoadMore = true;
        }
    }

    /**
     * Created lazily by startDiscoverListTask and reused for every list request.
     */
    private DiscoverListTask m_DiscoverListTask;
    private ReviewDeleteTask m_ReviewDeleteTask;
    /**
     * Preference keys and the file name used for the saved scroll position.
     */
    private final String POSITION = "position";
    private final String SCROLLEDY = "scrolledy";
    private final String LOCATION = "location";
    private SharedPreferences sp;
    /**
     * Row and pixel offset restored in initView; clearListCache sets both to 0.
     */
    private int position;
    private int scrolledY;
    /**
     * Filled in beforeInitView; 0 until then.
     */
    private int mCurrUserId = 0;
    /**
     * Both start true so the first refresh or load-more is allowed. Starting a request sets both
     * false, and onResult or onError sets them again.
     */
    private boolean isRefresh = true;
    private boolean isLoadMore = true;





    /**
     * Sends a DELETE for one review of a feed and shows a toast when the reply's status is 1.
     */
    private class ReviewDeleteTask extends BaseRequestCallBack {
        private HttpDeleteTask mTask;
        private ReviewInfo reviewInfo;
        private int feedsId;
        private int position;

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
            // Unlike the other tasks, the base class's doQuery runs before the old request is
            // cancelled and the new one started.
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            String requestUrl = APIActions.ApiApp_DiscoverReViewDelete(feedsId, reviewInfo.getReviewId());
            LogManager.getInstance().d(TAG, "url = " + requestUrl);
            mTask = new HttpDeleteTask(mContext, requestUrl, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d(TAG, "response = " + response);
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, "jsonObj = " + jsonObj);
            // A reply without a status field counts as 0, so no toast is shown.
            int status = jsonObj.has("status") ? jsonObj.optInt("status") : 0;
            if (1 == status) {
                showToast("删除成功");
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            super.onError(errorCode, msg);
            showWarnToast(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 回复item回调
     */
    final ICommentListener mInputListener = new ICommentListener() {
        // Any comment from the adapter is posted with the fragment's current config and the given
        // entry's reply ids.
        @Override
        public void onInputComment(int postion, String content, CommentUser commentUser) {
            //评论
            startCommentsTask(mCommentConfig, postion, content, commentUser.getToUserId(),commentUser.getCommentId());
        }

        // Up and down votes share startUpTask; the flag picks the endpoint.
        @Override
        public void onInputUp(int postion, CircleInfo circleInfo) {
            //点赞
            startUpTask(postion, circleInfo.getId()+"", true);
        }

        @Override
        public void onInputSadFace(int postion, CircleInfo circleInfo) {
            //点踩
            startUpTask(postion, circleInfo.getId()+"", false);
        }



        // Deleting a post first asks for confirmation; the task only starts from the dialog's
        // confirm button.
        @Override
        public void onInputDetele(final CircleInfo circleInfo, final int postion) {
            //删除自己的
            showDeleteDialog("确定删除动态？", circleInfo);
        }



        @Override
        public void onInputDeleteComment(int postion, final CircleInfo circleInfo,final CommentUser commentUser) {
            startDeleteCommentTask(postion,circleInfo,commentUser);
        }

        @Override
        public void onInputEditTextStatus(int visibility, CommentConfig commentConfig, CircleInfo circleInfo,int circlePosition) {
            // The item, its position and the config are stored before the bar is shown, so the
            // send button and the layout listener read the current target.
            mCommentConfig = commentConfig;
            mCircleInfo = circleInfo;
            mCirclePosition = circlePosition;
            mEditTextBody.setVisibility(visibility);

            // Only a config with a reply user name counts as a reply, which sets the hint and
            // measures the rows. Otherwise the config is dropped and the text goes to the item as
            // a plain comment, which the layout listener does not scroll for.
            if(mCommentConfig !=null &&!TextUtils.isEmpty(mCommentConfig.replyUserName)){
                mEditText.setHint("回复："+mCommentConfig.replyUserName);
                measureCircleItemHighAndCommentItemOffset(mCommentConfig);
            }else {
                mCommentConfig = null;
                mEditText.setHint("说点什么...");
            }

            if(visibility == View.VISIBLE){
                mEditText.requestFocus();
                CommonUtils.showSoftInput(mEditText.getContext(), mEditText);

            }else if(View.GONE == visibility){
                CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
            }
        }
    };

    @Override
    protected void OnLoadCacheDataSuccess(Serializable data) {
        // A non-empty cached list is shown with the saved background and copied into the memory
        // map; an empty one falls back to a network load.
        m_DiscoverList = (ArrayList<CircleInfo>)data;
        if(m_DiscoverList != null && m_DiscoverList.size() >0){
            mListView.setVisibility(View.VISIBLE);
            mAdapter.setDatas(m_DiscoverList);
            mAdapter.updateChange();

            String bgImgUrl = YibanApplication.getInstance().getUserPreferences().getString("k_discover_bkg_img","");
            GlideHelper.displayImageFromUrl(mContext,bgImgUrl,mHeaderLayoutBg, R.drawable.header_img);

            mMemoryCacheMap.put(mCurrUserId, m_DiscoverList);
        }else {
            startLoadingData();
        }
    }

    @Override
    protected void OnLoadCacheDataError(Serializable data) {
        // A cache read error also falls back to a network load.
        startLoadingData();
    }

    @Override
    public void onDetachFragment() {
        super.onDetachFragment();
        // Reports whether anything changed while the fragment was shown; the listener must be set.
        mDetachFragmentListener.onDetachFragment(isUiChanged);
    }

    /**
     * Handles taps on topic text in an item: a tap on the topic this screen already filters by
     * reloads the list, and any other topic opens its own topic screen.
     */
    protected class OnTopicTextClickListener implements CircleAdapter.OnTopicClickListener {
        @Override
        public void onTopicClick(TextView textView, String topic) {
            if (!TextUtils.isEmpty(topic)) {

                // Drops the first and last characters of the topic text; for example, a
                // 5-character topic yields its middle 3 characters.
                String topicWords = topic.substring(1, topic.length() - 1);
                mTopicText = getActivity().getIntent().getStringExtra("intent_extra_topic_words_extractdata");
                // A topic equal to this screen's intent topic records the tapped view id and
                // reloads the list from the top with the same filters.
                if(!TextUtils.isEmpty(topicWords) && topicWords.equals(mTopicText)){
                    int viewId = textView.getId();
                    mTopicClickState.put(viewId,true);
                    mAdapter.setClickState(mTopicClickState);
                    int userId = getActivity().getIntent().getIntExtra("intent_extra_user_id",0);
                    startDiscoverListTask(mTopicText, userId > 0 ? userId + "" : "","", PULL_DOWN, 0, 20);
                }else {
                    String topicWords2 = topic.substring(1, topic.length() - 1);
                    // Any other topic opens a new topic screen, which gets the stripped words in
                    // the same intent extra this class reads.
                    Intent intent = new Intent(mContext,DynamicTopicActivity.class);
                    intent.putExtra("intent_extra_topic_words_extractdata",topicWords2);
                    mContext.startActivity(intent);
                }
            }
        }
    }
    /**
     * 列表当前状态
     */
    public enum DynamicListType{
        //初始化来自Fragment
        INITIAL_STATE(0),
        //来源自动态列表ItemView
        FROM_VIEW_DETAIL(1),
        //来源自发布页面
        FROM_RELEASE_TWEET(2),
        //发布成功之后显示列表
        FROM_RELEASE_SUCCESS(3);

        /**
         * Numeric code of each state, 0 to 3 in declaration order, returned by getType.
         */
        private int type;

        DynamicListType(int type){
            this.type = type;
        }

        public int getType(){
            return type;
        }

    }

    /**
     * Implemented by the host, which gets isUiChanged when the fragment detaches.
     */
    public interface  OnDetachFragmentListener{
        public void onDetachFragment(boolean isUiChanged);
    }

    /**
     * 标题栏回调
     */
    public interface OnTitleBarClickListener{
        /**
         * Called by onClick for the back and release buttons in the title bar.
         */
        public void onBackBtnClick();
        public void onRightBtnClick();
    }
}
