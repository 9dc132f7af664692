package com.telratra.app.settings.websalary.bean;

import java.io.Serializable;

/**
 * 一条网薪记录. The list row binds it through its item layout.
 */
public class WebSalaryBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
