package com.telratra.app.home.callback;

import com.telratra.app.home.bean.MMConfigBean;

import java.util.List;

/**
 * Receives the outcome of a config request: either an int code with a failure message, or the list
 * of config beans.
 */
public interface IHomeInnerResultListener {
    public void showConfigFailure(int field, String fail);

    public void showConfigSuccess(List<MMConfigBean> configs);
}
