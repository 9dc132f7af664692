/*
 * Filters a school list given by the caller as the user types, without any network request for the
 * search itself. beforeInitView reads the list, province, current school and set-school flag from
 * the intent. setViewStatus wires the listeners and binds the adapter to mFilteredResults, which
 * afterTextChanged rebuilds in place on each edit. An OK result from SEARCH_COLLEGECODE is
 * forwarded to the caller before finishing. startSetSchool and showResult post a chosen school and
 * store it on the current user, the same way RegSchoolActivity does.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.SchoolSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.Colleges;
import com.telratra.app.entity.Province;
import com.telratra.app.entity.School;
import com.telratra.app.entity.User;
import com.telratra.app.search.SearchEngine;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegSchoolSearchActivity extends BaseActivity {

    /**
     * Request code accepted in onActivityResult; the result intent is then passed through
     * unchanged.
     */
    public static final int SEARCH_COLLEGECODE = 7;
    private ListView m_lvSearch;
    private EditText m_etSearch;
    private ImageButton m_ibBackBtn;
    private Button m_btnCancel;
    private LinearLayout m_llBelowSearchResult;
    private FrameLayout m_llSearchResult;
    private TextView m_tvNull;
    /**
     * The list exactly as received; it may be null when the caller had none, and every search then
     * shows the empty state.
     */
    private List<School> mResults;
    private List<School> mFilteredResults;
    private SchoolSearchAdapter mAdapter;
    private Province mProvince;
    private School mSchool;
    /**
     * Defaults to false when the extra is absent.
     */
    private boolean isSetSchool;

    @Override
    public void beforeInitView() {
        super.beforeInitView();

        // Unchecked cast of the serialized extra; the list is only read afterwards.
        mResults = (List<School>) getIntent().getExtras().getSerializable("intent_extra_school_list");
        isSetSchool = getIntent().getBooleanExtra("intent_extra_is_set_school", false);
        mProvince = (Province) getIntent().getSerializableExtra("intent_extra_province");
        mSchool = (School) getIntent().getSerializableExtra("intent_extra_school");
    }

    @Override
    public void initView() {
        setContentView(R.layout.reg_school_search_activity);
        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
        m_lvSearch = (ListView) findViewById(R.id.page_search_result_lv);
        m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
        m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
        m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
        // setViewStatus also sets a listener on this button, and whichever registration runs last
        // is the one in effect.
        m_btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                m_lvSearch.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setViewStatus() {
        SearchEngine.getInstance(this);
        m_btnCancel.setOnClickListener(mOnClickListener);
        m_ibBackBtn.setOnClickListener(mOnClickListener);
        m_llSearchResult.setOnClickListener(mOnClickListener);
        m_llBelowSearchResult.setOnClickListener(mOnClickListener);
        m_etSearch.addTextChangedListener(mWatcher);

        // The adapter is bound to mFilteredResults, which is cleared and refilled in place on every edit.
        // mResults is only read and never changed.
        mFilteredResults = new ArrayList<School>();
        mAdapter = new SchoolSearchAdapter(getActivity(),
                android.R.layout.simple_list_item_1, mFilteredResults);
        // setIsSetSchool is called only when the flag is true.
        if (isSetSchool) {
            mAdapter.setIsSetSchool(isSetSchool);
        }
        mAdapter.setmProvince(mProvince);
        m_lvSearch.setAdapter(mAdapter);
        m_lvSearch.setOnItemClickListener(mItemClickListener);
    }

    private void showListView() {
        m_lvSearch.setVisibility(View.VISIBLE);
        m_tvNull.setVisibility(View.GONE);
    }

    private void hiddenListView() {
        m_lvSearch.setVisibility(View.GONE);
        m_tvNull.setVisibility(View.VISIBLE);
    }

    final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable contents) {
            if (mFilteredResults != null) {
                // Clearing in place keeps the adapter's list object the same one it was built
                // with.
                mFilteredResults.clear();
            }
            if (mResults != null && mResults.size() > 0) {
                // match by name or by the first letters of the pinyin
                for (int i = 0; i < mResults.size(); i++) {
                    // Name matching is case-sensitive, while first-pinyin matching lowercases both
                    // sides. Example: typing "BD" against pinyin "bdxy" matches. An empty query
                    // matches every school that has a name.
                    if ((!TextUtils.isEmpty(mResults.get(i).getName()) && mResults
                            .get(i)
                            .getName()
                            .contains(m_etSearch.getText().toString()))
                            || (!TextUtils.isEmpty(mResults.get(i)
                            .getFistPinyin()) && mResults.get(i)
                            .getFistPinyin().toLowerCase()
                            .contains(m_etSearch.getText().toString().toLowerCase()))) {
                        mFilteredResults.add(mResults.get(i));
                    }
                }
                // mFilteredResults is always non-null here because setViewStatus created it.
                if (mFilteredResults != null && mFilteredResults.size() > 0) {
                    updateResultsDataChanged(mFilteredResults);
                    showListView();
                } else {
                    hiddenListView();
                }
            } else {
                hiddenListView();
            }
            // Blank or whitespace-only input hides both the list and the empty text, even if the
            // untrimmed text matched names that contain spaces.
            if (TextUtils.isEmpty(m_etSearch.getText().toString().trim())) {
                m_lvSearch.setVisibility(View.GONE);
                m_tvNull.setVisibility(View.GONE);
            }
        }
    };

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.page_search_back_ib) {
                RegSchoolSearchActivity.this.finish();
            } else if (id == R.id.page_search_cancel_btn) {
                // Setting null text fires afterTextChanged with empty input, which hides both
                // views.
                m_etSearch.setText(null);
            } else if (id == R.id.page_below_search_result_layout) {
                // A tap below the results closes the page only while the search box is empty.
                if (TextUtils.isEmpty(m_etSearch.getText())) {
                    RegSchoolSearchActivity.this.finish();
                }

            }
        }
    };

    private void updateResultsDataChanged(List<School> schools) {
        // Passes the same list object the adapter already holds, then redraws it.
        this.mAdapter.setmList(schools);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SEARCH_COLLEGECODE && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                mProvince = (Province) intent.getSerializableExtra("intent_extra_province");
                mSchool = (School) intent.getSerializableExtra("intent_extra_school");
                Colleges collage = (Colleges) intent.getSerializableExtra("intent_extra_college");
                this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down outside the window, beyond the slop margin, is consumed here and never
        // reaches super; every other event goes on as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(RegSchoolSearchActivity.this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Example: with slop 8 and a decor width of 480, x = 490 is out of bounds because 490 >
        // 488, but x = 485 is not.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    protected SetSchoolTask setSchool;

    public void startSetSchool(School school) {

        // One task is reused, and its school field is replaced before each query.
        if (this.setSchool == null) {
            this.setSchool = new SetSchoolTask();
        }
        this.setSchool.school = school;
        this.setSchool.doQuery();
    }

    public void showResult(JSONObject result, School school) {
        if (result == null) {
            return;
        }

        // Same rule as RegSchoolActivity: only status 1 counts as success, and a missing user_id
        // leaves the owner unset.
        int status = result.optInt("status") == 1 ? 1 : 0;
        int owner_id = result.optInt("user_id");
        if (status == 0) {
            showWarnToast("设置失败，请重试~");
        } else {

            User mCurrentUser = User.getCurrentUser();
            Group group = new Group();
            group.setGroupId(Integer.valueOf(school.getId()));
            group.setGroupName(school.getName());
            if (owner_id != 0) {
                group.setOwnerId(owner_id);
            }
            mCurrentUser.setSchool(group);
            mCurrentUser.setCollege(null);
            mCurrentUser.setMyClass(null);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("intent_extra_school", school);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    class SetSchoolTask extends BaseRequestCallBack {
        protected HttpPostTask mpt;
        protected School school;

        @Override
        public void doQuery() {
            // Without a province, nothing is sent and the user gets no feedback.
            if (mProvince != null) {
                String url = APIActions.ApiApp_SetStudentInfo(school.getId(),
                        null, null);
                mpt = new HttpPostTask(getActivity(), url, this);
                mpt.execute();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // This page has no pull-to-refresh list, so unlike RegSchoolActivity there is no
            // refresh state to complete.
            showResult(result, school);
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, "" + msg);
            showWarnToast(msg);
        }
    }

}
