/*
 * Covers three QR code paths: a code image picked from the album on the scan screen is decoded and
 * routed by its content, plain text gets its own page, and the user's own code is rendered.
 * qrImage encodes text with ZXing into a PNG file in the cache directory. scanFromAlbum drives
 * CaptureActivity through the album click, the permission result and the picker result, then
 * returns whichever intent was started. Native graphics mode makes bitmap pixel writes, reads and
 * PNG compression work on real pixel data, which both encoding and decoding depend on. Before each
 * test a user is logged in and storage and camera permissions are granted.
 */
package com.telratra.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telratra.app.R;
import com.telratra.app.activity.MyQRCodeActivity;
import com.telratra.app.activity.OtherErcodeParseActivity;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.login.bean.LoginUser;
import com.telratra.zxing.activity.CaptureActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A QR code picked from the album on the scan screen is decoded and its content opened;
 * the scanned text page; my QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }


    /**
     * Logs a user in and grants storage and camera permissions on the application before any
     * screen checks them.
     */
    @Before
    public void login() {
        LoginUser user = GsonHelper.fromJson("{\"user_id\":\"1001\",\"nick\":\"小易\",\"name\":\"xiaoyi\","
                + "\"pic\":{\"s\":\"\",\"b\":\"\"},\"phone\":\"13800000000\"}", LoginUser.class);
        User.storeLoginUser(user, "token-1001");
        User.setCurrentUser(User.parseUserBy(user, "token-1001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** A PNG file holding the QR code of text. */
    private static String qrImage(String text) throws Exception {
        // Encodes the text into a 300 by 300 matrix, then copies it pixel by pixel into a bitmap
        // of the same size: a set module becomes black and every other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The name comes from the text's hashCode, so the same text always maps to one file; a
        // negative hash simply gives a name such as qr-123.png.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved file decodes to exactly the pixels written above.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Picks the image in the scan screen's album and returns the screen the code opened. */
    private static Intent scanFromAlbum(String path) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.text_album).performClick();
        // the user allows the storage access the album asks for
        capture.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Lets the screen react to the granted permissions and start the image picker for a
        // result.
        ShadowLooper.idleMainLooper();
        // The picker must be Matisse; its started-for-result record is kept so that the result
        // below can be matched to it.
        Intent picker = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent data = new Intent();
        // Returns the selection the way Matisse does: a string list of paths under its result key,
        // here holding exactly one path.
        data.putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        shadowOf(capture).receiveResult(picker, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        // The decoded content may be opened from the capture activity or from the application
        // context, so both are checked in that order; the assert fails only when neither started
        // anything.
        Intent next = shadowOf(capture).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the code opened nothing", next);
        return next;
    }

    @Test
    public void linkInAQrCodeOpensTheLightAppPage() throws Exception {
        // An https link in the code must open the light app screen with the link kept unchanged in
        // its ThinApp.
        Intent next = scanFromAlbum(qrImage("https://127.0.0.1:9/news/7"));

        assertEquals(YibanLightAppActivity.class.getName(), next.getComponent().getClassName());
        ThinApp app = (ThinApp) next.getSerializableExtra("intent_extra_lightapp_obj");
        assertEquals("https://127.0.0.1:9/news/7", app.getLinkUrl());
    }

    @Test
    public void otherTextIsShownAsText() throws Exception {
        // Text that is not a link must go to the plain text page, which shows it exactly as
        // scanned.
        Intent next = scanFromAlbum(qrImage("WB2024QR"));

        assertEquals(OtherErcodeParseActivity.class.getName(), next.getComponent().getClassName());
        OtherErcodeParseActivity page = Robolectric.buildActivity(OtherErcodeParseActivity.class, next).setup().get();
        assertEquals("WB2024QR", ((TextView) page.findViewById(R.id.tv_other_result)).getText().toString());
    }

    @Test
    public void myQrCodeHoldsMyIndex() throws Exception {
        // The screen is expected to encode exactly this stored preference value, which is why it
        // is written before the activity is built.
        YibanApplication.getInstance().getAppPreferences().edit().putString("k_user_qrindex_info", "aW5kZXg6MTAwMQ==").commit();

        MyQRCodeActivity mine = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();

        // Reads back the bitmap the screen put into the ImageView; the cast assumes the drawable
        // is a BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies all pixels as ARGB ints with a row stride equal to the width and decodes them
        // with ZXing; decode throws when no code is found, which fails the test.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("aW5kZXg6MTAwMQ==", text);
    }
}
