/*
 * Bottom popup with three publish options and a cancel entry. All four share one click listener,
 * so the caller tells them apart by view id.
 */
package com.telratra.app.aim.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;

/**
 * 发布主题弹窗
 */
public class ReleasePopupWindow extends PopupWindow {

    public ReleasePopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_release, null);

        TextView tvReleaseMain = (TextView)view.findViewById(R.id.tv_release);
        TextView tvPhoto = (TextView)view.findViewById(R.id.tv_photo);
        TextView tvAlbum = (TextView)view.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);

        //TextView控件添加点击事件
        tvReleaseMain.setOnClickListener(clickListener);
        // Cancel goes to the same listener, and the popup does not dismiss itself.
        tvPhoto.setOnClickListener(clickListener);
        tvAlbum.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

        // Full width, content height and the AnimBottom style match the other bottom popups.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
    }



}
