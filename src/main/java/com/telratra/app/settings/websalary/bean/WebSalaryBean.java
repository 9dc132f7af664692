/*
 * One salary record read from the server; the title is the only field and is exposed read-only
 * through getTitle.
 */
package com.telratra.app.settings.websalary.bean;

import java.io.Serializable;

/**
 * 一条网薪记录; the list row (item_web_salary) shows its title.
 */
public class WebSalaryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 记录说明, 如 "签到 +5"
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
