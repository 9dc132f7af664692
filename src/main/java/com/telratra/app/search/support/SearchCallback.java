/*
 * Callback interface that pairs each of four entity types with a method receiving a result list
 * and a per-item predicate, letting the implementer both collect results and exclude items of that
 * type.
 */
package com.telratra.app.search.support;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.TalkGroup;

import java.util.List;

public interface SearchCallback {
    void onResultContact(List<Contact> result);

    void onResultTalkGroup(List<TalkGroup> result);

    void onResultGroup(List<Group> result);

    void onResultChatMessage(List<ChatMessage> result);

    /**
     * @return whether the object should be filtered.
     */
    boolean filterContact(Contact obj);

    boolean filterTalkGroup(TalkGroup obj);

    boolean filterGroup(Group obj);

    boolean filterChatMessage(ChatMessage obj);
}
