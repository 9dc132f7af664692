/*
 * Tests the attachment screen's download button against the test server. upload posts a real photo
 * the way a dynamic is published and returns its stored address. open sets mounted external
 * storage and a connected Wi-Fi network, then builds AttachmentDetailActivity from an Intent that
 * carries a LocalFileInfo. The success test compares the downloaded file byte for byte with the
 * source photo. The failure test points at a file the server does not have and expects the screen
 * to finish with the failure toast and leave no file behind.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.telratra.app.R;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Attachments and downloads: an attachment's file (on the server) is downloaded to the device's
 * download folder over Wi-Fi; a file the server no longer has ends the download with its failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobTest {

    /** A photo of a dynamic, uploaded as the app uploads it: its address on the server. */
    private static String upload(ChatServer.Account me, File photo) throws Exception {
        // A multipart form with the text field and the photo under image[], sent as image/jpeg.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("releaseDynamicEt", "课表")
                .addFormDataPart("image[]", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo))
                .build();
        // The server base comes from the telratra.server system property, and the account's token
        // goes in the loginToken header.
        Request request = new Request.Builder().url(System.getProperty("telratra.server") + "/api/v3/publish/dynamic")
                .header("loginToken", me.token).post(body).build();
        // try-with-resources closes the response and its body after the reply is read.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // The address is data.images[0].o; a reply without that path throws JSONException.
            return new JSONObject(r.body().string()).getJSONObject("data").getJSONArray("images").getJSONObject(0).getString("o");
        }
    }

    private static AttachmentDetailActivity open(String name, String url, long size) {
        // Storage state and the active network are set before the activity is built, so they are
        // in place when it is created; TYPE_WIFI marks the connection as Wi-Fi.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocalFileInfo file = new LocalFileInfo();
        file.setFileName(name);
        file.setUrl(url);
        // The size passed here is the photo's real length in the success test.
        file.setSize(size);
        file.setCategory(FileCategory.PICTURE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentDetailActivity.class)
                .putExtra("intent_extra_local_file_info_obj", file);
        return Robolectric.buildActivity(AttachmentDetailActivity.class, intent).setup().get();
    }

    @Test
    public void anAttachmentIsDownloadedToTheDevice() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000261");
        File photo = Feeds.photo("timetable.jpg");
        AttachmentDetailActivity screen = open("timetable.jpg", upload(me, photo), photo.length());

        screen.findViewById(R.id.down_file_btn).performClick();
        ChatServer.waitUntil("the download ends", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The file is expected under GlobalSetting's local file path with the same name the
        // LocalFileInfo carried.
        File saved = new File(GlobalSetting.getInstance().getLocalFilePath(), "timetable.jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        // After the download ends, the button is enabled again.
        assertTrue(screen.findViewById(R.id.down_file_btn).isEnabled());
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsTheDownload() throws Exception {
        Feeds.signIn("13900000262");
        // This path was never uploaded in these tests, so the server has no such file.
        AttachmentDetailActivity screen = open("gone.jpg", System.getProperty("telratra.server") + "/files/999999.jpg", 100);

        screen.findViewById(R.id.down_file_btn).performClick();
        ChatServer.waitUntil("the download fails", screen::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.attachment_fail_downloaded_tip), ShadowToast.getTextOfLatestToast());
        // A failed download must leave no partial file under that name.
        assertTrue(!new File(GlobalSetting.getInstance().getLocalFilePath(), "gone.jpg").exists());
    }
}
