/*
 * Declares two no-argument requests, one for mutual follows and one for contact home data.
 */
package com.telratra.app.contacts.callback;

public interface IContactCallback {
    void getFollowMutual();
    void getContactHomeData();
}
