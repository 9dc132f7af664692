/*
 * Base fragment that forwards its toast and loading calls to the activity it is attached to and
 * wraps the shared permission helpers. onAttach caches the host activity under three interface
 * types. Each IToast and ILoading method then checks its proxy for null and forwards the call, so
 * calls made before attach do nothing instead of failing. The permission methods pass straight
 * through to PermissionUtil, which checks against the application context rather than this
 * fragment's host.
 */
package com.telratra.app.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionUtil;
import com.telratra.app.base.interfaces.ILoading;
import com.telratra.app.base.interfaces.IToast;

import java.util.List;

/**公共、基础Fragment*/
@SuppressWarnings("unused")
public abstract class CommonFragment extends _CommonFragment implements IToast, ILoading {

    /**
     * Evaluated per instance, so it holds the simple name of the concrete subclass rather than
     * CommonFragment.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected View mContentView;
    protected CommonActivity mHostActivity;
    private IToast mToastProxy;
    private ILoading mLoadingProxy;

    /**
     * Toast and loading calls are delegated to the host Activity
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = getContext();
        // The host must be a CommonActivity that also implements IToast and ILoading; any other
        // host makes these casts throw ClassCastException during attach.
        mHostActivity = (CommonActivity) getActivity();
        mToastProxy = (IToast) getActivity();
        mLoadingProxy = (ILoading) getActivity();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void showToast(String msg) {
        // Null until onAttach runs, so toasts requested earlier are dropped silently.
        if (mToastProxy != null) {
            mToastProxy.showToast(msg);
        }

    }

    @Override
    public void showToast(int resId) {
        if (mToastProxy != null) {
            mToastProxy.showToast(resId);

        }
    }

    @Override
    public void showWarnToast(String msg) {
        if (mToastProxy != null) {
            mToastProxy.showWarnToast(msg);

        }
    }

    @Override
    public void showWarnToast(int resId) {
        if (mToastProxy != null) {
            mToastProxy.showWarnToast(resId);

        }
    }

    @Override
    public void showLoading() {
        // Same null guard as the toasts: before attach this is a no-op.
        if (mLoadingProxy != null) {
            mLoadingProxy.showLoading();

        }
    }

    @Override
    public void showLoading(String tip) {
        if (mLoadingProxy != null) {
            mLoadingProxy.showLoading(tip);

        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingProxy != null) {
            mLoadingProxy.hideLoading();

        }
    }

    /**
     * Dismisses a dialog the caller holds, independent of the host's loading proxy; a null or
     * already hidden dialog is left alone.
     */
    protected void hideLoading(Dialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();

        }
    }

    /**
     * 权限检查
     */
    protected boolean hasPermission(List<String> permissions) {
        return PermissionUtil.hasPermission(permissions);
    }

    protected boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(permission);
    }

    /**
     * Only still-denied permissions that belong to a PermissionGroup end up named in the returned
     * prompt.
     */
    protected String buildPermissionPrompt(List<String> denies) {
        return PermissionUtil.buildPermissionPrompt(denies);
    }
}
