/*
 * Base fragment that inflates a subclass layout, binds its annotated views with ButterKnife and
 * then runs the subclass setup. It requires its host to be a CommonActivity and forwards toasts
 * and the status bar color to it.
 */
package com.telratra.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.helper.StatusBarHelper;

public abstract class YiBanBaseFragment extends Fragment {
    protected static String TAG = "MyBaseFragment";

    protected CommonActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes a host of any other activity type fail here with ClassCastException.
        mContext = (CommonActivity) context;
        // TAG is static, so this overwrites it for all fragments of every subclass with the class
        // name of the one attached last.
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected void showToast(String msg) {
        mContext.showToast(msg);
    }

    public void showWarnToast(String warnMsg) {
        mContext.showWarnToast(warnMsg);
    }

    public void showWarnToast(int warnResId) {
        mContext.showWarnToast(warnResId);
    }

    public void initTitleBarThemeFromService() {
        StatusBarHelper.setStatusBarBackgroundColor(mContext, ContextCompat.getColor(mContext, R.color.colorPrimary));
    }
}
