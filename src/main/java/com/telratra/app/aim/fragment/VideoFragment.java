/*
 * Shows a pull-to-refresh grid of video items under two tabs, "hot" and "new", with a strip of
 * featured rows above it that is rebuilt whenever page 1 is loaded. setViewStatus wires the
 * adapter to the hot list and starts the first load. Pull-down reloads from page 1, pull-up asks
 * for the next page, and a tab click either swaps in that tab's cached list or starts a fresh load
 * for it. Every load goes through startLoadingData to MMVideoRequest, and the result returns
 * through the IMMVideoResultListener callbacks. showMMVideoItemListSuccess stores each response
 * under whichever tab isHot names when the response arrives.
 */
package com.telratra.app.aim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telratra.app.R;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.adapter.VideoAdapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.util.TopicTextUtil;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.mm.bean.MMUserInfo;
import com.telratra.app.mm.callback.IMMVideoResultListener;
import com.telratra.app.mm.request.MMVideoRequest;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <pre>
 *     usage : 秒秒视频页面（“最热”“最新”tab页签）
 * </pre>
 */
public class VideoFragment extends CommonFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, IMMVideoResultListener{

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private LinearLayout mLlTop,mEmptyContentLayout;
    private TextView mTvVideoHot,mTvVideoNew;
    private NoScrollGridView mGvVideoList;
    private LayoutInflater mInflater;
    private VideoAdapter mVideoAdapter;
    /**
     * Cached items for each tab; the adapter always points at one of these two lists, never at a
     * copy.
     */
    private List<AimInfo> mHotDatas = new ArrayList<>();
    private List<AimInfo> mNewDatas = new ArrayList<>();
    /**
     * Built in onCreateView with this fragment as both arguments; list results and failures come
     * back through the listener methods below.
     */
    private MMVideoRequest mRequest;
    /**
     * Page counter of the selected tab; mOtherPage keeps the other tab's. It is reset to 1 only by
     * initial setup, pull-down, or switching to a tab that has no cached items. Switching to a tab
     * with cached items swaps the two values.
     */
    private int mPage = 1;
    private int mOtherPage = 1;
    /**
     * True while the hot tab is selected; it also decides which list a response fills and which
     * list deleteItemById edits.
     */
    private boolean isHot = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        mRequest = new MMVideoRequest(this,this);
        View view = inflater.inflate(R.layout.aim2_video_fragment,container,false);
        // initView and the result handlers find their views through mContentView, so it must be
        // assigned before they run.
        mContentView = view;
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        mPullToRefreshScrollView = (PullToRefreshScrollView) mContentView.findViewById(R.id.video_scrollview);
        mLlTop = (LinearLayout) mContentView.findViewById(R.id.ll_top);
        RelativeLayout rvMiddle = (RelativeLayout) mContentView.findViewById(R.id.rv_middle);
        mTvVideoHot = (TextView) mContentView.findViewById(R.id.tv_video_hot);
        mTvVideoNew = (TextView) mContentView.findViewById(R.id.tv_video_new);
        mGvVideoList = (NoScrollGridView) mContentView.findViewById(R.id.gv_video_list);
        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);
        mTvVideoHot.setOnClickListener(this);
        mTvVideoNew.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mLlTop.setVisibility(View.VISIBLE);
        // The adapter starts on the hot list, which matches isHot being set to true just below.
        mVideoAdapter = new VideoAdapter(getActivity());
        mVideoAdapter.setDatas(mHotDatas);
        mGvVideoList.setAdapter(mVideoAdapter);

        mPullToRefreshScrollView.setOnRefreshListener(this);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        isHot = true;
        mPage = 1;
        startLoadingData();
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, because every branch requires
        // the other tab to be the active one.
        switch (v.getId()){
            case R.id.tv_video_hot:
                // With cached items, the two page counters are swapped so each tab resumes where
                // it stopped. Example: hot is at mPage 3 and the user switches to an empty new
                // tab, so mOtherPage becomes 3 and new loads page 1. When that page arrives mPage
                // becomes 2. Switching back to hot then gives mPage 3 and mOtherPage 2.
                if(!isHot && mHotDatas.size() > 0){
                    isHot = true;
                    int page = mPage;
                    mPage = mOtherPage;
                    mOtherPage = page;
                    mTvVideoHot.setTextColor(getResources().getColor(R.color.blue_new));
                    mTvVideoNew.setTextColor(getResources().getColor(R.color.aim_message));
                    mVideoAdapter.setDatas(mHotDatas);
                    mVideoAdapter.notifyDataSetChanged();
                }else if(!isHot && mHotDatas.size() <= 0){
                    isHot = true;
                    mOtherPage = mPage;
                    mTvVideoHot.setTextColor(getResources().getColor(R.color.blue_new));
                    mTvVideoNew.setTextColor(getResources().getColor(R.color.aim_message));
                    mPage = 1;
                    mVideoAdapter.setDatas(mHotDatas);
                    mVideoAdapter.notifyDataSetChanged();
                    startLoadingData();
                }
                break;
            case R.id.tv_video_new:
                if(isHot && mNewDatas.size() > 0){
                    isHot = false;
                    int page = mPage;
                    mPage = mOtherPage;
                    mOtherPage = page;
                    mTvVideoHot.setTextColor(getResources().getColor(R.color.aim_message));
                    mTvVideoNew.setTextColor(getResources().getColor(R.color.blue_new));
                    mVideoAdapter.setDatas(mNewDatas);
                    mVideoAdapter.notifyDataSetChanged();
                }else if(isHot && mNewDatas.size() <= 0){
                    isHot = false;
                    mOtherPage = mPage;
                    mTvVideoHot.setTextColor(getResources().getColor(R.color.aim_message));
                    mTvVideoNew.setTextColor(getResources().getColor(R.color.blue_new));
                    mPage = 1;
                    mVideoAdapter.setDatas(mNewDatas);
                    mVideoAdapter.notifyDataSetChanged();
                    startLoadingData();
                }
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase refreshView) {
        // Resetting to page 1 makes the success handler rebuild the top strip and clear this tab's
        // list before appending.
        mPage = 1;
        startLoadingData();
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No page change is needed here, because the success handler already advanced mPage past
        // the last non-empty page.
        startLoadingData();
    }

    /**
     * Only the page number varies between calls; size is fixed at 10 and type at 1. The request
     * runs without blocking, and its result arrives through the callbacks.
     */
    public void startLoadingData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page",mPage);
        params.put("size",10);
        params.put("type",1);
        mRequest.requestMMVideoList(params);
    }

    /**
     * Empty or null arguments are left out of the map, so the avatar click, which passes a null
     * recommendType, sends no recommend_type key.
     */
    private void startLogTask(final String action,final String articleId,final String visitUserId,final String recommendType) {
        Map<String,String> params = new HashMap<>();
        if(!TextUtils.isEmpty(action)){
            params.put("action",action);
        }

        if(!TextUtils.isEmpty(recommendType)){
            params.put("recommend_type",recommendType);
        }
        if(!TextUtils.isEmpty(articleId)){
            params.put("article_id",articleId);
        }
        if(!TextUtils.isEmpty(visitUserId)){
            params.put("visit_user_id",visitUserId);
        }
        mRequest.requestMMVideoLog(params);
    }
    /**
     * 删除时，用于更新View
     */
    public void deleteItemById(Integer vId){
        if (mLlTop != null && mLlTop.getChildCount() > 0){
            for (int i = 0; i < mLlTop.getChildCount(); i++) {
                if(mLlTop.getChildAt(i).getTag() instanceof AimInfo){
                    AimInfo aim = (AimInfo) mLlTop.getChildAt(i).getTag();
                    // Ids are compared as strings, so a vId of 42 matches "42". A null vId throws
                    // a NullPointerException once a tagged child is reached.
                    if(aim.getId().equals(vId.toString())){
                        // The loop breaks right after removeViewAt, so shifted indices never
                        // matter, and only the first match is removed.
                        mLlTop.removeViewAt(i);
                        break;
                    }
                }
            }
        }
        if(isHot){
            refreshView(mHotDatas,vId);
        }else{
            refreshView(mNewDatas,vId);
        }
    }
    /**
     * Removes the first item whose id matches and rebinds the adapter to the same list.
     */
    private void refreshView(List<AimInfo> list,Integer vId){
        if(list != null && list.size() > 0){
            for (AimInfo info : list) {
                if(info.getId().equals(vId.toString())){
                    if(list.remove(info)){
                        mVideoAdapter.setDatas(list);
                        mVideoAdapter.notifyDataSetChanged();
                    }
                    // Leaving the for-each right after remove is required, since advancing the
                    // iterator after a structural change of the list throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Override
    public void showMMVideoItemListSuccess(JSONObject jsonObj) {
        LogManager.getInstance().i("aaa","jsonObj:"+jsonObj);
        // The refresh spinner is stopped before parsing, so it also stops when the response holds
        // nothing new.
        mPullToRefreshScrollView.onRefreshComplete();
        // "list" holds the paged grid items and "videotop" holds the featured rows; optJSONArray
        // returns null when a key is missing.
        List<AimInfo> list = AimInfo.getListCircleJsonArray(getContext(),jsonObj.optJSONArray("list"));
        List<AimInfo> topImageList = AimInfo.getListCircleJsonArray(getContext(),jsonObj.optJSONArray("videotop"));
        // The top strip and the tab list are reset only on page 1; later pages only append.
        if (mPage == 1){
            if(topImageList != null && topImageList.size() > 0 ){
                mLlTop.setVisibility(View.VISIBLE);
                // Old rows are cleared so that a pull-down does not duplicate the strip.
                mLlTop.removeAllViews();
                for (int i = 0; i < topImageList.size(); i++) {
                    View view = mInflater.inflate(R.layout.aim2_head_video_top,null);
                    final AimInfo aimInfo = topImageList.get(i);
                    // This tag is what deleteItemById searches for among the strip's children.
                    view.setTag(aimInfo);
                    ImageView ivPic = (ImageView) view.findViewById(R.id.iv_top_pic);
                    TextView tvMessageCount = (TextView) view.findViewById(R.id.tv_message_count);
                    TextView tvZanCount = (TextView) view.findViewById(R.id.tv_zan_count);
                    TextView tvVideoTime = (TextView) view.findViewById(R.id.tv_video_time);
                    TextView tvVideoUserName = (TextView) view.findViewById(R.id.tv_video_username);
                    RoundHeadImageView ivVideoHead = (RoundHeadImageView) view.findViewById(R.id.iv_video_headicon);
                    TextView tvVideoContent = (TextView) view.findViewById(R.id.tv_video_content);
                    GlideHelper.displayImageFromUrl(mContext,aimInfo.getAvatar(), ivVideoHead.getM_userPhoto(), R.drawable.avatar_def);
                    // The thumbnail and duration come only from the first image; with no images,
                    // both views keep their layout defaults.
                    if(aimInfo.getImageList().size() > 0){
                        GlideHelper.displayImageFromUrl(mContext,aimInfo.getImageList().get(0).getThumbnail(),ivPic);
                        tvVideoTime.setText(aimInfo.getImageList().get(0).getTime());
                    }
                    tvMessageCount.setText(aimInfo.getCommentNum());
                    tvZanCount.setText(aimInfo.getLikeNum());
                    tvVideoUserName.setText(aimInfo.getUsernick());
                    tvVideoContent.setText(aimInfo.getTitle());
                    // The plain title set above stays unless the title matches the topic rule; in
                    // that case changeTopicText takes over the view and adds topic clicks.
                    Pattern p = Pattern.compile(Util.topic_rule);
                    Matcher m = p.matcher(aimInfo.getTitle());
                    if(m.find()){
                        //识别 内容中的#话题#
                        TopicTextUtil.getInstance().changeTopicText(mContext,tvVideoContent ,Util.topic_rule, aimInfo.getTitle(), new TopicTextUtil.OnTopicClickListener() {
                            @Override
                            public void onTopicClick(TextView textView, String s) {
                                Intent intent = new Intent(mContext, TopicInfoActivity.class);
                                // The first and last characters of the clicked match are cut off,
                                // so "#abc#" opens the topic "abc"; a match shorter than two
                                // characters would throw here.
                                intent.putExtra("aim_message_topic_title",s.substring(1, s.length()-1));
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    ivVideoHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks on an empty user id, or on the current user's own id
                            // (compared as strings), do nothing.
                            if(!TextUtils.isEmpty(aimInfo.getUser_id()) && !aimInfo.getUser_id().equals(""+ User.getCurrentUser().getUserId())) {//不是当前本地用户，则进入其用户信息页
                                try {
                                    // The log request is sent before parsing, so a non-numeric
                                    // user id is still logged; its NumberFormatException is caught
                                    // and the navigation is skipped.
                                    startLogTask("goMainWebsite",aimInfo.getId(),aimInfo.getUser_id(),null);
                                    NavigationHelper.pageToUserInfoPage(Integer.parseInt(aimInfo.getUser_id()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row click packs the title, H5 link and first thumbnail into a
                            // ThinApp and hands it to GotoHelper together with the item's tag.
                            UMengShare.clickEvent(getActivity(),"yb_miao_detail");
                            Intent intent = new Intent();
                            ThinApp app = new ThinApp();
                            app.setAppName(aimInfo.getTitle());
                            app.setLinkUrl(aimInfo.getH5Url());
                            if(aimInfo.getImageList().size() > 0){
                                app.setPhotoUrl(aimInfo.getImageList().get(0).getThumbnail());
                            }
                            intent.putExtra("aim_log_article_tag",aimInfo.getTag());
                            intent.putExtra("intent_extra_lightapp_obj", app);
                            intent.putExtra("intent_extra_is_hyaline", false);
                            GotoHelper.gotoActivity(getActivity(),intent);
                        }
                    });
                    mLlTop.addView(view);
                }
            }else{
                mLlTop.setVisibility(View.GONE);
            }
            // Only the selected tab's list is cleared, and only on page 1, just before this page's
            // items are appended.
            if(isHot){
                mHotDatas.clear();
            }else{
                mNewDatas.clear();
            }
        }

        // mPage advances only when a non-empty page arrives. Page 1 with 10 items moves it to 2,
        // while an empty page leaves it unchanged, so the next pull-up asks for the same page
        // again.
        if(list != null && list.size() > 0){
            mPage ++;
            if(isHot){
                mHotDatas.addAll(list);
            }else{
                mNewDatas.addAll(list);
            }
            // This only changes the footer labels; pull-up stays enabled either way.
            setHaveNext(true);
        }else{
            // 没有更多
            setHaveNext(false);
        }
        // The empty tip is shown only when the tab's list and this response's top strip are both
        // empty. Otherwise the scroll view is shown and the adapter is rebound to the tab's list.
        if(isHot){
            if(mHotDatas != null && mHotDatas.size() > 0){
                mEmptyContentLayout.setVisibility(View.GONE);
                mPullToRefreshScrollView.setVisibility(View.VISIBLE);
                mVideoAdapter.setDatas(mHotDatas);
                mVideoAdapter.notifyDataSetChanged();
            }else{
                if(topImageList != null && topImageList.size() > 0){
                    mEmptyContentLayout.setVisibility(View.GONE);
                    mPullToRefreshScrollView.setVisibility(View.VISIBLE);
                }else{
                    mEmptyContentLayout.setVisibility(View.VISIBLE);
                    mPullToRefreshScrollView.setVisibility(View.GONE);
                }
            }
        }else{
            if(mNewDatas != null && mNewDatas.size() > 0){
                mEmptyContentLayout.setVisibility(View.GONE);
                mPullToRefreshScrollView.setVisibility(View.VISIBLE);
                mVideoAdapter.setDatas(mNewDatas);
                mVideoAdapter.notifyDataSetChanged();
            }else{
                if(topImageList != null && topImageList.size() > 0){
                    mEmptyContentLayout.setVisibility(View.GONE);
                    mPullToRefreshScrollView.setVisibility(View.VISIBLE);
                }else{
                    mEmptyContentLayout.setVisibility(View.VISIBLE);
                    mPullToRefreshScrollView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showFailure(int code, String msg) {
        showWarnToast(msg);
        // The null check skips the call when initView has not assigned the view yet.
        if(mPullToRefreshScrollView != null)
            mPullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void showMMVideoEmptyItemList() {
        if(mPullToRefreshScrollView != null)
            mPullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void showMMUserInfo(MMUserInfo info) {

    }
    /**
     * getString needs an attached fragment, so the method returns early when getActivity is null.
     * Proxy (false, true) targets only the bottom loading layout used by pull-up, and all three of
     * its labels get the same text.
     */
    private void setHaveNext(boolean hasNext){
        if(getActivity() == null){
            return;
        }
        if(hasNext){
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
        }else{
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }
}
