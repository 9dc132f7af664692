/*
 * The outer class is only a namespace; OrgProfile is a serializable profile with getters and no
 * setters, so its values come from deserialization.
 */
package com.telratra.app.bean;

import com.telratra.app.minehome.bean.AvatarBean;

import java.io.Serializable;

/**
 * Beans of an organization as its main page reply carries them.
 */
public class Org {

    /** An organization's profile. */
    public static class OrgProfile implements Serializable {

        /**
         * Changing this id makes profiles already serialized with the old one fail to read.
         */
        private static final long serialVersionUID = 1864379130225503806L;

        /**
         * Kept apart from tOrgId; each is read through its own getter.
         */
        private int id;
        /** The id of the org in the org tree. */
        private int tOrgId;
        private String name;
        private String description;
        private AvatarBean pic;
        private String imgBackground;
        /** Kind of organization (school, college, class, ...). */
        private int orgType;
        /** Its character; 2 is a class. */
        private int type;
        private String qrIndex;

        public int getId() {
            return id;
        }

        /**
         * Named gettOrgId because the field itself starts with a lowercase t.
         */
        public int gettOrgId() {
            return tOrgId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public AvatarBean getPic() {
            return pic;
        }

        public String getImgBackground() {
            return imgBackground;
        }

        public int getOrgType() {
            return orgType;
        }

        public int getType() {
            return type;
        }

        public String getQrIndex() {
            return qrIndex;
        }
    }
}
