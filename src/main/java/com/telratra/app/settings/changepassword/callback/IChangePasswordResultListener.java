package com.telratra.app.settings.changepassword.callback;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.settings.changepassword.bean.ChangePasswordStatusBean;

/**
 * This also extends Handler.Callback and OnEditorActionListener, so one implementer handles
 * results, delayed messages and keyboard submit.
 */
public interface IChangePasswordResultListener extends Handler.Callback, TextView.OnEditorActionListener {
    /**
     * 密码修改成功
     *
     * @param data ChangePasswordStatusBean
     */
    void showChangePasswordSuccess(ChangePasswordStatusBean data);

    /**
     * 密码更换失败
     *
     * @param code code
     * @param msg  errmsg
     */
    void showChangePasswordFailure(int code, String msg);

    /**
     * 提交前进行验证
     *
     * @param v View
     */
    void doSubmitBefore(View v);

    /**
     * 发起提交
     *
     * @param oldPass 旧密码
     * @param newPass 新密码
     */
    void doSubmit(String oldPass, String newPass);
}
