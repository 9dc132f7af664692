/*
 * Company row data for case recommendations: id, name, intro, logo and app count as raw strings.
 * It also implements SpecialBaseBean, so a list mixing it with topics can pick the row layout from
 * itemType() without checking the class.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * 案例推荐的企业：企业 id、名称、简介、图标与应用数；在专题页以 CASE_SHOW 行显示。
 */
public class CompanyAppBean implements Serializable, SpecialBaseBean {

    private static final long serialVersionUID = 1L;

    private String companyID;
    private String companyName;
    private String companyIntro;
    private String companyLogo;
    private String appCount;

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyIntro() {
        return companyIntro;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getAppCount() {
        return appCount;
    }

    @Override
    public int itemType() {
        // Fixed row type from SpecialBaseBean; TopicListBean returns EDIT_STAR in the same role.
        return CASE_SHOW;
    }
}
