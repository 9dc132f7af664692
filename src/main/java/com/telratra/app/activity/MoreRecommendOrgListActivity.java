/*
 * Shows a paged list of recommended organizations that grows as the user pulls up from the end.
 * setViewStatus creates the page cursor and the adapter, sends the first request and shows a
 * loading dialog. Each pull-up sends another request through the same GetRecommendOrgTask. On
 * success onResult advances the page, and handlerResult appends the returned contacts and disables
 * pulling once the server reports no next page.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MoreRecommendOrgAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class MoreRecommendOrgListActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private CustomTitleBar mTitleBar;

    private MoreRecommendOrgAdapter mAdapter;
    private GetRecommendOrgTask mRecommendTask;
    /**
     * doQuery reads this page cursor, and it is advanced only on success. After an error, the next
     * pull asks for the same page again.
     */
    private PageSet mPageSet;

    private Dialog mLoadDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_more_recommend_org_list);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (PullToRefreshListView) findViewById(R.id.page_recommend_org_list);
        mListView.setVisibility(View.VISIBLE);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced in onResult after a page arrives, so doQuery reads the
                // next page here. mPageSet is created in setViewStatus, which must have run
                // before a pull.
                getRecommendTask();
            }
        });
    }

    @Override
    public void onPageResume() {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        // Whichever of this method and setViewStatus runs later decides the center title.
        mTitleBar.setCenterTitle(getString(R.string.page_search_org_account));
        mTitleBar.setBackBtnIcon();
    }

    @Override
    public void setViewStatus() {
        mPageSet = new PageSet();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        mAdapter = new MoreRecommendOrgAdapter(getActivity(),this);
        mListView.setAdapter(mAdapter);
        getRecommendTask();
        showLoadDialog();
    }

    private void getRecommendTask() {
        if (mRecommendTask == null) {
            mRecommendTask = new GetRecommendOrgTask();
        }
        mRecommendTask.doQuery();
    }

    private void handlerResult(JSONObject result) {
        // havenext is read as an int, where 1 means more pages and a missing key reads as 0. For
        // example, havenext 0 or absent sets the mode to DISABLED, while 1 leaves pull-from-end
        // on.
        int havenext = result.optInt("havenext");
        boolean result_havenext;
        result_havenext = 1 == havenext;

        List<Contact> ll = Contact.getRecommendOrgsListFormJsonObj(result);
        // Rows are appended, not replaced. A null or empty list leaves the adapter untouched, but
        // the havenext check still runs.
        if (ll != null && ll.size() > 0) {
            mAdapter.addData(ll);
            mAdapter.updateChange();
        }

        if (!result_havenext) {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    /**
     * The one instance is reused for every page. Each doQuery builds a URL from the current page
     * and count.
     */
    class GetRecommendOrgTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_OrgsRecommend(mPageSet.getPage(), mPageSet.getCount());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            mListView.onRefreshComplete();
            hideLoadDialog(mLoadDialog);
            // The page advances before the rows are handled, so it moves on even when the page
            // comes back empty.
            mPageSet.pageDown();
            handlerResult(jsonObj);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            showLog(msg);
            // The pull indicator is reset on error too, so the user can pull again to retry.
            mListView.onRefreshComplete();
            hideLoadDialog(mLoadDialog);
        }
    }
}
