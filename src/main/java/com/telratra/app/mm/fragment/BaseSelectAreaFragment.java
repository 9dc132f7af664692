/*
 * Base for the area-picking pages: it holds the area bean given at construction and a callback
 * that subclasses notify when a school name is chosen.
 */
package com.telratra.app.mm.fragment;

import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.bean.SelectAreaBean;

public class BaseSelectAreaFragment extends CommonFragment {
    protected final SelectAreaBean mAreaBean;
    /**
     * Set through setCallback after construction and may stay null, so callers check it before
     * use.
     */
    protected ISeniorPublishChooseSchoolName mCallback;

    public void setCallback(ISeniorPublishChooseSchoolName callback) {
        mCallback = callback;
    }

    public BaseSelectAreaFragment(SelectAreaBean bean) {
        mAreaBean = bean;
    }

    public interface ISeniorPublishChooseSchoolName {
        void chooseSchoolName(ChooseSelectAreaItemBean bean);
    }

}
