/*
 * Overrides both decode callbacks of CaptureActivity so that either path ends in deliver. deliver
 * tells the two launch modes apart by getCallingActivity, which is non-null only when the screen
 * was started for a result. The screen finishes in both cases.
 */
package com.telratra.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.Result;
import com.telratra.app.helper.DispatcherHelper;

/**
 * 新的扫一扫: scans like CaptureActivity (camera or album picture), but does not act on the code
 * itself. Opened for a result (a page or a light app asked for the scan), it returns the text as
 * "result_content"; opened on its own (route /yiban/NewCapture), it hands the text to
 * DispatcherHelper, which opens what the code points at.
 */
@Route(path = "/yiban/NewCapture")
public class NewCaptureActivity extends CaptureActivity {

    private static final String RESULT_CONTENT = "result_content";

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        deliver(obj.getText());
    }

    @Override
    public void handleDecode(Result rawResult) {
        deliver(rawResult.getText());
    }

    private void deliver(String content) {
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra(RESULT_CONTENT, content);
            setResult(RESULT_OK, data);
        } else {
            // Started without a caller expecting a result, the decoded text is handed on with this
            // activity as context before finish runs.
            DispatcherHelper.handleDecode(this, content);
        }
        finish();
    }
}
