/*
 * Shared constants for the contacts screens: list item view types, fragment tag strings and search
 * type codes.
 */
package com.telratra.app.contacts.interfaces;

public interface ContactsConstants {
    int ITEM_TYPE_MEMBER = 1;
    int ITEM_TYPE_FIXED = 2;  // fixed item
    int ITEM_TYPE_EMPTY = 3;
    // 关注我的人
    String FRAGMENT_FOLLOWED = "followed";
    //通讯录关注的人
    String FRAGMENT_FOLLOWING = "following";

    //黑名单
    String FRAGMENT_BLACKLIST = "blacklist";

    //历史记录
    String FRAGMENT_SEARCH_HISTORY = "history";

    //搜索
    String FRAGMENT_SEARCH_OPTION = "option";

    //搜索结果
    String FRAGMENT_SEARCH_RESULT = "result";

    /**
     * Continues the item types after 1 to 3. The search types below are consecutive codes 1 to 6,
     * not bit flags, since 0x0003 equals FOLLOWING | FOLLOWED.
     */
    int ITEM_TYPE_LETTER = 4; //字母

    //默认
    int SEARCH_TYPE_DEFAULT = -1;
    //搜索我关注的人
    int SEARCH_TYPE_FOLLOWING = 0x0001;
    //搜索关注我的人
    int SEARCH_TYPE_FOLLOWED = 0x0002;
    //搜索本校
    int SEARCH_TYPE_SCHOOL = 0x0003;
    //搜索同班
    int SEARCH_TYPE_CLASS = 0x0004;
    //搜索组织
    int SEARCH_TYPE_ORG = 0x0005;
    // 搜索个人
    int SEARCH_TYPE_INFO = 0x0006;
}
