/*
 * Exercises opening a mail from the inbox list in MessageView and what the inbox does afterwards.
 * setUp caches two mails for one address, starts the main activity, and waits until the inbox
 * shows both and its progress bar is gone. openFirst taps the top row, pauses main and builds the
 * MessageView that was requested, so a test can later resume main to see the inbox react. The
 * tests check the shown fields, the seen flag in memory and in the cached JSON, and the back and
 * delete buttons. They also check how a deleted id is removed on resume.
 */
package com.pritaza.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.email.AppState;
import app.email.Harness;
import app.email.InboxFragment;
import app.models.Mail;
import app.models.MailData;

import com.google.gson.Gson;
import com.pritaza.tempmail.models.MailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {
    private String email;
    private InboxFragment inbox;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        this.email = Harness.storeAddresses(1)[0];
        // The cache lists Second (900022) before First (900021), which sets the row order; "Inbox
        // 2" confirms both were read from this cache.
        Harness.prefs().edit().putString(this.email, "{\"data\":[" + Harness.mailJson(900022, "Second") + ","
                + Harness.mailJson(900021, "First") + "],\"new_massages\":0}").commit();
        this.inbox = Harness.inbox(Harness.startMain());
        Harness.waitFor(() -> "Inbox 2".contentEquals(this.inbox.inboxCountView.getText()) && this.inbox.progressBar.getVisibility() == View.GONE);
    }

    /** Taps the first row, as a user opens a mail, and starts the MessageView the app asks for. */
    private MessageView openFirst() {
        Harness.layOut(this.inbox.recyclerView);
        this.inbox.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(Harness.main.get()).getNextStartedActivity();
        assertEquals(MessageView.class.getName(), intent.getComponent().getClassName());
        // Main is paused before MessageView is built, as on a real activity switch, so tests can
        // resume it as if returning from the message.
        Harness.main.pause();
        return Robolectric.buildActivity(MessageView.class, intent).setup().get();
    }

    private static String text(MessageView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAMailShowsItMarksItSeenAndSavesTheList() {
        MessageView message = openFirst();
        assertEquals("Second", text(message, R.id.textView));
        assertTrue(Harness.findText((View) message.findViewById(R.id.back_button).getParent(), "Back") != null);
        assertTrue(Harness.findText((View) message.findViewById(R.id.button).getParent(), "Delete") != null);
        assertEquals("Bob", text(message, R.id.sender_name));
        assertEquals("bob@example.org", text(message, R.id.sender_email));
        // Only the form of the time text is checked, because the number of days depends on the
        // current date.
        assertTrue(text(message, R.id.time_diff).matches("\\d+ Days +ago"));
        WebView body = message.findViewById(R.id.webview);
        // JavaScript stays off in the body view, and the mail's HTML is loaded as data with a base
        // URL.
        assertFalse(body.getSettings().getJavaScriptEnabled());
        assertEquals("<b>Second</b>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        // Only the opened mail at index 0 is marked seen; the other keeps its unseen flag.
        assertTrue(AppState.rawMessages.get(0).isSeen());
        assertFalse(AppState.rawMessages.get(1).isSeen());

        MailModel saved = new Gson().fromJson(Harness.prefs().getString(this.email, null), MailModel.class);
        assertTrue(saved.getData().get(0).isSeen());
        // The seen flag survives the cached JSON and becomes the string "true" in the Mail model.
        assertEquals("true", Mail.fromMailData(saved.getData().get(0)).isSeen);

        message.finish();
        Harness.main.resume();
        Harness.layOut(this.inbox.recyclerView);
        // After returning, the seen marker is hidden on the opened row and shown on the unopened
        // one.
        assertEquals(View.GONE, this.inbox.recyclerView.getChildAt(0).findViewById(R.id.seen).getVisibility());
        assertEquals(View.VISIBLE, this.inbox.recyclerView.getChildAt(1).findViewById(R.id.seen).getVisibility());
    }

    @Test
    public void backButtonClosesTheMessage() {
        MessageView message = openFirst();
        message.findViewById(R.id.back_button).performClick();
        assertTrue(message.isFinishing());
        assertEquals(2, AppState.mails.size());
    }

    @Test
    public void deleteButtonClosesTheMessageAndTheInboxDropsThatMailOnResume() {
        MessageView message = openFirst();
        // Delete only finishes the message; the inbox drops the mail when main resumes, which
        // brings the count to "Inbox 1" and leaves First.
        message.findViewById(R.id.button).performClick();
        assertTrue(message.isFinishing());
        Harness.main.resume();
        assertEquals("Inbox 1", this.inbox.inboxCountView.getText().toString());
        assertEquals(1, AppState.mails.size());
        assertEquals("First", AppState.mails.get(0).subject);
        assertEquals(1, this.inbox.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void resumeDropsOnlyTheFirstMailWithTheDeletedId() {
        // A twin with First's id is appended, giving Second, First, Twin; on resume only the first
        // match is removed, so Second and Twin remain and the count stays 2.
        MailData twin = new Gson().fromJson(Harness.mailJson(900021, "Twin"), MailData.class);
        AppState.rawMessages.add(twin);
        AppState.deletedMailId = 900021;
        Harness.main.pause().resume();
        assertEquals(2, AppState.rawMessages.size());
        assertEquals("Second", AppState.rawMessages.get(0).getSubject());
        assertEquals("Twin", AppState.rawMessages.get(1).getSubject());
        assertEquals("Inbox 2", this.inbox.inboxCountView.getText().toString());
    }
}
