package com.telratra.app.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.home.interfaces.IHome;
import com.telratra.app.utils.ScreenUtil;

/**
 * Base class for home tab fragments. Once the view exists, it grows the optional title bar so it
 * also covers the status bar. When the activity is created, it takes the host as IHome and colors
 * the title bar. It colors the bar again whenever the fragment is shown after being hidden. It
 * also stores a key string and a flag marking the default tab.
 */
public abstract class AbstractHomeFragment extends CommonFragment {
    protected IHome mHome;
    private String KEY;
    /**
     * 是否为主页默认选中的Fragment
     */
    private boolean mDefaultFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) view
                .findViewById(R.id.home_fragment_title_bar);
        if (viewGroup != null) {
            int titleBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_custom_titlebar_height);
            int statusHeight = ScreenUtil.getStatusBarHeight(mContext);
            // Example: a 48px title bar dimension and a 24px status bar give a 72px bar, so the
            // title content sits below the status bar.
            viewGroup.getLayoutParams().height = titleBarHeight + statusHeight;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement IHome or this cast throws ClassCastException. mHome stays null
        // until this point.
        setHome((IHome) getHost());
        initTitleBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires for show and hide transactions, so the bar is recolored each time
        // this tab is shown again.
        if (!hidden && isVisible()) {
            initTitleBar();
        }
    }

    /**
     * Does nothing by default. Subclasses that can scroll override it.
     */
    public void scroll2Top() {

    }

    protected void setHome(IHome home) {
        this.mHome = home;
    }

    public String getKey() {
        return this.KEY;
    }

    public void setKey(String key) {
        this.KEY = key;
    }

    public boolean isDefaultFragment() {
        return mDefaultFragment;
    }

    public void setDefaultFragment(boolean mDefaultFragment) {
        this.mDefaultFragment = mDefaultFragment;
    }

    public void initTitleBar() {
        // There is no view before onCreateView or after the view is destroyed, and then there is
        // nothing to color.
        if (getView() == null) {
            return;
        }
        View titleBar = getView().findViewById(R.id.home_fragment_title_bar);
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
    }

    /**
     * Fragment是否可用
     *
     * @return
     */
    protected boolean isFragmentValid() {
        // Gives false once the fragment is detached, the activity is finishing, or the view is
        // gone. Check it before touching views from delayed callbacks.
        if (getActivity() == null) {
            return false;
        }
        return !getActivity().isFinishing() && getView() != null;
    }

}
