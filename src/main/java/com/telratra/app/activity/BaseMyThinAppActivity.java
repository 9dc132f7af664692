/*
 * Provides a screen with two tabs, personal and group, each showing its own GridView, plus a title
 * bar whose right button carries a search icon. The base class looks up the views and wires the
 * title bar and the tab buttons. On a tab click it first swaps the tab colors and which grid is
 * visible, then calls the matching abstract hook so the subclass can load or refresh that grid.
 * initView must run before setViewStatus, which uses the views initView finds.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

public abstract class BaseMyThinAppActivity extends BaseActivity implements View.OnClickListener {

    protected CustomTitleBar mCustomTitleBar;
    protected Button mPersonalBtn, mGroupBtn;
    protected LinearLayout mTagLayout;
    protected GridView mPersonalThinAppGridView, mGroupThinAppGridView;

    public static final int PAGE_NUM = 20;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_base_mythinapp);
        mCustomTitleBar = (CustomTitleBar)findViewById(R.id.page_home_custom_titlebar);
        mPersonalBtn = (Button)findViewById(R.id.mythinapp_personal);
        mGroupBtn = (Button)findViewById(R.id.mythinapp_group);
        mTagLayout = (LinearLayout)findViewById(R.id.tag_layout);
        mPersonalThinAppGridView = (GridView)findViewById(R.id.personal_thinapp_grid);
        mGroupThinAppGridView = (GridView)findViewById(R.id.group_thinapp_grid);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mCustomTitleBar.setRightBtnOnClickListener(rightBtnListener);
        mCustomTitleBar.setRightBtnIcon(R.drawable.action_search);
        mCustomTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mCustomTitleBar.setBackBtnIcon();
        mCustomTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mCustomTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mCustomTitleBar.setCenterTitleColor();
        mCustomTitleBar.setActivity(this);
        mPersonalBtn.setOnClickListener(this);
        mGroupBtn.setOnClickListener(this);

    }

    private void handlerParam(Intent intent) {

    }

    /**
     * Forwards the title-bar right button to the subclass through clickBarRightBtn; as an instance
     * field it is already set when setViewStatus registers it.
     */
    private View.OnClickListener rightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            clickBarRightBtn();
        }
    };

    /**
     * Called after showPersonalTag has made the personal grid visible.
     */
    abstract protected void clickPersonalTag();

    /**
     * Called after showGroupTag has made the group grid visible.
     */
    abstract protected void clickGroupTag();

    abstract protected void clickBarRightBtn();

    /**
     * 显示个人应用标签
     */
    protected void showPersonalTag(){
        // Marks the personal tab blue and the group tab black; the group grid becomes GONE, so it
        // takes no layout space.
        mPersonalBtn.setTextColor(getResources().getColor(R.color.blue_new));
        mGroupBtn.setTextColor(getResources().getColor(R.color.black_text));
        mPersonalThinAppGridView.setVisibility(View.VISIBLE);
        mGroupThinAppGridView.setVisibility(View.GONE);
    }

    /**
     * 显示群组应用标签
     */
    protected void showGroupTag(){
        mPersonalBtn.setTextColor(getResources().getColor(R.color.black_text));
        mGroupBtn.setTextColor(getResources().getColor(R.color.blue_new));
        mPersonalThinAppGridView.setVisibility(View.GONE);
        mGroupThinAppGridView.setVisibility(View.VISIBLE);
    }

    /**
     * The tab view is switched before the hook runs, so the subclass already sees the chosen grid
     * visible.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mythinapp_personal:
                showPersonalTag();
                clickPersonalTag();
                break;
            case R.id.mythinapp_group:
                showGroupTag();
                clickGroupTag();
                break;
            default:
                break;
        }
    }

}
