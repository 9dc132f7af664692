/*
 * Shows past contact search keywords as clickable labels in a flow layout and keeps the list in
 * shared preferences as a JSON string array. Tapping a label hands its text to the host's
 * IContactsSearch. When an update-search-history event arrives on the main thread, the host's
 * current keyword moves to the front, the list is saved and the labels are rebuilt. Event
 * registration lasts from onCreate to onDestroy.
 */
package com.telratra.app.contacts.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.eventbus.EventBusConstants;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.CommonEvent;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHistoryFragment extends SearchFragment implements View.OnClickListener {

    private FlowLayout mFlowLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_contacts_search_history, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFlowLayout = getView().findViewById(R.id.csh_history);
        // Labels are built once from the saved list when the view is ready; later changes arrive
        // through onEvent.
        List<String> history = getHistoryItems();
        buildHistoryItems(history);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each clicked view is a history row, and its label is looked up inside it to read the
        // keyword.
        TextView label = v.findViewById(R.id.cshi_label);
        if (null != label) {
            String keyword = label.getText().toString();
            mContactsSearch.setKeyWord(keyword);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // CommonEvents with other ids are ignored.
        if (event.getId().equals(EventBusConstants.EVENT_ID_UPDATE_SEARCH_HISTORY)) {
            String keyword = mContactsSearch.getKeyWord();
            List<String> history = getHistoryItems();
            // move the keyword to the front of the history
            if (history.contains(keyword)) {
                history.remove(keyword);
            }
            // Example: saved [b, a, c] with keyword a becomes [a, b, c]; a new keyword d gives [d,
            // b, a, c].
            history.add(0,keyword);
            String json = GsonHelper.toJson(history);
            // Stored as JSON under contacts_search_history, the same key getHistoryItems reads.
            SPUtil.putString(SPUtil.instance().App(),"contacts_search_history",json);
            buildHistoryItems(history);
        }
    }

    private void buildHistoryItems(List<String> history) {
        // Old labels are cleared first so a rebuild does not duplicate entries.
        mFlowLayout.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        for (String item : history) {
            // Inflated without a parent; the shared wrap-content params are applied when the row
            // is added.
            View si = LayoutInflater.from(mContext).inflate(R.layout.layout_contacts_search_history_item, null);
            TextView label = si.findViewById(R.id.cshi_label);
            label.setText(item);
            si.setOnClickListener(this);
            mFlowLayout.addView(si, lp);
        }
    }

    private List<String> getHistoryItems() {
        List<String> history = new ArrayList<>();
        // A missing value reads as an empty string and yields an empty history.
        String sh = SPUtil.instance().App()
                .getString("contacts_search_history", "");
        if (!TextUtils.isEmpty(sh)) {
            List<String> savedHistory = GsonHelper.fromJson(sh, new TypeToken<List<String>>() {}.getType());
            // Copied into a new ArrayList so that onEvent can remove and insert entries.
            history.addAll(savedHistory);
        }
        return history;
    }
}
