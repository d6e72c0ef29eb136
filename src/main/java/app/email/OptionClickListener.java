/*
 * Click handler shared by three buttons: action chooses the behaviour, and target holds what that
 * behaviour needs. Sharing the app and generating an address use the InboxFragment, and deleting
 * an address uses the BottomSheetDialog. Deletion edits AppState.emails, writes the list back to
 * AppPrefs as JSON under "emails" and closes the sheet.
 */
package app.email;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;


import app.models.EmailAddress;
import app.models.EmailModel;
import app.util.AppPrefs;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import kotlin.text.StringsKt;

public final class OptionClickListener implements View.OnClickListener {
    // 0: share the app, 1: generate a new address, otherwise: delete an address from the dialog
    public final int action;
    /**
     * Cast on each click to the type the action expects, so a mismatched pair throws
     * ClassCastException.
     */
    public final Object target;
    // The address whose row holds the delete button; only the delete action reads it.
    public final EmailAddress chosen;

    /**
     * Leaves chosen null, so use this form only for actions 0 and 1; the delete path reads
     * chosen.emailId as soon as the address list is non-empty.
     */
    public OptionClickListener(Object obj, int action) {
        this(obj, action, null);
    }

    public OptionClickListener(Object obj, int action, EmailAddress chosen) {
        this.action = action;
        this.target = obj;
        this.chosen = chosen;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object obj = this.target;
        switch (action) {
            case 0:
                InboxFragment inboxFragment = (InboxFragment) obj;
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    intent.putExtra(Intent.EXTRA_TEXT, StringsKt.trimIndent("\n                    \nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.example.tempmail\n                    \n                    \n                    "));
                    Intent chooser = Intent.createChooser(intent, "choose one");
                    Object host = inboxFragment.getHost();
                    if (host == null) {
                        // This exception is caught by the surrounding catch like any failure of
                        // startActivity, so on a detached fragment the tap does nothing.
                        throw new IllegalStateException("Fragment " + inboxFragment + " not attached to Activity");
                    }
                    inboxFragment.startActivity(chooser);
                    return;
                } catch (Exception unused) {
                    return;
                }

            case 1:
                InboxFragment inboxFragment2 = (InboxFragment) obj;
                TextView textView = inboxFragment2.emailView;
                if (textView != null) {
                    textView.setText("Generating...");
                }
                ImageButton imageButton = inboxFragment2.newMailButton;
                if (imageButton != null) {
                    // The button stays disabled until UiRunnable's kind 0 branch enables it again
                    // and puts AppState.email back into the view.
                    imageButton.setEnabled(false);
                }
                inboxFragment2.createNewEmail(AppState.username);
                return;

            default:
                com.google.android.material.bottomsheet.BottomSheetDialog sheet = (com.google.android.material.bottomsheet.BottomSheetDialog) obj;
                Iterator<EmailAddress> it = AppState.emails.iterator();
                while (it.hasNext()) {
                    EmailAddress next = it.next();
                    int indexOf = AppState.emails.indexOf(next);
                    // Only a non-primary entry whose emailId matches is removed, so the primary
                    // address cannot be deleted here; the break also ends the loop right after
                    // remove, before the iterator would throw ConcurrentModificationException.
                    if (Objects.equals(next.emailId, this.chosen.emailId) && !next.isPrimary) {
                        AppState.emails.remove(indexOf);
                        break;
                    }
                }
                EmailModel emailModel = new EmailModel(AppState.emails);
                Gson converter = new GsonBuilder().create();
                StringWriter writer = new StringWriter();
                try {
                    // newJsonWriter declares IOException, which is rethrown here as Gson's
                    // unchecked JsonIOException.
                    converter.toJson(emailModel, EmailModel.class, converter.newJsonWriter(writer));
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                String json = writer.toString();
                SharedPreferences preferences = AppPrefs.preferences;
                preferences.edit().putString("emails", json).apply();
                sheet.dismiss();
                return;
        }
    }
}
