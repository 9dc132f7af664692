/*
 * Builds a focusable popup that shows one image decoded from a file path and passes taps on that
 * image to the caller's listener, with the window sized to its content.
 */
package com.telratra.app.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telratra.app.R;

/**
 * 显示最近照片的弹窗
 */
public class RecentlyPhotoPopupWindow extends PopupWindow {
    public RecentlyPhotoPopupWindow(Context context,String imagePath,View.OnClickListener  listener) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_recentlyphoto, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        // BitmapFactory.decodeFile returns null when the path cannot be decoded, which leaves the
        // image view empty rather than failing.
        iv_photo.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        iv_photo.setOnClickListener(listener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }
}
