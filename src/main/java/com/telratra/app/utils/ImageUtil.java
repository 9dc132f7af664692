/*
 * Static picture helpers: encoding a bitmap to bytes, a blur made by shrinking and then calling
 * BitmapUtil.doBlur, and a MediaStore lookup of the newest photo. Avatar URLs are assembled from
 * the server domain in GlobalSetting and the APIConstant paths. A memory-saving resource decode
 * measures the image first and decodes it second.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.telratra.app.common.APIConstant;
import com.telratra.app.common.GlobalSetting;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：转字节、压缩、模糊、头像地址、省内存读取资源图。
 */
public class ImageUtil {

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The picture file at the path as JPEG bytes (cut down to a sensible size).
     */
    public static byte[] Bitmap2Bytes2(String path) {
        Bitmap bitmap = BitmapUtil.loadImageForPath(null, path);
        if (bitmap == null) {
            return null;
        }
        byte[] data = compress(bitmap, 90);
        // The decoded bitmap is needed only for the encode, so it is recycled at once and the
        // caller gets the bytes alone.
        bitmap.recycle();
        return data;
    }

    public static byte[] compress(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * A blurred copy for backgrounds.
     */
    public static Bitmap convertToBlur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Shrinks each side to a quarter before blurring, e.g. 800 by 600 becomes 200 by 150, with
        // each side kept at 1 pixel or more.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
                Math.max(1, bitmap.getHeight() / 4), true);
        // createScaledBitmap can return the same object when the size does not change, so the last
        // argument tells doBlur whether small is a separate bitmap.
        return BitmapUtil.doBlur(small, 8, small != bitmap);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String avatarUrl(String path, int id, int size) {
        // For id 42 and size 1, the result ends with "?id=42&size=1".
        return ServerUtil.scheme("https") + "://" + GlobalSetting.getInstance().getServerDomain()
                + path + "?id=" + id + "&size=" + size;
    }

    /**
     * @param size 0 small, 1 middle, 2 big
     */
    public static String getUserAvatarUrl(int userId, int size) {
        return avatarUrl(APIConstant.URL_AVATAR_USER, userId, size);
    }

    public static String getGroupAvatarUrl(int groupId, int size) {
        return avatarUrl(APIConstant.URL_AVATAR_GROUP, groupId, size);
    }

    public static String getTalkAvatarUrl(int talkGroupId, int size, String session) {
        String url = avatarUrl(APIConstant.URL_AVATAR_TALK, talkGroupId, size);
        // The session is added as the loginToken parameter, which StringUtil.UrlToBeShared strips
        // out again.
        return session == null ? url : url + "&loginToken=" + session;
    }

    /**
     * Path of the newest picture in the gallery, or null.
     */
    public static String getLastPhotoByPath(Activity activity) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The rows are sorted by DATE_ADDED in descending order, so the first row is the
            // newest picture; a failed query gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no gallery access
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Decodes a large drawable in RGB_565 at the screen's width at most.
     */
    public static Bitmap loadResourceBitmapLessMemory(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample size while the halved width still reaches the screen width. For
        // example, a 4000 px drawable on a 1080 px screen stops at 2 and decodes 2000 px wide.
        while (screen > 0 && options.outWidth / (sample * 2) >= screen) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // RGB_565 takes 2 bytes per pixel instead of 4, but it drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
