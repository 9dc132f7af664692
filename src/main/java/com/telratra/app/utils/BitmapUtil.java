/*
 * Loads, transforms and encodes bitmaps for photo handling. Loading first decodes only the bounds,
 * then decodes again with a power-of-two sample size so neither side ends up above MAX_SIDE.
 * Callers can then read the EXIF rotation with readImgDegree and pass it to rotaingImgView. They
 * can also crop or scale the result, blur it, or compress it to bytes. The directory helpers
 * create folders under external storage on demand and return their paths; every method is static
 * and no state is kept besides the constants.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 图片工具：按路径/地址读取（限制尺寸）、旋转、裁剪、缩放、模糊、转字节。
 */
public class BitmapUtil {

    /** 相机照片存放目录 */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /** Longest side a loaded picture is cut down to. */
    private static final int MAX_SIDE = 1280;

    /**
     * Creates the folder on first use; the result of mkdirs is not checked, so the path is
     * returned either way.
     */
    public static String getTempPhotoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Campus" + File.separator + "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Works like getTempPhotoPath, for the apk folder.
     */
    public static String getApkPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Campus" + File.separator + "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file path behind a content:// or file:// address.
     */
    public static String getRealPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // file addresses and addresses without a scheme already carry the path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other addresses are looked up in the media store's DATA column; when that fails or
            // finds nothing, the address's own path is returned instead.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // not a media address
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    private static int sampleSize(int width, int height) {
        // Doubles the sample until both sides fit: 4000 x 3000 needs 4, which gives 1000 x 750; if
        // the bounds decode failed, both sizes are -1 and the sample stays 1.
        int sample = 1;
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap loadImageForPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass fills in only width and height, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Decoding consumes the stream, so the address is opened a second time for the pixel
            // pass.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) in.close();
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, including an address that cannot be opened, gives null.
            return null;
        }
    }

    /**
     * The rotation in degrees recorded in the picture's EXIF data (0 when none).
     */
    public static int readImgDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to the default and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotaingImgView(int degree, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same bitmap rather than a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtered rotation into a new bitmap sized to the rotated bounds, so 90 degrees swaps
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getResizeBitmap(Bitmap bitmap, float scale) {
        // A scale of exactly 1 returns the input itself.
        if (bitmap == null || scale == 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The centre square of the picture scaled to side x side.
     */
    public static Bitmap clipBitmapSquare(Bitmap bitmap, int side) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int edge = Math.min(w, h);
        // The square is centred: a 400 x 300 picture gives the 300 x 300 part starting at x 50, y
        // 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (w - edge) / 2, (h - edge) / 2, edge, edge);
        return Bitmap.createScaledBitmap(square, side, side, true);
    }

    /**
     * A quick square thumbnail (filtering off).
     */
    public static Bitmap clipBitmapFuzzySquare(Bitmap bitmap, int side) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int edge = Math.min(w, h);
        Bitmap square = Bitmap.createBitmap(bitmap, (w - edge) / 2, (h - edge) / 2, edge, edge);
        // false turns filtering off, which is faster but blockier than clipBitmapSquare.
        return Bitmap.createScaledBitmap(square, side, side, false);
    }

    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        return convertBitmapToByte(bitmap, null);
    }

    /**
     * PNG when the path names a .png file, otherwise JPEG.
     */
    public static byte[] convertBitmapToByte(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Box blur of the given radius, run twice over rows and columns.
     */
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // A radius below 1 gives null, not the source.
        if (source == null || radius < 1) {
            return null;
        }
        // The source is changed in place only when the caller allows it and it is mutable;
        // otherwise a mutable ARGB_8888 copy is blurred and the source is left as it was.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Two rounds of row and column averages soften the square look that a single box pass
        // leaves.
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pix, w, h, radius, true);
            blurLine(pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] pix, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Each row or column is copied out first, because the loop below writes averages back into
        // pix while later pixels still need the original values.
        int[] a = new int[len], rr = new int[len], g = new int[len], b = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int p = pix[horizontal ? l * w + i : i * w + l];
                a[i] = (p >>> 24) & 0xff;
                rr[i] = (p >> 16) & 0xff;
                g[i] = (p >> 8) & 0xff;
                b[i] = p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                int sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
                // The window is clipped at the edges and n counts the pixels actually in it: with
                // radius 2, the first pixel averages 3 pixels and the middle ones 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    sa += a[k];
                    sr += rr[k];
                    sg += g[k];
                    sb += b[k];
                    n++;
                }
                // Each channel average stays within 0 to 255, so the channels pack back into one
                // int without overlapping.
                pix[horizontal ? l * w + i : i * w + l] = ((sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
    }
}
