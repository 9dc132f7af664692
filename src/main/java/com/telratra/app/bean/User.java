/*
 * The outer class is only a namespace for UserProfile, a serializable profile with getters only,
 * filled by deserialization.
 */
package com.telratra.app.bean;

import com.telratra.app.minehome.bean.AvatarBean;

import java.io.Serializable;

/**
 * Beans of a user as the personal main page reply carries them.
 */
public class User {

    /** A user's base profile (the "basic" of the personal main page). */
    public static class UserProfile implements Serializable {

        /**
         * Changing this id stops profiles already serialized from reading back.
         */
        private static final long serialVersionUID = -3911735512946282903L;

        private int id;
        private String name;
        /**
         * nick and name are separate fields; which one to show is left to the caller.
         */
        private String nick;
        /** "1" male, other values female. */
        private String sex;
        private String signature;
        /** 1 to 12; 0 when unknown. */
        private int zodiac;
        private AvatarBean avatar;
        private String backGroundImg;
        private String qrIndex;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNick() {
            return nick;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        /**
         * Returns the raw int, so a reader mapping it to a sign must handle 0 as well as 1 to 12.
         */
        public int getZodiac() {
            return zodiac;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public String getBackGroundImg() {
            return backGroundImg;
        }

        public String getQrIndex() {
            return qrIndex;
        }
    }
}
