/*
 * Scope row whose academy edit icon does not reset the row itself but reports the tap to a
 * delete-aware callback, so the owning list decides whether to reset or remove the row.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.mm.callback.IPublishScopeDeleteCallback;

public class PublishScopeDeleteLogicView extends PublishScopeView {
    public PublishScopeDeleteLogicView(@NonNull Context context) {
        this(context, null);
    }

    public PublishScopeDeleteLogicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishScopeDeleteLogicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void handlerAcademyDeleteLogic() {
        if (mScopeCallback != null && mScopeCallback instanceof IPublishScopeDeleteCallback) {
            IPublishScopeDeleteCallback deleteCallback = (IPublishScopeDeleteCallback) mScopeCallback;
            deleteCallback.onClickAcademyDelete(this, mScope);
        }
    }
}
