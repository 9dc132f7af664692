/*
 * Holds the clicked editor node's id as a string, null when absent.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 富文本编辑器点击事件：被点击节点的 id。
 */
public class ClickBodyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nodeId;

    public String getNodeId() {
        return nodeId;
    }
}
