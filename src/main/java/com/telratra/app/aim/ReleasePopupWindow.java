/*
 * Builds a bottom popup with four text options that all report clicks to one listener supplied by
 * the caller. The constructor inflates the layout, wires each option, then sizes the window to
 * full width and content height and sets the bottom slide animation.
 */
package com.telratra.app.aim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;

/**
 * 发布Tab弹出层
 */

public class ReleasePopupWindow extends PopupWindow {

    private TextView tvRelease,tvPhoto,tvAlbum,tvCancel;
    /**
     *
     * @param context 上下文
     * @param itemsOnClick 点击事件
     */
    public ReleasePopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_release, null);
        tvRelease = (TextView)view.findViewById(R.id.tv_release);
        tvPhoto = (TextView)view.findViewById(R.id.tv_photo);
        tvAlbum = (TextView)view.findViewById(R.id.tv_album);
        tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        // The same listener receives all four options, so the caller tells them apart by view id.
        tvRelease.setOnClickListener(itemsOnClick);
        tvPhoto.setOnClickListener(itemsOnClick);
        tvAlbum.setOnClickListener(itemsOnClick);
        tvCancel.setOnClickListener(itemsOnClick);
        this.setContentView(view);
        // MATCH_PARENT width spans the screen; WRAP_CONTENT height fits the option list.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key closes it.
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        this.setFocusable(true);

    }
}
