/*
 * Splits a list of publish items by media type, returning a new list with only the images or only
 * the videos, in their original order.
 */
package com.telratra.app.helper;

import com.telratra.app.bean.PublishBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 发表辅助类
 */
public class PublishHelper {

    /**
     * 获取指定类型的发表图片列表
     */
    public static List<PublishBean> getImageList(List<PublishBean> publishBeanList) {
        // An empty input returns the shared immutable empty list, so callers must not add to it. A
        // non-empty input with no match returns a new, mutable ArrayList instead. A null input
        // throws.
        if (publishBeanList.isEmpty()) {
            return Collections.emptyList();
        }
        List<PublishBean> beanList = new ArrayList<>();
        for (PublishBean publishBean : publishBeanList) {
            if (publishBean.getMediaType() == PublishBean.MediaType.Image) {
                beanList.add(publishBean);
            }
        }
        return beanList;
    }

    /**
     * 获取指定类型的发表视频列表
     */
    public static List<PublishBean> getVideoList(List<PublishBean> publishBeanList) {
        if (publishBeanList.isEmpty()) {
            return Collections.emptyList();
        }
        List<PublishBean> beanList = new ArrayList<>();
        for (PublishBean publishBean : publishBeanList) {
            if (publishBean.getMediaType() == PublishBean.MediaType.Video) {
                beanList.add(publishBean);
            }
        }
        return beanList;
    }

}
