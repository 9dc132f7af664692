/*
 * Shows a list of recommended organisations and lets the user search for organisations from a text
 * field. setViewStatus creates the adapter and runs GetRecommendOrgTask, whose response
 * handlerResult stores in mOrgList and shows. Pressing the keyboard search action runs
 * SearchOrgTask with the URL-encoded keyword and the page data from mPageSet. handlerSearchResult
 * shows those results without touching mOrgList, so clearing the field brings the recommended list
 * back without a new request. mCurrentType records which of the two lists is showing and is
 * exposed through getType.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecommendOrgAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class RecommendOrgListActivity extends BaseActivity {

    /** 下拉刷新模式. */
    public static final int MODE_REFRESH = 0;

    /** 加载更多模式. */
    public static final int MODE_LOAD = 1;

    /** 当前模式,下拉刷新或者加载更多. */
    private int mCurrentMode = MODE_REFRESH;

    /**
     * These are the two values of mCurrentType: TYPE_RECOMMEND while the recommended list is
     * shown, and TYPE_SEARCH after a search has been started.
     */
    public static final int TYPE_RECOMMEND = 0;

    public static final int TYPE_SEARCH = 1;

    private int mCurrentType = TYPE_RECOMMEND;

    private CustomTitleBar mTitleBar;

    private PageSet mPageSet;

    private PullToRefreshListView mListView;

    private RecommendOrgAdapter mAdapter;

    private List<Contact> mOrgList;

    /**
     * Set from each response's "havenext" flag and passed to the adapter, which holds the only use
     * of it.
     */
    private boolean haveNext;

    private GetRecommendOrgTask mRecommendTask;

    private SearchOrgTask mSearchTask;

    private EditText mSearchEt;

    private LinearLayout mOrgTitle;


    private TextView txt_no_data;

    /** 加载对话框,如果数据加载太慢,就需要显示出等待对话框. */
    private Dialog mLoadDialog = null;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_recommend_org_list);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (PullToRefreshListView) findViewById(R.id.page_recommend_org_list);
        mListView.setVisibility(View.VISIBLE);
        // Pulling is disabled, so the list changes only through the recommend and search tasks.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mOrgTitle = (LinearLayout) findViewById(R.id.l_org_recommend_desc);
        mSearchEt = (EditText) findViewById(R.id.et_org_search);
        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 当内容清空并且当前显示的是搜索结果时，恢复为推荐数据
                if (mCurrentType == TYPE_SEARCH && s.length() == 0) {
                    mCurrentType = TYPE_RECOMMEND;
                    mAdapter.setKeyword("");
                    mAdapter.setData(mOrgList);
                    mAdapter.updateChange();
                    // If mOrgList is null or empty, the empty-state and list visibility are left
                    // as the search left them.
                    if (mOrgList != null && !mOrgList.isEmpty()) {
                        txt_no_data.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }

                    Util.hideSoftInput(getApplicationContext(), mSearchEt, 100);
                }
            }
        });

        mSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean ret = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:

                        // An empty keyword only shows a warning; ret becomes true in both
                        // branches, so the search action is consumed either way.
                        if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                            showWarnToast("搜索关键字不能为空");
                        }
                        else {
                            mAdapter.setKeyword(mSearchEt.getText().toString());
                            mCurrentMode = MODE_REFRESH;
                            // Each new search starts again from the first page; MODE_REFRESH is
                            // set here, but handlerSearchResult never reads it.
                            mPageSet.pageFirst();
                            getSearchGroupsTask(mSearchEt.getText().toString());
                            mOrgTitle.setVisibility(View.GONE);
                            showLoadDialog();
                        }

                        ret = true;
                        break;
                }
                return ret;
            }
        });
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_no_data.setVisibility(View.GONE);

    }

    @Override
    public void onPageResume()
    {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle(getString(R.string.page_search_org_account));
        mTitleBar.setBackBtnIcon();
    }

    @Override
    public void setViewStatus()
    {
        // A default page set supplies page and count for search URLs; the recommend request uses
        // fixed arguments instead.
        mPageSet = new PageSet();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        // 设置右侧取消按钮不可见
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Clearing focus and hiding the keyboard makes the screen open without the soft keyboard
        // showing.
        mSearchEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) RecommendOrgListActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);

        mAdapter = new RecommendOrgAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        // 初始化第一次加载数据.
        getRecommendTask();

        showLoadDialog();
    }

    /**
     * 功能描述:数据加载接口
     */
    private void getRecommendTask()
    {
        if (mRecommendTask == null) {
            mRecommendTask = new GetRecommendOrgTask();
        }
        mRecommendTask.doQuery();
    }

    private void getSearchGroupsTask(String keyWord)
    {
        if (mSearchTask == null) {
            mSearchTask = new SearchOrgTask();
        }
        // The type switches to search before the request returns, so clearing the field while the
        // search is loading already restores the recommended list.
        mCurrentType = TYPE_SEARCH;
        mSearchTask.setKeyWord(keyWord);
        mSearchTask.doQuery();
    }

    class GetRecommendOrgTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery()
        {
            // 调用推荐机构接口
            String url = APIActions.ApiApp_OrgsRecommend(1, 5);

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public void onResult(JSONObject result)
        {
            // hideLoadDialog calls dismiss on mLoadDialog directly, so this check is needed if a
            // response arrives before showLoadDialog has created it.
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            handlerResult(result);
        }

        @Override
        public void onError(int error, String info)
        {
            super.onError(error, info);
            // On error the empty-state text is hidden, and the list keeps whatever it showed
            // before.
            txt_no_data.setVisibility(View.GONE);
            showLog(info);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
        }

    }

    class SearchOrgTask extends BaseRequestCallBack {
        private String keyWord;

        protected HttpGetTask mTask;

        public String getKeyWord()
        {
            return keyWord;
        }

        public void setKeyWord(String keyWord)
        {
            // An empty keyword is ignored and the previous encoded one is kept; URLEncoder.encode
            // uses the platform default charset and turns spaces into "+", so "a b" becomes "a+b".
            if (!TextUtils.isEmpty(keyWord)) {
                // 对搜索的中文关键字进行URLEncode编码
                this.keyWord = URLEncoder.encode(keyWord);
            }
        }

        @Override
        public void doQuery()
        {
            String url = APIActions.ApiApp_SearchOrgsRecommend(getKeyWord(), mPageSet.getPage(),
                    mPageSet.getCount());

            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result)
        {
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            handlerSearchResult(result);
        }

        @Override
        public void onError(int error, String info)
        {
            super.onError(error, info);
            txt_no_data.setVisibility(View.GONE);
            showLog(info);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }
        }
    }

    /**
     * 函数描述: 处理拉取数据列表
     *
     */
    private void handlerResult(JSONObject result)
    {
        // optInt returns 0 when the key is missing, so only a value of 1 gives a next page.
        haveNext = 1 == result.optInt("havenext") ? true : false;
        // mOrgList keeps the recommended list so it can be shown again when the search text is
        // cleared.
        mOrgList = Contact.getRecommendOrgsListFormJsonObj(result);

        if (mOrgList != null
                && mOrgList.size() > 0)
        {
            txt_no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.setKeyword("");
            mAdapter.setData(mOrgList);
            mAdapter.setHaveNext(haveNext);
            mAdapter.updateChange();
        }

        else {
            txt_no_data.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

    }

    private void handlerSearchResult(JSONObject result)
    {

        haveNext = 1 == result.optInt("havenext") ? true : false;
        // Search results stay in a local list and are passed only to the adapter, so mOrgList is
        // left unchanged.
        List<Contact> orgs = Contact.getRecommendOrgsListFormJsonObj(result);
        if (orgs != null && orgs.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);


            mAdapter.setData(orgs);
            mAdapter.setHaveNext(haveNext);
            mAdapter.updateChange();
        }
        else {
            txt_no_data.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    public void showLoadDialog()
    {
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    public void hideLoadDialog()
    {
        // This assumes showLoadDialog has already created the dialog; the task callbacks check for
        // null before calling it.
        mLoadDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request codes 8208 or 8210 with RESULT_OK, the returned data is passed to this
        // activity's caller and the screen closes; any other result is ignored.
        if ((requestCode == 8208 || requestCode == 8210)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns TYPE_RECOMMEND or TYPE_SEARCH, telling which list the adapter is showing.
     */
    public int getType()
    {
        return mCurrentType;
    }
}
