/*
 * Holds no state, and createStrategy never reads its mode argument, so one instance can serve any
 * player.
 */
package com.zenvonix.fanxi.vrlibrary.util;

import com.asha.vrlib.MDVRLibrary;

/**
 * 播放页的投影工厂：不提供自定义投影，任何模式都返回 null，由渲染库使用该模式的默认投影。
 */
public class CustomProjectionFactory implements MDVRLibrary.IProjectionFactory {

    @Override
    public Object createStrategy(int mode) {
        return null;
    }
}
