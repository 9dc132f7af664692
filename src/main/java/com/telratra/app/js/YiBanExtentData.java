/*
 * A plain data holder for a page's title, description, icon, navigation color and mobile value,
 * which it converts into an ExtractData. The description and color getters write a default back
 * into the field when it is empty, so the defaults show up in toString only after a getter has
 * run.
 */
package com.telratra.app.js;

import android.text.TextUtils;

import com.telratra.app.entity.ExtractData;

public class YiBanExtentData {
    private String title;
    private String description;
    private String icon;
    private String navColor;
    private String yibanMobile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        // The default is stored into the field, not just returned, so later reads of the field see
        // it too.
        if (TextUtils.isEmpty(description)) {
            description = "点击查看详情~";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNavColor() {
        // A bare "0x" prefix with no digits counts as empty. Otherwise the value is left in
        // whichever of the two forms it was set in.
        if (TextUtils.isEmpty(navColor) || "0x".equalsIgnoreCase(navColor)) {
            navColor = "#00a5ed";
        }
        return navColor;
    }

    /**
     * 格式可能为0x00a5ed或者#00a5ed
     *
     * @param navColor
     */
    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getYibanMobile() {
        return yibanMobile;
    }

    public void setYibanMobile(String yibanMobile) {
        this.yibanMobile = yibanMobile;
    }

    public ExtractData toExtractData() {
        ExtractData extractData = new ExtractData();
        // Color and text go through their getters so the defaults apply, while title is copied as
        // it is, including null.
        extractData.color = getNavColor();
        extractData.title = title;
        // An empty icon leaves imageUrl empty.
        if (!TextUtils.isEmpty(icon)) {
            extractData.imageUrl.add(icon);
        }
        extractData.text = getDescription();
        return extractData;
    }

    @Override
    public String toString() {
        return "YiBanExtentData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                ", navColor='" + navColor + '\'' +
                ", yibanMobile='" + yibanMobile + '\'' +
                '}';
    }
}
