/*
 * Checks three helpers in AppUtils without starting any screen: reading a clock string as seconds,
 * formatting milliseconds as a duration, and the key made for a KG hash.
 */
package com.valdetra.mp3.music.downloader.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void secondsAreReadFromMinutesOrHours() {
        // "3:35" is 3 * 60 + 35 = 215, "1:02:05" is 3600 + 120 + 5 = 3725, and an empty string
        // gives 0 rather than an exception.
        assertEquals(215, AppUtils.getSecondsNum("3:35"));
        assertEquals(3725, AppUtils.getSecondsNum("1:02:05"));
        assertEquals(0, AppUtils.getSecondsNum(""));
    }

    @Test
    public void durationsIgnoreTheTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // Kolkata's +5:30 offset would shift the minutes if the formatter applied the zone; the
        // finally block puts the old default back for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("03:35", AppUtils.formatTime("mm:ss", 215000));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void kgKeyIsPaddedLowerCaseMd5OfHashAndSalt() {
        // Pins the key for the hash s017, the same hash that the KG link request test signs.
        assertEquals("01353bf22f4af84f22ec5a2b6d412f7c", AppUtils.getKey("s017"));
    }
}
