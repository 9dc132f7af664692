/*
 * Base for activities that use ButterKnife. initView sets the layout from getLayoutId, binds the
 * annotated fields, then styles the shared title bar with the text from getTitleBarTitle.
 */
package com.telratra.app.activity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.widget.CustomTitleBar;

/**
 * 使用ButterKnife后，需要设置的参数
 */

public abstract class BaseButterKnifeActivity extends BaseActivity {
    @BindView(R.id.ctb_title_bar)
    CustomTitleBar ctbTitleBar;

    @Override
    public void initView() {
        super.initView();

        setContentView(getLayoutId());
        // Binding must follow setContentView, because the bound views only exist once the layout
        // is inflated.
        ButterKnife.bind(this);
        initTitleBar();
    }

    /**
     * @return layout布局id
     */
    protected abstract int getLayoutId();

    /**
     * @return 头标题名称
     */
    protected abstract String getTitleBarTitle();


    protected void initTitleBar() {
        ctbTitleBar.setActivity(this);
        ctbTitleBar.setBackBtnIcon();
        ctbTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        ctbTitleBar.getM_CenterTitle().setText(getTitleBarTitle());
    }


}
