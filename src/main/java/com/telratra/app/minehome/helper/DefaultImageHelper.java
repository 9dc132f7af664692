/*
 * Maps an organization type code to a default avatar drawable. The table is filled once by the
 * static block and only read afterwards. Any code without an entry gets the chat-user icon.
 */
package com.telratra.app.minehome.helper;

import com.telratra.app.R;

import java.util.HashMap;

public class DefaultImageHelper {
    private static final int SCHOOL_ORG_TYPE = 1;
    private static final int ACADEMY_ORG_TYPE = 2;
    private static final int SERIES_ORG_TYPE = 3; //系
    private static final int MAJOR_ORG_TYPE = 4;
    private static final int CLASS_ORG_TYPE = 5;
    private static final int DEPARTMENT_ORG_TYPE = 6;
    private static final int CORPORATION_ORG_TYPE = 7;
    /**
     * Keyed by the type codes 1 to 7 above, and written only in the static block below.
     */
    private static final HashMap<Integer, Integer> mImageMap = new HashMap<>();
    static {
        mImageMap.put(SCHOOL_ORG_TYPE, R.drawable.default_school_icon);
        mImageMap.put(ACADEMY_ORG_TYPE, R.drawable.default_academy_icon);
        mImageMap.put(SERIES_ORG_TYPE, R.drawable.default_series_icon);
        mImageMap.put(MAJOR_ORG_TYPE, R.drawable.default_major_icon);
        mImageMap.put(CLASS_ORG_TYPE, R.drawable.default_class_icon);
        mImageMap.put(DEPARTMENT_ORG_TYPE, R.drawable.default_department_icon);
        mImageMap.put(CORPORATION_ORG_TYPE, R.drawable.default_angency_icon);
    }

    public static int getDefaultAvatar(int type) {
        // For example, type 3 finds the series icon, while 0 or 9 find nothing and fall through to
        // the user icon; the null check makes the unboxing at return possible.
        Integer value = mImageMap.get(type);
        if (value == null) {
            return R.drawable.default_chat_user_icon;
        } else {
            return value;
        }
    }
}
