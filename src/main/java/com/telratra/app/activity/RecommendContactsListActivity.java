/*
 * Reads the phone book on the main thread in setViewStatus, posts it as one JSON string to the
 * match API, and fills a single list from the answer. An empty phone book and a failed request
 * both end in showContacts(null), which shows the empty view in place of the list. mContacts is
 * the list the adapter was built with, and it is refilled in place.
 */
package com.telratra.app.activity;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecommendContactsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.MobileContact;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机通讯录: the phone's contacts are sent to the server, which sorts them into users to add
 * (ctType 1), numbers to invite by SMS (2) and friends (3); RecommendContactsAdapter shows them in
 * that order, one section per type.
 */
public class RecommendContactsListActivity extends BaseFragmentActivity {

    private PullToRefreshListView mPullRefreshListView;
    private FrameLayout nofriendtext;
    private RelativeLayout no_friend_layout;
    private CustomTitleBar mTitleBar;
    private RecommendContactsAdapter mAdapter;
    /**
     * Shared with the adapter from initView on; it is cleared and refilled, never replaced.
     */
    private final List<MobileContact> mContacts = new ArrayList<MobileContact>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommendmore_group_list);
        mAdapter = new RecommendContactsAdapter(this, mContacts);
        mAdapter.setmActivity(this);
    }

    @Override
    public void setViewStatus() {
        nofriendtext = (FrameLayout) findViewById(R.id.nofriendtext);
        nofriendtext.setVisibility(View.GONE);
        no_friend_layout = (RelativeLayout) findViewById(R.id.to_friend_layout);
        no_friend_layout.setVisibility(View.VISIBLE);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle("手机通讯录");
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull to refresh is off, so the list loads once per screen.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setAdapter(mAdapter);

        JSONArray phoneContacts = readPhoneContacts();
        // With no contacts no request is sent, and the empty view shows at once.
        if (phoneContacts.length() == 0) {
            showContacts(null);
        } else {
            new MatchContactsTask(phoneContacts).doQuery();
        }
    }

    /**
     * The phone's contacts as [{"contactName":..,"phone":..}], the keys the server answers with.
     * Without the contacts permission the list is empty.
     */
    private JSONArray readPhoneContacts() {
        JSONArray contacts = new JSONArray();
        Cursor cursor = null;
        try {
            // Queries phone rows, so a contact with two numbers yields two entries.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                // Rows without a number are skipped.
                if (TextUtils.isEmpty(phone)) continue;
                JSONObject contact = new JSONObject();
                contact.put("contactName", cursor.getString(0));
                // Spaces and hyphens are removed, e.g. "123 456-7890" becomes "1234567890".
                contact.put("phone", phone.replaceAll("[\\s-]", ""));
                contacts.put(contact);
            }
        } catch (SecurityException | JSONException e) {
            Log.w(TAG, "read contacts: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return contacts;
    }

    private void showContacts(List<MobileContact> contacts) {
        mContacts.clear();
        if (contacts != null) {
            mContacts.addAll(contacts);
            // Sorted with a MobileContact as the comparator, which gives the order the adapter's
            // per-type sections follow.
            Collections.sort(mContacts, new MobileContact());
        }
        // No contacts after matching: the empty view takes the place of the list layout.
        if (mContacts.isEmpty()) {
            nofriendtext.setVisibility(View.VISIBLE);
            no_friend_layout.setVisibility(View.GONE);
            return;
        }
        // setData gets the same list the adapter already holds, and notifyDataSetChanged then
        // redraws it.
        mAdapter.setData(mContacts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通讯录匹配: the server answers with "friends", "strangers" and "empty" lists.
     */
    class MatchContactsTask extends BaseRequestCallBack {
        /**
         * The array built by readPhoneContacts, sent unchanged.
         */
        private final JSONArray contacts;
        protected HttpPostTask mTask;

        MatchContactsTask(JSONArray contacts) {
            this.contacts = contacts;
        }

        @Override
        public void doQuery() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The whole array goes as one form field, "contacts", holding its JSON text, e.g.
            // [{"contactName":"A","phone":"123"}].
            params.add(new BasicNameValuePair("contacts", contacts.toString()));
            mTask = new HttpPostTask(getActivity(), APIActions.ApiApp_UserContactsMatch(), this, params);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // getContactListFromJson turns the answer into MobileContact rows; a null list leads
            // to the empty view.
            showContacts(MobileContact.getContactListFromJson(result));
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // The server message is toasted even when empty, then the screen falls back to the
            // empty view.
            showWarnToast(msg);
            showContacts(null);
        }
    }
}
