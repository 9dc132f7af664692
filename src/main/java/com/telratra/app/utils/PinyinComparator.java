/*
 * Orders contacts by the pinyin of getPriorinameWithRealAndNick, with an empty or null name
 * converted as the empty string.
 */
package com.telratra.app.utils;

import android.text.TextUtils;

import com.telratra.app.db.entity.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact a, Contact b) {
        boolean emptyA = TextUtils.isEmpty(a.getPriorinameWithRealAndNick());
        String pinyinA = PingYinUtil.getPingYin(!emptyA ? a.getPriorinameWithRealAndNick() : "");
        String pinyinB = null;

        // Only b's conversion is guarded: if it throws, pinyinB stays null, while an exception for
        // a propagates to the caller.
        try {
            String newName = "";
            if (!TextUtils.isEmpty(b.getPriorinameWithRealAndNick())){
                newName = b.getPriorinameWithRealAndNick();
            }
            pinyinB = PingYinUtil.getPingYin(newName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null pinyin sorts after the other side, and when both are null the result is 1.
        if (pinyinA == null) {
            return 1;
        }
        if (pinyinB == null) {
            return -1;
        }

        return pinyinA.compareTo(pinyinB);
    }
}
