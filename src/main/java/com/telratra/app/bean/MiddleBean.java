/*
 * Holds an icon, a name and a showTip flag on top of the id given to BaseBean, and classifies the
 * entry by its name.
 */
package com.telratra.app.bean;

/**
 * 中间用的bean类
 */
public class MiddleBean extends BaseBean {

    private static final long serialVersionUID = 4374518681224141048L;

    private String icon;
    private String name;

    private boolean showTip;

    public MiddleBean(String id) {
        super(id);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowTip() {
        return showTip;
    }


    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    /**
     * Each of the four checks is an exact, case-sensitive match of name against a fixed label.
     * Calling equals on the literal means a null name returns false instead of throwing, and a
     * label with extra spaces matches none of them.
     */
    public boolean isQrCode() {
        return "二维码名片".equals(name);
    }

    public boolean isNotice() {
        return "通知".equals(name);
    }

    public boolean isMessage() {
        return "消息".equals(name);
    }

    public boolean isSchoolVerify() {
        return "校方认证".equals(name);
    }
}
