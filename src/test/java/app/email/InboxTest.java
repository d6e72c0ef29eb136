/*
 * Drives the inbox screen end to end under Robolectric: each test stores addresses, caches and
 * server mail through Harness, starts MainActivity, then checks AppState, the preferences and the
 * views. Network work runs on OkHttp threads and its results are applied by the main looper, so
 * tests either let Harness.waitFor idle the looper until a condition holds or use waitForAnswers
 * to keep it still and see the state before answers land. Server state persists across tests, so
 * tests work on addresses made for them.
 */
package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritaza.tempmail.MainActivity;
import com.pritaza.tempmail.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @Before
    public void setUp() throws Exception {
        // Clears the app's static state and repoints it at the server; without it one test's mails
        // and selected address would carry into the next.
        Harness.reset();
    }

    private static List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        AppState.mails.forEach(mail -> subjects.add(mail.subject));
        return subjects;
    }

    /**
     * Looks up the address's emailId in AppState.emails (get throws if it is missing) and returns
     * the data array /messages answers, as JSON text, so an empty answer is "[]".
     */
    private static String unseenOnServer(String email) throws Exception {
        String id = AppState.emails.stream().filter(a -> a.email.equals(email)).findFirst().get().emailId;
        return Harness.call("/messages", "{\"device_id\":\"" + Harness.DEVICE + "\",\"email\":\"" + email
                + "\",\"email_id\":\"" + id + "\"}").get("data").toString();
    }

    /** Runs the app until the stand-in holds no unseen mail for the address. */
    private static void waitUntilAllSeen(String email) {
        // BooleanSupplier cannot throw checked exceptions, so a failed call becomes an
        // AssertionError.
        Harness.waitFor(() -> {
            try {
                return unseenOnServer(email).equals("[]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits, with the main looper still, until OkHttp's threads have handed every answer on. */
    private static void waitForAnswers(InboxFragment inbox) throws InterruptedException {
        // Does not idle the main looper, so answers posted there wait; the test can then see state
        // before any answer is applied.
        while (inbox.getClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
    }

    @Test
    public void firstStartMakesStoresAndShowsANewAddress() {
        // No address is stored, so the app has to make one; the wait is until it is both set and
        // shown.
        MainActivity activity = Harness.startMain();
        InboxFragment inbox = Harness.inbox(activity);
        Harness.waitFor(() -> !AppState.email.isEmpty() && AppState.email.contentEquals(inbox.emailView.getText()));
        assertTrue(AppState.email.endsWith("@tempmail.test"));
        assertTrue(Harness.prefs().getString("emails", "").contains(AppState.email));
        assertEquals(1, AppState.emails.size());
        assertTrue(AppState.emails.get(0).isPrimary);
    }

    @Test
    public void inboxShowsCachedMailThenFetchesEveryPageNewestFirstAndMarksItSeen() throws Exception {
        // One stored address, one cached mail and three on the server: the list must end as the
        // three server mails newest first, then the cached one, with the count reading 4.
        String email = Harness.storeAddresses(1)[0];
        Harness.storeCache(email, 900001, "Old");
        Harness.deliver(email, "First", false);
        Harness.deliver(email, "Second", true);
        Harness.deliver(email, "Third", false);

        InboxFragment inbox = Harness.inbox(Harness.startMain());
        assertEquals(email, inbox.emailView.getText().toString());
        Harness.waitFor(() -> AppState.mails.size() == 4 && "Inbox 4".contentEquals(inbox.inboxCountView.getText()));
        assertEquals(Arrays.asList("Third", "Second", "First", "Old"), subjects());
        // Waits for the server to report nothing left for the address and for AppState.page to
        // reach 1.
        waitUntilAllSeen(email);
        Harness.waitFor(() -> AppState.page == 1);
        // Rows exist only after layout; child 1 is "Second", the one delivered with an attachment,
        // so it shows the attach icon and child 0 does not.
        Harness.layOut(inbox.recyclerView);
        assertEquals(View.VISIBLE, inbox.recyclerView.getVisibility());
        assertEquals(email, inbox.emailView.getText().toString());
        View second = inbox.recyclerView.getChildAt(1);
        assertEquals("Ann", ((TextView) second.findViewById(R.id.sender)).getText().toString());
        assertEquals("Second", ((TextView) second.findViewById(R.id.subject)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.time)).getText().toString().endsWith(" ago"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.seen).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.attach).getVisibility());
        assertEquals(View.GONE, inbox.recyclerView.getChildAt(0).findViewById(R.id.attach).getVisibility());
    }

    @Test
    public void refreshButtonFetchesAgainAndTheListAndCountFollow() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        Harness.storeCache(email, 900002, "Old");
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        Harness.waitFor(() -> "Inbox 1".contentEquals(inbox.inboxCountView.getText()));
        Harness.deliver(email, "Fresh", false);
        // Fresh is delivered after the first fetch, so only the refresh can bring it.
        inbox.getView().findViewById(R.id.refresh).performClick();
        // An answer changes the shared lists on the main thread only, never on OkHttp's.
        waitForAnswers(inbox);
        // OkHttp has answered but the main looper has not run, so the list still holds only the
        // cached mail.
        assertEquals(Arrays.asList("Old"), subjects());
        Harness.waitFor(() -> "Inbox 2".contentEquals(inbox.inboxCountView.getText()));
        assertEquals(Arrays.asList("Fresh", "Old"), subjects());
        assertEquals(2, inbox.recyclerView.getAdapter().getItemCount());
        assertEquals(email, inbox.emailView.getText().toString());
    }

    @Test
    public void newAddressButtonMakesAnotherPrimaryAndFirstAndEmptiesTheList() throws Exception {
        String[] stored = Harness.storeAddresses(2);
        Harness.storeCache(stored[0], 900003, "Old");
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        Harness.waitFor(() -> AppState.mails.size() == 1);
        // The button is disabled at once, on the click itself, before any answer.
        inbox.newMailButton.performClick();
        assertFalse(inbox.newMailButton.isEnabled());
        waitForAnswers(inbox);
        // With the answer not yet applied, the address list and the mail list are unchanged.
        assertEquals(2, AppState.emails.size());
        assertEquals(1, AppState.mails.size());
        Harness.waitFor(() -> inbox.newMailButton.isEnabled());
        // After it lands: three addresses, the new one first and the only primary, the old primary
        // moved to second, the list emptied and the saved JSON starting with the new address.
        assertEquals(3, AppState.emails.size());
        assertEquals(AppState.email, AppState.emails.get(0).email);
        assertTrue(AppState.emails.get(0).isPrimary);
        assertFalse(AppState.emails.get(1).isPrimary || AppState.emails.get(2).isPrimary);
        assertEquals(stored[0], AppState.emails.get(1).email);
        assertEquals(AppState.email, inbox.emailView.getText().toString());
        assertTrue(AppState.mails.isEmpty());
        assertEquals(0, inbox.recyclerView.getAdapter().getItemCount());
        assertTrue(Harness.prefs().getString("emails", "").startsWith("{\"emails\":[{\"email\":\"" + AppState.email));

        // A network error gives the button back, from the main thread.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Pointing at port 1 gives the network error; a crash on any thread is caught by the
            // default handler and ends the wait, and the list must stay empty.
            AppState.apiUrl = "http://127.0.0.1:1/api/v1";
            inbox.newMailButton.performClick();
            Harness.waitFor(() -> inbox.newMailButton.isEnabled() || !crashes.isEmpty());
            assertEquals(Arrays.asList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void copyButtonPutsTheAddressOnTheClipboardAndSaysSo() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        MainActivity activity = Harness.startMain();
        Harness.inbox(activity).getView().findViewById(R.id.copy_curr_mail).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the address, and a view somewhere in the window shows "Copied "
        // followed by it.
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Harness.waitFor(() -> Harness.findText(activity.getWindow().getDecorView(), "Copied " + email) != null);
    }

    @Test
    public void shareButtonStartsAChooserWithTheAddress() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        MainActivity activity = Harness.startMain();
        Harness.inbox(activity).getView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share opens a chooser whose wrapped send intent carries the address as text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(email, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Taps the addresses button and returns the sheet's row container; the sheet must be the
     * latest dialog and showing.
     */
    private static LinearLayout openSheet(InboxFragment inbox) {
        inbox.getView().findViewById(R.id.emailsButton).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet.findViewById(R.id.scrollList);
    }

    @Test
    public void imageButtonsShowTheirWordsInARowThatFitsAndAHiddenButtonsWordGoesWithIt() throws Exception {
        Harness.storeAddresses(2);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        View root = inbox.getView();
        // A 320 dp wide screen at mdpi.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        int[] ids = {R.id.copy_curr_mail, R.id.share, R.id.newMail, R.id.emailsButton, R.id.refresh_op};
        String[] words = {"Copy", "Share", "New address", "Addresses", "Refresh"};
        // For each button, its label must have width and its column must end inside the row
        // holding it.
        for (int i = 0; i < ids.length; i++) {
            View column = (View) root.findViewById(ids[i]).getParent();
            assertTrue(words[i], Harness.findText(column, words[i]).getWidth() > 0);
            assertTrue(words[i], column.getRight() <= ((View) column.getParent()).getWidth());
        }
        LinearLayout rows = openSheet(inbox);
        Harness.layOut(rows);
        // In the first, primary row the Delete label has zero width, following its hidden button;
        // the second row shows it.
        assertEquals(0, Harness.findText(rows.getChildAt(0), "Delete").getWidth());
        assertTrue(Harness.findText(rows.getChildAt(1), "Delete").getWidth() > 0);
    }

    @Test
    public void addressSheetListsEveryAddressAndTappingOneSwitchesToItsCache() throws Exception {
        String[] stored = Harness.storeAddresses(2);
        Harness.storeCache(stored[1], 900004, "Kept");
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        LinearLayout rows = openSheet(inbox);
        assertEquals(2, rows.getChildCount());
        assertEquals(stored[0], ((TextView) rows.getChildAt(0).findViewById(R.id.email_text)).getText().toString());
        // The row button, which removes an address, is hidden in the primary row only.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.copy).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.copy).getVisibility());

        // Tapping a row closes the sheet, selects that address and shows its cached mail; the
        // primary flag moves to it and is saved.
        rows.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stored[1], AppState.email);
        assertEquals(stored[1], inbox.emailView.getText().toString());
        assertEquals(Arrays.asList("Kept"), subjects());
        assertTrue(AppState.emails.get(1).isPrimary);
        assertFalse(AppState.emails.get(0).isPrimary);
        assertTrue(Harness.prefs().getString("emails", "").contains("\"email\":\"" + stored[1] + "\",\"emailId\":\""
                + AppState.emailId + "\",\"isPrimary\":true"));
    }

    /** The colour a row's background draws at its top left corner. */
    private static int backgroundPixel(View row) {
        // Lays the row out first so it has a size, then draws it into a bitmap of that size.
        Harness.layOut(row);
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    /**
     * NATIVE graphics mode makes the drawing real, so the pixel reflects the background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyThePrimaryRowIsTintedEachTimeTheSheetOpens() throws Exception {
        Harness.storeAddresses(2);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        int secondary = inbox.requireContext().getColor(R.color.secondary);
        // Opened twice so a tint left from the first opening would show on the second; the primary
        // row has the secondary colour and the other opaque white.
        for (int opening = 0; opening < 2; opening++) {
            LinearLayout rows = openSheet(inbox);
            assertEquals(secondary, backgroundPixel(rows.getChildAt(0)));
            assertEquals(0xFFFFFFFF, backgroundPixel(rows.getChildAt(1)));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void tappingAnAddressWithoutCacheFetchesItsMailFromTheServer() throws Exception {
        String[] stored = Harness.storeAddresses(2);
        // Nothing is cached for the second address, so its mail can only come from the server.
        Harness.deliver(stored[1], "Remote", false);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        openSheet(inbox).getChildAt(1).performClick();
        Harness.waitFor(() -> subjects().equals(Arrays.asList("Remote")));
        assertEquals(stored[1], AppState.email);
    }

    @Test
    public void rowButtonRemovesItsOwnAddressAndSavesTheList() throws Exception {
        String[] stored = Harness.storeAddresses(3);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        // Row 2's button removes the third address; the sheet closes and the remaining two keep
        // their order in memory and in the saved list.
        openSheet(inbox).getChildAt(2).findViewById(R.id.copy).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, AppState.emails.size());
        assertEquals(stored[1], AppState.emails.get(1).email);
        String saved = Harness.prefs().getString("emails", "");
        assertTrue(saved.contains(stored[0]) && saved.contains(stored[1]) && !saved.contains(stored[2]));
    }

    @Test
    public void optionClickListenerSharesTheAppAndMakesANewAddress() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        MainActivity activity = Harness.startMain();
        InboxFragment inbox = Harness.inbox(activity);
        // Position 0 shares the app: the started chooser's send text carries the recommendation
        // line.
        new OptionClickListener(inbox, 0).onClick(null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nLet me recommend you this application\n\n"));

        // Position 1 makes a new address: the field shows "Generating..." at once, then the new
        // address, and the button ends enabled.
        new OptionClickListener(inbox, 1).onClick(null);
        assertEquals("Generating...", inbox.emailView.getText().toString());
        Harness.waitFor(() -> !AppState.email.equals(email) && AppState.email.contentEquals(inbox.emailView.getText()));
        assertTrue(inbox.newMailButton.isEnabled());
    }

    @Test
    public void actionClickListenerCopiesWithAToastAndReloads() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        MainActivity activity = Harness.startMain();
        InboxFragment inbox = Harness.inbox(activity);
        // Position 0 copies the field's text and toasts "Copied".
        new ActionClickListener(inbox.emailView, 0).onClick(inbox.emailView);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Waits until the app's own fetch is done, so the reload below starts from an idle screen.
        Harness.waitFor(() -> AppState.page == 0 && inbox.progressBar.getVisibility() == View.GONE);
        Harness.deliver(email, "Reloaded", false);
        // Position 1 on the fragment reloads; the list ends as the one delivered mail because this
        // address has no cache.
        new ActionClickListener(inbox, 1).onClick(inbox.emailView);
        // The reload turns the Refresh button's icon until the fetch has landed.
        assertTrue(inbox.refreshAnimator.isRunning());
        Harness.waitFor(() -> subjects().equals(Arrays.asList("Reloaded")));
        Harness.waitFor(() -> !inbox.refreshAnimator.isRunning());
    }

    @Test
    public void responseCallbackSchedulesTheNextFetchAfterTheTimeout() throws Exception {
        String email = Harness.storeAddresses(1)[0];
        Harness.deliver(email, "First", false);
        InboxFragment inbox = Harness.inbox(Harness.startMain());
        // Mail on the first fetch ends the app's own polling once it is marked seen.
        Harness.waitFor(() -> subjects().contains("First") && AppState.page == 0);
        waitUntilAllSeen(email);
        // Base for counting the next fetches the callback schedules.
        int retries = inbox.retryCount;
        // A bodiless 200 answer built by hand, so the callback can be driven directly.
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppState.apiUrl).build();
        okhttp3.Response ok = new okhttp3.Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1)
                .code(200).message("OK").build();

        Harness.deliver(email, "Later", false);
        new ResponseCallback(inbox, true).onResponse(inbox.getClient().newCall(request), ok);
        // waitFor with an always-true condition just idles the main looper once, running what the
        // callback posted; idleFor then moves the looper clock by timeoutMillis so the delayed
        // fetch runs.
        Harness.waitFor(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(inbox.timeoutMillis));
        assertEquals(retries + 1, inbox.retryCount);
        Harness.waitFor(() -> subjects().contains("Later"));

        Harness.deliver(email, "Again", false);
        // A failure must schedule the next fetch the same way, bringing retryCount to two above
        // the start.
        new ResponseCallback(inbox, true).onFailure(inbox.getClient().newCall(request), new java.io.IOException("down"));
        Harness.waitFor(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(inbox.timeoutMillis));
        assertEquals(retries + 2, inbox.retryCount);
        Harness.waitFor(() -> subjects().contains("Again"));
    }
}
