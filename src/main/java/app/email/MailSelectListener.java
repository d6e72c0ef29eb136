/*
 * Click handler for a row in the address picker sheet: it makes the tapped address current in
 * AppState, marks it primary in the stored address list, and fills the inbox for it. Messages come
 * from the per-address JSON cache in AppPrefs when that cache holds any; otherwise both message
 * lists are cleared and a new fetch is started. The inbox switches to the spinner first and the
 * sheet is dismissed last, after the cache path has already settled the views.
 */
package app.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.MessageListAdapter;
import app.models.EmailAddress;
import app.models.EmailModel;
import app.models.Mail;
import app.models.MailData;
import app.util.AppPrefs;

import com.pritaza.tempmail.models.MailModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import com.google.gson.GsonBuilder;

public final class MailSelectListener implements View.OnClickListener {
    public final EmailAddress mail;
    public final InboxFragment fragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public MailSelectListener(EmailAddress emailAddress, InboxFragment inboxFragment, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet) {
        this.mail = emailAddress;
        this.fragment = inboxFragment;
        this.dialog = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        EmailAddress emailAddress = this.mail;
        InboxFragment inboxFragment = this.fragment;
        com.google.android.material.bottomsheet.BottomSheetDialog sheet = this.dialog;
        // AppState.email must change before the cache lookup and the fetch below, because both
        // read it; MailsCallback also compares its request address against it to drop answers for
        // a previous address.
        AppState.setEmail(emailAddress.email);
        AppState.setEmailId(emailAddress.emailId);
        TextView textView = inboxFragment.emailView;
        if (textView != null) {
            textView.setText(emailAddress.email);
        }
        // mark only the selected address as the primary one
        EmailModel emailModel = new EmailModel(AppState.emails);
        // Each address is first cleared and then set again only if its email string matches, so
        // after the loop only matching entries are primary; for example, picking b in [a
        // (primary), b] leaves a false and b true.
        for (EmailAddress emailAddress2 : emailModel.emails) {
            emailModel.emails.get(emailModel.emails.indexOf(emailAddress2)).isPrimary = false;
            if (Objects.equals(emailAddress2.email, emailAddress.email)) {
                emailModel.emails.get(emailModel.emails.indexOf(emailAddress2)).isPrimary = true;
            }
        }
        AppState.setEmails(emailModel.emails);
        // Stored under the key "emails", the same key OptionClickListener writes after deleting an
        // address.
        AppPrefs.saveObject(emailModel, "emails");
        LinearLayout linearLayout = inboxFragment.noMessageLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
        ViewGroup viewGroup = inboxFragment.recyclerView;
        if (viewGroup != null) {
            viewGroup.setVisibility(8);
        }
        ProgressBar progressBar = inboxFragment.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(0);
        }
        System.out.println("Drop Down 0");
        String str = AppState.email;
        // An address that was never cached gives null here, Gson turns a null string into a null
        // model, and that case falls through to the fetch branch like an empty cache.
        String json = AppPrefs.getPreferences().getString(str, null);
        MailModel cached = new GsonBuilder().create().fromJson(json, MailModel.class);
        if (cached == null || cached.getData().isEmpty()) {
            System.out.println("Drop Down 2");
            AppState.rawMessages.clear();
            AppState.mails.clear();
            // Both lists are cleared first so MailsCallback's merge, which only adds ids missing
            // from AppState.rawMessages, starts from nothing instead of the previous address's
            // mail.
            InboxFragment.fetchMessages(inboxFragment, AppState.apiUrl + "/messages", AppState.username, AppState.emailId, AppState.email, false, false, false, 112);
        } else {
            System.out.println("Drop Down 1");
            AppState.rawMessages.clear();
            ArrayList<MailData> data = cached.getData();
            // The cached list replaces rawMessages, and mails is then rebuilt from it with one
            // Mail per entry, in the same order.
            AppState.rawMessages = data;
            AppState.mails.clear();
            Iterator<MailData> it = AppState.rawMessages.iterator();
            while (it.hasNext()) {
                MailData next = it.next();
                ArrayList<Mail> arrayList2 = AppState.mails;
                arrayList2.add(Mail.fromMailData(next));
            }
            if (AppState.mails.isEmpty()) {
                LinearLayout linearLayout2 = inboxFragment.noMessageLayout;
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(0);
                }
                ViewGroup viewGroup2 = inboxFragment.recyclerView;
                if (viewGroup2 != null) {
                    viewGroup2.setVisibility(8);
                }
                ProgressBar progressBar2 = inboxFragment.progressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(8);
                }
            } else {
                RecyclerView recyclerView = inboxFragment.recyclerView;
                if (recyclerView != null) {
                    // The new adapter is built over AppState.mails itself; this path shows the
                    // cached mail and starts no fetch.
                    recyclerView.setAdapter(new MessageListAdapter(AppState.mails));
                }
                ViewGroup viewGroup3 = inboxFragment.recyclerView;
                if (viewGroup3 != null) {
                    viewGroup3.setVisibility(0);
                }
                LinearLayout linearLayout3 = inboxFragment.noMessageLayout;
                if (linearLayout3 != null) {
                    linearLayout3.setVisibility(8);
                }
                ProgressBar progressBar3 = inboxFragment.progressBar;
                if (progressBar3 != null) {
                    progressBar3.setVisibility(8);
                }
            }
        }
        sheet.dismiss();
    }
}
