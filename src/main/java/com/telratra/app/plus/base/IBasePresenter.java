/*
 * Its single method, detachView, lets a page release the presenter's view.
 */
package com.telratra.app.plus.base;

/**
 * MVP 的 Presenter：持有视图，页面销毁时放开。
 */
public interface IBasePresenter<V extends IBaseView> {

    void detachView();
}
