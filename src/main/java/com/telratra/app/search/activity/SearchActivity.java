/*
 * Search screen that sends the header's query to one of six search calls, chosen by the current
 * tab, and shows paged results in one list. Tab changes, pull-to-refresh, load-more and the search
 * button each reset or keep mCurrentPage and then call httpRequest. Results come back through
 * showSearchSuccess or showSearchFailed, which append to the shared mSearchList and stop the
 * loading indicators. Tapping a row opens a page picked by the row's bean type.
 */
package com.telratra.app.search.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySearchBinding;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.search.bean.ForumBean;
import com.telratra.app.search.bean.OrgBean;
import com.telratra.app.search.bean.SchoolBean;
import com.telratra.app.search.bean.SearchBean;
import com.telratra.app.search.bean.UnionOrgBean;
import com.telratra.app.search.callback.ISearchResultListener;
import com.telratra.app.search.request.SearchRequest;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterString.SearchActivity)
public class SearchActivity extends CommonActivity implements ISearchResultListener {

    /**
     * The page to request next. It starts at 1, goes up by one only after a non-empty page
     * arrives, and is reset to 1 whenever the list is cleared.
     */
    private int mCurrentPage = 1;
    private SearchRequest mRequest;
    private final List<SearchBean> mSearchList = new ArrayList<>();
    private ActivitySearchBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVIewLogic();
    }

    private void initVIewLogic() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search);
        initListener();
    }

    @Override
    protected int statusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }


    /**
     * 请求接口
     */
    private void httpRequest(int position) {
        if (mRequest == null){
            mRequest = new SearchRequest(this,this);
        }

        String searchString = getSearchString();
        // An empty query shows the history view again and warns instead of sending a request.
        if (TextUtils.isEmpty(searchString)) {
            clickClear();
            showWarnToast("搜索内容不能为空");
            return;
        }
        showLoading();
        // Tab positions 0 to 5 map, in order, to the following, followed, school, organisation,
        // union organisation and forum searches, each for the page in mCurrentPage.
        if (position == 0){
            mRequest.searchMyFollowing(searchString,mCurrentPage);
        }else if (position == 1){
            mRequest.searchMyFollowed(searchString,mCurrentPage);
        }else if (position == 2){
            mRequest.searchSchool(searchString,mCurrentPage);
        }else if (position == 3){
            mRequest.searchOrg(searchString,mCurrentPage);
        }else if (position == 4){
            mRequest.searchUnionOrg(searchString,mCurrentPage);
        }else if (position ==5){
            mRequest.searchForum(searchString,mCurrentPage);
        }
    }

    @Override
    public String getSearchString() {
        return mBinding.searchHeadView.getSearchString();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        mBinding.searchHeadView.setCallback(this);
        mBinding.historyView.setCallback(this);
        mBinding.searchRecyclerView.setData(mSearchList,((view, position, t) -> {
            // Rows with an empty id open nothing, because the organisation, union and user
            // branches parse that id as an int.
            if (TextUtils.isEmpty(t.getId())) {
                return;
            }

            if (t instanceof OrgBean) {
                NavigationHelper.pageToOrgMainPageActivity(Integer.parseInt(t.getId()));
            } else if (t instanceof UnionOrgBean) {
                NavigationHelper.pageToUnionOrgMainPageActivity(Integer.parseInt(t.getId()));
            } else if (t instanceof SchoolBean){
                // Schools open the organisation page by their separate org id, not by the row id.
                NavigationHelper.pageToOrgMainPageActivity(((SchoolBean) t).getOrgId());
            }else if (t instanceof ForumBean){
                ForumBean forumBean = (ForumBean) t;
                ThinApp app = new ThinApp();
                app.setAppName(forumBean.getName());
                app.setLinkUrl(forumBean.getUrl());
                NavigationHelper.pageToLightAppPage(app);
            }else {
                NavigationHelper.pageToUserInfoPage(Integer.parseInt(t.getId()));
            }
        }),this);

        mBinding.refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                mSearchList.clear();
                httpRequest(mBinding.ntvTabView.getCurrentPosition());
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the list and asks for mCurrentPage, which showSearchSuccess has
                // already moved past the last loaded page.
                httpRequest(mBinding.ntvTabView.getCurrentPosition());
            }
        });
        mBinding.ntvTabView.setOnPageChangeListener((i, v) -> onPageChanged(i,v));
        finishLoading();
    }

    private void onPageChanged(int position,int offSet) {
        // Switching tabs drops the previous tab's results and redraws the empty list before
        // requesting page 1 of the new tab.
        mCurrentPage = 1;
        mSearchList.clear();
        mBinding.searchRecyclerView.refreshView();
        httpRequest(position);
        hideKeyBoard();
    }

    @Override
    public void clickSearch(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            clickClear();
            showWarnToast("搜索内容不能为空");
            return;
        }
        // The old results are cleared and redrawn first, so none from the last query stay visible
        // while the new one loads.
        mSearchList.clear();
        mBinding.searchRecyclerView.refreshView();
        mCurrentPage = 1;
        mBinding.historyView.saveHistory(searchText);
        mBinding.historyView.setVisibility(View.GONE);
        mBinding.llSearchList.setVisibility(View.VISIBLE);
        mBinding.searchHeadView.setSearchText(searchText);
        // httpRequest reads the query back from the header view through getSearchString rather
        // than taking searchText directly.
        httpRequest(mBinding.ntvTabView.getCurrentPosition());
        hideKeyBoard();
    }

    @Override
    public void clickClose() {
        finish();
    }

    @Override
    public void clickClear() {
        mBinding.historyView.setVisibility(View.VISIBLE);
        mBinding.llSearchList.setVisibility(View.GONE);
    }

    private void hideKeyBoard() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * 回调处理
     */
    @Override
    public void showSearchSuccess(List<SearchBean> list) {
        // Only a non-empty page is appended, and only the new range is refreshed. With 20 rows
        // shown and 10 returned, rows 20 to 29 are redrawn and the next request asks for the
        // following page.
        int startPos = mSearchList.size();
        if (list.size() > 0) {
            mCurrentPage += 1;
            mSearchList.addAll(list);
            mBinding.searchRecyclerView.refreshView(startPos,list.size());
        }

        // An empty page turns load-more off; it comes back on with the next non-empty page.
        mBinding.refreshLayout.enableLoadMore(list.size() > 0);
        finishLoading();
        hideLoading();
    }

    @Override
    public void showSearchFailed(int errCode, String errMsg) {
        // On failure the page number stays the same, so the next load-more asks for that page
        // again.
        showWarnToast(errMsg);
        mBinding.searchRecyclerView.refreshView();
        finishLoading();
        hideLoading();
    }

    private void finishLoading(){
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.finishLoadMore();
    }
}
