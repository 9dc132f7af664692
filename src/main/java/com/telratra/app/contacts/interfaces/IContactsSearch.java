/*
 * Holds the shared keyword and search type, starts searches, hides the keyboard and exposes
 * ContactService.
 */
package com.telratra.app.contacts.interfaces;

public interface IContactsSearch {
    void startSearch();
    int getSearchType();
    void setSearchType(int type);
    void setKeyWord(String key);
    String getKeyWord();
    void hideKeyBoard();

    ContactService getService();
}
