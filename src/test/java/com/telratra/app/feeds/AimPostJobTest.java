/*
 * Drives the aim post screens under Robolectric against a local server, each test first signing in
 * its own number through Feeds. Media is a content provider registered under the authority media.
 * It answers image queries with one photo row, and video queries with one video row once a video
 * is set. Tests move between ReleaseAimActivity, the Matisse picker, CameraActivity,
 * VideoEditActivity and the own-post, feed, inbox and topic screens. They read the next started
 * intent from a shadow and feed a result back with receiveResult. ChatServer.waitUntil then polls
 * for effects that arrive later, such as a sent post or a loaded list.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.aim.activity.AimActivity;
import com.telratra.app.aim.activity.AimSelfActivity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.aim.activity.MessageListActivity;
import com.telratra.app.aim.bean.MessageInfo;
import com.telratra.app.aim.activity.VideoEditActivity;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.groups.BackendSession;
import com.telratra.app.utils.ThreadPoolUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Aim posts: a photo picked in the album (the matisse picker over the device's media)
 * and a text make a post that reaches the server; with no camera on the device, taking a photo
 * ends in the camera screen's own failure path and leaves the post as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AimPostJobTest {

    /** The device's media store, holding one photo (and a video of a minute, when set). */
    public static class Media extends ContentProvider {
        /**
         * Static, so a test can set them before Robolectric creates the provider instance that
         * reads them.
         */
        static File photo;
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly one value per projected column; the photo row
            // gives id, mime type, path and size, and the video row adds a duration in
            // milliseconds, 60_000 being one minute.
            MatrixCursor cursor = new MatrixCursor(projection);
            // photo is read without a null check, so an images query needs Media.photo set first;
            // the video row is added only when a video was assigned.
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{1L, "image/jpeg", photo.getAbsolutePath(), photo.length()});
            }
            if (uri.getPath().contains("video") && video != null) {
                cursor.addRow(new Object[]{2L, "video/mp4", video.getAbsolutePath(), video.length(), 60_000L});
            }
            return cursor;
        }

        /**
         * The remaining overrides return null or 0 and change nothing, so writes through this
         * provider have no effect.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoFromTheAlbumAndATextMakeAPost() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000141");
        Media.photo = Feeds.photo("campus.jpg");
        // Registers Media under the authority media, so the picker's media queries to that
        // authority land here.
        Robolectric.buildContentProvider(Media.class).create("media");
        // setup runs create, start and resume, so the screen is ready for clicks.
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class).setup().get();

        // The photo button opens a dialog; tapping its album entry must start the Matisse picker,
        // checked through the started intent's class name.
        release.findViewById(R.id.iv_photo_image).performClick();
        Feeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        Intent pick = shadowOf(release).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());

        // The picker is built from the very intent the screen started, so it gets the selection
        // options the screen asked for.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        GridView grid = Feeds.first(picker.getWindow().getDecorView(), GridView.class);
        // The single grid item is the one image row Media returns.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The confirm label carries the selection count, so a button reading (1) exists only after
        // the item click registered.
        Feeds.tap(picker.getWindow().getDecorView(), "确定(1)");
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the screen as if the picker had returned to
        // it.
        shadowOf(release).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) release.findViewById(R.id.et_content)).setText("图书馆门口的银杏黄了");
        Feeds.click(release.findViewById(R.id.iv_more));
        // The screen finishes after sending, which happens off the main thread, hence the polling.
        ChatServer.waitUntil("the post is sent", release::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        // The post is also checked on the server by fetching the user's own list, not only through
        // the toast.
        String own = Feeds.answer(me, "/article/index/index");
        assertTrue(own, own.contains("图书馆门口的银杏黄了"));
    }

    /** Taps the button, chooses the album, picks its first item, and hands the picker's answer back. */
    private static MatisseActivity pickTheFirstFromTheAlbum(ReleaseAimActivity release, int button) {
        release.findViewById(button).performClick();
        Feeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择");
        Intent pick = shadowOf(release).getNextStartedActivity();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        GridView grid = Feeds.first(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Feeds.tap(picker.getWindow().getDecorView(), "确定(1)");
        shadowOf(release).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returned so the caller can check whether the picker finished.
        return picker;
    }

    @Test
    public void theNinthPhotoPickedFromTheAlbumTurnsThePhotoButtonOff() throws Exception {
        Feeds.signIn("13900000155");
        ArrayList<String> picked = new ArrayList<>();
        // Eight paths go in through the intent extra, so the one album pick below makes nine.
        for (int i = 1; i <= 8; i++) picked.add(Feeds.photo("picked" + i + ".jpg").getAbsolutePath());
        Media.photo = Feeds.photo("ninth.jpg");
        Robolectric.buildContentProvider(Media.class).create("media");
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReleaseAimActivity.class).putStringArrayListExtra("intent_extra_album_photo_uri_list", picked)).setup().get();

        // The pick goes through the same dialog, picker and result hand-back as in the first test.
        pickTheFirstFromTheAlbum(release, R.id.iv_photo_image);

        RecyclerView photos = release.findViewById(R.id.prv_recycler_view);
        ChatServer.waitUntil("the ninth photo joins", () -> photos.getAdapter().getItemCount() == 9);
        // At nine photos the photo button is disabled.
        assertFalse(release.findViewById(R.id.iv_photo_image).isEnabled());
    }

    @Test
    public void aVideoOfAMinuteCanBePickedFromTheAlbum() throws Exception {
        Feeds.signIn("13900000154");
        // The file holds 2048 zero bytes; its path and length go into Media's video row, whose
        // duration entry says one minute.
        Media.video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "minute.mp4");
        java.nio.file.Files.write(Media.video.toPath(), new byte[2048]);
        Robolectric.buildContentProvider(Media.class).create("media");
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class).setup().get();

        // Starting from the video button instead of the photo button sends the picker looking for
        // videos.
        MatisseActivity picker = pickTheFirstFromTheAlbum(release, R.id.iv_video);
        assertTrue(picker.isFinishing());
        // With a video picked, the video button is disabled.
        assertFalse(release.findViewById(R.id.iv_video).isEnabled());
    }

    @Test
    public void withoutACameraTakingAPhotoChangesNothing() throws Exception {
        Feeds.signIn("13900000142");
        // No capture app is registered here, unlike aPhotoShotByTheCameraAppJoinsThePost, so
        // CameraActivity has nothing to hand off to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class).setup().get();

        release.findViewById(R.id.iv_photo_image).performClick();
        Feeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(release).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        // setup runs the whole start, so by the assertions the failure path has already shown its
        // toast and finished with RESULT_CANCELED.
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        assertTrue(shot.isFinishing());
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shot).getResultCode());
        shadowOf(release).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        // Handing back the cancelled result adds nothing, so with no photo and no text iv_more
        // stays disabled.
        assertFalse(release.findViewById(R.id.iv_more).isEnabled());
    }

    @Test
    public void ownPostsListWhatTheUserPosted() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000143");
        // The post is created straight on the server, so the own-posts screen must load it from
        // there.
        ChatServer.call(me, "/article/index/add", "content", "宿舍楼下的猫又来了");
        AimSelfActivity own = Robolectric.buildActivity(AimSelfActivity.class).setup().get();
        ListView list = Feeds.first(own.findViewById(R.id.aim_listview), ListView.class);
        // The adapter may still be null or empty while loading; the loop guards null, and the wait
        // repeats until an AimInfo with this exact content shows.
        ChatServer.waitUntil("the own post is listed", () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof AimInfo && "宿舍楼下的猫又来了".equals(((AimInfo) item).getContent())) return true;
            }
            return false;
        });
    }

    @Test
    public void leavingTheFeedWhileItsUpdateBannerShowsDoesNotCrash() throws Exception {
        Feeds.signIn("13900000140");
        ActivityController<AimActivity> feed = Robolectric.buildActivity(AimActivity.class).setup();
        TextView banner = feed.get().findViewById(R.id.aim_refreshnum_tv);
        // Polling for the banner's fixed prefix shows the update banner is on screen before the
        // teardown.
        ChatServer.waitUntil("the banner shows", () -> banner.getText().toString().startsWith("易喵喵推荐引擎"));
        // pause, stop and destroy run in lifecycle order so the screen is gone before the delayed
        // hide fires; the test passes when idling the looper raises nothing.
        feed.pause().stop().destroy();
        // the banner hides itself 2 s after it showed, by then on a screen that is gone
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Makes a file of the given size with setLength, writing no content, registers a 20000 ms
     * duration with no preparation delay for that path with ShadowMediaPlayer, and opens
     * VideoEditActivity with the path and a duration extra of 20.
     */
    private static VideoEditActivity openVideo(String name, long size) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(video, "rw")) {
            file.setLength(size);
        }
        // Without this entry the shadow media player would have no duration or preparation data
        // for the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("intent_extra_video_path", video.getAbsolutePath())
                .putExtra("intent_extra_video_duration", 20);
        return Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
    }

    @Test
    public void aSmallVideoIsHandedBackAsItIs() throws Exception {
        Feeds.signIn("13900000144");
        // At 2048 bytes the finish button hands the path back unchanged under intent_extra_photo
        // and closes the editor.
        VideoEditActivity editor = openVideo("walk.mp4", 2048);
        // The finish button is where the editor decides whether the file goes back as it is or is
        // compressed first.
        editor.findViewById(R.id.aim_bottom_bar_finish).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().getStringExtra("intent_extra_photo").endsWith("walk.mp4"));
    }

    @Test
    public void withoutAVideoCodecALargeVideoIsNotCompressedAndTheEditorStays() throws Exception {
        Feeds.signIn("13900000145");
        // At 7,000,000 bytes finishing starts compression, which fails with no codec available, so
        // the failure toast shows and the editor stays open.
        VideoEditActivity editor = openVideo("run.mp4", 7000000);
        editor.findViewById(R.id.aim_bottom_bar_finish).performClick();
        // The toast comes some time after the click, so it is polled for rather than checked at
        // once.
        ChatServer.waitUntil("the compression's failure is shown", () -> "压缩失败，请重新再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aPhotoShotByTheCameraAppJoinsThePost() throws Exception {
        Feeds.signIn("13900000146");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a camera app on the device answers the capture request
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Shoot";
        // With a ResolveInfo for ACTION_IMAGE_CAPTURE, the package manager resolves the capture
        // intent, so CameraActivity hands off to that app instead of failing as in
        // withoutACameraTakingAPhotoChangesNothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class).setup().get();

        release.findViewById(R.id.iv_photo_image).performClick();
        Feeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = shadowOf(release).getNextStartedActivity();
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        Intent capture = shadowOf(shot).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test acts as the camera app: it writes a real JPEG to the EXTRA_OUTPUT uri
        // CameraActivity supplied, then returns RESULT_OK with an empty intent, so the photo can
        // only be found through that uri.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(Feeds.photo("shot.jpg").toPath()));
        }
        shadowOf(shot).receiveResult(capture, Activity.RESULT_OK, new Intent());

        assertTrue(shot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
        // The returned path must point at a non-empty file, namely the bytes written above.
        assertTrue(new File(shadowOf(shot).getResultIntent().getStringExtra("intent_extra_photo")).length() > 0);
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        ((EditText) release.findViewById(R.id.et_content)).setText("随手拍");
        // With one photo and a text in place, the send button is enabled.
        assertTrue(release.findViewById(R.id.iv_more).isEnabled());
    }

    @Test
    public void aLikeOfAnOwnPostComesToTheInbox() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000147");
        ChatServer.Account fan = ChatServer.register("13900000148", "feeds-fan");
        String post = ChatServer.call(me, "/article/index/add", "content", "操场边的樱花开了").getString("id");
        // The fan likes my post on the server; the inbox below is then opened with list type 1.
        ChatServer.call(fan, "/news/like/click", "id", post);

        Intent likes = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("aim_message_list_type", 1);
        MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class, likes).setup().get();
        ListView list = Feeds.first(inbox.findViewById(R.id.message_listview), ListView.class);
        ChatServer.waitUntil("the like is in the inbox", () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // An entry matches only when both the post id and the liker's id agree; the
                // liker's id is compared as a string.
                if (item instanceof MessageInfo && post.equals(((MessageInfo) item).getNewsid())
                        && String.valueOf(fan.id).equals(((MessageInfo) item).getUserid())) return true;
            }
            return false;
        });
    }

    @Test
    public void photosPickedBeforeTheScreenOpensArePosted() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000149");
        // Paths passed in this extra are loaded into the photo list on creation, so send is
        // enabled with no pick at all.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReleaseAimActivity.class).putStringArrayListExtra(
                "intent_extra_album_photo_uri_list", new ArrayList<>(Collections.singletonList(Feeds.photo("picked.jpg").getAbsolutePath())));
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class, open).setup().get();

        assertEquals(1, ((RecyclerView) release.findViewById(R.id.prv_recycler_view)).getAdapter().getItemCount());
        assertTrue(release.findViewById(R.id.iv_more).isEnabled());
        // Feeds.click is used to send, as in the other posting tests.
        Feeds.click(release.findViewById(R.id.iv_more));
        ChatServer.waitUntil("the post is sent", release::isFinishing);
        String own = Feeds.answer(me, "/article/index/index");
        // The own list is searched as raw text for the picture-share label and a raw field,
        // without parsing the JSON.
        assertTrue(own, own.contains("分享图片") && own.contains("\"raw\""));
    }

    @Test
    public void aLargePhotoIsCompressedAfterThePublishTapReturns() throws Exception {
        ChatServer.Account me = Feeds.signIn("13900000156");
        // A 1000 by 750 picture of random pixels, seeded with 1 so each run writes the same image,
        // compresses poorly as JPEG, which keeps the file large.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "large.jpg");
        BufferedImage image = new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(1);
        for (int x = 0; x < 1000; x++) for (int y = 0; y < 750; y++) image.setRGB(x, y, noise.nextInt());
        ImageIO.write(image, "jpg", photo);
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReleaseAimActivity.class).putStringArrayListExtra("intent_extra_album_photo_uri_list",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath())))).setup().get();
        // Compressed output lands in this cache folder, so listing it before and after the send
        // tells whether compression has run.
        File compressed = new File(release.getCacheDir(), "luban_disk_cache");

        // the app's pool (4 threads at most) is busy a moment, so the check below can't race the compression
        CountDownLatch busy = new CountDownLatch(1);
        // Four tasks park on the single-count latch, one per pool thread, and countDown releases
        // them all at once.
        for (int i = 0; i < 4; i++) ThreadPoolUtil.getInstance().execute(() -> { try { busy.await(); } catch (InterruptedException ignored) { } });
        Feeds.click(release.findViewById(R.id.iv_more));
        // Listed while the pool is still blocked: the tap has returned, yet nothing is compressed,
        // so compression did not run on the tap's thread.
        String[] done = compressed.list();
        busy.countDown();
        // null covers the folder not existing yet.
        assertTrue(Arrays.toString(done), done == null || done.length == 0);
        ChatServer.waitUntil("the post is sent", release::isFinishing);
        // After sending, exactly one compressed file exists, matching the one photo.
        assertEquals(1, compressed.list().length);
        assertTrue(Feeds.answer(me, "/article/index/index").contains("分享图片"));
    }

    @Test
    public void aVideoPickedOnTheOwnPostsScreenIsPosted() throws Exception {
        ChatServer.Account me = BackendSession.verified(Feeds.signIn("13900000150"), "瞄瞄");
        ChatServer.signInApp(me);
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        // Registers an 8 by 8 frame at time 1 for the clip, so frame lookups on its 2048 zero
        // bytes return a bitmap instead of nothing.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getAbsolutePath()), 1,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        AimSelfActivity own = Robolectric.buildActivity(AimSelfActivity.class).setup().get();

        // The right button opens a popup, and its album entry starts the picker.
        own.findViewById(R.id.self_aim_right_relative).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(own).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        // The picker itself is not built here; its result is handed back directly, with the clip's
        // path under Matisse's selection-path key.
        shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(clip.getAbsolutePath()))));
        // The own-posts screen answers the pick by starting ReleaseAimActivity, which is built
        // from that started intent.
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();

        assertFalse(release.findViewById(R.id.iv_video).isEnabled());
        Feeds.click(release.findViewById(R.id.iv_more));
        ChatServer.waitUntil("the post is sent", release::isFinishing);
        // The account has posted only this, so the first entry of data is it; isVideo comes back
        // as the string 1, with one entry in videoList.
        JSONObject post = new JSONObject(Feeds.answer(me, "/article/index/index")).getJSONArray("data").getJSONObject(0);
        assertEquals("1", post.getString("isVideo"));
        assertEquals(1, post.getJSONArray("videoList").length());
    }

    @Test
    public void deletingTheLastOfTwoPickedPhotosKeepsTheFirst() throws Exception {
        Feeds.signIn("13900000151");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReleaseAimActivity.class).putStringArrayListExtra(
                "intent_extra_album_photo_uri_list", new ArrayList<>(Arrays.asList(
                        Feeds.photo("first.jpg").getAbsolutePath(), Feeds.photo("second.jpg").getAbsolutePath())));
        ReleaseAimActivity release = Robolectric.buildActivity(ReleaseAimActivity.class, open).setup().get();
        RecyclerView photos = release.findViewById(R.id.prv_recycler_view);
        assertEquals(2, photos.getAdapter().getItemCount());

        // Deleting the second row's photo leaves the first, so the count drops from 2 to 1 and
        // send stays enabled.
        Feeds.click(photos.getChildAt(1).findViewById(R.id.iv_delete));
        assertEquals(1, photos.getAdapter().getItemCount());
        assertTrue(release.findViewById(R.id.iv_more).isEnabled());
    }

    @Test
    public void aMovVideoPickedInTheAlbumGoesOnAsAVideo() throws Exception {
        ChatServer.signInApp(BackendSession.verified(Feeds.signIn("13900000152"), "瞄瞄"));
        // The file is never created; only the path, with its upper-case MOV extension, reaches the
        // screens.
        String clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CLIP.MOV").getAbsolutePath();
        Intent picked = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(clip)));

        AimSelfActivity own = Robolectric.buildActivity(AimSelfActivity.class).setup().get();
        own.findViewById(R.id.self_aim_right_relative).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        // The own-posts screen must pass the path on as a video, so intent_extra_photo_or_video
        // comes back false even though the read defaults to true.
        shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivity(), Activity.RESULT_OK, picked);
        Intent release = shadowOf(own).getNextStartedActivity();
        assertEquals(clip, release.getStringExtra("intent_extra_photo"));
        assertFalse(release.getBooleanExtra("intent_extra_photo_or_video", true));

        AimActivity aim = Robolectric.buildActivity(AimActivity.class).setup().get();
        // The feed screen is driven the same way and must treat the same path as a video too.
        aim.findViewById(R.id.photo_aim_right_relative).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        shadowOf(aim).receiveResult(shadowOf(aim).getNextStartedActivity(), Activity.RESULT_OK, picked);
        release = shadowOf(aim).getNextStartedActivity();
        assertEquals(clip, release.getStringExtra("intent_extra_photo"));
        assertFalse(release.getBooleanExtra("intent_extra_photo_or_video", true));
    }

    @Test
    public void joiningATopicOpenedBeforeAnotherJoinsThatTopic() throws Exception {
        Feeds.signIn("13900000153");
        // Two topic screens are opened one after the other, each polled until its title loads;
        // joining from the first must still carry the first topic's title, wrapped in #, into the
        // next screen.
        TopicInfoActivity first = Robolectric.buildActivity(TopicInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicInfoActivity.class).putExtra("aim_message_topic_id", "1")).setup().get();
        ChatServer.waitUntil("the first topic", () -> "校园生活".equals(((TextView) first.findViewById(R.id.tv_topic_title)).getText().toString()));
        TopicInfoActivity second = Robolectric.buildActivity(TopicInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicInfoActivity.class).putExtra("aim_message_topic_id", "2")).setup().get();
        ChatServer.waitUntil("the second topic", () -> "学习打卡".equals(((TextView) second.findViewById(R.id.tv_topic_title)).getText().toString()));

        first.findViewById(R.id.tv_topic_join).performClick();
        assertEquals("#校园生活#", shadowOf(first).getNextStartedActivity().getStringExtra("aim_release_topic_title"));
    }
}
