/*
 * Shows a vertical stack of scope rows, one per sync scope in a PublishContentJsonBean, and adds
 * an unselected row for choosing another scope while fewer than MAX_COUNT rows exist. Academy and
 * block taps on any row are passed on to the callback set here, while academy deletes are handled
 * in this class by removing the row or, for the last row, resetting it. updatePublish reads every
 * row's scope back into the bean in on-screen order and saves it.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telratra.app.mm.bean.PublishContentJsonBean;
import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.mm.callback.IPublishScopeCallback;
import com.telratra.app.mm.callback.IPublishScopeDeleteCallback;
import com.telratra.app.mm.helper.RememberLastPublishContentHelper;

import java.util.ArrayList;
import java.util.List;

public class PublishScopeListView extends LinearLayout {
    /**
     * Read at tap time by each row's listener, so it may be set before or after the rows are
     * created.
     */
    private IPublishScopeCallback mScopeCallback;
    /**
     * Checked only when adding a blank row; rows loaded from the bean are added without this
     * limit.
     */
    private final static int MAX_COUNT = 5;
    private PublishContentJsonBean mJsonBean;
    private final List<PublishScopeBean> mScopes = new ArrayList<>();

    public PublishScopeListView(Context context) {
        this(context, null);
    }

    public PublishScopeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishScopeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置发布列表回调
     */
    public void setScopeCallback(IPublishScopeCallback mScopeCallback) {
        this.mScopeCallback = mScopeCallback;
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 1、一键记住发布内容配置
     * 2、展开记住发布内容配置
     *
     * @param jsonBean 操作的配置
     */
    public void setData(PublishContentJsonBean jsonBean) {
        // Rows are appended to any existing children, since nothing is removed first.
        mJsonBean = jsonBean;
        initRememberConfig(jsonBean);
    }

    private void initRememberConfig(PublishContentJsonBean jsonBean) {
        if (jsonBean == null) {
            return;
        }
        List<PublishScopeBean> scopes = jsonBean.getSyncScopeList();
        // An empty list gets one blank scope added to the returned list, so the screen starts with
        // one row; the list must not be null.
        if (scopes.size() <= 0) {
            scopes.add(new PublishScopeBean());
        }
        for (PublishScopeBean scope : scopes) {
            initDefaultView(scope);
        }
        // After loading, a blank row is appended if no loaded row is unselected and the limit is
        // not reached.
        handlerDefaultScopeViewLogic();
    }

    public void setData(PublishScopeBean scopeBean) {
        // Prepends the scope unless an equal one is already held.
        if (!mScopes.contains(scopeBean)) {
            mScopes.add(0, scopeBean);
        }
    }

    /**
     * 获取选择的发布内容
     */
    public List<PublishScopeBean> getPublishContent() {
        // Every child is cast to PublishScopeView, so only such rows may be added to this layout;
        // the order is top to bottom.
        List<PublishScopeBean> scopes = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PublishScopeView scopeView = (PublishScopeView) getChildAt(i);
            scopes.add(scopeView.getScope());
        }
        return scopes;
    }

    /**
     * 是否有默认的发布内容（学院、版块默认未选择状态）
     *
     * @return true-有，false-无
     */
    private boolean hasDefaultPublishScopeView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PublishScopeView scopeView = (PublishScopeView) getChildAt(i);
            if (scopeView.isDefaultState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理同步列表默认配置逻辑：
     * 1、如果当前列表已达到最大个数，直接返回
     * 2、如果当前列表没有默认配置，则新增一个默认的学院、版块配置选择
     */
    public void handlerDefaultScopeViewLogic() {
        // With exactly MAX_COUNT rows no blank row is added, even if none is unselected.
        if (getChildCount() == MAX_COUNT) {
            //同步的最大数量
            return;
        }
        if (!hasDefaultPublishScopeView()) {
            initDefaultView(new PublishScopeBean());
        }
    }

    public void initDefaultView(PublishScopeBean scope) {
        // The delete-aware subclass routes its academy edit icon to onClickAcademyDelete below
        // instead of resetting itself.
        PublishScopeDeleteLogicView logicView = new PublishScopeDeleteLogicView(getContext());
        logicView.setData(scope);
        logicView.setScopeCallback(new IPublishScopeDeleteCallback() {
            @Override
            public void onClickAcademy(PublishScopeView publishScopeView, PublishScopeBean deleteScope) {
                if (mScopeCallback != null) {
                    mScopeCallback.onClickAcademy(publishScopeView, deleteScope);
                }
            }

            @Override
            public void onClickBlock(PublishScopeView publishScopeView, PublishScopeBean deleteScope) {
                if (mScopeCallback != null) {
                    mScopeCallback.onClickBlock(publishScopeView, deleteScope);
                }
            }

            @Override
            public void onClickAcademyDelete(PublishScopeView scopeView, PublishScopeBean scope) {
                //需求：如果当前同步此配置大于1，则删除改配置，
                //需求：如果当前同步此配置等于1，则只是恢复此学院和版块默认状态
                if (getChildCount() == 1) {
                    scopeView.recoveryAll();
                } else {
                    removeView(scopeView);
                    // Removing a row may drop the only unselected one, so a blank row is added
                    // again when needed and the limit allows.
                    handlerDefaultScopeViewLogic();
                }
            }
        });
        addView(logicView);
    }

    /**
     * 更新发布同步的状态
     *
     * @param defaultScopeBean 默认的发布状态
     */
    public void updatePublish(PublishScopeBean defaultScopeBean) {
        // The default scope and the row list are written to the bean before the save; both writes
        // are skipped when setData supplied no bean.
        updateDefaultPublish(defaultScopeBean);
        updateSyncPublish();
        RememberLastPublishContentHelper.saveSeniorNextPublishContent(mJsonBean);
    }

    private void updateDefaultPublish(PublishScopeBean defaultScopeBean) {
        if (mJsonBean == null) {
            return;
        }
        mJsonBean.setDefaultScopeBean(defaultScopeBean);
    }

    private void updateSyncPublish() {
        if (mJsonBean == null) {
            return;
        }
        // Collects the scope object of every row, blank rows included, and replaces the bean's
        // sync list with it.
        List<PublishScopeBean> scopes = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            PublishScopeView scopeView = (PublishScopeView) getChildAt(i);
            scopes.add(scopeView.getScope());
        }
        mJsonBean.setSyncScopeList(scopes);
    }
}
