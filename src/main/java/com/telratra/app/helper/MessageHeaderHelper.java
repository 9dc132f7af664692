/*
 * Finds, in a list of message header beans, the first one whose identification equals one of the
 * message type codes.
 */
package com.telratra.app.helper;

import com.telratra.app.bean.MessageHeaderBean;

import java.util.List;

public class MessageHeaderHelper {

    public static final int MESSAGE_NOTICE = 0;
    public static final int MESSAGE_COMMENT = 1;
    public static final int MESSAGE_ZAN = 2;
    public static final int MESSAGE_AWARD = 3;
    public static final int MESSAGE_YIBAN_MESSAGE = 4;


    /**
     * Scans in list order and returns the first match, so on duplicates the earliest wins; if
     * nothing matches, it returns null.
     */
    public static MessageHeaderBean getMessageFromIdentification(List<MessageHeaderBean> list, int identification) {
        for (MessageHeaderBean item : list) {
            if (item.getIdentification() == identification) {
                return item;
            }
        }

        return null;
    }
}
