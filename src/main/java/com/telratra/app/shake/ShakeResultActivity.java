/*
 * Lists the courses returned by a shake upload in a pull-to-refresh list and opens a tapped
 * course's URL as a light app. The list comes from the "shake_result" extra in initIntentParam and
 * is bound to the adapter in setViewStatus.
 */
package com.telratra.app.shake;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShakeResultActivity extends CommonActivity {

    private CustomTitleBar mTitleBar;
    private ListView mCircleLv;
    private List<ShakeInfo> mShakeResult;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // Unchecked cast from the Serializable extra; the result is null when the extra is absent.
        mShakeResult = (List<ShakeInfo>) intent.getSerializableExtra("shake_result");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_shakeresult);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        // The inner ListView of the pull-to-refresh widget; its refresh header takes position 0,
        // which shifts item positions by one.
        mCircleLv = ((PullToRefreshListView) findViewById(R.id.shakeresult_listview)).getRefreshableView();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {

            @Override
            public void onBtnBackPressed() {
                ShakeResultActivity.this.onBackPressed();
            }
        });
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.getM_CenterTitle().setText("全部课堂");
        // With no data no adapter is set, and an empty list replaces null so the click handler's
        // size check cannot hit null.
        if (mShakeResult != null) {
            ShakeResultAdapter adapter = new ShakeResultAdapter(mContext);
            adapter.setDatas(mShakeResult);
            mCircleLv.setAdapter(adapter);
        } else {
            mShakeResult = new ArrayList<>();
        }

        mCircleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表首项为下拉刷新头部，数据下标需减一
                if (position > 0) {
                    // Bounds check on the shifted index, e.g. position 3 maps to item 2 and is
                    // handled only when the list holds at least three entries.
                    if (mShakeResult.size() > position - 1) {
                        Intent intent = new Intent();
                        ThinApp app = new ThinApp();
                        app.setAppName(mShakeResult.get(position - 1).getCourseName());
                        app.setLinkUrl(mShakeResult.get(position - 1).getUrl());
                        // The course name and URL travel in a ThinApp under this extra key for
                        // GotoHelper's target screen.
                        intent.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, intent);
                    }
                }
            }
        });
    }

}
