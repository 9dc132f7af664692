/*
 * Hosts a DiscoverFragment found in the layout under a title bar whose right button tells that
 * fragment to start an edit. The list type is held statically by DiscoverFragment, and the static
 * methods here only pass it through, so the same value is shared by every instance.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.fragment.DiscoverFragment;
import com.telratra.app.widget.CustomTitleBar;

public class DiscoverActivity extends BaseFragmentActivity {
    public static final int IS_REFRESH = 1;
    private CustomTitleBar m_vTitleBar;
    private DiscoverFragment mFragment;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_discover);
        m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        // The fragment comes from the layout, so it is set before setViewStatus, rightBtnListener
        // and onActivityResult use it.
        mFragment = (DiscoverFragment) getSupportFragmentManager().findFragmentById(R.id.discover_fragment);

    }


    @Override
    public void setViewStatus() {
        m_vTitleBar.setActivity(this);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.TRANSPARENCY);
        m_vTitleBar.setCenterTitle(getString(R.string.discover_title));
        m_vTitleBar.setRightBtnOnClickListener(rightBtnListener);
        m_vTitleBar.setRightBtnIcon(R.drawable.input_icon);
        m_vTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // Reads the current static list type and writes that same value back before the fragment
        // binds the title bar.
        DiscoverFragment.setDiscoverListType(getDiscoverListType());
        mFragment.bindTitleBar(m_vTitleBar);
    }

    private View.OnClickListener rightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mFragment.editDiscover();
        }
    };

    public static void setDiscoverListType(DiscoverFragment.DiscoverListType mDiscoverType){
        DiscoverFragment.setDiscoverListType(mDiscoverType);
    }

    public static DiscoverFragment.DiscoverListType getDiscoverListType(){
       return DiscoverFragment.getDiscoverListType();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the fragment after the base class has handled them.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    public DiscoverFragment getContentFragment() {
        return mFragment;
    }
}
