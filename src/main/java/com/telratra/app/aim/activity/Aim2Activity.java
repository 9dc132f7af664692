package com.telratra.app.aim.activity;

import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.telratra.app.R;
import com.telratra.app.aim.view.Release2PopupWindow;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;

import java.util.List;

/**
 * 易瞄列表（新版发布入口）：与 AimActivity 相同，只是发布按钮弹出带动画的 Release2PopupWindow
 * （文字、拍摄、相册）。弹窗以 771（发布）、257（相机）、514（相册）回到本页，正是 AimActivity
 * 处理的三个请求码。
 */
public class Aim2Activity extends AimActivity {

    private Release2PopupWindow mRelease2PopupWindow;

    @Override
    public void showReleasePopupWindow() {
        mRelease2PopupWindow = new Release2PopupWindow(this, this);
        setBackgroundAlpha(0.5f);
        mRelease2PopupWindow.setBackgroundDrawable(new PaintDrawable());
        mRelease2PopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mRelease2PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_word:
                mRelease2PopupWindow.hideAnimal(1);
                break;
            case R.id.ll_camera:
                hideWithPermission(PermissionGroup.CAMERA.permissions(), 2);
                break;
            case R.id.ll_album:
                hideWithPermission(PermissionGroup.STORAGE.permissions(), 3);
                break;
            case R.id.rv_delete:
                mRelease2PopupWindow.hideAnimal(0);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * 有权限时收起弹窗并打开相机或相册；没有权限时弹窗保持打开并提示。
     */
    private void hideWithPermission(List<String> permissions, final int releaseType) {
        new RequestPermissionBuilder()
                .permissions(permissions)
                .requestCallback(new IPermissionCallback() {
                    @Override
                    public void onCallback(String groupName, int requestCode, PermissionResult result) {
                        if (result == PermissionResult.Grant) {
                            mRelease2PopupWindow.hideAnimal(releaseType);
                        } else {
                            showWarnToast(groupName);
                        }
                    }
                })
                .request(this);
    }
}
