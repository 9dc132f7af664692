/*
 * Holds the navigation bar settings for a web page: title, share button flag, status style, three
 * colors, and hide and transparent flags. Every string getter maps null or empty to the empty
 * string. showShareButton is a nullable Boolean, so an unset value stays distinct from false,
 * while the two primitive flags default to false.
 */
package com.telratra.app.web.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NavBarConfigBean implements Serializable {
    private static final long serialVersionUID = 1020008588479108637L;

    private String title;
    private Boolean showShareButton;
    private String statusStyle;
    private String backgroundColor;
    private String tintColor;
    private String bottomLineColor;
    private boolean hideNavBar;
    private boolean transparentNavBar;

    /**
     * Both null and "" come back as "", so callers cannot tell an unset field from one set to
     * empty; setters store values unchanged and normalization happens only on read.
     */
    private String NoNullValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public String getTitle() {
        return NoNullValue(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the string getters, this returns the raw value, which is null when it was never set.
     */
    public Boolean getShowShareButton() {
        return showShareButton;
    }

    public void setShowShareButton(Boolean showShareButton) {
        this.showShareButton = showShareButton;
    }

    public String getStatusStyle() {
        return NoNullValue(statusStyle);
    }

    public void setStatusStyle(String statusStyle) {
        this.statusStyle = statusStyle;
    }

    public String getBackgroundColor() {
        return NoNullValue(backgroundColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTintColor() {
        return NoNullValue(tintColor);
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getBottomLineColor() {
        return NoNullValue(bottomLineColor);
    }

    public void setBottomLineColor(String bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    public boolean isTransparentNavBar() {
        return transparentNavBar;
    }

    public void setTransparentNavBar(boolean transparentNavBar) {
        this.transparentNavBar = transparentNavBar;
    }
}
