/*
 * Mutable publish target: an int organisation id and a string board id, both set through setters.
 * Unset, orgId is 0 and boardId is null.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 发布渠道：组织 id 与版块 id。
 */
public class ChannelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orgId;
    private String boardId;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
