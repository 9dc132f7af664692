/*
 * Enumerates the local file categories, tying each numeric id from FileCategoryConstant to a label
 * and a comma-separated list of dot-prefixed extensions; fromValue maps an id back to its
 * constant.
 */
package com.telratra.app.entity;

public enum FileCategory implements FileCategoryConstant {

    WORD(LOCAL_FILE_CATEGORY_WORD, "WORD", ".doc,.docx,.docm,.dotx,.dotm"), EXCEL(LOCAL_FILE_CATEGORY_EXCEL, "EXCEL",
            ".xls,.xlsx,.xlsm,.xltx,.xltm,.xlsb,.xlam"), PPT(LOCAL_FILE_CATEGORY_PPT, "PPT",
            ".ppt,.pptx,.pptm,.ppsx,.potx,.potm,.ppam"), PICTURE(LOCAL_FILE_CATEGORY_PICTURE, "PICTURE",
            ".png,.jpg,.jpeg,.jpe,.bmp,.gif"), OTHERS(LOCAL_FILE_CATEGORY_OTHERS, "OTHERS", ".txt"
            + ",.rar,.zip,.rtf,.wav,.mp3,.mp4,.mkv,.rm");

    public final int id;

    public final String name;

    public final String suffix;

    private FileCategory(int id, String name, String suffix) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
    }

    /**
     * Linear scan over values(); 13 returns PPT, while an id outside 11 to 15 returns null, so
     * callers must check the result.
     */
    public static FileCategory fromValue(int id) {

        for (FileCategory type : FileCategory.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

}
