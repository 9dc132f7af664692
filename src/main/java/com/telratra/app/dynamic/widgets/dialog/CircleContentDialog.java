/*
 * Title-less dialog whose single option copies the text of the post given to the constructor to
 * the clipboard and then closes; a touch outside also closes it.
 */
package com.telratra.app.dynamic.widgets.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telratra.app.R;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.mvp.view.ICommentListener;

/**
 * 长按动态正文弹出的菜单：复制正文。
 */
public class CircleContentDialog extends Dialog implements View.OnClickListener {

    private final CircleInfo mCircleInfo;

    public CircleContentDialog(Context context, ICommentListener listener, int circlePosition, CircleInfo circleInfo) {
        super(context);
        mCircleInfo = circleInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.copy_option_item);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_copy_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes whether or not anything was copied, for instance when the clipboard
        // service is unavailable or no post was given.
        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null && mCircleInfo != null) {
            clip.setText(mCircleInfo.getContent());
        }
        dismiss();
    }
}
