/*
 * Holds the report categories from the server as a map from id to label, and turns them into a
 * list of key-value beans for display. getKeyValues builds a new list on each call, returns an
 * empty list when the map is null, and keeps the map's own key iteration order.
 */
package com.telratra.app.report.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportCategoryBean implements Serializable {

    private static final long serialVersionUID = -986354443161578608L;
    private Map<Integer, String> categories;
    public Map<Integer, String> getCategories() {
        return categories;
    }

    public void setCategories(Map<Integer, String> categories) {
        this.categories = categories;
    }

    public List<KeyValueReportBean> getKeyValues() {
        List<KeyValueReportBean> keyValues = new ArrayList<>();
        if (this.categories != null) {
            for (int key : this.categories.keySet()) {
                keyValues.add(new KeyValueReportBean(key, this.categories.get(key)));
            }
        }
        return keyValues;
    }
}
