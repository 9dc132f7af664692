/*
 * Holds one named entry under a FileCategory, with an expanded flag and an icon id, as a
 * BaseModel. The two-argument constructor leaves the entry expanded with iconId 0, and the
 * four-argument one sets all four fields.
 */
package com.telratra.app.entity;

import com.telratra.framework.database.entity.BaseModel;

public class LocalFileCategoryDetail extends BaseModel {
    
    /**
     * Fixed value, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -1951753265966327000L;
    private FileCategory category;
    private String detailName;
    /**
     * Only the four-argument constructor can override this default.
     */
    private boolean expanded = true;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int iconId ;
    
    public LocalFileCategoryDetail(FileCategory category, String detailName) {
        super();
        this.category = category;
        this.detailName = detailName;
    }
    

    public LocalFileCategoryDetail(FileCategory category, String detailName,
            boolean expanded,int iconId) {
        super();
        this.category = category;
        this.detailName = detailName;
        this.expanded = expanded;
        this.iconId = iconId;
    }


    public FileCategory getCategory() {
        return category;
    }
    
    public void setCategory(FileCategory category) {
        this.category = category;
    }
    
    public String getDetailName() {
        return detailName;
    }
    
    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public int getIconId() {
        return iconId;
    }


    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
