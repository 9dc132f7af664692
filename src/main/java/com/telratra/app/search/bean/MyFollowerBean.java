/*
 * Follower search result type that reuses every field of MyFollowingBean.
 */
package com.telratra.app.search.bean;

public class MyFollowerBean extends MyFollowingBean{
    private static final long serialVersionUID = 2143501062549214023L;
}
