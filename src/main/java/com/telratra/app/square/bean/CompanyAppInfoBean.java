/*
 * Company detail page data: the company header and one page of its apps, both returned as sent and
 * possibly null.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 企业应用信息页数据：企业信息与该企业的应用列表（分页）。
 */
public class CompanyAppInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private CompanyAppBean company;
    private List<ListItemBean> appList;

    public CompanyAppBean getCompany() {
        return company;
    }

    public List<ListItemBean> getAppList() {
        return appList;
    }
}
