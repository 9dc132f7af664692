/*
 * Extra labels of a post, all strings: the organisation name, a name and the board name, each null
 * if missing.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 帖子的附加信息：所在组织名、名称与版块名。
 */
public class MinePublishExtInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgName;
    private String name;
    private String boardName;

    public String getOrgName() {
        return orgName;
    }

    public String getName() {
        return name;
    }

    public String getBoardName() {
        return boardName;
    }
}
