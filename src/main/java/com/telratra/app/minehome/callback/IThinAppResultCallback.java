/*
 * Declares two callbacks: one receives a list of UserHomeAppBean, the other an action code and a
 * hint.
 */
package com.telratra.app.minehome.callback;

import com.telratra.app.minehome.bean.UserHomeAppBean;

import java.util.List;

public interface IThinAppResultCallback {
    void showThinAppsSuccess(List<UserHomeAppBean> list);

    void showFailed(int action, String hint);
}
