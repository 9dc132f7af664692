/*
 * Wraps one ProfileBean and turns it into the QrCodeBean of the QR card, with empty texts when
 * there is no profile. In ProfileBean only nick, sex and signature are @Bindable, and their
 * setters notify with fixed ids; birth can be set but does not notify, and the other fields have
 * getters only.
 */
package com.telratra.app.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.telratra.app.minehome.bean.AvatarBean;
import com.telratra.app.minehome.bean.QrCodeBean;

import java.io.Serializable;

/**
 * A user's profile reply: {"profile": {...}}. The profile is observable, so the settings page
 * that binds it shows a changed nick, sex or signature at once.
 */
public class UserProfileBean implements Serializable {

    private static final long serialVersionUID = -2264939155617227140L;

    private ProfileBean profile;

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    /** The user's own QR card: avatar, nick (or name), school and QR index. */
    public QrCodeBean toQrCodeBean() {
        // A null profile gives a card whose texts are all empty instead of failing.
        if (profile == null) {
            return new QrCodeBean(true, "", "", "", "", "");
        }
        // The logo is the avatar's getM value, or empty when there is no avatar.
        String logo = profile.avatar != null ? profile.avatar.getM() : "";
        // A null or empty nick falls back to name: nick "" and name "abc" give "abc".
        String name = profile.nick != null && profile.nick.length() > 0 ? profile.nick : profile.name;
        // schoolName and qrIndex pass through unchanged, null included, and the last argument is
        // always empty.
        return new QrCodeBean(true, logo, name, profile.schoolName, profile.qrIndex, "");
    }

    public static class ProfileBean extends BaseObservable implements Serializable {

        private static final long serialVersionUID = 8750260374180001186L;

        /** BR ids of the bound properties. */
        private static final int BR_NICK = 21;
        private static final int BR_SEX = 30;
        private static final int BR_SIGNATURE = 31;

        private int id;
        private String name;
        private String nick;
        private String sex;
        private String signature;
        private String birth;
        /**
         * growthExp and growthMoney have getters only, so their values come from the reply.
         */
        private int growthExp;
        private int growthMoney;
        private AvatarBean avatar;
        private String backGroundImg;
        private String schoolName;
        private String qrIndex;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Bindable
        public String getNick() {
            return nick;
        }

        /**
         * Each setter stores first and then notifies, so a bound view reading the getter on
         * notification gets the new value.
         */
        public void setNick(String nick) {
            this.nick = nick;
            notifyPropertyChanged(BR_NICK);
        }

        @Bindable
        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
            notifyPropertyChanged(BR_SEX);
        }

        @Bindable
        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
            notifyPropertyChanged(BR_SIGNATURE);
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public int getGrowthExp() {
            return growthExp;
        }

        public int getGrowthMoney() {
            return growthMoney;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public String getBackGroundImg() {
            return backGroundImg;
        }
    }
}
