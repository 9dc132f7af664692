/*
 * Adds status-bearing answers; in X5WebView each of the three methods sends one response tagged
 * with no status, success or fail.
 */
package com.telratra.onion.inter;

/**
 * An answer that tells the page whether the call went through: the page's success callback gets
 * onSucceed's data, its failure callback onFailed's data.
 */
public interface CallBackFunctionExt extends CallBackFunction {

    void onSucceed(String data);

    void onFailed(String data);
}
