/*
 * Its detachView only clears mBaseView, so code running after that must check the view for null.
 */
package com.telratra.app.plus.base;

/**
 * Presenter 基类：mBaseView 为其视图，detachView 后为 null。
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    protected V mBaseView;

    @Override
    public void detachView() {
        mBaseView = null;
    }
}
