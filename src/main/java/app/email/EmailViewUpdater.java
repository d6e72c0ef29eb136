/*
 * Runnable that shows a newly created address in the inbox fragment by hiding the placeholder,
 * revealing the email layout and writing the address into the text view. Each view is touched only
 * when the fragment's field for it is non-null, so views that were never bound are skipped.
 * Because it changes views, it must run on the UI thread.
 */
package app.email;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.EmailAddress;

public final class EmailViewUpdater implements Runnable {
    public final InboxFragment fragment;
    public final EmailAddress newEmail;

    public EmailViewUpdater(InboxFragment fragment, EmailAddress newEmail) {
        this.fragment = fragment;
        this.newEmail = newEmail;
    }

    @Override
    public final void run() {
        InboxFragment fragment = this.fragment;
        EmailAddress newEmail = this.newEmail;
        ViewGroup placeholder = fragment.placeholderView;
        if (placeholder != null) {
            // GONE
            placeholder.setVisibility(8);
        }
        LinearLayout emailLayout = fragment.emailLayout;
        if (emailLayout != null) {
            // VISIBLE
            emailLayout.setVisibility(0);
        }
        TextView emailText = fragment.emailView;
        if (emailText != null) {
            // newEmail is dereferenced without a check, so the updater must be built with a
            // non-null address.
            emailText.setText(newEmail.email);
        }
    }
}
