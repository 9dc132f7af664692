/*
 * Holds one category group and its child categories. Each child keeps its group's name, so it can
 * be shown without a link back to the group.
 */
package com.telratra.app.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 灵动应用分类: one category group (id, name) with its child categories.
 */
public class LightAppCategory {
    private int id;
    private String name;
    /**
     * Starts empty and stays non-null unless setChildItems is given null. getChildItems hands out
     * this same list, so adding to it changes the category.
     */
    private List<ChildItem> childItems = new ArrayList<>();

    public LightAppCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ChildItem> getChildItems() {
        return childItems;
    }

    /**
     * Stores the given list reference as it is, without copying it.
     */
    public void setChildItems(List<ChildItem> childItems) {
        this.childItems = childItems;
    }

    /**
     * A child category; it keeps the name of its group.
     */
    public static class ChildItem {
        private String groupName;
        private int id;
        private String itemName;

        public ChildItem(String groupName, int id, String itemName) {
            this.groupName = groupName;
            this.id = id;
            this.itemName = itemName;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
