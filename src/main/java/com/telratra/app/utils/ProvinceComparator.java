/*
 * Orders provinces by the pinyin of their names, placing a null pinyin after the other side and
 * returning 1 when both are null.
 */
package com.telratra.app.utils;

import com.telratra.app.entity.Province;

import java.util.Comparator;

public class ProvinceComparator implements Comparator<Province> {
    @Override
    public int compare(Province a, Province b) {
        String pinyinA = PingYinUtil.getPingYin(a.getName());
        String pinyinB = PingYinUtil.getPingYin(b.getName());

        if (pinyinA == null) {
            return 1;
        }
        if (pinyinB == null) {
            return -1;
        }

        return pinyinA.compareTo(pinyinB);
    }
}
