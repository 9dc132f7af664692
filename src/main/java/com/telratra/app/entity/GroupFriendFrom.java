/*
 * Pairs a group id with its name; filled by GroupFriend's JSON parsing.
 */
package com.telratra.app.entity;

public class GroupFriendFrom{
    public String group_id;
    public String name;
}
