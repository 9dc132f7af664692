/*
 * Detail page header for one app: binds its icon, name, developer and intro, and shows either an
 * add button or an open button. It finds its children by id in onFinishInflate, so the page layout
 * must contain those ids. initData fills the views and picks a button from isAdd(); the page calls
 * showOpenView after a successful add. Clicks on either button are sent to the OpenLogicListener
 * with the current AppDetailBean.
 */
package com.telratra.app.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.square.bean.AppBean;
import com.telratra.app.square.bean.AppDetailBean;

/**
 * 应用详情头部：图标、名称、开发者、简介，以及“添加”或“打开”按钮。未添加的应用显示添加按钮，
 * 添加成功（showOpenView）或已添加时显示打开按钮；点击通过 OpenLogicListener 交给页面处理。
 * 子视图写在页面布局中。
 */
public class AppDetailHeaderView extends LinearLayout implements View.OnClickListener {

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvDeveloper;
    private TextView tvIntroduce;
    private TextView tvOpen;
    private TextView btnAddApp;
    /**
     * Last bean given to initData, passed back to the listener on click.
     */
    private AppDetailBean mDetailBean;
    private OpenLogicListener mListener;

    public AppDetailHeaderView(Context context) {
        super(context);
    }

    public AppDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvDeveloper = findViewById(R.id.tv_developer);
        tvIntroduce = findViewById(R.id.tv_introduce);
        tvOpen = findViewById(R.id.tv_open);
        btnAddApp = findViewById(R.id.btn_add_app);
        // Both buttons route to onClick here, which tells them apart by identity.
        tvOpen.setOnClickListener(this);
        btnAddApp.setOnClickListener(this);
    }

    public void setListener(OpenLogicListener listener) {
        mListener = listener;
    }

    public void initData(AppDetailBean detailBean) {
        // Stored before the null-app check, so a click can still reach the listener with this bean
        // even when no app data was drawn.
        mDetailBean = detailBean;
        AppBean app = detailBean.getApp();
        if (app == null) {
            return;
        }
        // Loads the logo with rounded corners of 12, using the default icon as the placeholder.
        GlideHelper.displayRoundImageFromUrl(getContext(), app.getAppLogo(), ivIcon, 12, R.mipmap.default_app_icon);
        tvName.setText(app.getAppName());
        tvDeveloper.setText(String.format(getContext().getString(R.string.txt_app_developer),
                app.getOrganize() == null ? "" : app.getOrganize()));
        tvIntroduce.setText(app.getAppIntro());
        if (app.isAdd()) {
            showOpenView();
        } else {
            // Not added: hide open, show add. Both visibilities are set, so a reused header cannot
            // show both buttons.
            tvOpen.setVisibility(GONE);
            btnAddApp.setVisibility(VISIBLE);
        }
    }

    /**
     * 应用已添加：换成打开按钮
     */
    public void showOpenView() {
        btnAddApp.setVisibility(GONE);
        tvOpen.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null || mDetailBean == null) {
            // Clicks before initData or setListener are ignored.
            return;
        }
        if (v == tvOpen) {
            mListener.onOpen(mDetailBean);
        } else if (v == btnAddApp) {
            mListener.onAdd(mDetailBean);
        }
    }

    public interface OpenLogicListener {
        void onOpen(AppDetailBean appDetailBean);

        void onAdd(AppDetailBean appDetailBean);
    }
}
