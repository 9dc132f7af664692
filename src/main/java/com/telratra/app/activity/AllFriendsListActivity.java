/*
 * Lets the user choose contacts from the locally stored contact list and returns them as the
 * activity result. Contacts passed in the Intent start out checked. Typing in the search box
 * filters by display name, and clearing it restores the full list. The letter index jumps to a
 * section and shows that section in a floating overlay window, which is hidden again after 1.5 s
 * and removed in onDestroy. UserFriendsListTask requests the friend list from the server through
 * addData.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseAllFriendsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.search.SearchEngine;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllFriendsListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CustomTitleBar m_TitleBar;
    private PullToRefreshListView mPullRefreshListView;

    private MyLetterListView mSelect_inde;
    /**
     * 软键盘搜索使用
     */
    private EditText mSearchEt;
    /**
     * 删除按钮
     */
    private Button mDeleteTextBtn;
    private Handler handler;
    private BaseAllFriendsAdapter friendAdapter;
    private WindowManager windowManager;
    private TextView overlayArea;
    private RelativeLayout bottomLayout;
    private OverlayThread overlayThread;
    /**
     * 获取进入群组，返回列表
     */
    private List<Contact> exChangeList;

    private boolean isSeaching = false;

    private ListView actualListView;
    private List<Contact> ctList;

    private List<Contact> noCheckedList;

    /**
     * Any non-empty text first empties the adapter and refreshes searchTextList. It then keeps the
     * contacts of ctList whose NameUtil display name contains the trimmed query, ignoring case.
     * For example, " Li " matches "Alice" because "li" appears in "alice".
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ("".equals(s.toString())) {
                updateView();
            } else {
                friendAdapter.setmList(null);
                friendAdapter.initSections(null);
                friendAdapter.notifyDataSetChanged();
                getSearchTextList();
                List<Contact> listTemp = new ArrayList<Contact>();
                for (Contact contact : ctList) {
                    String name = NameUtil.getRemarkNameBeforeRealName(AllFriendsListActivity.this, contact.getUserId(), contact.getNickName());
                    if (name.toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        listTemp.add(contact);
                    }
                }
                // When nothing matches, the adapter stays empty from the clear above and the
                // letter index stays as it was.
                if (listTemp.size() != 0) {
                    mSelect_inde.setVisibility(View.GONE);
                    friendAdapter.setmList(listTemp);
                    friendAdapter.initSections(listTemp);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private List<Contact> searchTextList;

    @Override
    public void initIntentParam(Intent intent) {
        // Without extras, exChangeList stays null. With extras, the contacts are copied into a new
        // ArrayList, so the clear() done by the send button acts on this copy and not on the list
        // object taken from the extras.
        if (intent != null && intent.getExtras() != null) {
            exChangeList = (List<Contact>) intent.getExtras().getSerializable("intent_extra_exchange_grouplist");
            List<Contact> list = exChangeList;
            exChangeList = new ArrayList<Contact>();
            if (list != null) {
                exChangeList.addAll(list);
            }
        }
    }

    @Override
    public void beforeInitView() {
        // The handler and overlay runnable must exist before the letter index can be touched,
        // because LetterListViewListener posts overlayThread on this handler.
        handler = new Handler();
        overlayThread = new OverlayThread();
        super.beforeInitView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.friend_page_activity);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        m_TitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        mSelect_inde = (MyLetterListView) findViewById(R.id.myselect_index);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mDeleteTextBtn = (Button) findViewById(R.id.iv_delete);

        // This needs windowManager, which is fetched above, and mSelect_inde, so it must run last
        // in initView.
        initOverlay();
    }

    @Override
    public void setViewStatus() {
        SearchEngine.getInstance(this);

        m_TitleBar.setActivity(this);
        m_TitleBar.setBackBtnIcon();
        m_TitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_TitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        m_TitleBar.setCenterTitle(R.string.release_share_range_text);
        m_TitleBar.setRightBtnIcon(R.drawable.send_dis);
        m_TitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        m_TitleBar.setRightBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // get selectArry
                if (exChangeList == null) {
                    exChangeList = new ArrayList<Contact>();
                }
                // The result list is rebuilt from the contacts checked in ctList at the moment of
                // the tap. If ctList is null or empty, no result is set, so the caller receives
                // RESULT_CANCELED without data.
                exChangeList.clear();
                if (ctList != null && ctList.size() > 0) {
                    Intent intent = new Intent();
                    for (int i = 0; i < ctList.size(); i++) {
                        if (ctList.get(i).isCheck()) {
                            exChangeList.add(ctList.get(i));
                        }
                    }
                    intent.putExtra("intent_extra_data_friends", (Serializable) exChangeList);
                    intent.putExtra("intent_extra_discover_type", 1);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        bottomLayout.setVisibility(View.GONE);
        mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list's position also counts header views, so the header count is
                    // subtracted before indexing ctList.
                    int index = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
                    Contact user = friendAdapter.dic_items.get("" + ctList.get(index).getUserId());
                } catch (Exception e) {
                }
            }
        });
        actualListView = mPullRefreshListView.getRefreshableView();
        // Pull-to-refresh is turned off; the wrapper serves only as a plain list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mSelect_inde.setListView(actualListView);

        ctList = ChatDatabaseManager.getInstance(getActivity()).readAllContactForFields();
        friendAdapter = new BaseAllFriendsAdapter(getActivity(), android.R.layout.simple_list_item_1);
        // setCheckedItem marks the contacts in place and returns the same list object.
        // noCheckedList and ctList therefore refer to one list, and check states read from ctList
        // by the send button are the same objects the adapter shows.
        noCheckedList = setCheckedItem(ctList);
        friendAdapter.setmList(noCheckedList);
        friendAdapter.initSections(noCheckedList);
        actualListView.setAdapter(friendAdapter);
        mSearchEt.addTextChangedListener(mTextWatcher);
        mDeleteTextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                /* 清除搜索栏内容 */
                mSearchEt.setText("");
                break;
        }
    }

    /**
     * Resets searchTextList to a fresh copy of noCheckedList, reusing the same ArrayList instance
     * after the first call.
     */
    private void getSearchTextList() {
        if (searchTextList == null) {
            searchTextList = new ArrayList<Contact>();
        } else {
            searchTextList.clear();
        }

        this.searchTextList.addAll(noCheckedList);

    }

    private void updateView() {
        mSelect_inde.setVisibility(View.VISIBLE);
        friendAdapter.setmList(noCheckedList);
        friendAdapter.initSections(noCheckedList);
        friendAdapter.notifyDataSetChanged();
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlayArea = (TextView) inflater.inflate(R.layout.list_position, null);
        overlayArea.setVisibility(View.INVISIBLE);
        // The overlay is its own window and cannot take focus or touches, so touches go to the
        // activity underneath. onDestroy removes it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayArea, lp);
        mSelect_inde.setTextView(overlayArea);
    }

    /**
     * For each contact, the inner loop compares its userId with every contact passed in, so the
     * cost is n×m. For example, with passed ids {5} and contacts 3 and 5, only contact 5 is
     * marked. Existing checks are never cleared, and a null or empty input returns the list
     * unchanged.
     */
    private List<Contact> setCheckedItem(List<Contact> list) {
        if (list != null && list.size() > 0 && exChangeList != null && exChangeList.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < exChangeList.size(); j++) {
                    if (exChangeList.get(j).getUserId() == list.get(i).getUserId()) {
                        list.get(i).setCheck(true);
                    }
                }
            }
        }

        return list;
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            if (friendAdapter == null || friendAdapter.alphaIndexer == null) {
                return;
            }
            if (friendAdapter.alphaIndexer.get(s) != null) {
                // alphaIndexer maps a letter to a position. The same position is used both to
                // scroll the list and to index sections for the overlay text. Each touch posts
                // another hide 1500 ms later.
                int position = friendAdapter.alphaIndexer.get(s);
                actualListView.setSelection(position);
                overlayArea.setText(friendAdapter.sections[position]);
                overlayArea.setVisibility(View.VISIBLE);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Removing the remaining posts of this runnable drops any hides still queued by
            // earlier letter touches, so one hide covers them all.
            overlayArea.setVisibility(View.GONE);
            handler.removeCallbacks(overlayThread);
        }
    }

    @Override
    public void onDestroy() {
        // The overlay window added in initOverlay must be removed before the activity goes away.
        // The null check covers the case where initView never obtained the WindowManager.
        if (windowManager != null) {
            windowManager.removeView(overlayArea);
        }
        super.onDestroy();
    }

    private void addData() {
        new UserFriendsListTask().doQuery();
    }

    private class UserFriendsListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            String url = APIActions.ApiApp_UserFriendsList();
            mTask = new HttpGetTask(AllFriendsListActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        /**
         * On success, ctList is replaced by the parsed contacts. Only a non-empty result creates a
         * new adapter and attaches it to the list. Parse failures are caught and printed.
         */
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            try {
                ctList = Contact.paresJosnToContact(jsonObj);

                if (ctList != null && ctList.size() > 0) {
                    friendAdapter = new BaseAllFriendsAdapter(AllFriendsListActivity.this.getActivity(), android.R.layout.simple_list_item_1);
                    actualListView.setAdapter(friendAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            showWarnToast(msg);
        }

        public void onCancelled() {
            super.onCancelled();
        }
    }
}
