/*
 * Tests how losing the network leads to the NoConnection screen and back. Harness.setOnline
 * switches connectivity on or off. The tests then read the activities main started, send a result
 * through its activity result registry, and count registered network callbacks across lifecycle
 * changes. One test drives NoConnection alone, checking that its Connect button follows the
 * network and answers with shouldCreate. Another calls the inbox's observer and result handler
 * directly, for cases that must change nothing.
 */
package com.pritaza.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import app.email.AppState;
import app.email.ConnectionObserver;
import app.email.Harness;
import app.email.InboxFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    @Test
    public void losingTheNetworkOpensNoConnectionTwiceOnceForTheInboxsResult() throws Exception {
        Harness.storeAddresses(1);
        MainActivity main = Harness.startMain();
        InboxFragment inbox = Harness.inbox(main);
        ShadowActivity shadow = shadowOf(main);
        // While online at start, main has started no other activity.
        assertNull(shadow.getNextStartedActivity());

        Harness.setOnline(main, false);
        // Going offline starts NoConnection twice, each time with REORDER_TO_FRONT, which brings
        // an existing instance forward instead of stacking a new one.
        for (Intent intent : new Intent[] {shadow.getNextStartedActivity(), shadow.getNextStartedActivity()}) {
            assertEquals(NoConnection.class.getName(), intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        }
        // While offline, the inbox's address field shows "Try Again".
        assertEquals("Try Again", inbox.emailView.getText().toString());

        // Back online with no address yet, the Connect answer makes one.
        AppState.email = "";
        // One is a plain start (-1), the other the inbox's request; the network callbacks run in either order.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult other = shadow.getNextStartedActivityForResult();
        // The swap leaves forResult holding the inbox's request in whatever order the two
        // callbacks ran.
        if (forResult.requestCode == -1) {
            ShadowActivity.IntentForResult plain = forResult;
            forResult = other;
            other = plain;
        }
        assertEquals(-1, other.requestCode);
        // Answering with shouldCreate while the address is empty shows "Generating..." at once,
        // then the new address once it is set.
        main.getActivityResultRegistry().dispatchResult(forResult.requestCode, Activity.RESULT_OK, new Intent().putExtra("shouldCreate", true));
        assertEquals("Generating...", inbox.emailView.getText().toString());
        Harness.waitFor(() -> !AppState.email.isEmpty() && AppState.email.contentEquals(inbox.emailView.getText()));
    }

    @Test
    public void stopsAndStartsLeaveOneNetworkCallbackPerLiveDataAndItStillHearsTheNetwork() throws Exception {
        Harness.storeAddresses(1);
        MainActivity main = Harness.startMain();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The callback count after the first start is the baseline.
        int registered = connectivity.getNetworkCallbacks().size();
        for (int i = 0; i < 3; i++) {
            // Three pause, stop, start and resume rounds must leave the count unchanged, meaning
            // stops remove what starts add. Going offline afterwards must still reach the inbox.
            Harness.main.pause().stop().start().resume();
        }
        assertEquals(registered, connectivity.getNetworkCallbacks().size());
        Harness.setOnline(main, false);
        assertEquals("Try Again", Harness.inbox(main).emailView.getText().toString());
    }

    @Test
    public void connectIsEnabledOnlyOnlineAndAnswersShouldCreate() {
        NoConnection screen = Robolectric.buildActivity(NoConnection.class).setup().get();
        Button connect = screen.findViewById(R.id.connect);
        // The screen is built while online, so Connect starts enabled.
        assertTrue(connect.isEnabled());
        Harness.setOnline(screen, false);
        assertFalse(connect.isEnabled());
        // Tapped offline, Connect only shows the "No Internet" toast; neither the tap nor back
        // closes the screen.
        connect.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        Harness.setOnline(screen, true);
        assertTrue(connect.isEnabled());
        connect.performClick();
        // Once online, Connect finishes with RESULT_OK and a true shouldCreate extra.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldCreate", false));
    }

    @Test
    public void theInboxObserverIgnoresTheNetworkComingBackAndAnAddressThatIsThere() throws Exception {
        Harness.storeAddresses(1);
        MainActivity main = Harness.startMain();
        InboxFragment inbox = Harness.inbox(main);
        // onChanged(true) reports the network as back, and the observer must start no activity.
        new ConnectionObserver(inbox.getView(), inbox).onChanged(true);
        assertNull(shadowOf(main).getNextStartedActivity());

        String email = AppState.email;
        // With an address already present, neither an OK result with shouldCreate nor a cancelled
        // one with null data changes the shown address.
        inbox.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("shouldCreate", true));
        inbox.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(email, inbox.emailView.getText().toString());
    }
}
