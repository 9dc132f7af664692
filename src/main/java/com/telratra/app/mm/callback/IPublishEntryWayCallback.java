/*
 * Reports which publish entry option was tapped: simple, senior, or cancel.
 */
package com.telratra.app.mm.callback;

public interface IPublishEntryWayCallback {
    void onClickSimplePubEntryWay();

    void onClickSeniorPubEntryWay();

    void onClickCancelPubEntryWay();
}
