/*
 * Sets the app up against a local mail API server for Robolectric tests and drives it. reset must
 * run before each test: it starts the server once, keeping it in a static field, points AppState
 * at it and clears the app's static state so one test's lists and selection do not leak into the
 * next. The store methods write preferences in the shapes the app reads, the HTTP helpers create
 * addresses and deliver mail on the server, and waitFor and setOnline run the main looper so
 * posted work lands.
 */
package app.email;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.util.AppPrefs;

import com.pritaza.tempmail.MainActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mailapi.MailApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Joins the tests to the app as the host does: one stand-in mail API for the whole run, the app's
 * static state reset before each test, a device id, and main-looper idling while OkHttp works.
 */
public final class Harness {
    /**
     * Used as the ANDROID_ID, as AppState.username and as the device id in requests, so the app
     * and the tests address the same device.
     */
    public static final String DEVICE = "device42";
    private static MailApiServer server;

    private Harness() {
    }

    /** Starts the stand-in (pages of two mails) once and points the app at it. */
    public static void reset() throws IOException {
        // Kept across tests, so mail delivered in one test stays on the server.
        if (server == null) {
            server = MailApiServer.start(0, 2);
        }
        // Rebuilt on each reset since a test may repoint apiUrl, as the network-error test does.
        AppState.apiUrl = "http://127.0.0.1:" + server.port() + "/api/v1";
        AppState.mails = new ArrayList<>();
        AppState.rawMessages = new ArrayList<>();
        AppState.emails = new ArrayList<>();
        AppState.email = "";
        AppState.emailId = "";
        AppState.isOnline = true;
        AppState.openedMailId = 0;
        AppState.deletedMailId = 0;
        AppState.page = 0;
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        AppState.username = DEVICE;
        // Gives AppPrefs the same preferences file that prefs() opens, so stored addresses and
        // caches are seen by both.
        AppPrefs.preferences = prefs();
    }

    /** Makes addresses on the stand-in and stores them as the app does, the first one primary. */
    public static String[] storeAddresses(int count) throws IOException {
        String[] emails = new String[count];
        StringBuilder json = new StringBuilder("{\"emails\":[");
        for (int i = 0; i < count; i++) {
            JsonObject address = newAddress();
            emails[i] = address.get("email").getAsString();
            // The first entry has no leading comma and is the only one with isPrimary true; for
            // count 2 the result is {"emails":[{…,"isPrimary":true},{…,"isPrimary":false}]}.
            json.append(i == 0 ? "" : ",").append("{\"email\":\"").append(emails[i]).append("\",\"emailId\":\"")
                    .append(address.get("email_id").getAsString()).append("\",\"isPrimary\":").append(i == 0).append('}');
        }
        // commit writes synchronously, so the list is in place before startMain reads it.
        prefs().edit().putString("emails", json.append("]}").toString()).commit();
        return emails;
    }

    /** Stores one earlier mail of the address in its cache, as MailsCallback does. */
    public static void storeCache(String email, long id, String subject) {
        // The cache is stored under the address itself as key, with one mail in data.
        prefs().edit().putString(email, "{\"data\":[" + mailJson(id, subject) + "],\"new_massages\":0}").commit();
    }

    /**
     * Values are pasted into the JSON unescaped, so subject must hold no quotes or backslashes.
     */
    public static String mailJson(long id, String subject) {
        return "{\"subject\":\"" + subject + "\",\"sender_name\":\"Bob\",\"sender_email\":\"bob@example.org\","
                + "\"datediff\":\"1 days\",\"date\":{\"date\":\"2026-01-01 10:00:00\",\"timezone_type\":3,"
                + "\"timezone\":\"UTC\"},\"id\":" + id + ",\"isSeen\":false,\"content\":\"<b>" + subject + "</b>\",\"attachments\":[]}";
    }

    /** The first view below root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        // Depth-first in child order, so the first match in that order wins; contentEquals
        // compares the whole text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The network comes or goes: the active network changes and the default-network callbacks hear it. */
    public static void setOnline(Context context, boolean online) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Callbacks are called directly with a fresh network object; ConnectivityCallback only
        // posts to the main looper, so the idle below is what applies the change.
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            if (online) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized area, so its rows exist. */
    public static void layOut(View list) {
        // Exact 1080 by 1920 specs, then layout, since a RecyclerView binds rows only during
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences("TempMail", Context.MODE_PRIVATE);
    }

    /** The controller of the MainActivity startMain made last. */
    public static ActivityController<MainActivity> main;

    public static MainActivity startMain() {
        // setup runs the activity through create, start and resume; the fragment's view may come
        // later, hence the wait.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        waitFor(() -> inbox(activity) != null && inbox(activity).getView() != null);
        return activity;
    }

    public static InboxFragment inbox(MainActivity activity) {
        // The cast fails if the frame holds another fragment.
        return (InboxFragment) activity.getSupportFragmentManager().findFragmentById(com.pritaza.tempmail.R.id.frame_layout);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Idles before each check and sleeps 20 ms between rounds, so background threads can
        // answer and their posts run on the next idle; after the deadline the condition is
        // asserted once more.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** One call to the stand-in, as a user or another service would make it. */
    public static JsonObject call(String path, String json) throws IOException {
        // Sends the JSON as the POST body; any status of 300 or more fails the test, else the body
        // is parsed as one JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppState.apiUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(path + " answered " + connection.getResponseCode(), connection.getResponseCode() < 300);
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    public static JsonObject newAddress() throws IOException {
        return call("/email/new", "{\"deviceId\":\"" + DEVICE + "\"}");
    }

    public static long deliver(String email, String subject, boolean attachment) throws IOException {
        // An attachment adds one file entry; the id the server gives the new mail is returned.
        String files = attachment ? "[{\"file\":\"a.txt\",\"url\":\"http://files.test/a.txt\"}]" : "[]";
        return call("/deliver", "{\"email\":\"" + email + "\",\"subject\":\"" + subject + "\",\"sender_name\":\"Ann\","
                + "\"sender_email\":\"ann@example.org\",\"content\":\"<p>" + subject + "</p>\",\"attachments\":" + files + "}")
                .get("id").getAsLong();
    }
}
