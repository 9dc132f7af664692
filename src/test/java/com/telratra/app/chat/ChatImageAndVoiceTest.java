/*
 * Drives a whole chat session end to end. The app's own IM service is bound to a ChatActivity,
 * while a second socket client acts as the friend. The picture is traced from the album picker's
 * result to the frame the friend receives, and its URL is then fetched. The voice clip is uploaded
 * over HTTP as the friend and announced with a socket frame. The test then checks the row the chat
 * list renders for it and the download requests the app makes. ChatServer.waitUntil pumps the main
 * looper wherever the app reacts on a background thread.
 */
package com.telratra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.ChatActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.websocket.IMService;
import com.telratra.app.websocket.WebSocketManager;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Pictures and voice: a photo picked in the chat's album goes to the friend as an uploaded
 * image; the friend's voice message shows in the chat with its length, the IM service fetches the
 * clip, and tapping it before the clip is there asks for it again (the download itself and the
 * playback, which needs the device's native Speex codec, are beyond the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatImageAndVoiceTest {

    /**
     * Starts the shared backend, or does nothing if an earlier test class in this JVM already did.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /** The row of the chat list that shows a message of the type, or -1. */
    private static int rowOf(ListView list, int type) {
        // Scans the adapter from the top and returns the first matching row; a list with no
        // adapter yet gives -1, so it can be polled while the screen is still loading.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMessage && ((ChatMessage) item).getType() == type) return i;
        }
        return -1;
    }

    /** Answers the screen's last permission request as the system does once the user allows it. */
    private static void allow(Activity screen) {
        // Requires the screen to have asked for permissions already; otherwise there is no request
        // to answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        // Every requested permission is granted, one entry per permission, in the order they were
        // asked.
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    @Test
    public void aPictureGoesOutAndAVoiceMessageComesIn() throws Exception {
        // These mobile numbers differ from the ones other tests register on the same backend in
        // this JVM.
        ChatServer.Account me = ChatServer.register("13700000011", "secret1");
        ChatServer.Account friend = ChatServer.register("13700000012", "secret2");
        // The app is signed in as "me" before the IM service is created, so the service connects
        // as that user.
        ChatServer.signInApp(me);
        // The Peer constructor returns only after the server has acknowledged the friend's REG
        // frame, so the friend can already receive messages.
        ChatServer.Peer friendsPhone = new ChatServer.Peer(friend);
        Application app = RuntimeEnvironment.getApplication();
        // Mounted external storage and granted storage permissions let the chat screen handle
        // files without stopping at a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(PermissionGroup.STORAGE.permissions().toArray(new String[0]));
        Contact contact = new Contact();
        contact.setUserId(friend.id);
        contact.setNickName("friend");
        ChatDatabaseManager.getInstance(app).writeOneContact(contact);
        IMService service = Robolectric.buildService(IMService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, IMService.class));
        // Robolectric does not create services on bindService; registering this binder makes the
        // chat screen's bind call receive the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
        ChatServer.waitUntil("chat socket open", () -> WebSocketManager.getInstance(false, 0, null, null).isConnected());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("common_intent_extra_base_object", contact)).setup().get();

        // A photo from the album (the picker's result, as the picker gives it back).
        File photo = new File(app.getCacheDir(), "photo.png");
        // A real 64x48 PNG is written so the picked path points at a readable image file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        GridView functions = chat.findViewById(R.id.page_chat_add_function_gridview);
        // Grid position 0 has to open the album picker, which the next two lines check.
        functions.performItemClick(null, 0, 0);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Delivers the picker's answer to the chat screen's onActivityResult, with the photo's
        // path in the list the picker uses.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, picked));
        // Only peeks at the queue to pass the wait; next() below then takes the matching frame
        // out.
        ChatServer.waitUntil("picture sent", () -> friendsPhone.frames.stream().anyMatch(f -> f.contains("\"type\":\"2\"")));
        String frame = friendsPhone.next("\"type\":\"2\"");
        // Cuts off the socket.io prefix before the first '{', then takes the single message object
        // from "args".
        JSONObject sent = new JSONObject(frame.substring(frame.indexOf('{'))).getJSONArray("args").getJSONObject(0);
        // The "image" field is itself a JSON string, and its "b" member holds the URL the picture
        // was uploaded to.
        String picture = new JSONObject(sent.getString("image")).getString("b");
        OkHttpClient http = new OkHttpClient();
        // A 200 answer with a non-empty body shows that the uploaded picture can be fetched again.
        try (Response r = http.newCall(new Request.Builder().url(picture).build()).execute()) {
            assertEquals(200, r.code());
            assertTrue(r.body().bytes().length > 0);
        }

        // The friend records 3 seconds, uploads the clip and sends it.
        byte[] clip = new byte[]{0, 2, 1, 2};
        // The friend's upload goes straight to the backend with the friend's token header;
        // audioLength=3 gives the clip's length in seconds.
        Request upload = new Request.Builder()
                .url(System.getProperty("telratra.server") + "/api/v3/message/audio/upload?audioLength=3")
                .header("loginToken", friend.token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "clip.spx", RequestBody.create(MediaType.parse("audio/speex"), clip)).build())
                .build();
        String clipUrl;
        try (Response r = http.newCall(upload).execute()) {
            clipUrl = new JSONObject(r.body().string()).getJSONObject("data").getString("audio");
        }
        // A voice message announced the way the app's message frames look: type "4", the uploaded
        // URL in downurl and a length of 3.
        friendsPhone.send(new JSONObject().put("id", "voice-1").put("poster", String.valueOf(friend.id))
                .put("access_token", friend.token).put("userkind", "4").put("touser", String.valueOf(me.id))
                .put("type", "4").put("text", "").put("downurl", clipUrl).put("audio_length", 3)
                .put("username", "friend").put("truename", "").put("avatar", ""));
        ListView list = chat.findViewById(R.id.page_chat_listview);
        ChatServer.waitUntil("voice message on the screen", () -> rowOf(list, ChatMessage.TYPE_AUDIO) >= 0);
        // getView builds a fresh row from the adapter, with no recycled view, so its texts come
        // straight from the message's data.
        android.view.View row = list.getAdapter().getView(rowOf(list, ChatMessage.TYPE_AUDIO), null, list);
        // The length is shown as the seconds followed by two apostrophes, so 3 seconds gives
        // "3''".
        assertEquals("3''", ((TextView) row.findViewById(R.id.chat_left_list_audio_tv)).getText().toString());

        // The IM service fetched the clip on arrival; a tap before it is there asks for it again.
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The service queued exactly one download when the message arrived; under Robolectric that
        // download never finishes.
        assertEquals(1, downloads.getRequestCount());
        // With the clip still missing, the tap ends in a permission request, and granting it
        // queues a second download.
        row.findViewById(R.id.chat_left_list_audio_content_layout).performClick();
        allow(chat);
        assertEquals(2, downloads.getRequestCount());
        // Every request found among ids 0 to 2 must point at the uploaded clip, whichever ids the
        // two requests were given.
        for (long id = 0; id <= 2; id++) {
            if (downloads.getRequest(id) != null) assertEquals(clipUrl, shadowOf(downloads.getRequest(id)).getUri().toString());
        }
        friendsPhone.close();
    }
}
