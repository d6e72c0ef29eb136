/*
 * Checks the Splash activity under Robolectric. The heading is drawn in the primary color by day
 * and in white with the night qualifier. Splash starts MainActivity and finishes itself once the
 * delay passes on the main looper's simulated clock. Pressing back before then finishes it and no
 * activity is started.
 */
package com.pritaza.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsHeadingInPrimaryThenStartsMainActivityAfterTwoSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView heading = splash.findViewById(R.id.heading);
        assertEquals(splash.getColor(R.color.primary), heading.getCurrentTextColor());

        // After 1.5 s of simulated time nothing has started yet. The next 0.5 s brings the total
        // to 2 s, by which point the launch must have run, so the delay lies between 1500 ms
        // (exclusive) and 2000 ms (inclusive).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void headingIsWhiteInNightMode() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView heading = splash.findViewById(R.id.heading);
        assertEquals(splash.getColor(R.color.white), heading.getCurrentTextColor());
    }

    @Test
    public void backBeforeTheDelayStopsTheMove() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Idling 3 s runs every callback queued for up to 3 s, well past the 2 s launch point, so
        // a null result shows the pending launch never started an activity after back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
