/*
 * Mutual search result type that inherits all fields from MyFollowingBean unchanged.
 */
package com.telratra.app.search.bean;

public class MyMutualBean extends MyFollowingBean{
    private static final long serialVersionUID = -6586613652288315517L;
}
