/*
 * Lists the members who are in no group, fetched from the server, and lets the user filter them by
 * name through a search bar that replaces the title bar items. setViewStatus wires the adapter and
 * listeners, then starts the fetch; onResult stores the parsed list in memberList and shows it.
 * Each edit of the search text copies memberList into searchTextList, hands that copy to
 * NameSearchEngine and shows whatever the callback returns. An empty search text restores the full
 * list. A matching activity result closes the search, clears it and fetches again.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.DefaultGroupMangeAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Member;
import com.telratra.app.search.NameSearchEngine;
import com.telratra.app.search.support.NameSearchCallback;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DefaultGroupManageActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Request code that, paired with RESULT_CODE_FOR_SELECT_GROUP, makes onActivityResult close
     * the search and reload; both codes must match, e.g. request 1 with result 2.
     */
    public static final int REQUEST_CODE_FOR_SELECT_GROUP = 1;
    public static final int RESULT_CODE_FOR_SELECT_GROUP = 2;


    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Latest server result, and the source of both the full list view and each search copy; it
     * stays null until the first response is parsed.
     */
    private List<Member> memberList;
    private DefaultGroupMangeAdapter m_DefaultGroupMangeAdapter;
    private CustomTitleBar m_vTitleBar;
    private NameSearchEngine mNameSearchEngine;
    private UnGroupFriendsListTask m_UnGroupFriendsListTask;

    private RelativeLayout m_SeachLayout;
    private EditText m_SeachEv;
    /**
     * Copy of memberList handed to the search engine. It is created once and then cleared and
     * refilled before every search.
     */
    private List<Member> searchTextList;
    private ImageButton m_BackBtn;
    private Button m_CancelBtn;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_my_group);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.page_home_custom_titlebar);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_group_listview);
        // Pull gestures are turned off, so the only list callback wired here is the last-item one.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);


        ListView mListView = mPullToRefreshListView.getRefreshableView();

        m_SeachLayout = (RelativeLayout) findViewById(R.id.page_search_input_layout);
        m_BackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_SeachEv = (EditText) findViewById(R.id.page_search_content_et);
        m_CancelBtn = (Button) findViewById(R.id.page_search_cancel_btn);

        super.initView();
    }


    @Override
    public void setViewStatus() {
        mNameSearchEngine = NameSearchEngine.getInstance(this);
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        m_vTitleBar.setCenterTitleColor();
        m_vTitleBar.setCenterTitle(R.string.default_group_manage_bar_title);
        m_vTitleBar.setRightBtnIcon(R.drawable.action_search);
        m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // The adapter must exist before startUnGroupFriendsListTask below, because the task's
        // onResult writes straight into it.
        m_DefaultGroupMangeAdapter = new DefaultGroupMangeAdapter(this);
        mPullToRefreshListView.setAdapter(m_DefaultGroupMangeAdapter);
        m_vTitleBar.setRightBtnOnClickListener(mOnActionClickListener);

        m_BackBtn.setOnClickListener(this);
        m_CancelBtn.setOnClickListener(this);
        m_SeachEv.addTextChangedListener(mTextWatcher);



        // Started only after the adapter and listeners are set, so a response can be displayed as
        // soon as it arrives.
        startUnGroupFriendsListTask();
        super.setViewStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_search_back_ib:
                // Closes the bar and shows the full list again; the typed text is left in the
                // field.
                hideSearchBar();
                updateView();
                break;
            case R.id.page_search_cancel_btn:
                // Clearing the field fires onTextChanged with empty text, which restores the full
                // list.
                m_SeachEv.setText("");
                break;
        }
    }

    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.widget_custom_titlebar_right_gamma_btn:
                    toSearchPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onLastItemVisible() {

    }

    private void toSearchPage() {
        showSearchBar();
    }

    final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, int start, int before,
                                  int count) {
            // An empty query skips the search engine and shows memberList as it is.
            if ("".equals(s.toString())) {
                updateView();
                return;
            }
            // Empties the list before the search starts, so rows from the earlier query are not
            // shown while the callback is pending.
            m_DefaultGroupMangeAdapter.setData(null);
            m_DefaultGroupMangeAdapter.updateChange();
            // Refreshes the copy so the search runs against the current memberList; before any
            // fetch it runs against an empty list.
            getSearchTextList();
            mNameSearchEngine.setMemberList(searchTextList);
            // Each text change starts a new search, and every callback replaces the adapter data
            // with its own result.
            mNameSearchEngine.search(s.toString(), new NameSearchCallback() {
                @Override
                public void onResultName(List<Member> cm) {
                    LogManager.getInstance().d("xwz","search result ="+cm);
                    m_DefaultGroupMangeAdapter.setData(cm);
                    m_DefaultGroupMangeAdapter.updateChange();

                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void getSearchTextList() {
        // The same list object is kept, so the engine is handed one instance across searches; e.g.
        // a memberList of three members leaves three entries here, and a null memberList leaves it
        // empty.
        if(searchTextList==null){
            searchTextList = new ArrayList<>();
        }else{
            searchTextList.clear();
        }
        if (memberList != null) {
            searchTextList.addAll(memberList);
        }
    }

    private class UnGroupFriendsListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;


        @Override
        public void doQuery() {
            // Cancels a request still in flight, so that only the newest fetch reaches onResult.
            if (mTask != null) {
                mTask.cancel();
            }

            String url = APIActions.ApiApp_UnGroupFriendsList();
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

            super.doQuery();
        }


        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            // Replaces memberList with the parsed result; when parsing gives null, the view is not
            // refreshed below.
            memberList = Member.getUnGroupMemberListFromJsonObj(jsonObj);
            for(int i=0;memberList!=null&&i<memberList.size();i++){
                LogManager.getInstance().d("xwz","jsonObj name = "+memberList.get(i).getNickName());
            }
            if (memberList != null) {
                updateView();
            }
            super.onResult(jsonObj);
        }



        @Override
        public void onError(int errCode, String errMsg) {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + errMsg);
            super.onError(errCode, errMsg);


        }
    }

    private void showSearchBar() {
        // The search layout and the title bar items take turns, so one is shown while the other is
        // hidden.
        m_vTitleBar.hideBarViewItem();
        m_SeachLayout.setVisibility(View.VISIBLE);
    }

    private void hideSearchBar() {
        m_vTitleBar.showBarViewItem();
        m_SeachLayout.setVisibility(View.GONE);
    }


    private void updateView() {
        m_DefaultGroupMangeAdapter.setData(memberList);
        m_DefaultGroupMangeAdapter.updateChange();

    }

    private void startUnGroupFriendsListTask() {
        if (m_UnGroupFriendsListTask == null) {
            m_UnGroupFriendsListTask = new UnGroupFriendsListTask();
        }
        m_UnGroupFriendsListTask.doQuery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Closing the search and clearing the text shows the current list, and the new fetch then
        // replaces it once its response arrives.
        if(requestCode==REQUEST_CODE_FOR_SELECT_GROUP&&resultCode==RESULT_CODE_FOR_SELECT_GROUP){
            hideSearchBar();
            m_SeachEv.setText("");
            startUnGroupFriendsListTask();
        }

    }

    @Override
    public void onBackPressed() {
        // While the search bar is visible, Back closes it, clears the query and restores the full
        // list instead of leaving the screen.
        if(m_SeachLayout.isShown()){
            hideSearchBar();
            m_SeachEv.setText("");
            updateView();
        }else{
            super.onBackPressed();
        }
    }



}
