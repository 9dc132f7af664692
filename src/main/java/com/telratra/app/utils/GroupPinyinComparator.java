/*
 * Orders groups by the pinyin of their names, placing groups whose pinyin is null after the
 * others.
 */
package com.telratra.app.utils;

import com.telratra.app.db.entity.Group;

import java.util.Comparator;

public class GroupPinyinComparator implements Comparator<Group> {

    /**
     * 排序
     */
    @Override
    public int compare(Group arg0, Group arg1) {

        String pinyin0 = PingYinUtil.getPingYin(arg0.getGroupName());
        String pinyin1 = PingYinUtil.getPingYin(arg1.getGroupName());
        // If both are null the result is 1.
        if (pinyin0 == null) {
            return 1;
        }
        if (pinyin1 == null) {
            return -1;
        } else {
            return pinyin0.compareTo(pinyin1);
        }

    }
}
