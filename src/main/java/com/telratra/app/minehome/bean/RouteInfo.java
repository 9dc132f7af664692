/*
 * Immutable navigation target holding a target class name, a flag for whether parameters are
 * carried, and a Bundle with those parameters. It can only be created through the nested
 * RouteInfoBuilder. The builder's setters chain, and its builder method checks the target name
 * before constructing.
 */
package com.telratra.app.minehome.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 基本信息 路由表
 * Java 静态内部成员类
 * Builder 设计模式
 */

public class RouteInfo implements Serializable {


    private static final long serialVersionUID = -9118385555503583578L;
    /**
     * 是否有参数需要携带
     */
    private final boolean hasParams;
    /**
     * 跳转 class 类名称
     */
    private final String targetName;
    /**
     * 参数 bundle
     */
    private final Bundle data;

    public boolean isHasParams() {
        return hasParams;
    }

    public String getTargetName() {
        return targetName;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * The constructor is private so that every instance goes through the target-name check in
     * RouteInfoBuilder.builder.
     */
    private RouteInfo(boolean hasParams, String targetName, Bundle data) {
        this.hasParams = hasParams;
        this.targetName = targetName;
        this.data = data;
    }

    /**
     * builder
     */
    public static class RouteInfoBuilder{
        /**
         * 是否有参数需要携带
         */
        private boolean hasParams;
        /**
         * 跳转 class 类名称
         */
        private String targetName;
        /**
         * 参数 bundle
         */
        private Bundle data;

        public RouteInfoBuilder setHasParams(boolean hasParams) {
            this.hasParams = hasParams;
            return this;
        }

        public RouteInfoBuilder setTargetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public RouteInfoBuilder setData(Bundle data) {
            this.data = data;
            return this;
        }
        /**
         * RouteInfo构建方法
         */
        public RouteInfo builder(){
            // Rejects both null and "" with NullPointerException. hasParams and data may stay at
            // false and null.
            if(TextUtils.isEmpty(targetName)){
                throw new NullPointerException("targetName is null");
            }
            // The Bundle is stored by reference, so later changes the caller makes to it show
            // through getData.
            return new RouteInfo(hasParams,targetName,data);

        }
    }
}
