/*
 * Runnable run on the UI thread after a successful fetch: it installs the given adapter on the
 * inbox list, shows the message count, and uses AppState.mails to pick which of the list and the
 * empty-inbox layout is visible. Every view is read from the fragment when run executes and
 * skipped when null, so a fragment whose views are gone only loses those steps. The loading
 * spinner is always hidden, and the refresh animator is ended only when endAnimation is set.
 */
package app.email;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.MessageListAdapter;

import java.util.Objects;


public final class AdapterUpdate implements Runnable {
    public final InboxFragment fragment;
    public final MessageListAdapter adapter;
    /**
     * Decides whether run ends the fragment's refreshAnimator; MailsCallback passes its own
     * endAnimation flag here.
     */
    public final boolean endAnimation;

    public AdapterUpdate(InboxFragment inboxFragment, MessageListAdapter messageListAdapter, boolean endAnimation) {
        this.fragment = inboxFragment;
        this.adapter = messageListAdapter;
        this.endAnimation = endAnimation;
    }

    @Override
    public final void run() {
        InboxFragment inboxFragment = this.fragment;
        MessageListAdapter messageListAdapter = this.adapter;
        boolean endAnimation = this.endAnimation;
        RecyclerView recyclerView = inboxFragment.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(messageListAdapter);
        }
        TextView textView = inboxFragment.inboxCountView;
        if (textView != null) {
            // With three mails in AppState.mails the label reads "Inbox 3".
            textView.setText(new StringBuilder("Inbox ").append(AppState.mails.size()).toString());
        }
        RecyclerView recyclerView2 = inboxFragment.recyclerView;
        if (recyclerView2 != null) {
            View view = inboxFragment.getView();
            // Throws NullPointerException when the fragment has no view, because getView then
            // returns null; the layout manager is built from that view's context, with orientation
            // 1 (vertical) and no reversal.
            Objects.requireNonNull(view != null ? view.getContext() : null);
            recyclerView2.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
        }
        // Visibility 0 is VISIBLE and 8 is GONE, so exactly one of the empty layout and the list
        // stays on screen.
        if (AppState.mails.isEmpty()) {
            LinearLayout linearLayout = inboxFragment.noMessageLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(0);
            }
            ViewGroup viewGroup = inboxFragment.recyclerView;
            if (viewGroup != null) {
                viewGroup.setVisibility(8);
            }
        } else {
            LinearLayout linearLayout2 = inboxFragment.noMessageLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(8);
            }
            ViewGroup viewGroup2 = inboxFragment.recyclerView;
            if (viewGroup2 != null) {
                viewGroup2.setVisibility(0);
            }
        }
        ProgressBar progressBar = inboxFragment.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(8);
        }
        if (endAnimation) {
            ObjectAnimator objectAnimator = inboxFragment.refreshAnimator;
            if (objectAnimator != null) {
                objectAnimator.end();
            }
        }
    }
}
