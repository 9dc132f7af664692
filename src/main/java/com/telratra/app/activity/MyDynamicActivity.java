/*
 * Shows one user's dynamic feed in a BaseDynamicFragment declared in the layout. The fragment is
 * pointed at the "v3/feeds/user" path and given the user id from the intent, which is 0 if absent.
 * The right title button opens ReleaseDynamicActivity for a result. On return, the fragment
 * reloads from the top. A RESULT_OK with request code 2 passes the returned CircleInfo and modify
 * value to the fragment. The fragment reports through ExceptionInterface whether there is content,
 * and these callbacks toggle the empty tip.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.callback.ExceptionInterface;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.fragment.BaseDynamicFragment;
import com.telratra.app.widget.CustomTitleBar;

public class MyDynamicActivity extends BaseFragmentActivity implements ExceptionInterface{

    private CustomTitleBar m_vTitleBar;
    private BaseDynamicFragment mFragment;
    public static final int PULL_DIRECTION_DOWN = 1;
    private LinearLayout mEmptyContentTipLayout;
    /**
     * Request code used for the release screen and checked in onActivityResult.
     */
    public static final int MY_RELEASE_DYNAMIC = 4369;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_base_dynamic);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        // The fragment is declared in the layout, so it exists once setContentView has run, and
        // setViewStatus uses it.
        mFragment = (BaseDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.discover_fragment);
        mEmptyContentTipLayout = (LinearLayout) findViewById(R.id.my_empty_content_tip);
    }

    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                finish();
            }
        });
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        m_vTitleBar.setCenterTitle(getString(R.string.my_discover));
        m_vTitleBar.setRightBtnOnClickListener(rightBtnListener);
        m_vTitleBar.setRightBtnIcon(R.drawable.input_icon);
        m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        int mUserId = getActivity().getIntent().getIntExtra("intent_extra_user_id",0);
        //与动态Fragment页面联动，设置这两个属性

        mFragment.setRequestUrl("v3/feeds/user");
        // The id is turned into a string, so a missing extra is sent as "0".
        mFragment.setUserId(""+mUserId);
    }




    private View.OnClickListener rightBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),ReleaseDynamicActivity.class);
            startActivityForResult(intent, MY_RELEASE_DYNAMIC);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is checked before the result code, so the feed reloads with
        // PULL_DIRECTION_DOWN and 0 even when the release screen was cancelled.
        if(requestCode == MY_RELEASE_DYNAMIC){
            mFragment.startLoadingData(PULL_DIRECTION_DOWN,0);
        }else if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 2:
                    // For request code 2, the DiscoverInfo and m_modify extras are read from the
                    // returned intent.
                    CircleInfo discoverInfo = (CircleInfo) data.getExtras().getSerializable("DiscoverInfo");
                    int modify = data.getExtras().getInt("m_modify");
                    mFragment.updateUI(discoverInfo, modify);
                    break;
            }
        }
    }

    @Override
    public void hideNoCentent() {
        // hideNoCentent makes the empty tip visible and hasContent hides it. The null check covers
        // calls made before initView has set the field.
        if(mEmptyContentTipLayout != null)
        mEmptyContentTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hasContent() {
        if(mEmptyContentTipLayout != null)
        mEmptyContentTipLayout.setVisibility(View.GONE);
    }
}
