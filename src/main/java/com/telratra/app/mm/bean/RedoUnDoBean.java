/*
 * Editor undo/redo message with a nested Data holding two flags. getData is null when the message
 * carries no data object, so check it before reading the flags.
 */
package com.telratra.app.mm.bean;

/**
 * 富文本编辑器的撤销/重做状态消息。
 */
public class RedoUnDoBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean canRedo;
        private boolean canUndo;

        public boolean getCanRedo() {
            return canRedo;
        }

        public boolean getCanUndo() {
            return canUndo;
        }
    }
}
