/*
 * Shows one publish scope as an area (academy) label and a block label, each with an edit icon,
 * bound to a PublishScopeBean. Whether each part is chosen is held in the label's selected state,
 * and setAcademySelected and setBlockSelected set it together with the bean's delete-visible
 * flags. Taps go to the callback, and block picking is allowed only once an area is chosen. The
 * edit icons reset the chosen parts to their placeholder text.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.ViewPublishScopeBinding;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.bean.PublishScopeBean;
import com.telratra.app.mm.callback.IPublishScopeCallback;

public class PublishScopeView extends LinearLayout {
    private ViewPublishScopeBinding mBinding;
    /**
     * Null until setData; the reset and selection methods dereference it, so setData must run
     * before any edit tap.
     */
    protected PublishScopeBean mScope;
    protected IPublishScopeCallback mScopeCallback;

    public PublishScopeView(@NonNull Context context) {
        this(context, null);
    }

    public PublishScopeView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishScopeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setScopeCallback(IPublishScopeCallback mScopeCallback) {
        this.mScopeCallback = mScopeCallback;
    }

    private void init() {
        initView();
        initListener();
    }

    /**
     * Restores both labels' selected state from the bean's delete-visible flags, so a bean saved
     * with chosen parts reopens as chosen.
     */
    public void setData(PublishScopeBean scopeBean) {
        mScope = scopeBean;
        mBinding.setScope(scopeBean);
        mBinding.tvAcademy.setSelected(scopeBean.isAcademyDeleteVisible());
        mBinding.tvBlock.setSelected(scopeBean.isBlockDeleteVisible());
    }

    //如果选择了区域选择
    //设置区域选择
    public void setChooseSelectAreaItem(ChooseSelectAreaItemBean itemBean) {
        // Stores the chosen area item on the bean only; label text and selected state are left to
        // the caller.
        if (mScope == null) {
            return;
        }
        mScope.setItemBean(itemBean);
    }

    public void setSelectAreaBlock(BlockBean blockBean) {
        if (mScope == null) {
            return;
        }
        mScope.setBlockBean(blockBean);
    }

    /**
     * 获取发布信息
     *
     * @return 获取到同步或默认设置的发布内容
     */
    public PublishScopeBean getScope() {
        return mScope;
    }

    private void initListener() {
        mBinding.tvAcademy.setOnClickListener(this::onClick);
        mBinding.tvBlock.setOnClickListener(this::onClick);
        mBinding.ivAcademyEdit.setOnClickListener(this::onClick);
        mBinding.ivBlockEdit.setOnClickListener(this::onClick);
    }

    /**
     * Without a callback every tap is ignored, the edit icons included.
     */
    private void onClick(View v) {
        if (mScopeCallback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_academy) {
            mScopeCallback.onClickAcademy(this, mScope);
        } else if (id == R.id.tv_block) {
            // A selected academy label stands for a chosen area; until then a warning toast is
            // shown instead of opening the block choice.
            if (mBinding.tvAcademy.isSelected()) {
                mScopeCallback.onClickBlock(this, mScope);
            } else {
                YibanToastHelper.warnToast("请先选择区域");
            }
        } else if (id == R.id.iv_academy_edit) {
            handlerAcademyDeleteLogic();
        } else if (id == R.id.iv_block_edit) {
            handlerBlockDeleteLogic();
        }
    }

    /**
     * Clearing the area also clears the block, because a block can only be picked after an area;
     * subclasses may replace this step.
     */
    protected void handlerAcademyDeleteLogic() {
        recoverDefaultAcademy();
        recoverDefaultBlock();
    }

    /**
     * Resets both parts without going through handlerAcademyDeleteLogic, so it still resets when
     * PublishScopeDeleteLogicView reroutes the academy delete.
     */
    public void recoveryAll() {
        recoverDefaultAcademy();
        recoverDefaultBlock();
    }

    protected void handlerBlockDeleteLogic() {
        //选择的版块恢复默认状态即可
        recoverDefaultBlock();
    }

    private void recoverDefaultBlock() {
        mScope.setBlock("版块");
        setBlockSelected(false);
    }

    private void recoverDefaultAcademy() {
        mScope.setAcademy("点击选择区域");
        setAcademySelected(false);
    }

    //选择完区域和版块后的显示处理
    public void setAcademySelected(boolean isSelected) {
        // With no binding neither the label nor the bean flag changes; otherwise both change
        // together.
        if (mBinding != null) {
            mBinding.tvAcademy.setSelected(isSelected);
            mScope.setAcademyDeleteVisible(isSelected);
        }
    }

    public boolean getAcademySelected() {
        return mBinding != null && mBinding.tvAcademy.isSelected();
    }

    public void setBlockSelected(boolean isSelected) {
        if (mBinding != null) {
            mBinding.tvBlock.setSelected(isSelected);
            mScope.setBlockDeleteVisible(isSelected);
        }
    }

    public boolean getBlockSelected() {
        return mBinding != null && mBinding.tvBlock.isSelected();
    }

    /**
     * A row is blank only when neither part is chosen; the list uses this to decide whether to add
     * a blank row.
     */
    public boolean isDefaultState() {
        return !getAcademySelected() && !getBlockSelected();
    }

    private void initView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_publish_scope, this, false);
        if (mBinding != null) {
            addView(mBinding.getRoot());
        }
    }
}
