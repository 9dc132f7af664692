/*
 * Lists the items of one area bean and keeps one of them selected. A tap clears every item,
 * selects the tapped one, redraws, and reports the choice to the callback with the area's type id
 * and name.
 */
package com.telratra.app.mm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.FragmentSeniorPublishSchoolBinding;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.bean.SelectAreaBean;
import com.telratra.app.mm.bean.SelectAreaItemBean;

public class SelectAreaFragment extends BaseSelectAreaFragment {
    private FragmentSeniorPublishSchoolBinding mBinding;

    /**
     * For the system, which builds the fragment again when the screen is restored; it has no area
     * bean then, and the screen adds new pages with theirs once the areas arrive.
     */
    public SelectAreaFragment() {
        super(null);
    }

    public SelectAreaFragment(SelectAreaBean bean) {
        super(bean);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_senior_publish_school, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a bean, or with an empty list, no data or click handler is set, so the page
        // stays empty.
        if (mAreaBean != null && mAreaBean.getList() != null && mAreaBean.getList().size() > 0) {
            mBinding.seniorPublishSchoolRecyclerView.setData(mAreaBean.getList(), (view, position, bean) -> {
                // Clearing first keeps at most one item selected; for example, tapping item 2
                // after item 0 leaves only item 2 marked.
                initDefaultSelect();
                bean.setSelected(true);
                mBinding.seniorPublishSchoolRecyclerView.refreshView();
                // The callback is optional; without it the choice only shows in the list.
                if (mCallback != null) {
                    mCallback.chooseSchoolName(new ChooseSelectAreaItemBean(mAreaBean.getOrgTypeId(), mAreaBean.getOrgTypeName(), bean));
                }
            });
        }
    }

    private void initDefaultSelect() {
        // Same guard as onActivityCreated, then sets selected to false on every item.
        if (mAreaBean != null && mAreaBean.getList() != null && mAreaBean.getList().size() > 0) {
            for (SelectAreaItemBean publishItemBean : mAreaBean.getList()) {
                publishItemBean.setSelected(false);
            }
        }
    }

}
