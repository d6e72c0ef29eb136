/*
 * Tests formatElapsedSince, which turns a "yyyy-MM-dd HH:mm:ss" timestamp into text that names
 * only the largest whole unit of time passed since then, followed by a space.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class AppPrefsTest {
    /**
     * Formats the moment that lies millis before now, in the default time zone, using the pattern
     * the method parses.
     */
    private static String ago(long millis) {
        return AppPrefs.formatElapsedSince(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void formatElapsedSinceNamesTheLargestUnitInSingularOrPlural() {
        // Two days and one hour gives "2 Days " with the hour dropped; the day unit is
        // capitalized, while hours and minutes are not.
        assertEquals("2 Days ", ago(2 * 86_400_000L + 3_600_000L));
        assertEquals("1 Day ", ago(86_400_000L + 60_000L));
        assertEquals("1 hour ", ago(3_600_000L + 5_000L));
        assertEquals("5 hours ", ago(5 * 3_600_000L));
        assertEquals("3 minutes ", ago(3 * 60_000L + 2_000L));
    }

    @Test
    public void formatElapsedSinceCountsTheSecondsUnderAMinute() {
        // The time is written without its milliseconds, so n s ago reads n or n + 1 seconds.
        for (long seconds : new long[] {4, 25}) {
            String text = ago(seconds * 1000);
            assertTrue(text, Arrays.asList(seconds + " seconds ", (seconds + 1) + " seconds ").contains(text));
        }
    }
}
