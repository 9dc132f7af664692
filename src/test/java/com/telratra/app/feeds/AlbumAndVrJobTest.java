/*
 * Drives the crop screen, the VR player and the photo preview through Robolectric, each built from
 * the Intent that the previous step recorded on a shadow. Each test acts on views, then reads back
 * the finishing state, the result code or the result Intent. The VR test registers media info with
 * ShadowMediaPlayer before playback and moves the main looper forward by hand, so the test sets
 * playback time instead of a real clock. Photos come from Feeds.photo and accounts from
 * Feeds.signIn, and no state is kept between tests.
 */
package com.telratra.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import com.telratra.app.R;
import com.telratra.app.activity.CropImageActivity;
import com.telratra.app.aim.activity.VideoAndPhotoPreviewActivity;
import com.telratra.app.helper.NavigationHelper;
import android.widget.PopupWindow;
import com.zenvonix.fanxi.vrlibrary.ui.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;

/**
 * Photos and VR video: a photo is cropped to a square and saved for the screen that asked
 * for it; a panoramic video plays and offers a replay at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndVrJobTest {

    @Test
    public void aCroppedPhotoIsSavedAndHandedBack() throws Exception {
        Feeds.signIn("13900000251");
        File photo = Feeds.photo("avatar.jpg");
        // The photo's absolute path travels under beCropBmpStr, and isChangeHead is set true for
        // the case whose saved file is checked below.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("beCropBmpStr", photo.getAbsolutePath())
                .putExtra("isChangeHead", true);
        // setup() runs create, start and resume, so the screen's views exist before the confirm
        // click.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();

        screen.findViewById(R.id.confirm_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved image's path comes back in the result Intent under imagePath, and a non-zero
        // length shows that bytes were written.
        File saved = new File(shadowOf(screen).getResultIntent().getStringExtra("imagePath"));
        assertTrue(saved.length() > 0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, which is enough to test the shape: 640 by 640 passes, 640 by 480 fails.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(size.outWidth, size.outHeight);
    }

    @Test
    public void cancellingTheCropHandsNothingBack() throws Exception {
        Feeds.signIn("13900000252");
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("beCropBmpStr", Feeds.photo("avatar2.jpg").getAbsolutePath());
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();

        screen.findViewById(R.id.cancel_button).performClick();

        assertTrue(screen.isFinishing());
        // The cancel path finishes with RESULT_CANCELED, and no image path is read from its
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aPanoramicVideoPlaysAndOffersAReplay() throws Exception {
        Uri video = Uri.parse("https://127.0.0.1/vr/campus.mp4");
        // MediaInfo(3000, 0) gives this source a 3000 ms duration and no preparation delay; the
        // shadow player needs info registered for each data source it is handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.toString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A bare Activity acts as the caller so the Intent that playVideo starts can be read from
        // its shadow.
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();

        PlayerActivity.playVideo(web, video);
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals("com.zenvonix.fanxi.vrlibrary.ui.MyVrVideoShow", open.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> show = (Class<? extends Activity>) Class.forName(open.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(show, open).setup().get();

        // idle() runs the tasks already queued, so preparation completes: the spinner must be
        // hidden and no end dialog may be showing yet.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar busy = Feeds.first(player.getWindow().getDecorView(), ProgressBar.class);
        assertFalse(busy.isShown());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Four seconds of looper time pass the 3000 ms duration, so completion runs and the end
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        Feeds.tap(end.getWindow().getDecorView(), "重播");
        assertFalse(end.isShowing());
        // Choosing replay only dismisses the dialog; the player stays open.
        assertFalse(player.isFinishing());
    }

    @Test
    public void aPreviewedPhotoIsTakenOutOfThePick() throws Exception {
        Feeds.signIn("13900000253");
        String first = Feeds.photo("pick1.jpg").getAbsolutePath(), second = Feeds.photo("pick2.jpg").getAbsolutePath();
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // Both paths go in a fresh ArrayList, followed by 1 and 0x303 as the remaining arguments.
        NavigationHelper.pageToPhotoPreviewPage(post, new ArrayList<>(Arrays.asList(first, second)), 1, 0x303);
        Intent open = shadowOf(post).getNextStartedActivity();
        VideoAndPhotoPreviewActivity preview = Robolectric.buildActivity(VideoAndPhotoPreviewActivity.class, open).setup().get();

        preview.findViewById(R.id.aim_right_relative).performClick();
        // The confirmation is a PopupWindow, so it is read from the application's shadow as the
        // latest one shown, not from the activity.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.tv_aim_message).performClick();
        // Confirming the removal leaves the preview open; only the back button below finishes it.
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.aim_back_relative).performClick();

        assertTrue(preview.isFinishing());
        // The result holds only the first path, so the photo taken out of the pick is the second.
        assertEquals(Arrays.asList(first),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("intent_extra_data_deleasedynamic"));
    }
}
