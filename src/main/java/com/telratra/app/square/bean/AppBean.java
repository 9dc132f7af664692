/*
 * Holds the details of one app on the detail page, adding to ListItemBean the developer's user ID
 * and nickname, the organisation, a visit link, a my-app flag and a comment-visibility flag. The
 * two flags are stored as raw values and turned into booleans by isAdd and isShowComm.
 */
package com.telratra.app.square.bean;

/**
 * @ClassName com.telratra.app.square.bean.AppBean
 * @Description 应用详情页 app bean
 */

public class AppBean extends ListItemBean {
    private static final long serialVersionUID = 8699021567269359005L;

    /**
     * 用户ID
     */
    private String userID;

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * True only when isAdd is exactly 1, so the default 0 and any other number give false.
     */
    public boolean isAdd(){
        return 1 == isAdd;
    }

    /**
     * 是否是我的应用
     */
    private int isAdd;

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    /**
     * 跳转的链接
     */
    private String visitUrl;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 开发者
     */
    private String userNick;

    /**
     * 所属机构
     */
    private String organize;

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getOrganize() {
        return organize;
    }

    public void setOrganize(String organize) {
        this.organize = organize;
    }

    /**
     * 是否显示评论 0 显示 1隐藏
     */
    private String hideComm;

    public String getHideComm() {
        return hideComm;
    }

    public void setHideComm(String hideComm) {
        this.hideComm = hideComm;
    }

    /**
     * 是否显示评论
     */
    public boolean isShowComm(){
        // Only the exact text "0" shows comments, so null, "1" or any other text hides them.
        return "0".equals(hideComm);
    }
}
