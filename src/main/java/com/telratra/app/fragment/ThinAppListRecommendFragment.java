/*
 * Thin-app list that sets sort order 2 before its views are built and does nothing on item clicks.
 */
package com.telratra.app.fragment;

import android.view.View;
import android.widget.AdapterView;

public class ThinAppListRecommendFragment extends BaseThinAppListFragment {

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setSort(2);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
