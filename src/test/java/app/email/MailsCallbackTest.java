/*
 * Tests the callback that handles an inbox fetch answer. Each test builds an HTTP response by hand
 * and passes it straight to onResponse, then checks three things: the shared AppState lists, the
 * JSON cached per address in preferences, and the inbox views. Harness.reset runs before each
 * test, so AppState and the stored preferences start empty. The cases cover new mail merged ahead
 * of mail already held, an answer for an address that is no longer current, and an error code or
 * unreadable body.
 */
package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.models.MailData;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailsCallbackTest {
    /**
     * This request is never executed; each built Response needs one attached, and onResponse is
     * always called here with a null call.
     */
    private final Request request = new Request.Builder().url("http://127.0.0.1/api/v1/messages").build();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    private Response answer(int code, String body) {
        // Builds a complete HTTP/1.1 response around the given code and body without any network;
        // the null media type leaves the body's content type unset.
        return new Response.Builder().request(this.request).protocol(Protocol.HTTP_1_1).code(code).message("-")
                .body(ResponseBody.Companion.create(body, null)).build();
    }

    /**
     * Collects the subjects of AppState.rawMessages in list order, so a test can compare the
     * merged order as one list.
     */
    private static List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        AppState.rawMessages.forEach(mail -> subjects.add(mail.getSubject()));
        return subjects;
    }

    @Test
    public void mergeKeepsKnownIdsOnceAndPutsNewOnesFirst() {
        AppState.email = "merge@tempmail.test";
        AppState.rawMessages.add(new Gson().fromJson(Harness.mailJson(1, "Known"), MailData.class));
        InboxFragment detached = new InboxFragment();
        // Mail 1 is already held and comes back beside 2 and 3; the fragment is never attached, so
        // it has no views. The expected result B, A, Known keeps the known id once and puts the
        // new ids ahead of it, newest first.
        new MailsCallback(detached, false, Harness.DEVICE, false, AppState.email).onResponse(null, answer(200, "{\"data\":["
                + Harness.mailJson(1, "Known") + "," + Harness.mailJson(2, "A") + "," + Harness.mailJson(3, "B")
                + "],\"new_massages\":2}"));
        assertEquals(Arrays.asList("B", "A", "Known"), subjects());
        assertEquals(3, AppState.mails.size());
        assertEquals("3", AppState.mails.get(0).id);
        String cached = Harness.prefs().getString("merge@tempmail.test", "");
        // The cached JSON must hold the ids in the same order, 3, 2 then 1, and keep the answer's
        // new_massages count.
        assertTrue(cached.indexOf("\"id\":3") < cached.indexOf("\"id\":2") && cached.indexOf("\"id\":2") < cached.indexOf("\"id\":1"));
        assertTrue(cached.endsWith("\"new_massages\":2}"));
    }

    @Test
    public void anAnswerForTheAddressLeftDuringTheRequestGoesNowhereAndPollingGoesOn() throws Exception {
        String[] stored = Harness.storeAddresses(2);
        Harness.deliver(stored[0], "First", false);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        // Mail on the first fetch ends the app's own polling once it is marked seen.
        Harness.waitFor(() -> subjects().contains("First") && inbox.getClient().dispatcher().runningCallsCount() == 0);
        String cached = Harness.prefs().getString(stored[0], null);
        Harness.deliver(stored[0], "Later", false);
        // The callback is made for the second stored address while the first is current, like an
        // answer arriving after the user moved away. It must change neither the list nor either
        // address's cache.
        new MailsCallback(inbox, false, Harness.DEVICE, true, stored[1]).onResponse(null,
                answer(200, "{\"data\":[" + Harness.mailJson(4, "Old") + "],\"new_massages\":1}"));
        assertEquals(Arrays.asList("First"), subjects());
        assertEquals(cached, Harness.prefs().getString(stored[0], null));
        assertNull(Harness.prefs().getString(stored[1], null));
        // Advancing the main looper by one polling interval shows that polling still runs, since
        // mail delivered after the first fetch then arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(inbox.timeoutMillis));
        Harness.waitFor(() -> subjects().contains("Later"));
    }

    @Test
    public void aFailedOrUnreadableAnswerOnlyRestoresTheViews() throws Exception {
        Harness.storeAddresses(1);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        Harness.waitFor(() -> inbox.progressBar.getVisibility() == View.GONE);
        String cached = Harness.prefs().getString(AppState.email, null);
        // An HTTP 500 and a 200 whose body is not JSON must both go through the same checks.
        for (Response response : Arrays.asList(answer(500, "{\"data\":[]}"), answer(200, "not json"))) {
            // The progress bar is shown before each call, so finding it gone again proves the
            // callback restored the views.
            inbox.progressBar.setVisibility(View.VISIBLE);
            new MailsCallback(inbox, false, Harness.DEVICE, false, AppState.email).onResponse(null, response);
            Harness.waitFor(() -> inbox.progressBar.getVisibility() == View.GONE);
            assertTrue(AppState.rawMessages.isEmpty());
            assertEquals(View.VISIBLE, inbox.noMessageLayout.getVisibility());
            assertEquals(cached, Harness.prefs().getString(AppState.email, null));
        }
    }
}
