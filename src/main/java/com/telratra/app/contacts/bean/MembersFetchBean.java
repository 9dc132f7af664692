/*
 * Gson holder for a member list. Its one field fills from the key members, followers, followings
 * or blocks, so one bean serves all four responses.
 */
package com.telratra.app.contacts.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MembersFetchBean implements Serializable {
    private static final long serialVersionUID = -6920143354458075743L;

    /**
     * When several of these keys appear together, Gson keeps the last value it reads.
     */
    @SerializedName(value = "members", alternate = {"followers", "followings", "blocks"})
    private List<MemberItemBean> members;

    public List<MemberItemBean> getMembers() {
        return members;
    }

    public void setMembers(List<MemberItemBean> members) {
        this.members = members;
    }
}
