/*
 * Serializable result of a like action: the like state, the like count as text, and whether money
 * was added along with its message. The Str getters turn the two Boolean flags into "true" or
 * "false" strings.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

public class MMLikeBean implements Serializable {

    private static final long serialVersionUID = 5935054787455667189L;

    private Boolean isLike;
    private String likenum;
    private Boolean addMoney;
    private String addMoneyMsg;

    public Boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(Boolean isLike) {
        this.isLike = isLike;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public Boolean getAddMoney() {
        return addMoney;
    }

    public void setAddMoney(Boolean addMoney) {
        this.addMoney = addMoney;
    }

    public String getLikeStr() {
        // Auto-unboxing needs isLike to be set, because a null Boolean throws NullPointerException
        // here; getAddMoneyStr has the same rule for addMoney.
        return isLike ? "true" : "false";
    }

    public String getAddMoneyStr() {
        return addMoney ? "true" : "false";
    }

    public String getAddMoneyMsg() {
        return addMoneyMsg;
    }

    public void setAddMoneyMsg(String addMoneyMsg) {
        this.addMoneyMsg = addMoneyMsg;
    }
}
