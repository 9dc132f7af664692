/*
 * Keeps one shared list of light apps, reached through a lazily created singleton.
 */
package com.telratra.app.utils;

import com.telratra.app.entity.LightApp;

import java.util.ArrayList;
import java.util.List;

public class LightAppListDataManager {

    private static LightAppListDataManager manager;
    private List<LightApp> lightAppList = new ArrayList<LightApp>();

    private LightAppListDataManager() {
    }

    public static LightAppListDataManager getInstance() {
        if (manager == null) {
            manager = new LightAppListDataManager();
        }
        return manager;
    }

    public void initListData(List<LightApp> list) {
        // Stores the given list reference itself, replacing the previous list.
        lightAppList = list;
    }

    public List<LightApp> getLightAppList() {
        return lightAppList;
    }

    public LightApp getLightapp(int position) {
        // Positions at or past the end give null; negative ones go on to List.get.
        if (position < lightAppList.size()) {
            return lightAppList.get(position);
        } else {
            return null;
        }
    }

    public void recycle() {
        // Drops the singleton, so the next getInstance starts with a new, empty list.
        manager = null;
    }
}
