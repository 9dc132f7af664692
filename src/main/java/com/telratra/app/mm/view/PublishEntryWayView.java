/*
 * Shows a chooser for how to publish. It inflates a data-bound layout that fills this frame and
 * sends taps to a callback. A tap on the simple or senior entry reports that choice, and every
 * handled tap then asks the callback, 50 ms later, to close the chooser. With no callback set,
 * taps do nothing.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.PublishEntryWayBinding;
import com.telratra.app.mm.callback.IPublishEntryWayCallback;

public class PublishEntryWayView extends FrameLayout implements View.OnClickListener {

    private PublishEntryWayBinding mBinding;
    private IPublishEntryWayCallback mCallback;

    public PublishEntryWayView(@NonNull Context context) {
        this(context, null);
    }

    public PublishEntryWayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishEntryWayView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    public void setCallback(IPublishEntryWayCallback callback) {
        this.mCallback = callback;
    }

    private void initView() {
        // The layout is inflated with no parent and then bound. If binding gives null, nothing is
        // added and initListener also returns early.
        mBinding = DataBindingUtil.bind(inflate(getContext(), R.layout.publish_entry_way, null));
        if (mBinding == null) {
            return;
        }

        // The item was inflated without a parent, so explicit MATCH_PARENT params are needed for
        // it to fill the frame.
        addView(mBinding.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void initListener() {
        if (mBinding == null) {
            return;
        }

        // rlPublish matches neither id in onClick, so tapping it only leads to the delayed cancel.
        mBinding.rlPublish.setOnClickListener(this);
        mBinding.llSimple.setOnClickListener(this);
        mBinding.llSenior.setOnClickListener(this);
        // On Android, setting even a null listener makes the view clickable, so taps that miss the
        // children are absorbed here without any action.
        setOnClickListener(null);

    }

    /**
     * Uses the one-argument constructor, so no attributes or style are applied.
     */
    public static PublishEntryWayView getEntryWayView(Context context) {
        return new PublishEntryWayView(context);
    }

    @Override
    public void onClick(View v) {
        if (this.mCallback == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ll_simple) {
            this.mCallback.onClickSimplePubEntryWay();
        }else if (id == R.id.ll_senior) {
            this.mCallback.onClickSeniorPubEntryWay();
        }

        // Cancel is posted on the tapped view for every handled tap, so a simple or senior choice
        // is followed by cancel after 50 ms.
        v.postDelayed(() -> mCallback.onClickCancelPubEntryWay(), 50);
    }

}
