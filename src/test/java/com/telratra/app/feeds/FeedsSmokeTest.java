package com.telratra.app.feeds;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedsSmokeTest {
    private void open(String cls) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        Activity a = Robolectric.buildActivity(c).setup().get();
        assertNotNull(a);
    }

    @Test public void dynamic() throws Exception { open("com.telratra.app.activity.DynamicActivity"); }
    @Test public void release() throws Exception { open("com.telratra.app.activity.ReleaseDynamicActivity"); }
    @Test public void checkin() throws Exception { open("com.telratra.app.activity.CheckinReleaseActivity"); }
    @Test public void senior() throws Exception { open("com.telratra.app.mm.activity.SeniorPublishActivity"); }
    @Test public void square() throws Exception { open("com.telratra.app.square.activity.AppSquareActivity"); }
    @Test public void album() throws Exception { open("com.telratra.app.activity.MyAlbumActivity"); }
}
