/*
 * Builds the renderer in bitmap mode. When the library asks for a picture, loadImage fetches
 * getUri with Glide and passes the decoded Bitmap to the library's receiver as the texture, with
 * the busy spinner shown meanwhile.
 */
package com.zenvonix.fanxi.vrlibrary.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.asha.vrlib.MDVRLibrary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telratra.app.R;

/**
 * 全景图片：从 getUri 载入图片交给渲染库作为贴图，载入期间显示忙碌指示。
 */
public class BitmapPlayerActivity extends PlayerActivity {

    @Override
    protected MDVRLibrary createVRLibrary() {
        // Called from PlayerActivity.onCreate after the content view is set, so findViewById finds
        // the GL view.
        return MDVRLibrary.with(this)
                .displayMode(101)
                .interactiveMode(1)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(final MDVRLibrary.BitmapReceiver receiver) {
                        loadImage(receiver);
                    }
                })
                .pinchEnabled(true)
                .build((GLSurfaceView) findViewById(R.id.gl_view));
    }

    private void loadImage(final MDVRLibrary.BitmapReceiver receiver) {
        // Without a URI nothing is loaded, the spinner is never shown, and the receiver never gets
        // a texture.
        if (getUri() == null) {
            return;
        }
        showBusy();
        Glide.with(this).asBitmap().load(getUri()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                cancelBusy();
                receiver.texture(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load only hides the spinner; the receiver gets no texture.
                cancelBusy();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
