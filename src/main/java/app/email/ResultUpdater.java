/*
 * Runnable that applies the result of a load to the inbox. Kind 0 installs a new adapter over
 * AppState.mails, writes the count and shows the list. Any other kind hides the list, shows the
 * empty layout and writes "Try Again" into the address field.
 */
package app.email;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.MessageListAdapter;
import app.models.Mail;

import java.util.ArrayList;
import java.util.Objects;

public final class ResultUpdater implements Runnable {
    // 0: show the loaded list, otherwise: show the retry state
    public final int kind;
    public final InboxFragment fragment;

    public ResultUpdater(InboxFragment inboxFragment, int kind) {
        this.kind = kind;
        this.fragment = inboxFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        InboxFragment inboxFragment = this.fragment;
        switch (kind) {
            case 0:
                // noMessageLayout is not touched in this branch, so it keeps whatever visibility
                // it had before.
                RecyclerView recyclerView = inboxFragment.recyclerView;
                if (recyclerView != null) {
                    ArrayList<Mail> arrayList = AppState.mails;
                    recyclerView.setAdapter(new MessageListAdapter(arrayList));
                }
                TextView textView = inboxFragment.inboxCountView;
                if (textView != null) {
                    // An empty list gives "Inbox 0", because this branch runs whatever the size.
                    textView.setText("Inbox " + AppState.mails.size());
                }
                RecyclerView recyclerView2 = inboxFragment.recyclerView;
                if (recyclerView2 != null) {
                    View view = inboxFragment.getView();
                    // Throws NullPointerException if the fragment's view is gone; orientation 1 is
                    // vertical.
                    Objects.requireNonNull(view != null ? view.getContext() : null);
                    recyclerView2.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
                }
                ViewGroup viewGroup = inboxFragment.recyclerView;
                if (viewGroup != null) {
                    viewGroup.setVisibility(0);
                }
                ProgressBar progressBar = inboxFragment.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                    return;
                }
                return;
            default:
                InboxFragment inboxFragment2 = inboxFragment;
                ViewGroup viewGroup2 = inboxFragment2.recyclerView;
                if (viewGroup2 != null) {
                    viewGroup2.setVisibility(8);
                }
                LinearLayout linearLayout = inboxFragment2.noMessageLayout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(0);
                }
                // The address text is replaced by "Try Again" and stays so until other code sets
                // emailView, such as UiRunnable kind 0 or MailSelectListener.
                TextView textView2 = inboxFragment2.emailView;
                if (textView2 != null) {
                    textView2.setText("Try Again");
                    return;
                }
                return;
        }
    }
}
