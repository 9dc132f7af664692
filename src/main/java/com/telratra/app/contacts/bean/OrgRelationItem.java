/*
 * Row model for the expandable org list. data is the parent row's payload, expand says whether its
 * children show, and childDatas holds the child orgs drawn under it when expanded.
 */
package com.telratra.app.contacts.bean;

import android.view.View;

import java.util.List;

/**
 * 关系列表的 父View+子View
 */

public class OrgRelationItem<T> {
    private T data;
    private boolean expand;//是否打开
    /**
     * This must be non-null whenever expand is true, because OrgRelationAdapter iterates it
     * without a check.
     */
    private List<OrgItemBean> childDatas;//一个节点的孩子都放在一起
    /**
     * OrgRelationAdapter builds child rows itself and does not read this field.
     */
    private View child;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public View getChild() {
        return child;
    }

    public void setChild(View child) {
        this.child = child;
    }

    public List<OrgItemBean> getChildDatas() {
        return childDatas;
    }

    public void setChildDatas(List<OrgItemBean> childDatas) {
        this.childDatas = childDatas;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
