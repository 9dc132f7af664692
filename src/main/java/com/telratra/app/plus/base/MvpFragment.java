/*
 * Template fragment for pages with a presenter, run in a fixed order. onCreate calls inject.
 * onCreateView inflates getLayoutId through data binding and hands the binding to
 * initSpecialDataBinding. onViewCreated calls initLogic, and onDestroy detaches the presenter. So
 * inject runs before any view exists, and initLogic runs after the binding has been handed over.
 */
package com.telratra.app.plus.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * MVP 页面基类：创建时 inject 建好 Presenter，用数据绑定加载 getLayoutId 的布局并交给
 * initSpecialDataBinding，视图建好后 initLogic；销毁时放开 Presenter。
 */
public abstract class MvpFragment extends Fragment {

    /**
     * Set by the subclass; if it stays null, onDestroy skips the detach.
     */
    protected IBasePresenter mBasePresenter;

    public abstract void inject();

    protected abstract int getLayoutId();

    public abstract void initSpecialDataBinding(ViewDataBinding binding);

    public abstract void initLogic();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        initSpecialDataBinding(binding);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLogic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy rather than onDestroyView lets the presenter keep its view while
        // the fragment's view is recreated.
        if (mBasePresenter != null) {
            mBasePresenter.detachView();
        }
    }
}
