/*
 * App entry used by most app square lists. Every field, including labelType and source, is a
 * string; looking up LabelType.BG or SourceType.BG needs it turned into an int first.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * 应用广场应用条目：应用 id、名称、图标、简介、标签（标签类型见 LabelType）与来源渠道（见 SourceType）。
 */
public class ListItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appID;
    private String appName;
    private String appLogo;
    private String appIntro;
    private String label;
    private String labelType;
    private String source;

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelType() {
        return labelType;
    }

    public String getSource() {
        return source;
    }
}
