/*
 * Holds one app entry on an app management screen. The serializable fields carry the app's id,
 * type, icon, name, url and unique id. The transient fields carry on-screen state: the customized
 * flag, item type, ManageState and bound view. setView links the item and its view both ways.
 * toHotAppBean copies the data fields into a HotAppBean.
 */
package com.telratra.app.home.bean;

import com.telratra.app.home.helper.ManageState;
import com.telratra.app.home.view.AppManageItemView;

import java.io.Serializable;

public class AppManageItem implements Serializable {
    private static final long serialVersionUID = -2557252938996181052L;

    private int app_id;
    private int app_type;
    private String icon;
    private String name;
    private String url;
    private String unique_id;

    /**
     * Transient fields are skipped by Java serialization, so a deserialized item comes back with
     * false, 0 and null here until they are set again.
     */
    private transient boolean customized;   //是否属于自定义区域
    private transient int itemType;
    private transient ManageState state;
    private transient AppManageItemView view;


    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ManageState getState() {
        return state;
    }

    public void setState(ManageState state) {
        this.state = state;
    }

    public AppManageItemView getView() {
        return view;
    }

    /**
     * v must be non-null. The tag lets code that only has the view get back to this item through
     * getTag.
     */
    public void setView(AppManageItemView v) {
        this.view = v;
        v.setTag(this);
    }

    public HotAppBean toHotAppBean() {
        HotAppBean appBean = new HotAppBean();
        appBean.setName(this.name);
        appBean.setIcon(icon);
        appBean.setUrl(url);
        // Ints become decimal strings here, for example 42 becomes "42". HotAppBean.getAppId
        // parses that string back to 42.
        appBean.setApp_id(app_id + "");
        appBean.setApp_type(app_type + "");
        appBean.setUniqueId(this.unique_id);
        return appBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }
}
