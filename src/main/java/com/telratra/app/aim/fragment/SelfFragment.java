/*
 * Shows one user's profile: a header with avatar, name, sex icon, age, province, constellation and
 * school details, plus two tabs, a list of articles (type 0) and a grid of videos (type 1), each
 * loaded ten at a time with pull-to-refresh. Which tab is active is read from whether mViewLine01
 * is visible, and startLoadingData, the success and failure callbacks and the footer labels all
 * branch on that same check. Each tab keeps its own page counter and backing list: pulling down
 * resets the counter to 1 so the next response replaces the list, and pulling up appends the next
 * page. For the signed-in user's own page, articles carry a delete flag; a delete goes through a
 * confirmation popup, a POST task, removal from the local list and a call to a shared view model.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.Aim2Adapter;
import com.telratra.app.aim.adapter.VideoAdapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.view.MessagePopupWindow;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.mm.bean.MMUserInfo;
import com.telratra.app.mm.callback.IMMVideoResultListener;
import com.telratra.app.mm.request.MMVideoRequest;
import com.telratra.app.viewmodel.DeleteMMiaoViewModel;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//我的页面
public class SelfFragment extends CommonFragment implements View.OnClickListener, IMMVideoResultListener {

    /**
     * Issues the profile and paged list requests; its results come back through the
     * IMMVideoResultListener methods of this fragment.
     */
    private MMVideoRequest mRequest;
    /**
     * Created on the first delete and reused for later ones, so its position, id and parameters
     * are overwritten each time.
     */
    private DeleteTask mDeleteTask;

    private ImageView mIvSelfHeadicon, mIvSelfSex;
    private TextView mTvSelfUsername, mTvSelfUserinfo, mTvSelfUserschool, mTvSelfArticle, mTvSelfVideo;
    /**
     * mViewLine01 visible means the article tab is active and mViewLine02 visible means the video
     * tab; a tab click always leaves exactly one of them visible.
     */
    private View mViewLine01, mViewLine02;
    private ListView mCircleLv;
    private GridView mCircleGv;
    private LinearLayout mEmptyContentLayout;

    private Dialog mLoadDialog;

    private PullToRefreshListView m_PullToRefreshListView;
    private PullToRefreshGridView mGvVideoList;
    private Aim2Adapter mAimAdapter;
    private VideoAdapter mVideoAdapter;
    private List<AimInfo> mAimList = new ArrayList<>();
    private List<AimInfo> mVideoList = new ArrayList<>();
    /**
     * Next page to request for articles (mPage2 for videos): starts at 1, goes back to 1 on
     * pull-down, and grows only when a response brings at least one item.
     */
    private int mPage1 = 1;
    private int mPage2 = 1;

    private String mUserId;
    private boolean isMine;//是否是自己页面

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.aim2_self_fragment, container, false);
        return mContentView;
    }

    /**
     * Must be called before setViewStatus; a null or empty id there means the signed-in user.
     */
    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public void initView() {
        super.initView();
        // Created here because setViewStatus, which reads the views bound below, starts the first
        // requests through it.
        mRequest = new MMVideoRequest(this, this);
        ImageButton mIbSelfBack = mContentView.findViewById(R.id.ib_self_back);
        mIvSelfHeadicon = mContentView.findViewById(R.id.iv_self_headicon);
        mTvSelfUsername = mContentView.findViewById(R.id.tv_self_username);
        mIvSelfSex = mContentView.findViewById(R.id.iv_self_sex);
        mTvSelfUserinfo = mContentView.findViewById(R.id.tv_self_userinfo);
        mTvSelfUserschool = mContentView.findViewById(R.id.tv_self_userschool);
        mTvSelfArticle = mContentView.findViewById(R.id.tv_self_article);
        mTvSelfVideo = mContentView.findViewById(R.id.tv_self_video);
        mViewLine01 = mContentView.findViewById(R.id.view_line01);
        mViewLine02 = mContentView.findViewById(R.id.view_line02);

        m_PullToRefreshListView = mContentView.findViewById(R.id.aim_listview);
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mGvVideoList = mContentView.findViewById(R.id.gv_video_list);
        mCircleGv = mGvVideoList.getRefreshableView();
        mEmptyContentLayout = mContentView.findViewById(R.id.empty_content_tip);

        mIbSelfBack.setOnClickListener(this);
        mTvSelfArticle.setOnClickListener(this);
        mTvSelfVideo.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Example: an empty id becomes the current user's id with isMine true; "42" while the
        // current user's id is 42 gives isMine true by string comparison, any other id gives
        // false.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = "" + User.getCurrentUser().getUserId();
            isMine = true;
        } else {
            isMine = mUserId.equals(String.valueOf(User.getCurrentUser().getUserId()));
        }

        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page) on each view.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mGvVideoList.setOnRefreshListener(mOnRefreshListener2);
        mGvVideoList.setMode(PullToRefreshBase.Mode.BOTH);

        mAimAdapter = new Aim2Adapter(this, mContext);
        // The adapters hold the same list objects that the callbacks clear and fill, so
        // notifyDataSetChanged alone redraws them.
        mAimAdapter.setDatas(mAimList);
        mAimAdapter.setmUserId(mUserId);
        mAimAdapter.setIsMine(isMine);
        mCircleLv.setAdapter(mAimAdapter);
        mVideoAdapter = new VideoAdapter(getActivity());
        mVideoAdapter.setDatas(mVideoList);
        mVideoAdapter.setmUserId(mUserId);
        mCircleGv.setAdapter(mVideoAdapter);

        // The profile and the first page are requested together; which tab's page is fetched
        // depends on which underline the layout shows at that moment.
        startUserInfoData();
        startLoadingData();
    }

    /*
     * 显示删除按钮
     */
    private void showDeleteIcon() {
        // Sets the flag on every loaded item, so it must run again after items are added or
        // removed.
        for (AimInfo aimInfo : mAimList) {
            aimInfo.setShowDelete(isMine);
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            // With the counter at 1, showMMVideoItemListSuccess clears mAimList before adding, so
            // a pull-down replaces the list instead of appending.
            mPage1 = 1;
            startLoadingData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
            // The counter is left as is because it already points past the last page that returned
            // items.
            startLoadingData();
        }

    };

    PullToRefreshBase.OnRefreshListener2<GridView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            // Same reset for the video grid, clearing mVideoList on the next response.
            mPage2 = 1;
            startLoadingData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
            startLoadingData();
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_self_back:
                getActivity().finish();
                break;
            case R.id.tv_self_article:
                // Acts only when switching from the video tab; tapping the active tab does
                // nothing. The underline changes before startLoadingData because that method picks
                // page and type from it.
                if (mViewLine01.getVisibility() == View.INVISIBLE) {
                    mViewLine01.setVisibility(View.VISIBLE);
                    mViewLine02.setVisibility(View.INVISIBLE);
                    mTvSelfArticle.setTextColor(getResources().getColor(R.color.blue_new));
                    mTvSelfVideo.setTextColor(getResources().getColor(R.color.aim_content));
                    m_PullToRefreshListView.setVisibility(View.VISIBLE);
                    mGvVideoList.setVisibility(View.GONE);

                    // Loads only when this tab has no items yet; otherwise the cached items are
                    // shown and the empty tip is hidden.
                    if (mAimList.size() <= 0) {
                        startLoadingData();
                    } else {
                        mEmptyContentLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_self_video:
                if (mViewLine02.getVisibility() == View.INVISIBLE) {
                    mViewLine01.setVisibility(View.INVISIBLE);
                    mViewLine02.setVisibility(View.VISIBLE);
                    mTvSelfArticle.setTextColor(getResources().getColor(R.color.aim_content));
                    mTvSelfVideo.setTextColor(getResources().getColor(R.color.blue_new));
                    m_PullToRefreshListView.setVisibility(View.GONE);
                    mGvVideoList.setVisibility(View.VISIBLE);

                    // Same rule for the video tab: fetch when the grid has no items, otherwise
                    // reuse the cached list.
                    if (mVideoList.size() <= 0) {
                        startLoadingData();
                    } else {
                        mEmptyContentLayout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void startUserInfoData() {
        mRequest.requestMMUserInfo(mUserId);
    }

    public void startLoadingData() {
        // Example: on the video tab after two pages loaded, the map holds size 10, uid, page 3 and
        // type 1.
        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("size", 10);
        queryMap.put("uid", mUserId);
        if (mViewLine01.getVisibility() == View.VISIBLE) {
            queryMap.put("page", mPage1);
            queryMap.put("type", 0);
        } else {
            queryMap.put("page", mPage2);
            queryMap.put("type", 1);

        }
        mRequest.requestMMVideoList(queryMap);
    }

    @Override
    public void showMMVideoItemListSuccess(JSONObject response) {
        // The parsed items go to whichever tab is visible when the response arrives.
        List<AimInfo> aimList = AimInfo.getListCircleJsonArray(getContext(), response.optJSONArray("list"));
        if (mViewLine01.getVisibility() == View.VISIBLE) {
            m_PullToRefreshListView.onRefreshComplete();
            // Page 1 marks a fresh load, so older items are dropped first.
            if (mPage1 == 1) {
                mAimList.clear();
            }
            // The counter advances only on a non-empty page; an empty page leaves it unchanged, so
            // a later pull-up asks for the same page again, and the footer switches to the no-more
            // label.
            if (aimList != null && aimList.size() > 0) {
                mPage1++;
                mAimList.addAll(aimList);
                setHaveNext(true);
            } else {
                setHaveNext(false);
            }
            // The choice between list and empty tip uses all accumulated items, so an empty page 3
            // keeps pages 1 and 2 on screen.
            if (mAimList != null && mAimList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                mGvVideoList.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                mAimAdapter.setDatas(mAimList);
                // Reapplied so items appended by this page also get the delete flag.
                showDeleteIcon();
                mAimAdapter.notifyDataSetChanged();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                mGvVideoList.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        } else {
            mGvVideoList.onRefreshComplete();
            // Same page-1 clearing and counter rule as the article branch, applied to mVideoList
            // and mPage2.
            if (mPage2 == 1) {
                mVideoList.clear();
            }
            if (aimList != null && aimList.size() > 0) {
                mPage2++;
                mVideoList.addAll(aimList);
                setHaveNext(true);
            } else {
                setHaveNext(false);
            }
            if (mVideoList != null && mVideoList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                mGvVideoList.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
                mVideoAdapter.setDatas(mVideoList);
                mVideoAdapter.notifyDataSetChanged();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                mGvVideoList.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMMVideoEmptyItemList() {

    }

    @Override
    public void showFailure(int errorType, String msg) {
        // Stops the spinner of the active view only; lists and page counters are untouched, so the
        // next pull asks for the same page.
        if (mViewLine01.getVisibility() == View.VISIBLE) {
            m_PullToRefreshListView.onRefreshComplete();
        } else {
            mGvVideoList.onRefreshComplete();
        }
        showWarnToast(msg);
    }

    @Override
    public void showMMUserInfo(MMUserInfo userInfo) {
        GlideHelper.displayImageFromUrl(mContext, userInfo.getAvatar(), mIvSelfHeadicon, R.drawable.avatar_def);
        mTvSelfUsername.setText(userInfo.getNickName());
        // Any value other than "M", including null, shows the second icon.
        if ("M".equals(userInfo.getSex())) {
            mIvSelfSex.setImageResource(R.drawable.aim2_self_man);
        } else {
            mIvSelfSex.setImageResource(R.drawable.aim2_self_woman);
        }
        // Built by string concatenation, so a null field shows as the text "null"; an age of 20
        // starts the line with "20岁".
        mTvSelfUserinfo.setText(userInfo.getAge() + "岁  " + userInfo.getProvinceName() + "  " + userInfo.getConstellation());
        mTvSelfUserschool.setText(userInfo.getSchoolName() + "  " + userInfo.getGroupName() + "  " + userInfo.getClassName());
    }

    /**
     * positionId is an index into mAimList; the item's article id, id and type become the POST
     * parameters and are also passed to createAimUrl for the request URL.
     */
    private void doDelete(int positionId) {

        if (mDeleteTask == null) {
            mDeleteTask = new DeleteTask();
        }
        // The dialog is shown before the request and hidden again in onResult or onError.
        showLoadDialog();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", mAimList.get(positionId).getArticle_id()));
        list.add(new BasicNameValuePair("newsid", mAimList.get(positionId).getId()));
        list.add(new BasicNameValuePair("type", mAimList.get(positionId).getType()));
        mDeleteTask.setList(list);
        mDeleteTask.setPosition(positionId);
        mDeleteTask.setRequestUrl(APIActions.createAimUrl("/article/index/del", list));
        mDeleteTask.doQuery();
    }

    public void showLoadDialog() {

        try {
            // The dialog is built once, only while the fragment has an activity, and reused after
            // that; exceptions from showing it are caught and printed.
            if (null == mLoadDialog && getActivity() != null) {
                mLoadDialog = new Dialog(getActivity(), R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false); // didn't cancel on touch dialog sides
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadDialog() {
        try {
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MessagePopupWindow messagePopupWindow;

    /**
     * The confirm button deletes the item at positionId and closes the popup; the cancel button
     * only closes it.
     */
    public void showMessagePopupWindow(final int positionId) {

        messagePopupWindow = new MessagePopupWindow(mContext, 7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_aim_cancel:
                        messagePopupWindow.dismiss();
                        break;
                    case R.id.tv_aim_message:
                        doDelete(positionId);
                        messagePopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // set below restores full opacity.
        setBackgroundAlpha(0.5f);
        messagePopupWindow.setBackgroundDrawable(new PaintDrawable());
        messagePopupWindow.showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the opacity of the whole activity window, so the fragment must be attached to an
     * activity when this runs.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Holds one delete request and receives its result; setList, setPosition and setRequestUrl
     * must be called before doQuery.
     */
    private class DeleteTask extends BaseRequestCallBack {

        /**
         * Index of the item being deleted; onResult removes this index from mAimList.
         */
        private int position;
        /**
         * Article item id taken at request time, passed to the shared view model after removal.
         */
        private String id;
        private HttpPostTask mTask;
        private String url;
        private List<NameValuePair> list;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRequestUrl(String url) {
            this.url = url;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancels an earlier task still running, so only the latest delete is in flight.
            if (null != mTask) {
                mTask.cancel();
            }
            // Read before sending because the item is later removed from the list by its position.
            id = mAimList.get(position).getId();
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpPostTask(mContext, url, this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray response) {
            super.onResult(response);
            LogManager.getInstance().d("xwz", "jsonArray = " + response.toString());
            hideLoadDialog();
            // On success the item at the stored position is removed, the adapter is refreshed with
            // delete flags reapplied, and the view model is told.
            if (mAimList != null && mAimList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                mAimList.remove(position);
                mAimAdapter.setDatas(mAimList);
                showDeleteIcon();
                mAimAdapter.notifyDataSetChanged();
                deleteAction(id);
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up the shared view model by key and passes the id as an int; a non-numeric id
         * throws NumberFormatException, which is caught and printed, so the local removal still
         * stands.
         */
        private void deleteAction(String article_id) {
            try {
                DeleteMMiaoViewModel deleteMMiaoViewModel = (DeleteMMiaoViewModel) ViewModelHelper.of().getViewModel("view_model_from_delete_miao");
                if (deleteMMiaoViewModel != null)
                    deleteMMiaoViewModel.deleteMiaoTextItemById(Integer.parseInt(article_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Only hides the dialog; the item stays in the list.
            super.onError(code, msg);
            hideLoadDialog();
        }

    }

    /**
     * getLoadingLayoutProxy(false, true) picks only the bottom (pull-up) loading layout of the
     * active view; true shows the loading text and false the no-more text. The activity check
     * guards getString, which needs an attached fragment.
     */
    private void setHaveNext(boolean isHaveNext) {
        if (mViewLine01.getVisibility() == View.VISIBLE) {
            m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);

            if (getActivity() != null) {
                if (isHaveNext) {
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.loading));
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            getString(R.string.loading));
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            getString(R.string.loading));
                } else {
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.common_load_no_more));
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            getString(R.string.common_load_no_more));
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            getString(R.string.common_load_no_more));
                }
            }
        } else {
            mGvVideoList.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
            if (getActivity() != null) {
                if (isHaveNext) {
                    mGvVideoList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
                    mGvVideoList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
                    mGvVideoList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
                } else {
                    mGvVideoList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
                    mGvVideoList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
                    mGvVideoList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
                }
            }

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mVideoAdapter != null) {
            if (mVideoAdapter.getChooseDeletePos() != -1) {
                mVideoAdapter.setChooseDeletePos(-1);
                mVideoAdapter.notifyDataSetChanged();
            }
        }
    }

}
