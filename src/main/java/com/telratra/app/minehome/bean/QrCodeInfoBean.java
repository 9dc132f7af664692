/*
 * Serializable QR code info for a user: id, name, nick, avatar, QR index and school name.
 * getQrCodeName builds a display name from name and nick. toQrCodeBean turns the record into a
 * QrCodeBean marked as the user's own, with an empty title.
 */
package com.telratra.app.minehome.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 二维码信息 实体类
 */

public class QrCodeInfoBean implements Serializable {

    private static final long serialVersionUID = -2838232303894918233L;
    /**
     * Declared as Integer rather than int, so the id stays null when unset.
     */
    private Integer id;
    private String name;
    private String nick;
    private String avatar;
    private String qrIndex;
    private String schoolName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQrIndex() {
        return qrIndex;
    }

    public void setQrIndex(String qrIndex) {
        this.qrIndex = qrIndex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getQrCodeName(){
        StringBuilder builder = new StringBuilder();
        // When either part is empty, only the other one is used; for example name "Li" and nick ""
        // gives "Li". When both are empty the nick is appended, so a null nick produces the text
        // "null".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nick)){
            if (TextUtils.isEmpty(name)){
                builder.append(nick);
            }else{
                builder.append(name);
            }
        }else{
            // When both are present they are joined with a dot, so name "Li" and nick "Xiao" give
            // "Li.Xiao".
            builder.append(name);
            builder.append(".");
            builder.append(nick);
        }
        return builder.toString();
    }


    public QrCodeBean toQrCodeBean(){
        // The avatar becomes the logo and qrIndex becomes the QR string. isSelf is always true for
        // beans made here.
        return new QrCodeBean(true,avatar,getQrCodeName(),schoolName,qrIndex,"");
    }
}
