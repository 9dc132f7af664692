/*
 * Numeric ids 11 to 15 for the local file categories, implemented by FileCategory so its constants
 * can use them unqualified.
 */
package com.telratra.app.entity;

public interface FileCategoryConstant {
    /** 文档 */
    public static final int LOCAL_FILE_CATEGORY_WORD = 11;
    /** 表格 */
    public static final int LOCAL_FILE_CATEGORY_EXCEL = 12;
    /** PPT */
    public static final int LOCAL_FILE_CATEGORY_PPT = 13;
    /** 图片 */
    public static final int LOCAL_FILE_CATEGORY_PICTURE = 14;
    /** 其他 */
    public static final int LOCAL_FILE_CATEGORY_OTHERS = 15;

}
