/*
 * Serializable response bean for getUISSchools, holding one page of school items and the havenext
 * value, which is kept as the int received.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;
import java.util.List;

public class UISSchoolsBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 7739777098854315842L;

    /**
     * 学校列表
     */
    private List<UISSchoolItemBean> schools;

    /**
     * 是否还有下一页
     */
    private int havenext;

    public List<UISSchoolItemBean> getSchools() {
        return schools;
    }

    public void setSchools(List<UISSchoolItemBean> schools) {
        this.schools = schools;
    }

    public int getHavenext() {
        return havenext;
    }

    public void setHavenext(int havenext) {
        this.havenext = havenext;
    }
}
