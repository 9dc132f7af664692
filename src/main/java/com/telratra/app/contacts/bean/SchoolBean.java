/*
 * Contact model for a school, with an id, a name, an organisation id and a picture. It reports a
 * fixed view type to the contacts list.
 */
package com.telratra.app.contacts.bean;

import android.text.TextUtils;

import com.telratra.app.schoolcertification.bean.PicBean;

public class SchoolBean extends BaseContactBean {
    private static final long serialVersionUID = 3014477435083976168L;

    private int id;
    private String name;
    private int schoolOrgId;
    private PicBean pic;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSchoolOrgId() {
        return schoolOrgId;
    }

    public void setSchoolOrgId(int schoolOrgId) {
        this.schoolOrgId = schoolOrgId;
    }

    /**
     * A school counts as showable only when its name is non-empty; both null and "" hide it.
     */
    public boolean isShowSchool() {
        return !TextUtils.isEmpty(name);
    }

    public PicBean getPic() {
        return pic;
    }

    public void setPic(PicBean pic) {
        this.pic = pic;
    }

    /**
     * Every school bean returns 2, so all schools share one view type.
     */
    @Override
    public int getViewType() {
        return 2;
    }
}
