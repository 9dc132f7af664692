/*
 * Immutable data for the QR code page: logo, name, school name, QR string, a self flag and the
 * inherited title. It can be built directly or rebuilt from a Bundle by convert2Bean. description
 * picks one of two caption texts depending on isSelf.
 */
package com.telratra.app.minehome.bean;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 二维码 页面的bean
 *
 */

public class QrCodeBean extends MyHomeBaseBean {
    private static final long serialVersionUID = -1010393850376047506L;

    /**
     * isSelf : 标识是否 为自己的,true--只有这为true是查看自己的二维码
     * schoolName:学校名称
     */

    private final String logo;
    private final String name;
    private final String qrCodeString;
    private final boolean isSelf;
    private final String schoolName;

    /**
     * The parameters are not in field order: schoolName comes before qrCodeString and title comes
     * last. Positional callers must follow this order exactly.
     */
    public QrCodeBean(boolean isSelf, String logo, String name, String schoolName, String qrCodeString, String title
    ) {
        super(title);
        this.isSelf = isSelf;
        this.logo = logo;
        this.name = name;
        this.qrCodeString = qrCodeString;
        this.schoolName = schoolName;
    }


    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String description() {
        // Returns the add-friend caption when isSelf is true and the scan prompt otherwise.
        return isSelf ? "用易班扫二维码,加我好友" : "打开易班app  扫一扫";
    }

    public static QrCodeBean convert2Bean(Bundle bundle) {
        // Reads six keys from the bundle. A missing string key gives null and a missing
        // is_self_key gives false. A null bundle throws NullPointerException.
        return new QrCodeBean(bundle.getBoolean("is_self_key"),
                bundle.getString("logo_key"),
                bundle.getString("name_key"),
                bundle.getString("school_name_key"),
                bundle.getString("qrcode_key"),
                bundle.getString("title_key"));
    }

    public String getSchoolName() {
        return schoolName;
    }

    public boolean schoolNameIsEmpty() {
        // Returns true when schoolName is non-null and non-empty, so null or "" gives false.
        return !TextUtils.isEmpty(schoolName);
    }
}
