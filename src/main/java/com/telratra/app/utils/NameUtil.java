/*
 * Picks a display name for a user id by reading the contact from the chat database, and falls back
 * to the given default when no contact is stored. The methods differ in which name-priority
 * accessor of Contact they call.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.User;

public class NameUtil {

    public static String getRemarkNameBeforeNick(Context context, int yiBanId, String deaultName) {
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(yiBanId);
        return contact == null ? deaultName : contact.getPrioriNameWithNick();

    }

    public static String getRemarkNameBeforeReal(Context context, int yiBanId, String deaultName) {
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(yiBanId);
        return contact == null ? deaultName : contact.getPrioriNameWithReal();

    }

    public static String getRemarkNameBeforeRealAndNick(Context context, int yiBanId, String deaultName) {
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(yiBanId);
        return contact == null ? deaultName : contact.getPriorinameWithRealAndNick();

    }

    public static String getRemarkNameBeforeRealName(Context context, int yiBanId, String deaultName) {
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(yiBanId);
        if (contact == null) {
            // With no stored contact, the current user's own id returns their user name, but only
            // when their priority name is non-empty; any other id gets the default.
            if (yiBanId == User.getCurrentUser().getUserId() && !TextUtils.isEmpty(User.getCurrentUser().getPriorityName()))
                return User.getCurrentUser().getUserName();
            return deaultName;
        } else {
            return contact.getPriorinameWithRealAndNick();
        }

    }
}
