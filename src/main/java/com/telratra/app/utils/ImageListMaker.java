/*
 * Scales an image file to a given width and cuts it into horizontal strips no taller than 2048
 * pixels, each in its own ImageView. buildUI then stacks those views in a LinearLayout.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageListMaker {

    private static final int MAX_IMAGE_HEIGHT = 2048;

    public static ImageView[] generateImageList(Context context, String imagePath, int maxWidth) {
        // The path must decode to a bitmap, since its width and height are read directly.
        Bitmap bitmapOrg = BitmapFactory.decodeFile(imagePath);
        int width = bitmapOrg.getWidth();// 获取图片的宽度和高度
        int height = bitmapOrg.getHeight();
        // Width and height share this factor, so the aspect ratio is kept: an image 1000 wide with
        // maxWidth 500 scales by 0.5.
        float scaleWidth = (float) ((1.0 * maxWidth) / width);// 宽度缩放比例
        Matrix matrix = new Matrix();// 制造一个矩阵
        matrix.postScale(scaleWidth, scaleWidth);// 设置缩放比例
        Bitmap sourceImage = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
        // Rounded-up strip count: a scaled height of 5000 gives 5000/2048 = 2, plus 1 for the
        // remainder, so 3 strips.
        int countX = sourceImage.getHeight() / MAX_IMAGE_HEIGHT
                + (sourceImage.getHeight() % MAX_IMAGE_HEIGHT == 0 ? 0 : 1);
        ImageView[] imageViews = new ImageView[countX];

        for (int i = 0; i < countX; i++) {
            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_START);
            // Each strip starts at i*2048 and takes the rest of the height, capped at 2048; for
            // height 5000 the strips are 2048, 2048 and 904.
            int height2 = sourceImage.getHeight() - i * MAX_IMAGE_HEIGHT;
            int y = i * MAX_IMAGE_HEIGHT;
            int width2 = sourceImage.getWidth();

            if (height2 > MAX_IMAGE_HEIGHT) {
                height2 = MAX_IMAGE_HEIGHT;
            }

            Bitmap bitmap = Bitmap.createBitmap(sourceImage, 0, y, width2, height2);
            imageViews[i].setImageBitmap(bitmap);
        }

        return imageViews;
    }

    public static void buildUI(LinearLayout root, ImageView[] imageViews) {
        // A null array adds nothing; otherwise each view fills the width and is added in strip
        // order.
        if (imageViews != null) {
            for (ImageView imageView : imageViews) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                root.addView(imageView);
            }
        }
    }
}
