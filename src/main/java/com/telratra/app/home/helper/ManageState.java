/*
 * Lists three app-management states: NORMAL, ADD and DELETE.
 */
package com.telratra.app.home.helper;

public enum ManageState {
    NORMAL,
    ADD,
    DELETE
}
