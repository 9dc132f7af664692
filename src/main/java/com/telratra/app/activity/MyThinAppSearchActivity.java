/*
 * Filters a list of ThinApp items passed in by the launching intent and opens the tapped result in
 * a way chosen by an integer type. initIntentParam reads the list and type, and setViewStatus
 * binds the adapter and hands the list to mEngine. Each keystroke goes through searchFromStr,
 * whose callback swaps in the matching items. itemClick reads from the same list the adapter
 * shows, and a result from the group list screen is passed back up to the caller.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.adapter.MyThinAppListSearchAdapter;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.search.support.ThinAppSearchCallback;
import com.telratra.app.helper.GotoHelper;

import java.io.Serializable;
import java.util.List;

public class MyThinAppSearchActivity extends BaseMyThinAppListSearchActivity {
    /**
     * Tags the group list launch so onActivityResult can recognise its reply.
     */
    public static final int REQUESTCODE_THINAPP_GROUP_LIST = 0x101;

    private MyThinAppListSearchAdapter mMyThinAppListSearchAdapter;

    /**
     * Starts as the full list from the intent and is replaced by each non-empty search result, so
     * itemClick positions match the rows on screen.
     */
    private List<ThinApp> mThinAppList;

    /**
     * Zero means the extra was missing; values 1, 2 and 3 pick the click behaviour.
     */
    private int mThinAppType = 0;

    @Override
    public void initIntentParam(Intent data) {
        super.initIntentParam(data);
        mThinAppList = (List<ThinApp>) data.getSerializableExtra("intent_extra_thinapp_search_list");
        mThinAppType = data.getIntExtra("intent_extra_thinapp_search_type_list", 0);
        // A missing list or type closes the screen.
        if (mThinAppList == null || mThinAppType == 0) {
            finish();
        }
    }
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mMyThinAppListSearchAdapter = new MyThinAppListSearchAdapter(this);
        mLvSearch.setAdapter(mMyThinAppListSearchAdapter);
        // The engine always searches the full launch list, not the last result.
        mEngine.setThinAppList(mThinAppList);
    }

    private void updateView() {
        // An empty key clears the keyword and rows and rebinds the adapter.
        mMyThinAppListSearchAdapter.setKeyword("");
        mMyThinAppListSearchAdapter.setData(null);
        mLvSearch.setAdapter(mMyThinAppListSearchAdapter);
    }

    @Override
    protected void searchFromStr(String key) {
        if ("".equals(key)) {
            updateView();
            hideNoneResult();
            return;
        }
        mMyThinAppListSearchAdapter.setKeyword(key);
        //设置需要匹配的key字符和泛型List<?>
        mEngine.search(key, new ThinAppSearchCallback() {
            @Override
            public void onResultName(List<ThinApp> mList) {
                if (mList != null && mList.size() > 0) {
                    hideNoneResult();
                    mThinAppList = mList;
                    mMyThinAppListSearchAdapter.setData(mList);
                    mLvSearch.setAdapter(mMyThinAppListSearchAdapter);
                } else {
                    // A null or empty result only shows the placeholder and keeps the previous
                    // list.
                    showNoneResult();
                }
            }
        });
    }

    @Override
    protected void itemClick(int position){
        // 结果item
        if (mThinAppType == 1) {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", mThinAppList.get(position));
            GotoHelper.gotoActivity(getActivity(), intent);
        } else if (mThinAppType == 2) {
            Intent mintent = new Intent(getActivity(), ThinAppGroupListActivity.class);
            mintent.putExtra("intent_extra_thin_app_obj", mThinAppList.get(position));
            startActivityForResult(mintent, REQUESTCODE_THINAPP_GROUP_LIST);
        } else if (mThinAppType == 3) {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", mThinAppList.get(position));
            GotoHelper.gotoActivity(getActivity(), intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_THINAPP_GROUP_LIST) {
            // Only code 1000 is handled: the returned list is forwarded under the same key and
            // code, then this screen closes.
            if (resultCode == 1000) {
                List<ThinApp> thinAppList = (List<ThinApp>)(data.getSerializableExtra("intent_extra_thin_app_list"));
                Intent intent = new Intent();
                intent.putExtra("intent_extra_thin_app_list", (Serializable) thinAppList);
                setResult(1000, intent);
                finish();
            }
        }
    }
}
