/*
 * Host fragment with a title bar and a content frame. In onActivityCreated it adds the subclass's
 * content fragment as a child, sets the title from the TITLE_KEY argument and routes the close
 * button to the host activity's back press. Subclasses supply only retrieveContentFragment. On
 * detach it asks the FragmentFactory singleton to release its route under its own fully qualified
 * class name. IToastCallback prompts map to warning and normal toasts.
 */
package com.telratra.app.minehome.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.FragmentUseMvpBinding;
import com.telratra.app.minehome.callback.IToastCallback;
import com.telratra.app.minehome.factory.FragmentFactory;

public abstract class BaseSwatchFragment extends CommonFragment implements IToastCallback {
    public static final String TITLE_KEY = "title_key";
    protected FragmentUseMvpBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_use_mvp, container, false);
        return mBinding.getRoot();
    }

    private void onBackPressed() {
        mHostActivity.onBackPressed();
    }

    private void showContent() {
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved.
        getChildFragmentManager().beginTransaction().add(R.id.fl_content, retrieveContentFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A clickable root consumes touches so they do not reach views lying beneath this
        // fragment.
        if (mBinding != null) mBinding.getRoot().setClickable(true);
        Log.d(TAG, "onActivityCreated: 类名 " + this.getClass().getSimpleName());
        // These three steps all use mBinding, so they rely on onCreateView having run first.
        showContent();
        setTitle();
        initListener();
    }

    protected void setTitle() {
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(TITLE_KEY))) {
            mBinding.titleBar.initTitle(getArguments().getString(TITLE_KEY));
        }
    }

    private void initListener() {
        mBinding.titleBar.setCloseClickListener(this::onBackPressed);
    }

    /**
     * The returned fragment is added into fl_content, so it must not already be added elsewhere.
     */
    protected abstract Fragment retrieveContentFragment();

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentFactory.getInstance().releaseFragment(this.getClass().getName());
    }

    @Override
    public void showError(String infoPrompt) {
        showWarnToast(infoPrompt);
    }

    @Override
    public void showSuccess(String infoPrompt) {
        showToast(infoPrompt);
    }
}
