/*
 * Gathers incoming chat messages into one notification title and text. Each added message
 * increases the message count and records its contact or group id once, then the title and text
 * are rebuilt. When there is more than one distinct source, the title is a fixed string and the
 * text gives counts. When there is a single source, the title is that source's id as a string.
 * ClearNotification resets all lists and strings.
 */
package com.telratra.app.websocket;

import android.content.Context;

import com.telratra.app.R;
import com.telratra.app.db.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class YBNotificationMessage {
    private List<Integer> ContactIds;
    private List<Integer> GroupIds;
    private List<String> Messages;
    private Context context;
    private String messageText, messageTitle;
    private static final int ICON = R.drawable.icon_app;

    public YBNotificationMessage() {
        init();
    }

    private void init() {
        Messages = new ArrayList<String>();
        ContactIds = new ArrayList<Integer>();
        GroupIds = new ArrayList<Integer>();
        messageText = "";
        messageTitle = "";
    }

    public void addChatMessage(ChatMessage message) {
        addMessages(message.getText());
        // A message with touser set records its poster as the contact. Otherwise a message with a
        // group records that group. A message with both at -1 only raises the message count.
        if (message.getTouser() != -1) {
            addContactIds(message.getPoster());
        } else if (message.getTogroup() != -1) {
            addGroupIds(message.getTogroup());
        }
        SetTitleAndText();
    }

    private void addMessages(String message) {
        Messages.add(message);
    }

    private void addGroupIds(int id) {
        // Duplicate ids are skipped, so the list sizes count distinct sources.
        if (!GroupIds.contains(id)) {
            GroupIds.add(0, id);
        }
    }

    private void addContactIds(int id) {
        if (!ContactIds.contains(id)) {
            this.ContactIds.add(0, id);
        }
    }

    @SuppressWarnings("unused")
    private int getMessagesCount() {
        return Messages.size();
    }

    @SuppressWarnings("unused")
    private int getContactCount() {
        return ContactIds.size();
    }

    @SuppressWarnings("unused")
    private int getGroupCount() {
        return GroupIds.size();
    }

    public void ClearNotification() {
        init();
    }

    private void SetTitleAndText() {
        messageText = "";
        // Example: two friends and one group sending 5 messages give a source count of 3. The text
        // is then "有2个好友 " followed by "发来5条消息", with no group clause because only one group is
        // present.
        if (ContactIds.size() + GroupIds.size() > 1) {
            messageTitle = "易班";
            if (ContactIds.size() > 1) {
                messageText = "有" + ContactIds.size() + "个好友 ";
            }
            if (GroupIds.size() > 1) {
                messageText += "有" + GroupIds.size() + "个群组 ";
            }
            messageText += "发来" + Messages.size() + "条消息";
        } else {
            // With one source the title is its numeric id. When both lists are empty, the title
            // keeps its previous value.
            if (ContactIds.size() == 1) {
                messageTitle = String.valueOf(ContactIds.get(0));
            } else {
                if (GroupIds.size() == 1) {
                    messageTitle = String.valueOf(GroupIds.get(0));
                }
            }

            messageText = "发来" + Messages.size() + "条消息";
        }
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

}
