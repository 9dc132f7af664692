/*
 * Checks that an error logged together with its exception ends up in LogManager's error log as a
 * Base64 string of a UTF-8 JSON record whose "crash" field holds the exception text, and that
 * clearing the log empties it again.
 */
package com.telratra.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.telratra.framework.log.LogManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: logging. An error logged with its exception is kept in the ERROR log file as one encoded
 * crash record (the text the app uploads), until the log is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingJobTest {

    @Test
    public void errorWithItsExceptionIsKeptUntilCleared() throws Exception {
        LogManager log = LogManager.getInstance();
        // Clears the log first, so the log then holds this test's record and nothing else.
        log.clearErrorLog();

        log.e("LoggingJobTest", "upload failed", new IllegalStateException("disk full"));

        // trim drops surrounding whitespace, such as a line end, which would otherwise spoil the
        // Base64 decoding.
        String kept = log.getErrorLog().trim();
        JSONObject record = new JSONObject(new String(Base64.decode(kept, Base64.NO_WRAP), "UTF-8"));
        // The crash text is also the failure message, so a mismatch shows what was actually
        // stored.
        assertTrue(record.getString("crash"), record.getString("crash").contains("IllegalStateException: disk full"));
        log.clearErrorLog();
        // After clearing, the log reads back as an empty string.
        assertEquals("", log.getErrorLog());
    }
}
