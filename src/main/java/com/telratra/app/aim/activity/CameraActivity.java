package com.telratra.app.aim.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telratra.app.base.activity.CommonActivity;
import com.telratra.framework.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或录像：交给系统相机完成拍摄，成功时返回 RESULT_OK，"intent_extra_photo" 为文件路径，
 * "intent_extra_photo_or_video" 为 true（照片）或 false（视频）。
 * 可选参数："on_click_enable"（允许拍照，默认 true）、"on_long_click_enable"（允许录像，默认 true）、
 * "intent_extra_prompt_text"（提示文字）。设备上没有相机时提示并以 RESULT_CANCELED 结束。
 */
public class CameraActivity extends CommonActivity implements View.OnClickListener {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    private static final String AUTHORITY = "com.telratra.app.fileprovider";

    private Button mPhotoButton;
    private Button mVideoButton;
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("camera_photo_file") != null) {
            mPhotoFile = new File(savedInstanceState.getString("camera_photo_file"));
        }
        Intent intent = getIntent();
        boolean photoEnable = intent.getBooleanExtra("on_click_enable", true);
        boolean videoEnable = intent.getBooleanExtra("on_long_click_enable", true);
        String prompt = intent.getStringExtra("intent_extra_prompt_text");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(prompt)) {
            TextView promptView = new TextView(this);
            promptView.setText(prompt);
            promptView.setGravity(Gravity.CENTER);
            root.addView(promptView);
        }
        mPhotoButton = new Button(this);
        mPhotoButton.setText("拍照");
        mPhotoButton.setOnClickListener(this);
        mPhotoButton.setVisibility(photoEnable ? View.VISIBLE : View.GONE);
        root.addView(mPhotoButton);
        mVideoButton = new Button(this);
        mVideoButton.setText("录像");
        mVideoButton.setOnClickListener(this);
        mVideoButton.setVisibility(videoEnable ? View.VISIBLE : View.GONE);
        root.addView(mVideoButton);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        root.addView(cancel);
        setContentView(root);

        // Only one kind of capture allowed: start it at once.
        if (savedInstanceState == null && photoEnable != videoEnable) {
            onClick(photoEnable ? mPhotoButton : mVideoButton);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString("camera_photo_file", mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPhotoButton) {
            takePhoto();
        } else if (v == mVideoButton) {
            takeVideo();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void takePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            noCamera();
            return;
        }
        try {
            mPhotoFile = newFile("IMG_", ".jpg");
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, mPhotoFile);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_PHOTO);
        } catch (Exception e) {
            showLog(TAG, "take photo error: " + e);
            noCamera();
        }
    }

    private void takeVideo() {
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            noCamera();
            return;
        }
        startActivityForResult(capture, REQUEST_VIDEO);
    }

    private void noCamera() {
        showWarnToast("没有可用的相机");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO && mPhotoFile != null && mPhotoFile.length() > 0) {
            finishWith(mPhotoFile.getAbsolutePath(), true);
        } else if (requestCode == REQUEST_VIDEO && data != null && data.getData() != null) {
            try {
                File video = newFile("VID_", ".mp4");
                copy(data.getData(), video);
                finishWith(video.getAbsolutePath(), false);
            } catch (Exception e) {
                showLog(TAG, "save video error: " + e);
                showWarnToast("视频保存失败");
            }
        }
    }

    private void finishWith(String path, boolean isPhoto) {
        Intent result = new Intent();
        result.putExtra("intent_extra_photo", path);
        result.putExtra("intent_extra_photo_or_video", isPhoto);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private File newFile(String prefix, String suffix) {
        File dir = new File(FileUtils.getLocalFilePath(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    private void copy(Uri from, File to) throws Exception {
        InputStream in = getContentResolver().openInputStream(from);
        if (in == null) {
            throw new java.io.FileNotFoundException(from.toString());
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }
}
