package com.telratra.app.entity;

/**
 * 封装请求参数实体的基类
 */

public abstract class Args {

    /**
     * 将参数封装成json格式
     * @return
     */
    public abstract String toJson();
}
