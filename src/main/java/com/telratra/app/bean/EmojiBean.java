/*
 * Pairs an int emoji id with its name string and can return the name with backslashes removed.
 */
package com.telratra.app.bean;

public class EmojiBean {
    private int emojiId;
    private String name;

    public EmojiBean(int emojiId, String name) {
        this.emojiId = emojiId;
        this.name = name;
    }

    public int getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public String getName() {
        return name;
    }

    /**
     * String.replace removes every backslash, not just the first: a name stored as a\b\c becomes
     * abc. name must be non-null, because the call is made on it.
     */
    public String getReplaceDiagonalLineName() {
        return name.replace("\\", "");
    }

    public void setName(String name) {
        this.name = name;
    }
}
