/*
 * Shows a paged feed of posts in a pull-to-refresh list and sends like, dislike, comment, reply
 * and delete requests for them, editing the adapter's data in place on success. initView looks up
 * the views, and setViewStatus has to come after it because it wires listeners on those views and
 * starts the first load. Each load goes through startLoadingData and DiscoverListTask, which
 * appends to or replaces m_DiscoverList depending on pullDirection. Adapter callbacks in
 * mInputListener reach the start*Task helpers, each reusing one lazily created request callback.
 * The comment bar shares mCommentConfig, mCircleInfo and mCirclePosition between the adapter
 * callbacks, the send button and a layout listener that scrolls the chosen post above the
 * keyboard.
 */
package com.telratra.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.DynamicTopicActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.dynamic.adapter.CircleAdapter;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.mvp.view.ICircleView;
import com.telratra.app.dynamic.mvp.view.ICommentListener;
import com.telratra.app.dynamic.utils.CommonUtils;
import com.telratra.app.dynamic.widgets.CommentListView;
import com.telratra.app.entity.User;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @description 动态列表界面
 */
public class BaseDynamicFragment extends BaseFragment implements
	 AdapterView.OnItemClickListener, ICircleView
{

	public static final int RELEASE_REQUEST_CODE = 1;
	public static final int PULL_DIRECTION_DOWN = 1; // 下拉刷新
	public static final int PULL_DIRECTION_UP = 2; // 上拉加载更多
	// 详情编辑返回
	public static final int DETAIL_MODIFY_REQUEST_CODE = 2;
	public static final int MODIFY_RESULT_CODE = 3; // 修改圈子
	public static final int MODIFY_DELETE_RESULT_CODE = 4; // 删除圈子
	// 我收到的评论
	public static final int COMMENT_MESSAGE_REQUEST_CODE = 5;
	public static final int ABOUT_ME_REQUEST_CODE = 6;
	/**
	 * Backs the list. Every task result handler indexes its data list by circle position, so the
	 * positions handed to the tasks must match the adapter's data when the response arrives.
	 */
	protected CircleAdapter mAdapter;
	private ListView mCircleLv;
	private CommentConfig mCommentConfig;
	/**
	 * Static, so every instance shares it: the list position of the last post opened in the detail
	 * screen, or -1 before any click.
	 */
	public static int modifyItemPos = -1;

	/**
	 * Page size sent as the limit parameter on every feed request.
	 */
	private static final int PAGE_NUM = 20;
	/**
	 * Posts currently shown. A pull-up load appends the new page to it, and any other load
	 * replaces it with the parsed page.
	 */
	private List<CircleInfo> m_DiscoverList;
	private PullToRefreshListView m_PullToRefreshListView;
	private DiscoverListTask m_DiscoverListTask;
	private DeleteCommentsTask m_DeleteCommentsTask;
	private CommentsTask m_CommentsTask;
	private DeleteItemTask m_DeleteTask;
	private AddUpTask m_UpTask;

	private EditText mEditText;
	private LinearLayout mEditTextBody;
	/**
	 * Filled by the global layout listener (screen, keyboard and input bar heights) and by
	 * measureCircleItemHighAndCommentItemOffset (selected post height and reply offset).
	 * getListviewOffset combines these values.
	 */
	private int mScreenHeight;
	private int mEditTextBodyHeight;
	/**
	 * Last keyboard height seen. The layout listener compares against it so that it only rescrolls
	 * when the height changes.
	 */
	private int mCurrentKeyboardH;
	private int mSelectCircleItemH;
	private int mSelectCommentItemOffset;

	private int position;
	/**
	 * Post position saved by onInputEditTextStatus. It is the target when the send button posts a
	 * top-level comment.
	 */
	private int mCirclePosition;
	private ImageView sendIv;
	private LinearLayout mEmptyContentLayout;
	/**
	 * Direction of the last requested load, PULL_DIRECTION_DOWN or PULL_DIRECTION_UP, and 0 until
	 * the first load. DiscoverListTask reads it when the response arrives.
	 */
	private int pullDirection = 0;

	// 动态列表请求地址
	private static String mRequestUrl;
	/**
	 * Topic filter sent as the content parameter and left out of the URL when empty. The topic
	 * click handler also overwrites it from the activity intent.
	 */
	private String mTopicText;
	private String mUserId;
	/**
	 * Clicked state keyed by the tapped TextView's view id and handed to the adapter. It is
	 * created in setViewStatus.
	 */
	private SparseBooleanArray mTopicClickState;
	/**
	 * Post targeted by the comment bar, set in onInputEditTextStatus. CommentsTask takes the post
	 * id for its request from this field.
	 */
	private CircleInfo mCircleInfo;

	// 下拉刷新、上拉加载更多
	final PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			LogManager.getInstance().d(TAG, "state = up");
			pullDirection = PULL_DIRECTION_UP;
			// Load-more needs an existing last item, so no request is sent when the list is null
			// or empty.
			if(m_DiscoverList != null && m_DiscoverList.size() > 0)
			{
				// 以当前最后一条动态的id为起点加载更多
				int lastId = m_DiscoverList.get(m_DiscoverList.size() - 1).getId();
				// The last post's id goes out as compareId with direction 2. For example, a last
				// id of 987 sends direction=2 and compareId=987 with limit 20.
				startLoadingData(pullDirection, lastId);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			LogManager.getInstance().d(TAG, "state = down");
			pullDirection = PULL_DIRECTION_DOWN;
			// A refresh always uses compareId 0, and its response replaces the list.
			startLoadingData(pullDirection, 0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		User.getCurrentUser().getUserId();

		mContentView = inflater.inflate(R.layout.base_dynamic_fragment,
				container, false);		
		return mContentView;
	}

	@Override
	public void initView()
	{
		m_PullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.dynamic_listview);
		mCircleLv = m_PullToRefreshListView.getRefreshableView();

		// The adapter reports likes, comments, deletes and comment-bar requests through
		// mInputListener, and topic clicks through OnTopicTextClickListener.
		mAdapter = new CircleAdapter(getActivity(), mContext);
		mAdapter.setmListener(mInputListener);
		mAdapter.setOnTopicClickListener(new OnTopicTextClickListener());
		mCircleLv.setAdapter(mAdapter);

		mEditTextBody = (LinearLayout) mContentView
				.findViewById(R.id.editTextBodyLl);
		mEditText = (EditText) mContentView.findViewById(R.id.circleEt);
		sendIv = (ImageView) mContentView.findViewById(R.id.sendIv);
		mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);
	}

	/**
	 * Handles a tapped topic by stripping its first and last characters, so "#travel#" becomes
	 * "travel". If that matches the topic this screen's activity was opened with, the tapped view
	 * is marked in mTopicClickState and the feed reloads from the top. Otherwise a
	 * DynamicTopicActivity opens for the stripped topic.
	 */
	protected class OnTopicTextClickListener implements
		 CircleAdapter.OnTopicClickListener
	{
		@Override
		public void onTopicClick(TextView view, String topic)
		{
			if(!TextUtils.isEmpty(topic))
			{
				String topicWords = topic.substring(1, topic.length() - 1);
				// Reads the activity's topic extra on each click and overwrites mTopicText, so the
				// reload below filters by that same topic.
				mTopicText = getActivity().getIntent().getStringExtra(
					 "intent_extra_topic_words_extractdata");
				if(!TextUtils.isEmpty(topicWords) && topicWords.equals(mTopicText))
				{
					int id = view.getId();
					mTopicClickState.put(id, true);
					mAdapter.setClickState(mTopicClickState);
					startLoadingData(PULL_DIRECTION_DOWN, 0);
				} else
				{
					Intent intent = new Intent(mContext,
						 DynamicTopicActivity.class);
					String topicWords2 = topic.substring(1, topic.length() - 1);
					intent.putExtra("intent_extra_topic_words_extractdata", topicWords2);
					mContext.startActivity(intent);
				}
			}
		}
	}

	@Override
	public void setViewStatus()
	{
		super.setViewStatus();
		// 下拉刷新、上拉加载更多
		m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
		// BOTH enables pull-down refresh and pull-up load-more.
		m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		m_PullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The data index is the click position minus one, while the unshifted position
				// goes into the intent and modifyItemPos. For example, a tap on list position 3
				// opens data item 2 and records 3.
				CircleInfo circleInfo = mAdapter.getDatas().get(position-1);
				String content = circleInfo.getContent();
				// The click event is recorded only for posts that have text content.
				if (!TextUtils.isEmpty(content))
					UMengShare.clickEvent(view.getContext(), "yb_explore_dynamic_dynamicDetail");
				Intent intent = new Intent(mContext, DynamicDetailActivity.class);
				intent.putExtra("intent_extra_discover_id", circleInfo.getId());
				intent.putExtra("intent_extra_discover_pos", position);
				modifyItemPos = position;
				// DETAIL_MODIFY_REQUEST_CODE lets the detail screen's result be matched to this
				// launch.
				startActivityForResult(intent, DETAIL_MODIFY_REQUEST_CODE);
			}
		});
		mCircleLv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the comment bar is open, the first touch on the list only closes it and
				// hides the keyboard. Returning true consumes the touch, so it does not also
				// scroll or click the list.
				if(mEditTextBody.getVisibility() == View.VISIBLE)
				{
					updateEditTextBodyVisible(View.GONE, null);
					return true;
				}
				return false;
			}
		});

		sendIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Empty or whitespace-only input is rejected before any length check.
				String content = mEditText.getText().toString().trim();
				if(TextUtils.isEmpty(content))
				{
					showWarnToast("评论内容不能为空...");
					return;
				}
				// min holds the StringUtil count of the untrimmed text, and half of it must not
				// exceed max. With max 600, a count of 1200 passes, while 1201 gives 600.5 and is
				// rejected.
				min = StringUtil.returnCharNum_2(mEditText.getText().toString());
				if(min / 2 > max)
				{
					showWarnToast("评论最多" + max + "个汉字哟");
					return;
				}
				// No reply target but a chosen post means a top-level comment with empty reply
				// user and comment ids, posted at mCirclePosition. Otherwise the reply target's
				// own post position and ids are sent.
				if(mCommentConfig == null && mCircleInfo != null){
					startCommentsTask(null,
							mCirclePosition, content, "", "");
				}else {
					startCommentsTask(mCommentConfig,
							mCommentConfig.circlePosition, content, mCommentConfig.replyUserId,
							mCommentConfig.commentId);
				}
				// Passing null clears mCommentConfig and skips measuring before the bar and
				// keyboard are hidden. The request has already been started at this point.
				updateEditTextBodyVisible(View.GONE, null);
			}
		});

		// Created before the first load, so topic clicks on the first page find the map.
		mTopicClickState = new SparseBooleanArray();
		// The keyboard watcher is registered first, and then the first page is requested as a
		// pull-down refresh from compareId 0.
		setViewTreeObserver();
		startLoadingData(PULL_DIRECTION_DOWN, 0);
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	public void setTopic(String topic){
		this.mTopicText = topic;
	}

	public void setRequestUrl(String requestUrl)
	{
		// mRequestUrl is static, so this base URL applies to every instance and to the static
		// getFullRequestUrl. Set it before setViewStatus starts the first load.
		mRequestUrl = requestUrl;
	}

	public static String getRequestUrl(){
		return mRequestUrl;
	}

	public void setUserId(String userId)
	{
		// Sent as the userId parameter. A null or empty value leaves that parameter out.
		mUserId = userId;
	}

	public String getUserId()
	{
		return mUserId;
	}

	/**
	 * Watches layout passes to detect the soft keyboard and keep the post being replied to visible
	 * just above the comment bar.
	 */
	private void setViewTreeObserver()
	{
		ViewTreeObserver swipeRefreshLayoutVTO = m_PullToRefreshListView.getViewTreeObserver();
		swipeRefreshLayoutVTO
			 .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			 {
				 public void onGlobalLayout()
				 {
					 Rect r = new Rect();
					 m_PullToRefreshListView.getWindowVisibleDisplayFrame(r);
					 // The visible frame's top is forced to the status bar height, so keyboardH
					 // counts only what lies below the visible area.
					 int statusBarH = getStatusBarHeight();//状态栏高度
					 int screenH = m_PullToRefreshListView.getRootView().getHeight();
					 if(r.top != statusBarH)
					 {
						 //r.top 用状态栏高度代替
						 r.top = statusBarH;
					 }
					 // Example: a root height of 1920 with a visible frame bottom of 1040 and top
					 // of 60 gives keyboardH = 1920 - 980 = 940.
					 int keyboardH = screenH - (r.bottom - r.top);

					 if(keyboardH == mCurrentKeyboardH)
					 {//有变化时才处理
						 return;
					 }
					 mCurrentKeyboardH = keyboardH;
					 mScreenHeight = screenH;//应用屏幕的高度
					 // The bar height is read now, while it is laid out, because getListviewOffset
					 // needs it.
					 mEditTextBodyHeight = mEditTextBody.getHeight();

					 // Only replies, which have a non-null mCommentConfig, are repositioned. A
					 // top-level comment has its config cleared in onInputEditTextStatus, so the
					 // list does not scroll for it.
					 if(mCircleLv != null && mCommentConfig != null)
					 {
						 //偏移listview
						 int listviewOffset = getListviewOffset(mCommentConfig);
						 int n;
						 // For post 0, the very first list row is selected, matching the
						 // measurement that adds the visible header heights to the item height in
						 // that case. Other positions are shifted past the headers to reach the
						 // post's row.
						 if(mCommentConfig.circlePosition == 0)
						 {
							 n = mCommentConfig.circlePosition;
						 } else
						 {
							 n = mCommentConfig.circlePosition + mCircleLv.getHeaderViewsCount();
						 }
						 // Puts the row's top listviewOffset pixels below the list's top edge, so
						 // the row's bottom lands just above the comment bar.
						 mCircleLv.setSelectionFromTop(n, listviewOffset);
					 }
				 }
			 });
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight()
	{
		int statusBarHeight = 0;
		// Looks up the system status bar dimension by name. If it is not found, the id is 0 and
		// the height stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0)
		{
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * @param commentConfig
	 * @return
	 * @Description: 计算listview需要偏移的高度
	 */
	private int getListviewOffset(CommentConfig commentConfig)
	{
		if(commentConfig == null)
		{
			return 0;
		}
		//这里如果distanceToBottom为负数说明一屏不能显示下,则移动clickItem的到屏幕底部即可
		int listviewOffset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH - mEditTextBodyHeight;
		if(commentConfig.commentType == CommentConfig.Type.REPLY)
		{
			//回复评论的情况
			listviewOffset = listviewOffset + mSelectCommentItemOffset;
		}
		return listviewOffset;
	}

	/**
	 * 测量偏移量
	 */
	private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig)
	{
		// 1、获取选中的动态item的高度
		if(commentConfig == null)
			return;
		int headerViewsCount = mCircleLv.getHeaderViewsCount();//ListView头部View个数
		int firstPosition = mCircleLv.getFirstVisiblePosition(); //当前第一个可见View在Adapter中的位置
		// Converts the post position to a visible child index. Post 5 with one header, while row 3
		// is the first visible, gives child 3.
		int position = commentConfig.circlePosition + headerViewsCount - firstPosition;
		View selectCircleItem = mCircleLv.getChildAt(position); //选中的动态item
		// A post scrolled off screen yields null and leaves the previous height in place.
		if(selectCircleItem != null)
		{
			mSelectCircleItemH = selectCircleItem.getHeight(); // 获取当前view的高度
			// For the first post, any headers still on screen are added to its height, because the
			// scroll for position 0 selects the very first row.
			if(headerViewsCount > 0 && firstPosition < headerViewsCount && commentConfig.circlePosition == 0)
			{
				for(int i = firstPosition; i < headerViewsCount; i++)
				{//加上可见headerView的高度
					mSelectCircleItemH += mCircleLv.getChildAt(i).getHeight();
				}
			}
		}
		// 2、获取选中的评论距动态底部的偏移
		if(commentConfig.commentType == CommentConfig.Type.REPLY)
		{
			CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
			if(commentLv != null)
			{
				//找到要回复的评论view,计算出该view距离所属动态底部的距离
				View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
				if(selectCommentItem != null)
				{
					//选择的commentItem距selectCircleItem底部的距离
					mSelectCommentItemOffset = 0;
					View parentView = null;
					do
					{
						int subItemBottom = selectCommentItem.getBottom();
						parentView = (View) selectCommentItem.getParent();
						if(parentView != null)
						{
							mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
						}
						selectCommentItem = parentView;
					} while(parentView != null && parentView != selectCircleItem);
				}
			}
		}
	}

	int messgeCount = 0;

	/**
	 * 添加赞或取消赞后更新数据
	 */
	public void update2AddFavorite(int circlePosition, CircleInfo circleInfo)
	{

	}

	/**
	 * 评论成功后更新评论列表
	 *
	 * @param circlePosition
	 * @param addItem
	 */
	public void update2AddComment(int circlePosition, CommentUser addItem)
	{

	}

	/**
	 * 评论删除成功后更新评论列表
	 *
	 * @param circlePosition
	 * @param commentId
	 */
	public void update2DeleteComment(int circlePosition, String commentId)
	{


	}

	/**
	 * 取消赞后更新数据
	 */
	public void update2DeleteFavort(int circlePosition, String dynamicId)
	{


	}

	/**
	 * 更新删除圈子数据
	 *
	 * @param circleId
	 */
	public void update2DeleteCircle(String circleId)
	{


	}

	public void startLoadingData(int pullDirection, int dynamicId)
	{
		// Records the direction so the response handler can read it, then builds the full URL with
		// PAGE_NUM as the limit. The shared DiscoverListTask calls cancel on its previous request
		// before sending this one.
		this.pullDirection = pullDirection;
		if(m_DiscoverListTask == null)
		{
			m_DiscoverListTask = new DiscoverListTask();
		}
		String url = getFullRequestUrl(getUserId(), mTopicText, "" + pullDirection, dynamicId + "", PAGE_NUM);
		m_DiscoverListTask.setRequestUrl(url);
		m_DiscoverListTask.doQuery();
	}

	/**
	 * Callbacks the adapter fires for its rows. Each one forwards to a request helper or to the
	 * comment bar.
	 */
	final ICommentListener mInputListener = new ICommentListener()
	{
		@Override
		public void onInputComment(int circlePosition, String content, CommentUser commentUser)
		{

			// A reply sent from a row carries the stored mCommentConfig plus the target user id
			// and comment id taken from the comment row.
			startCommentsTask(mCommentConfig,
				 circlePosition, content, commentUser.getToUserId(), commentUser.getCommentId());
		}

		@Override
		public void onInputUp(int circlePosition, CircleInfo circleInfo)
		{
			// true selects the like endpoint and false (below) the dislike endpoint. The post id
			// is sent as a string.
			startUpTask(circlePosition, circleInfo.getId() + "", true);
		}

		@Override
		public void onInputSadFace(int circlePosition, CircleInfo circleInfo)
		{
			startUpTask(circlePosition, circleInfo.getId() + "", false);
		}

		@Override
		public void onInputDetele(CircleInfo circleInfo, int circlePosition)
		{
			// Deleting a post goes through a confirmation dialog first.
			showDeleteDialog("确定删除动态？", circleInfo);
		}

		@Override
		public void onInputDeleteComment(int circlePosition, CircleInfo circleInfo, CommentUser selectCommentUser)
		{
			startDeleteCommentTask(circlePosition, circleInfo, selectCommentUser);
		}

		@Override
		public void onInputEditTextStatus(int visibility, CommentConfig commentConfig, CircleInfo circleInfo, int circlePosition)
		{
			// Stored for the send button and the layout listener: the reply target, the post and
			// its position.
			mCommentConfig = commentConfig;
			mCircleInfo = circleInfo;
			mCirclePosition = circlePosition;
			mEditTextBody.setVisibility(visibility);
			// A reply user name marks a reply. In any other case mCommentConfig is cleared, so the
			// send button posts a top-level comment on mCircleInfo.
			if(mCommentConfig != null && !TextUtils.isEmpty(mCommentConfig.replyUserName))
			{//回复评论
				mEditText.setHint("回复：" + mCommentConfig.replyUserName);
				//测量每个回复item的偏移量
				measureCircleItemHighAndCommentItemOffset(mCommentConfig);
			} else
			{
				//评论圈子
				mCommentConfig = null;
				mEditText.setHint("说点什么...");
			}

			if(View.VISIBLE == visibility)
			{//定位到选中的行
				mEditText.requestFocus();
				//弹出键盘
				CommonUtils.showSoftInput(mEditText.getContext(), mEditText);
			} else if(View.GONE == visibility)
			{//隐藏《评论区域》
				//隐藏键盘
				CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	
	}

	// 点赞与取消赞
	private void startUpTask(int circlePosition, String dynamicId, boolean isUp)
	{
		// One AddUpTask is reused. Its fields are overwritten, and doQuery calls cancel on any
		// earlier request held by that task.
		if(m_UpTask == null)
		{
			m_UpTask = new AddUpTask();
		}
		m_UpTask.setCirciePosition(circlePosition);
		m_UpTask.setDynamicId(dynamicId);
		m_UpTask.setmIsUpReq(isUp);
		m_UpTask.doQuery();
	}

	// 发表评论
	private void startCommentsTask(CommentConfig commentConfig, int circlePosition, String content,
								   String toUserId, String toCommentId)
	{
		if(m_CommentsTask == null)
		{
			m_CommentsTask = new CommentsTask();
		}
		// A null config is not written, so the task keeps its earlier config. CommentsTask clears
		// its own copy after a successful post.
		if(commentConfig != null)
		{
			m_CommentsTask.setmCommentConfig(commentConfig);
		}
		m_CommentsTask.setCirclePosition(circlePosition);
		m_CommentsTask.setContent(content);
		m_CommentsTask.setToUserId(toUserId);
		m_CommentsTask.setToCommentId(toCommentId);
		m_CommentsTask.doQuery();
	}

	public void setHaveNext(boolean haveNext)
	{
		// Shows or hides the footer image and sets all three footer labels to the loading or
		// no-more text. The labels are set only while an activity is attached, since
		// Fragment.getString needs one.
		m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
		if(getActivity() != null)
		{
			if(haveNext)
			{
				// getLoadingLayoutProxy(false, true) selects only the end, pull-up layout.
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
			} else
			{
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
				m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
			}
		}
	}

	// 删除指定动态
	private void startDeleteItemTask(int circlePosition, CircleInfo circleInfo)
	{
		if(m_DeleteTask == null)
		{
			m_DeleteTask = new DeleteItemTask();
		}
		m_DeleteTask.setCirciePosition(circlePosition);
		m_DeleteTask.setCircleInfo(circleInfo);
		m_DeleteTask.doQuery();
	}

	public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig)
	{
		// Stores the given reply target (null for none), measures the selected post for it, and
		// then shows or hides the keyboard to match the visibility.
		mCommentConfig = commentConfig;
		mEditTextBody.setVisibility(visibility);
		measureCircleItemHighAndCommentItemOffset(commentConfig);
		if(View.VISIBLE == visibility)
		{
			mEditText.requestFocus();
			//弹出键盘
			CommonUtils.showSoftInput(mEditText.getContext(), mEditText);
		} else if(View.GONE == visibility)
		{
			//隐藏键盘
			CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
		}
	}

	// 删除指定回复
	private void startDeleteCommentTask(int circlePosition, CircleInfo circleInfo, CommentUser commentUser)
	{
		if(m_DeleteCommentsTask == null)
		{
			m_DeleteCommentsTask = new DeleteCommentsTask();
		}
		m_DeleteCommentsTask.setCirciePosition(circlePosition);
		m_DeleteCommentsTask.setCircleInfo(circleInfo);
		m_DeleteCommentsTask.setCommentUser(commentUser);
		m_DeleteCommentsTask.doQuery();
	}

	public void showDeleteDialog(String message, final CircleInfo circleInfo)
	{
		// The positive button is labelled cancel and only dismisses the dialog. The negative
		// button is labelled confirm; it dismisses and then deletes the post by circleInfo's id.
		final CreateDialog deleteThinAppDialog = new CreateDialog(getContext());
		deleteThinAppDialog.setMessage(message);
		deleteThinAppDialog.setPositiveText("取消");
		deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteThinAppDialog.destoryDialog();
			}
		});
		deleteThinAppDialog.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteThinAppDialog.destoryDialog();
				startDeleteItemTask(position, circleInfo);
			}
		});
		deleteThinAppDialog.initDialog();
		deleteThinAppDialog.showDialog();
	}

	/**
	 * 获取回复的用户
	 */
	private CommentUser getCommentUser()
	{
		// Built fresh on each call from the current user, so it carries only an id and a name.
		CommentUser user = new CommentUser();
		user.setUserId(User.getCurrentUser().getUserId() + "");
		user.setUserName(User.getCurrentUser().getPriorityName());
		return user;
	}

	/**
	 * 移除回复发布者
	 */
	private void removeComment(List<CommentUser> commentUserList)
	{
		// Drops entries whose user id equals the current user's. This runs when the server reports
		// a like or dislike as removed.
		for(int i = 0; i < commentUserList.size(); i++)
		{
			if(getCommentUser().getUserId().equals(commentUserList.get(i).getUserId()))
			{
				commentUserList.remove(i);
			}
		}
	}

	/**
	 * 移除选中评论
	 */
	private void removeSelectComment(List<CommentUser> commentUserList, CommentUser commentUser)
	{
		// Matches by comment id, so each list entry needs a non-null comment id.
		for(int i = 0; i < commentUserList.size(); i++)
		{
			if(commentUserList.get(i).getCommentId().equals(commentUser.getCommentId()))
			{
				commentUserList.remove(i);
			}
		}
	}

	/***
	 * 新加回复
	 *
	 * @return
	 */
	private CommentUser createComments(String commentsId, String content, CommentConfig mCommentConfig)
	{
		// Builds the local copy of a posted comment: the server's id, the current user as author,
		// and the reply target's user when replying.
		CommentUser user = new CommentUser();
		user.setCommentId(commentsId);
		user.setUserId(getCommentUser().getUserId() + "");
		user.setUserName(getCommentUser().getUserName());
		user.setContent(content);
		if(mCommentConfig != null)
		{
			user.setToUserId(mCommentConfig.replyUserId);
			user.setToUserName(mCommentConfig.replyUserName);
		}
		return user;
	}

	/**
	 * 删除指定动态
	 */
	private void removeCircleItem(CircleInfo mCircleInfo)
	{
		// Finds the post by id, then removes the given object from the adapter's data.
		for(int i = 0; i < mAdapter.getDatas().size(); i++)
		{
			if(mAdapter.getDatas().get(i).getId() == mCircleInfo.getId())
			{
				mAdapter.getDatas().remove(mCircleInfo);
			}
		}
	}

	// 动态列表接口
	private class DiscoverListTask extends BaseRequestCallBack
	{
		/**
		 * The feed request in progress. doQuery calls cancel on it before issuing the next one.
		 */
		private HttpGetTask mTask;

		private String requestUrl;

		public void setRequestUrl(String url)
		{
			this.requestUrl = url;
		}

		@Override
		public void doQuery()
		{
			if(mTask != null)
			{
				mTask.cancel();
			}

			LogManager.getInstance().d(TAG, "url = " + requestUrl);
			mTask = new HttpGetTask(getActivity(), requestUrl, this);
			mTask.execute();
			super.doQuery();
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			// The refresh indicator is completed on every response, whether or not the page is
			// empty.
			m_PullToRefreshListView.onRefreshComplete();
			LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
			List<CircleInfo> list = new ArrayList<CircleInfo>();
			List<CircleInfo> dynamicList = CircleInfo.getListCircleJsonObj(jsonObj);
			// A non-empty page re-enables both pull modes and shows the loading footer. An empty
			// page switches the footer to its no-more labels.
			if(null != dynamicList && dynamicList.size() > 0)
			{
				m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				setHaveNext(true);
			} else
			{
				setHaveNext(false);
			}
			// The branch reads the pullDirection field, which holds the direction given to the
			// last startLoadingData call. A pull up appends the new page to the old list.
			// Every other case replaces the list, and the list may become null if parsing yields
			// null.
			if(PULL_DIRECTION_UP == pullDirection)
			{ //上拉加载更多
				if(null != m_DiscoverList && m_DiscoverList.size() > 0)
				{
					list.addAll(m_DiscoverList);
				}
				if(null != dynamicList && dynamicList.size() > 0)
				{
					list.addAll(dynamicList);
				}
			} else
			{
				list = dynamicList;
			}
			m_DiscoverList = list;
			// With no posts, the list is hidden and the empty tip is shown. The adapter keeps its
			// previous data in that case.
			if(null != m_DiscoverList && m_DiscoverList.size() > 0)
			{
				mEmptyContentLayout.setVisibility(View.GONE);
				m_PullToRefreshListView.setVisibility(View.VISIBLE);
				mAdapter.setDatas(m_DiscoverList);
				mAdapter.notifyDataSetChanged();
			} else
			{
				mEmptyContentLayout.setVisibility(View.VISIBLE);
				m_PullToRefreshListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(int status, String msg)
		{
			super.onError(status, msg);
			showToast(msg);
			// On failure the existing list is kept, and only the indicator is completed.
			m_PullToRefreshListView.onRefreshComplete();
		}
	}

	public static String getFullRequestUrl(String userId, String topic, String direction,
											String compareId, int limit)
	{
		// Builds the feed URL from the static base mRequestUrl. Example: userId "42", an empty
		// topic, direction "2", compareId "987" and limit 20 yield userId, direction, compareId
		// and limit parameters, with content left out.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(userId))
			parameters.add(new BasicNameValuePair("userId", userId));
		if (!TextUtils.isEmpty(topic))
			parameters.add(new BasicNameValuePair("content", topic));
		parameters.add(new BasicNameValuePair("direction", direction));
		parameters.add(new BasicNameValuePair("compareId", compareId));
		parameters.add(new BasicNameValuePair("limit", "" + limit));
		return APIActions.createFullUrl(getRequestUrl(), parameters);
	}

	// 添加赞与取消赞
	private class AddUpTask extends BaseRequestCallBack
	{
		/**
		 * Index into the adapter's data of the post being liked or disliked.
		 */
		private int circiePosition;
		private String dynamicId;
		private boolean mIsUpReq;
		private HttpPostTask mTask;

		public boolean ismIsUpReq()
		{
			return mIsUpReq;
		}

		public void setmIsUpReq(boolean mIsUpReq)
		{
			this.mIsUpReq = mIsUpReq;
		}

		public String getDynamicId()
		{
			return dynamicId;
		}

		public void setDynamicId(String dynamicId)
		{
			this.dynamicId = dynamicId;
		}

		public int getCirciePosition()
		{
			return circiePosition;
		}

		public void setCirciePosition(int circiePosition)
		{
			this.circiePosition = circiePosition;
		}

		@Override
		public void doQuery()
		{
			try
			{
				if(mTask != null)
				{
					mTask.cancel();
				}
				String url = "";
				// mIsUpReq chooses the like or the dislike endpoint for the same post id.
				if(ismIsUpReq())
				{
					url = APIActions.ApiApp_AddUps(getDynamicId());
				} else
				{
					url = APIActions.ApiApp_AddDowns(getDynamicId());
				}
				LogManager.getInstance().d(TAG, "add up or down url ==" + url);
				mTask = new HttpPostTask(mContext, url, this);
				mTask.execute();
				super.doQuery();
			} catch(Exception e)
			{
				// Exceptions thrown while building or starting the request are only logged, and no
				// error callback runs.
				LogManager.getInstance().e(TAG, e.getMessage());
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			// The server's insert flag says whether the vote was added (true) or removed (false).
			// A missing key reads as false, which removes the vote locally.
			boolean insert = jsonObj.optBoolean("insert");
			if(ismIsUpReq())
			{
				if(insert)
				{ //point+1
					// Appends the current user to the post's like list.
					mAdapter.getDatas().get(getCirciePosition()).getUpList().add(
						 getCommentUser());
				} else
				{
					removeComment(mAdapter.getDatas().get(getCirciePosition()).getUpList());
				}
				LogManager.getInstance().d(TAG, "after up data ==" + mAdapter.getDatas().get(
					 getCirciePosition()).getUpList());
			} else
			{ //point-1
				if(insert)
				{ //point+1
					mAdapter.getDatas().get(getCirciePosition()).getDownList().add(getCommentUser());
				} else
				{
					removeComment(mAdapter.getDatas().get(getCirciePosition()).getDownList());
				}
				LogManager.getInstance().d(TAG, "after down data ==" + mAdapter.getDatas().get(
					 getCirciePosition()).getDownList());

			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int status, String msg)
		{
			super.onError(status, msg);
			showWarnToast(msg);

		}
	}

	// 删除指定动态
	private class DeleteItemTask extends BaseRequestCallBack
	{
		/**
		 * Set by startDeleteItemTask, but the delete URL is built only from circleInfo's id.
		 */
		private int circiePosition;
		private CircleInfo circleInfo;
		private HttpDeleteTask mTask;

		public CircleInfo getCircleInfo()
		{
			return circleInfo;
		}

		public void setCircleInfo(CircleInfo circleInfo)
		{
			this.circleInfo = circleInfo;
		}

		public int getCirciePosition()
		{
			return circiePosition;
		}

		public void setCirciePosition(int circiePosition)
		{
			this.circiePosition = circiePosition;
		}

		@Override
		public void doQuery()
		{
			try
			{
				if(mTask != null)
				{
					mTask.cancel();
				}
				String url = APIActions.ApiApp_DeleteDynamic(getCircleInfo().getId() + "");
				LogManager.getInstance().d(TAG, "delete dynamic item  url ==" + url);
				mTask = new HttpDeleteTask(mContext, url, this);
				mTask.execute();
				super.doQuery();
			} catch(Exception e)
			{
				LogManager.getInstance().e(TAG, e.getMessage());
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			showToast("删除成功");
			// Removes the post locally and shows the empty tip when m_DiscoverList has nothing
			// left.
			removeCircleItem(getCircleInfo());
			if(m_DiscoverList == null || m_DiscoverList.size() == 0)
			{
				mEmptyContentLayout.setVisibility(View.VISIBLE);
			} else
				mEmptyContentLayout.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();

		}

		@Override
		public void onError(int status, String msg)
		{
			super.onError(status, msg);
			showWarnToast(msg);
		}
	}

	/**
	 * These values are the mode argument that updateUI checks.
	 */
	public final static int CIRCLE_NOT_MODEFIED = 0;
	public final static int CIRCLE_MODEFIED = 1;
	public final static int CIRCLE_DELETED = 2;

	/**
	 * 更新
	 *
	 * @param circleInfo
	 */
	public void updateUI(CircleInfo circleInfo, int mode)
	{
		// Nothing is updated when no posts are loaded.
		if(m_DiscoverList == null || m_DiscoverList.size() < 1)
			return;

		if(null != mAdapter)
		{
			if(CIRCLE_NOT_MODEFIED == mode)
				return;

			// Removing through the iterator drops the deleted post while looping. The break means
			// only the first post with a matching id is handled.
			Iterator<CircleInfo> iterator = m_DiscoverList.iterator();
			while(iterator.hasNext())
			{
				CircleInfo item = iterator.next();
				if(!(circleInfo.getId() == item.getId()))
					continue;

				if(CIRCLE_MODEFIED == mode)
				{
					item.setUpList(circleInfo.getUpList());
					item.setDownList(circleInfo.getDownList());
					item.setCommentUserList(circleInfo.getCommentUserList());
				} else if(CIRCLE_DELETED == mode)
				{
					//直接移除掉被删除的这项
					iterator.remove();
				}
				break;
			}
			// The adapter is refreshed even when no id matched.
			mAdapter.updateChange();

			if(m_DiscoverList == null || m_DiscoverList.size() <= 0)
			{
				mEmptyContentLayout.setVisibility(View.VISIBLE);
			} else
			{
				mEmptyContentLayout.setVisibility(View.GONE);
			}

		}
	}

	// 评论字数上限及当前输入长度
	public static int max = 600;
	public static float min = 0.0f;
	/**
	 * Posts one comment or reply, then appends a local copy to the comment list of the post at
	 * circlePosition.
	 */
	private class CommentsTask extends BaseRequestCallBack
	{
		private int circlePosition;
		private HttpPostTask mTask;
		private CircleInfo circleInfo;
		private String toCommentId;
		private String content;
		private String toUserId;
		/**
		 * Shadows the fragment's mCommentConfig. Inside this class the name refers to this field,
		 * which startCommentsTask sets.
		 */
		private CommentConfig mCommentConfig;

		public CommentConfig getmCommentConfig()
		{
			return mCommentConfig;
		}

		public void setmCommentConfig(CommentConfig mCommentConfig)
		{
			this.mCommentConfig = mCommentConfig;
		}

		public int getCirclePosition()
		{
			return circlePosition;
		}

		public void setCirclePosition(int circlePosition)
		{
			this.circlePosition = circlePosition;
		}

		public CircleInfo getCircleInfo()
		{
			return circleInfo;
		}

		public void setCircleInfo(CircleInfo circleInfo)
		{
			this.circleInfo = circleInfo;
		}

		public String getToCommentId()
		{
			return toCommentId;
		}

		public void setToCommentId(String toCommentId)
		{
			this.toCommentId = toCommentId;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getToUserId()
		{
			return toUserId;
		}

		public void setToUserId(String toUserId)
		{
			this.toUserId = toUserId;
		}

		@Override
		public void doQuery()
		{
			try
			{
				if(mTask != null)
				{
					mTask.cancel();
				}
				// The post id comes from the fragment's mCircleInfo, the post last chosen in the
				// comment bar.
				String url = APIActions.ApiApp_AddComments(getContent(), getToUserId(),
					 getToCommentId(), mCircleInfo.getId() + "");
				mTask = new HttpPostTask(mContext, url, this);
				mTask.execute();
				super.doQuery();
			} catch(Exception e)
			{
				LogManager.getInstance().e(TAG, e.getMessage());
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			LogManager.getInstance().d("", "response = " + response);
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			LogManager.getInstance().d("", "jsonObj = " + jsonObj);
			String commentId = jsonObj.optString("id");
			// Success needs a numeric id above zero. For example, "315" adds the comment, while ""
			// or "0" shows the failure toast.
			if(!TextUtils.isEmpty(commentId) && Integer.parseInt(commentId) > 0)
			{
				CommentUser addItem = createComments(commentId, getContent(), mCommentConfig);
				// circlePosition must still index the same post in the adapter's data when the
				// response arrives.
				mAdapter.getDatas().get(getCirclePosition()).getCommentUserList().add(addItem);
				mAdapter.notifyDataSetChanged();
				mEditText.setText("");
				// Clears this task's own config, the shadowing field. A later top-level comment
				// passes no config, so it is not saved as a reply to the old target.
				mCommentConfig = null;
			} else
			{
				showWarnToast("评论失败～");
			}
		}

		@Override
		public void onError(int status, String msg)
		{
			LogManager.getInstance().d("", "msg = " + msg);
			showWarnToast(msg);
			// The input is also cleared on failure.
			mEditText.setText("");
			super.onError(status, msg);
		}
	}

	// 删除指定评论
	private class DeleteCommentsTask extends BaseRequestCallBack
	{
		private int circiePosition;
		private CircleInfo circleInfo;
		private HttpDeleteTask mTask;
		/**
		 * The comment to delete. Its id goes into the URL and is matched again when the comment is
		 * removed locally.
		 */
		private CommentUser commentUser;

		public CircleInfo getCircleInfo()
		{
			return circleInfo;
		}

		public void setCircleInfo(CircleInfo mCircleInfo)
		{
			this.circleInfo = mCircleInfo;
		}

		public CommentUser getCommentUser()
		{
			return commentUser;
		}

		public void setCommentUser(CommentUser mCommentUser)
		{
			this.commentUser = mCommentUser;
		}

		public int getCirciePosition()
		{
			return circiePosition;
		}

		public void setCirciePosition(int circiePosition)
		{
			this.circiePosition = circiePosition;
		}

		@Override
		public void doQuery()
		{
			try
			{
				if(mTask != null)
				{
					mTask.cancel();
				}
				String url = APIActions.ApiApp_DeleteComments(getCircleInfo().getId() + "",
					 getCommentUser().getCommentId());
				LogManager.getInstance().d(TAG, "delete dynamic item  url ==" + url);
				mTask = new HttpDeleteTask(mContext, url, this);
				mTask.execute();
				super.doQuery();
			} catch(Exception e)
			{
				LogManager.getInstance().e(TAG, e.getMessage());
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			// Removes the comment from the list of the CircleInfo passed to the task. The redraw
			// shows the change only if that object is the one in the adapter's data.
			removeSelectComment(getCircleInfo().getCommentUserList(), commentUser);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int status, String msg)
		{
			super.onError(status, msg);
			showWarnToast(msg);

		}
	}
}
