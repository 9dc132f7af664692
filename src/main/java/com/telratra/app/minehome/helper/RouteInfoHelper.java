/*
 * Holds a process-wide table of RouteInfo keyed by string, created on the first call to of(). An
 * entry stays until it is removed by key or release() clears them all. Adding under an existing
 * key replaces the earlier entry.
 */
package com.telratra.app.minehome.helper;

import com.telratra.app.minehome.bean.RouteInfo;

import java.util.HashMap;
import java.util.Map;

public class RouteInfoHelper {
    private final Map<String, RouteInfo> routeInfoMap;

    private RouteInfoHelper() {
        routeInfoMap = new HashMap<>();
    }

    private static RouteInfoHelper helper;

    public static RouteInfoHelper of() {
        if (helper == null) {
            synchronized (RouteInfoHelper.class) {
                if (helper == null) {
                    helper = new RouteInfoHelper();
                }
            }
        }
        return helper;
    }

    public void addInfo(String key, RouteInfo info) {
        routeInfoMap.put(key, info);
    }

    public void removeInfo(String key) {
        routeInfoMap.remove(key);
    }

    public RouteInfo getRouteInfo(String key) {
        return routeInfoMap.get(key);
    }

    public void release() {
        routeInfoMap.clear();
    }

}
