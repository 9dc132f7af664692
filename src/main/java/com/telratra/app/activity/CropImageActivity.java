/*
 * Shows a bitmap in a CropCanvas and saves the area the user selects. initIntentParam loads the
 * image from either a URI string or a file path extra and rotates it by the angle read from the
 * image. setViewStatus sets a 1:1 or 3:2 crop ratio and gives the bitmap to the canvas. Confirm
 * asks for storage permission, writes the cropped area to a new file and returns its path as
 * imagePath with RESULT_OK; cancel just finishes.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.PermissionResult;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.widget.CropCanvas;

public class CropImageActivity extends CommonActivity implements View.OnClickListener {

    private CropCanvas mCropCanvas;
    /**
     * Holds a URI string; when it is empty, the file path extra "beCropBmpStr" is used instead.
     */
    public static final String PATH_KEY = "path_key";
    private Bitmap mCropBmp;
    private boolean isChangeHead;//是否为修改头像（1:1裁剪），否则按3:2裁剪

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        String path = intent.getStringExtra(PATH_KEY);
        if (TextUtils.isEmpty(path)) {
            String beCropPath = intent.getStringExtra("beCropBmpStr");
            Bitmap bitmap = BitmapUtil.loadImageForPath(this, beCropPath);
            mCropBmp = BitmapUtil
                    .rotaingImgView(BitmapUtil.readImgDegree(beCropPath), bitmap);
            // Only this branch reads isChangeHead, with a default of true; the URI branch leaves
            // it false, so URI input always crops at 3:2.
            isChangeHead = intent.getBooleanExtra("isChangeHead", true);
        } else {
            Bitmap bitmap = BitmapUtil.loadImage(this, Uri.parse(path));
            // The URI is turned into a file path only to read the rotation angle; the bitmap
            // itself is loaded from the URI.
            mCropBmp = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(BitmapUtil.getRealPath(Uri.parse(path), this)), bitmap);
        }
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_crop_image);
        mCropCanvas = (CropCanvas) findViewById(R.id.crop_canvas);
        Button mConfirmButton = (Button) findViewById(R.id.confirm_button);
        Button mCancelButton = (Button) findViewById(R.id.cancel_button);

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        if (isChangeHead) {
            mCropCanvas.setScale(1, 1);
        } else {
            mCropCanvas.setScale(3, 2);
        }

        // If loading failed, the canvas gets no bitmap.
        if (mCropBmp != null) {
            mCropCanvas.setBitmap(mCropBmp);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                finish();
                break;


            case R.id.confirm_button:
                new RequestPermissionBuilder()
                        .permissions(PermissionGroup.STORAGE.permissions())
                        .requestCallback(new IPermissionCallback() {
                            @Override
                            public void onCallback(String permissions, int type, PermissionResult result) {
                                // Any result other than Grant shows the prompt text passed to the
                                // callback and keeps the activity open.
                                if (result == PermissionResult.Grant) {
                                    Bitmap subsetBitmap = mCropCanvas.getSubsetBitmap();
                                    String filePath = FileUtil.createFilePath(null);
                                    if (FileUtil.saveImage(mContext, subsetBitmap, filePath)) {
                                        showToast("图片保存成功");
                                    } else {
                                        showWarnToast("图片保存失败");
                                    }
                                    // The result is returned even when saving failed, and it still
                                    // carries the intended path.
                                    Intent intent = new Intent();
                                    intent.putExtra("imagePath", filePath);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    showWarnToast(permissions);
                                }
                            }
                        })
                        .request(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap loaded in initIntentParam belongs to this activity and is recycled when it is
        // destroyed.
        if (mCropBmp != null) {
            mCropBmp.recycle();
        }
        super.onDestroy();
    }
}
