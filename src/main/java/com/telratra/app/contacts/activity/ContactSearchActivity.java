/*
 * Sends the typed keyword to ContactSearchRequest page by page and switches between a result list
 * and a search-history view. A search from the head view or a pull-to-refresh resets to page 1,
 * clears results and re-enables load-more. Each non-empty page is appended and advances the page
 * counter, while an empty page turns load-more off. This activity is also the callback for the
 * request, the head view and the history view, so all user actions and responses meet here.
 */
package com.telratra.app.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.contacts.callback.IContactSearchResultListener;
import com.telratra.app.contacts.request.ContactSearchRequest;
import com.telratra.app.databinding.ActivityContactSearchBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class ContactSearchActivity extends CommonActivity implements IContactSearchResultListener {

    private ContactSearchRequest mRequest;

    private ActivityContactSearchBinding mBinding;

    private final List<ContactSearchBean> mContacts = new ArrayList<>();

    /**
     * Next page to request, counting from 1. It advances only after a non-empty page, so a failed
     * or empty request asks for the same page again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_contact_search);
        mRequest = new ContactSearchRequest(this, this);

        initViewData();
    }

    private void initViewData() {
        mBinding.searchView.setData(mContacts, new OnItemClickListener<ContactSearchBean>() {
            @Override
            public void onItemClick(View view, int position, ContactSearchBean bean) {
                Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
                intent.putExtra("extra_id", bean.getId());
                startActivity(intent);
            }
        }, this);
        mBinding.cmRefresh.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 with the current input. It clears results
                // first and turns load-more back on, since an earlier empty page may have turned
                // it off.
                mCurrentPage = 1;
                mContacts.clear();
                mBinding.cmRefresh.enableLoadMore(true);
                httpMyMutual();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests mCurrentPage, which the previous successful page has already
                // advanced.
                httpMyMutual();
            }
        });
        mBinding.searchHeadView.setCallback(this);
        mBinding.historyView.setCallback(this);
    }

    /**
     * Swaps the result list for the search history; the results in mContacts are kept.
     */
    private void showHistoryView() {
        mBinding.cmRefresh.setVisibility(View.GONE);
        mBinding.historyView.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索
     */
    private void httpMyMutual() {
        // An empty search box only shows a warning and sends nothing, so the page counter and list
        // stay unchanged.
        String inputText = getSearchString();
        if (TextUtils.isEmpty(inputText)) {
            showWarnToast("请输入搜索内容");
            return;
        }
        mRequest.getMyMutual(inputText, mCurrentPage);
    }

    /**
     * 搜索，成功回调
     */
    @Override
    public void showMyFollowSuccess(List<ContactSearchBean> list) {
        // Example: pages 1 and 2 return rows, so mCurrentPage reaches 3. If page 3 is empty, the
        // earlier results stay visible and load-more is turned off. If page 1 is empty, the
        // history view is shown instead.
        if (list != null && list.size() > 0) {
            showContactView();
            mContacts.addAll(list);
            mBinding.searchView.refreshView();
            mCurrentPage++;
            finishLoading();
        } else {
            finishLoading();
            // An empty page ends paging; load-more stays off until a new search or refresh.
            mBinding.cmRefresh.enableLoadMore(false);
            // Only an empty first page means nothing matched at all, so only then does the history
            // view come back.
            if (mCurrentPage == 1) {
                showHistoryView();
            }
            showToast("没有查到数据");
        }
    }

    private void showContactView() {
        mBinding.cmRefresh.setVisibility(View.VISIBLE);
        mBinding.historyView.setVisibility(View.GONE);
    }

    /**
     * 子类动态修改状态栏颜色
     */
    @Override
    protected int statusBarColor() {
        // This screen asks for a white status bar.
        return ContextCompat.getColor(this, R.color.white);
    }

    /**
     * 搜索，失败回调
     */
    @Override
    public void showFailure(int errorCode, String errorMsg) {
        // The page counter is not advanced, so the next load-more asks for the same page again.
        showToast(errorMsg);
        finishLoading();
    }

    private void finishLoading() {
        mBinding.cmRefresh.finishRefresh();
        mBinding.cmRefresh.finishLoadMore();
    }

    @Override
    public String getSearchString() {
        return mBinding.searchHeadView.getSearchString();
    }

    /**
     * 点击搜索按钮
     */
    @Override
    public void clickSearch(String searchKey) {
        // The key is saved to history before any result arrives. Setting the head view text lets
        // httpMyMutual read the same key back through getSearchString.
        mBinding.historyView.saveHistory(searchKey);
        mBinding.searchHeadView.setSearchText(searchKey);
        // Same reset as pull-to-refresh: a new search starts from page 1 with an empty list and
        // load-more enabled.
        mCurrentPage = 1;
        mContacts.clear();
        mBinding.cmRefresh.enableLoadMore(true);
        httpMyMutual();
    }

    /**
     * 点击关闭按钮
     */
    @Override
    public void clickClose() {
        finish();
    }

    /**
     * 点击清除
     */
    @Override
    public void clickClear() {
        // Only the view is swapped. Current results stay in mContacts until the next search or
        // refresh clears them.
        showHistoryView();
    }
}
