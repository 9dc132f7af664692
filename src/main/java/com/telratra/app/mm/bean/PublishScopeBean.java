/*
 * Observable, serializable model of one publish scope row. It holds an area label and a board
 * label, a delete-button visibility flag for each, and the chosen area and board objects. The
 * setters of the four bound properties notify data binding so the row refreshes, while the object
 * setters notify nothing. FinallyPublishBean skips a scope whose two labels are still the
 * placeholders.
 */
package com.telratra.app.mm.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.io.Serializable;

public class PublishScopeBean extends BaseObservable implements Serializable {

    private static final long serialVersionUID = 6892142790611049195L;
    private String academy;
    private boolean academyDeleteVisible;
    private String block;
    private boolean blockDeleteVisible;
    private ChooseSelectAreaItemBean itemBean;
    private BlockBean blockBean;

    private static final String defaultArea = "点击选择区域";
    private static final String defaultBlock = "版块";

    public PublishScopeBean() {
        // The no-argument constructor starts both labels at the placeholders, which isDefaultShow
        // recognises.
        academy = defaultArea;
        block = defaultBlock;
    }

    /**
     * Passing the placeholder strings here also makes the scope count as default.
     */
    public PublishScopeBean(String academy, String block) {
        this.academy = academy;
        this.block = block;
    }

    @Bindable
    public String getAcademy() {
        return academy;
    }

    // Raw values are the generated data binding field ids
    public void setAcademy(String academy) {
        this.academy = academy;
        // Each number must stay the id generated for its own property, here academy. A wrong
        // number refreshes the wrong binding or none at all.
        notifyPropertyChanged(1);
    }

    @Bindable
    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
        notifyPropertyChanged(4);
    }

    @Bindable
    public boolean isAcademyDeleteVisible() {
        return academyDeleteVisible;
    }

    public void setAcademyDeleteVisible(boolean academyDeleteVisible) {
        this.academyDeleteVisible = academyDeleteVisible;
        notifyPropertyChanged(2);
    }

    @Bindable
    public boolean isBlockDeleteVisible() {
        return blockDeleteVisible;
    }

    public void setBlockDeleteVisible(boolean blockDeleteVisible) {
        this.blockDeleteVisible = blockDeleteVisible;
        notifyPropertyChanged(5);
    }

    public void setItemBean(ChooseSelectAreaItemBean itemBean) {
        // No notification is sent, so bound views don't react to this change; only the labels and
        // visibility flags refresh views.
        this.itemBean = itemBean;
    }

    public ChooseSelectAreaItemBean getItemBean() {
        return itemBean;
    }

    public BlockBean getBlockBean() {
        return blockBean;
    }

    public void setBlockBean(BlockBean blockBean) {
        this.blockBean = blockBean;
    }

    public boolean isDefaultShow() {
        // True only when both labels are unchanged; changing either one makes the scope count as
        // chosen.
        return defaultArea.equals(academy) && defaultBlock.equals(block);
    }
}
