/*
 * Has a single success flag with no setter, so it reads false unless the field is filled from
 * outside this class's code.
 */
package com.telratra.app.report.bean;

import java.io.Serializable;

/**
 * 举报结果
 */
public class ReportBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否举报成功
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
