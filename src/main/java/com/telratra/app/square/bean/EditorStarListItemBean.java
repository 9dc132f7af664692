/*
 * Marks an app list item as the APP_INFO row type among the topic rows.
 */
package com.telratra.app.square.bean;

/**
 * @ClassName com.telratra.app.square.bean.EditorStarListItemBean
 */

public class EditorStarListItemBean extends ListItemBean implements SpecialBaseBean {

    @Override
    public int itemType() {
        return APP_INFO;
    }
}
