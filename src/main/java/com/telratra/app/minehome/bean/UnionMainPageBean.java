/*
 * Home page data of a union organisation: a nested BasicBean with id, name, description and
 * qrIndex, a follow flag, and the number of member schools. Everything is read through getters
 * only.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * 院系/学校联盟主页 (/api/v4/union-orgs/{id}/homepage): the union's basic info, whether the user
 * follows it, and how many schools belong to it.
 */
public class UnionMainPageBean implements Serializable {
    private BasicBean basic;
    private boolean hasFollow;
    private int memberCount;

    public BasicBean getBasic() {
        return basic;
    }

    public boolean isHasFollow() {
        return hasFollow;
    }

    /**
     * An int count that stays 0 when the response omits it.
     */
    public int getMemberCount() {
        return memberCount;
    }

    /**
     * The union's basic info. Its id is an int, while most ids in the login and mm beans are
     * strings.
     */
    public static class BasicBean implements Serializable {
        private int id;
        private String name;
        private String description;
        private String qrIndex;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getQrIndex() {
            return qrIndex;
        }
    }
}
