/*
 * Builds QR code bitmaps with zxing. Both entry points encode the content as UTF-8 into a square
 * BitMatrix of the requested size, then share draw, which paints set modules in the chosen colour
 * and all others white. Only the fullscreen variant overrides the quiet-zone width.
 */
package com.telratra.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）。
 */
public class EncodingHandler {

    /**
     * A square QR code of the given side in pixels, drawn in the colour on white.
     */
    public static Bitmap createQRCode(String content, int widthAndHeight, int color) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Sets UTF-8 so that non-Latin-1 content such as Chinese is encoded intact.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        return draw(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints), color);
    }

    /**
     * A square black QR code whose quiet zone is the given margin (0 fills the whole image).
     */
    public static Bitmap createQRCode_fullScreen(String content, int widthAndHeight, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        return draw(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints), Color.BLACK);
    }

    /**
     * Uses the matrix's own width and height rather than the requested size. Pixels are stored row
     * by row at index y * width + x, so a 200 by 200 code fills 40000 entries.
     */
    private static Bitmap draw(BitMatrix matrix, int color) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
