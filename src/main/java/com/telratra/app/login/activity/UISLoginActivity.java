/*
 * Lets the user pick a school for unified identity login. Schools are loaded page by page from
 * LoginService, filtered by the search box text, and shown in a RecyclerView inside a refresh
 * layout. Picking a school opens UISWebActivity with that school's URL. Pull-to-refresh, the
 * search button and the keyboard Done action all reload page 1 and replace the list, while
 * load-more asks for the page after mPageNum and appends to it. Every request goes through
 * getSchools, whose callback updates mPageNum, the adapter and the refresh layout, and a
 * LoginDoneEvent closes the page.
 */
package com.telratra.app.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.MultiFragmentActivity;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.login.adapter.UISLoginAdapter;
import com.telratra.app.login.bean.UISSchoolItem;
import com.telratra.app.login.bean.UISSchoolItemBean;
import com.telratra.app.login.bean.UISSchoolsBean;
import com.telratra.app.login.interfaces.IUISLogin;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统一身份认证登录：选择学校
 */
public class UISLoginActivity extends MultiFragmentActivity implements IUISLogin, View.OnClickListener, TextView.OnEditorActionListener, RefreshLoadMoreListener {
    /**
     * Page size, sent as "num" with every request.
     */
    private final int ITEMS_PER_PAGE = 20;
    /**
     * Last page that loaded successfully. It is set only in a successful response, so after page 2
     * has loaded, a failed request for page 3 leaves it at 2 and the next load-more asks for page
     * 3 again.
     */
    private int mPageNum = 1;
    //==========================================================================================
    // Views
    private YiBanTitleBar mTitleBar;
    private EditText mEditor;
    //==========================================================================================
    private RecyclerView mListView;
    private CommonRefreshLayout<RecyclerView> mRefresh;
    private LinearLayoutManager mLayoutManager;
    private UISLoginAdapter mAdapter;
    //==========================================================================================
    private LoginService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uis_login);

        // The service must exist before the refresh at the end of onCreate, because that refresh
        // calls getSchools.
        mService = RetrofitUtil.createService(LoginService.class);
        // Registration lets onEvent receive LoginDoneEvent; onDestroy removes it.
        EventBusHelper.register(this);

        mTitleBar = findViewById(R.id.uis_titlebar);
        mTitleBar.initTitle("选择学校");

        mEditor = findViewById(R.id.uis_editor);
        mEditor.setOnEditorActionListener(this);
        findViewById(R.id.uis_search).setOnClickListener(this);

        mRefresh = findViewById(R.id.uis_refresh);
        mRefresh.setRefreshLoadMoreListener(this);

        mListView = mRefresh.getScrollableView();
        mLayoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(mLayoutManager);

        mAdapter = new UISLoginAdapter(mContext, this);
        mListView.setAdapter(mAdapter);

        // Starts the first load through the refresh listener, which runs onRefresh and fetches
        // page 1.
        mRefresh.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDoneEvent event) {
        //登录、注册成功后结束当前页面
        finish();
    }

    //==========================================================================================
    @Override
    public void onRefresh() {
        getSchools(1, false);
    }

    @Override
    public void onLoadMore() {
        getSchools(mPageNum + 1, true);
    }
    //==========================================================================================

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uis_search) {
            startSearch();
        }
    }

    @Override
    public void clickItem(UISSchoolItemBean bean) {
        String url = bean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, UISWebActivity.class);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } else {
            showWarnToast("学校链接为空");
        }
    }

    //==========================================================================================

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done key starts a search. Returning false for any other action leaves it to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            startSearch();
            return true;
        }
        return false;
    }

    private String keyWord() {
        // The text is read again on each request, so load-more also filters by whatever the box
        // holds at that moment.
        return mEditor.getText().toString();
    }

    private void startSearch() {
        // The loading indicator shown here is hidden in both callbacks of getSchools.
        showLoading();
        getSchools(1, false);
    }

    //==========================================================================================

    private void buildAdapterDatas(List<UISSchoolItemBean> list, boolean append) {
        // A null list leaves the adapter untouched. An empty list with append false clears the
        // rows already shown.
        if (list != null) {
            List<UISSchoolItem> datas = new ArrayList<>();
            for (UISSchoolItemBean item : list) {
                UISSchoolItem uisSchoolItem = new UISSchoolItem();
                uisSchoolItem.setData(item);
                datas.add(uisSchoolItem);
            }
            if (append) {
                mAdapter.addDatas(datas);
            } else {
                mAdapter.setDatas(datas);
            }
            // The whole list is redrawn after both a replace and an append.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getSchools(int pagenum, boolean loadmore) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pagenum));
        params.put("num", String.valueOf(ITEMS_PER_PAGE));
        params.put("school_name", keyWord());
        RetrofitUtil.request(this, mService.getUISSchools(params), new CallBack<UISSchoolsBean>() {
            @Override
            public void onResponse(UISSchoolsBean bean) {
                if (bean != null) {
                    // 没有下一页时表示已全部加载
                    boolean isAll = bean.getHavenext() == 0;
                    mPageNum = pagenum;
                    // Scrolls back to the top when page 1 is about to replace rows already shown.
                    // On the very first load the adapter is empty, so there is no scroll.
                    if (mPageNum == 1 && !mAdapter.getDatas().isEmpty()) {
                        mListView.scrollToPosition(0);
                    }
                    buildAdapterDatas(bean.getSchools(), loadmore);

                    // The success flag and isAll go to whichever finish call matches the gesture,
                    // so the layout learns whether the server reported no next page.
                    if (loadmore) {
                        mRefresh.finishLoadMore(true, isAll);
                    } else {
                        mRefresh.finishRefresh(true, isAll);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown, and the gesture that started the request is
                // finished with false. mPageNum is not touched.
                showWarnToast(msg);
                if (loadmore) {
                    mRefresh.finishLoadMore(false);
                } else {
                    mRefresh.finishRefresh(false);
                }
                hideLoading();
            }
        });
    }
}
