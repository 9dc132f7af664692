/*
 * Adds no fields to AimInfo, so it carries exactly AimInfo's data under its own type.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.aim.bean.AimInfo;

/**
 * 发布易瞄的结果：即新发布的那条易瞄。请求层把它转回 JSON，由发布页按 AimInfo 解析。
 */
public class SimplePublishBean extends AimInfo {

    private static final long serialVersionUID = 1L;
}
