/*
 * Two lists with no accessors, the items and the pinned videos. Since the field names are the
 * keys, videotop must keep its exact spelling.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.aim.bean.AimInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 易瞄视频/个人/话题列表：条目与置顶视频。请求层把它转回 JSON 交给页面解析，字段名即 JSON 键。
 */
public class MMVideoItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AimInfo> list;
    private List<AimInfo> videotop;
}
