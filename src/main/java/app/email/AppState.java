/*
 * Holds shared runtime state as public static fields that any screen or callback reads and
 * overwrites: loaded mails and their raw form, opened and deleted mail ids, the online flag, the
 * current address and its id, the address list, package and version strings, a page counter and
 * the clipboard service. Values last only as long as the process does.
 */
package app.email;

import android.content.ClipboardManager;

import app.models.EmailAddress;
import app.models.Mail;
import app.models.MailData;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppState {
    public static ArrayList<Mail> mails = new ArrayList<>();
    public static ArrayList<MailData> rawMessages = new ArrayList<>();
    public static long openedMailId;
    public static boolean isOnline = true;
    public static String email = "";
    public static String emailId = "";
    public static ArrayList<EmailAddress> emails = new ArrayList<>();
    public static String username = "";
    public static String packageName = "";
    public static String versionName = "";
    public static String versionCode = "";
    public static final String apiKey = "YOUR_API_KEY";
    public static long deletedMailId;
    public static int page;
    public static ClipboardManager clipboardManager;
    /**
     * Where every request of the mail API goes; the system property tempmail.api points it at
     * another server.
     */
    public static String apiUrl = System.getProperty("tempmail.api", "https://inbox-api.example/api/v1");

    /**
     * Like the other two setters, this throws when given null, so these fields stay non-null when
     * set through the setters; direct assignment to the public field skips that check.
     */
    public static final void setEmail(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        email = value;
    }

    public static final void setEmailId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        emailId = value;
    }

    public static final void setEmails(ArrayList<EmailAddress> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        emails = value;
    }
}
