package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * 轮播图条目：背景图，点击目标类型与 id。
 */
public class StarSelectBannerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bgPic;
    private String objType;
    private String objID;

    public String getBgPic() {
        return bgPic;
    }

    public String getObjType() {
        return objType;
    }

    public String getObjID() {
        return objID;
    }
}
