/*
 * Static helpers that set a View's visibility or fill an ImageView. Images come from a drawable
 * resource id or through GlideUtil, avatars are picked by the view's tag, and QR codes are drawn
 * at the view's layout width. In the avatar and QR code helpers, exceptions are printed and never
 * rethrown, so a failure leaves the image unchanged.
 */
package com.telratra.app.homev2.explore.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telratra.app.glide.GlideUtil;
import com.telratra.app.utils.EncodingHandler;

public class BindingAdapters {
    public static void showHide(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void loadImage(ImageView imageView, Object url, Drawable image) {
        // With a null or empty url, the fallback drawable is shown if there is one, and otherwise
        // the view is left as it is.
        if (url == null || TextUtils.isEmpty(url.toString())) {
            if (image != null) {
                imageView.setImageDrawable(image);
            }
            return;
        }

        try {
            // A url whose text parses as an int is used as a drawable resource id. Any other text
            // throws here, and the catch loads it through Glide, using image as both placeholder
            // and error drawable.
            imageView.setImageResource(Integer.parseInt(url.toString()));
        } catch (Exception e) {
            GlideUtil.load(imageView.getContext(), url.toString(), image, image, imageView);
        }
    }

    public static void loadAvatarImage(ImageView imageView, String url, Drawable image) {
        try {
            // The tag's string form is passed to loadUserAvatar when a tag is set. Without a tag,
            // a plain Glide load with the fallback drawable is used.
            Object genderTag = imageView.getTag();
            if (null == genderTag)
                GlideUtil.load(imageView.getContext(), url, image, image, imageView);
            else
                GlideUtil.loadUserAvatar(imageView.getContext(), url, genderTag.toString(), imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadQrCodeImage(ImageView imageView, String data) {
        try {
            // The size comes from the layout params, not from the measured width. For MATCH_PARENT
            // or WRAP_CONTENT this is the negative constant, not a pixel count.
            int width = imageView.getLayoutParams().width;
            Bitmap bmp = EncodingHandler.createQRCode(data, width, Color.BLACK);
            imageView.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
