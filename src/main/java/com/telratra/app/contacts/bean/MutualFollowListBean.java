/*
 * Serializable holder for a list of MutualFollowBean entries, with a plain getter and setter.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;
import java.util.List;

public class MutualFollowListBean implements Serializable {
    private static final long serialVersionUID = 7927660860583209158L;

    /**
     * The field has no annotation, so a name-based JSON mapping needs the exact key
     * mutual_follows.
     */
    private List<MutualFollowBean> mutual_follows;

    public List<MutualFollowBean> getMutual_follows() {
        return mutual_follows;
    }

    public void setMutual_follows(List<MutualFollowBean> mutual_follows) {
        this.mutual_follows = mutual_follows;
    }


}
