/*
 * A vertical LinearLayout that inflates a tab strip layout and passes tab data, the selected index
 * and the click listener on to the TabHorizontalScroll inside it. The constructor registers the
 * view as a global layout listener. The first layout pass that gives it a non-zero size is
 * reported once through LayoutListener, and then the listener unregisters itself. setTabs turns
 * each TabBean into a TabItem whose index is its position in the list.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.home.bean.TabBean;
import com.telratra.app.widget.TabHorizontalScroll;

import java.util.ArrayList;
import java.util.List;

public class HomePageTabView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private TabHorizontalScroll mHorizontalScroll;
    private LayoutListener mLayoutListener;

    public HomePageTabView(Context context) {
        this(context, null);
    }

    public HomePageTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_page_tab, this, true);
        mHorizontalScroll = (TabHorizontalScroll) findViewById(R.id.home_page_tab);

        // Registered here, while the view is not yet laid out. onGlobalLayout removes this
        // registration after the first layout pass with a usable size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // A pass that leaves either dimension at zero returns early and keeps the listener
        // registered, so a later pass can still report a real size.
        if (getWidth() == 0 || getHeight() == 0)
            return;
        if (mLayoutListener != null) {
            mLayoutListener.onTabLayout(getWidth(), getHeight());
        }
        // The listener is removed even when no LayoutListener is set, so setLayoutListener must be
        // called before the first sized layout or onTabLayout never fires.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void updateTab(int index) {
        mHorizontalScroll.updateTab(index);
    }

    public void setClickListener(TabHorizontalScroll.TabClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that was set earlier.
        if (listener != null) {
            mHorizontalScroll.setTabClickListener(listener);
        }
    }

    public void setTabs(List<TabBean> tabs) {
        List<TabHorizontalScroll.TabItem> data = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            TabHorizontalScroll.TabItem item = new TabHorizontalScroll.TabItem();
            TabBean tabBean = tabs.get(i);
            // The index is the list position, so the third TabBean gets index 2. Only the name and
            // the API URL are copied across.
            item.setIndex(i);
            item.setName(tabBean.getName());
            item.setUrl(tabBean.getApiUrl());
            data.add(item);
        }
        mHorizontalScroll.setTabs(data);
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.mLayoutListener = layoutListener;
    }

    public interface LayoutListener {
        void onTabLayout(int width, int height);
    }
}
