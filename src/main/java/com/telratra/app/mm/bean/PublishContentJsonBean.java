/*
 * Draft of an advanced post, filled from two sides. updateBeginData copies the editor's part from
 * a freshly parsed bean, updateEndData seeds the settings part from the images the first time the
 * next step opens, and updatePublishEndData saves what the user chose there. Each method touches
 * only its own half, so calling them in that order keeps both halves. Because the whole object is
 * stored as JSON, renaming a field or changing a default changes what old drafts restore to.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 高级发布的草稿。前半（begin）来自富文本编辑器的 JSON：标题、纯文本正文、HTML 正文与正文中的图片；
 * 后半（end）是下一步页面的设置：封面样式（position，-1 表示尚未选择）、三张封面图、可见范围、
 * 默认发布区域与同步发布的区域。整个对象以 JSON 存入本地，以便恢复未完成的编辑。
 */
public class PublishContentJsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String htmlContent;
    private List<String> initImages;

    private boolean init;
    /**
     * A new instance starts at -1, and updateEndData resets it to -1, so a cover style is chosen
     * only through setPosition or updatePublishEndData.
     */
    private int position = -1;
    private String oneImage;
    private String twoImage;
    private String threeImage;
    private String scope;
    private PublishScopeBean defaultScopeBean;
    private List<PublishScopeBean> syncScopeList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public List<String> getInitImages() {
        return initImages;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOneImage() {
        return oneImage;
    }

    public void setOneImage(String oneImage) {
        this.oneImage = oneImage;
    }

    public String getTwoImage() {
        return twoImage;
    }

    public void setTwoImage(String twoImage) {
        this.twoImage = twoImage;
    }

    public String getThreeImage() {
        return threeImage;
    }

    public void setThreeImage(String threeImage) {
        this.threeImage = threeImage;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public PublishScopeBean getDefaultScopeBean() {
        return defaultScopeBean;
    }

    public void setDefaultScopeBean(PublishScopeBean defaultScopeBean) {
        this.defaultScopeBean = defaultScopeBean;
    }

    public List<PublishScopeBean> getSyncScopeList() {
        return syncScopeList;
    }

    public void setSyncScopeList(List<PublishScopeBean> syncScopeList) {
        this.syncScopeList = syncScopeList;
    }

    /**
     * 取编辑器内容：标题、正文与正文图片
     */
    public void updateBeginData(PublishContentJsonBean bean) {
        // Only the editor half is replaced. The cover, visibility and region settings already in
        // this draft stay as they are.
        title = bean.title;
        content = bean.content;
        htmlContent = bean.htmlContent;
        // Copies the list, so later changes to the source bean's images don't reach this draft. A
        // null list stays null.
        initImages = bean.initImages == null ? null : new ArrayList<>(bean.initImages);
    }

    /**
     * 首次进入下一步时初始化后半：封面样式未选，三张封面图依次取正文中的前三张图片，发布区域未选。
     */
    public void updateEndData(PublishContentJsonBean bean) {
        // The cover style is cleared even if one was chosen before, but scope is left alone.
        position = -1;
        List<String> images = bean.initImages;
        // Example: images [a, b] give covers a, b and null. Null or empty images give three nulls,
        // because each size check guards its own index.
        oneImage = images != null && images.size() > 0 ? images.get(0) : null;
        twoImage = images != null && images.size() > 1 ? images.get(1) : null;
        threeImage = images != null && images.size() > 2 ? images.get(2) : null;
        // 首次发布时默认发布区域与同步区域各为一行未选择的区域、版块；发布成功后记住的默认区域（onlySaveBlock）保留
        if (defaultScopeBean == null) {
            defaultScopeBean = new PublishScopeBean();
        }
        // The sync list is created only when missing, so calling this again keeps entries already
        // added.
        if (syncScopeList == null) {
            syncScopeList = new ArrayList<>();
        }
    }

    /**
     * 保存下一步页面的设置：封面样式、封面图、可见范围与发布区域。
     */
    public void updatePublishEndData(PublishContentJsonBean bean) {
        // The region bean and sync list are taken by reference, not copied, so later edits through
        // either bean show in both. Title and content are not touched.
        position = bean.position;
        oneImage = bean.oneImage;
        twoImage = bean.twoImage;
        threeImage = bean.threeImage;
        scope = bean.scope;
        defaultScopeBean = bean.defaultScopeBean;
        syncScopeList = bean.syncScopeList;
    }
}
