/*
 * Runnable that MailsCallback posts to the UI thread to settle the inbox after a fetch and to
 * chain the next poll, with kind choosing the step. Kinds 0 and 2 restore the views: the spinner
 * is hidden, the list or the empty layout is chosen from AppState.mails, and the refresh animation
 * may be ended. Kind 1 waits timeoutMillis and then runs a kind 1 DelayedRefresh. Kind 3 waits
 * timeoutMillis and then runs a kind 4 DelayedUpdate. Kind 4, and any other value, fetches
 * /messages again when enabled is true. A poll thus goes callback, delay, fetch, callback again,
 * and the chain stops at the fetch step once enabled is false.
 */
package app.email;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class DelayedUpdate implements Runnable {
    // selects which of the update steps below runs
    public final int kind;
    public final InboxFragment fragment;
    public final boolean enabled;

    /**
     * Builds the kind 4 instance, which fetches as soon as it runs; kind 3 uses it as its delayed
     * step.
     */
    public DelayedUpdate(boolean enabled, InboxFragment inboxFragment) {
        this.kind = 4;
        this.enabled = enabled;
        this.fragment = inboxFragment;
    }

    public DelayedUpdate(InboxFragment inboxFragment, boolean enabled, int kind) {
        this.kind = kind;
        this.fragment = inboxFragment;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                InboxFragment inboxFragment = this.fragment;
                boolean endAnimation = this.enabled;
                System.out.println("My We 222");
                ViewGroup viewGroup = inboxFragment.recyclerView;
                if (viewGroup != null) {
                    viewGroup.setVisibility(0);
                }
                // Example: with no mails the empty layout becomes visible (0) and the list GONE
                // (8); with any mail it is the other way round.
                if (AppState.mails.isEmpty()) {
                    LinearLayout linearLayout = inboxFragment.noMessageLayout;
                    if (linearLayout != null) {
                        linearLayout.setVisibility(0);
                    }
                    ViewGroup viewGroup2 = inboxFragment.recyclerView;
                    if (viewGroup2 != null) {
                        viewGroup2.setVisibility(8);
                    }
                } else {
                    LinearLayout linearLayout2 = inboxFragment.noMessageLayout;
                    if (linearLayout2 != null) {
                        linearLayout2.setVisibility(8);
                    }
                    ViewGroup viewGroup3 = inboxFragment.recyclerView;
                    if (viewGroup3 != null) {
                        viewGroup3.setVisibility(0);
                    }
                }
                ProgressBar progressBar = inboxFragment.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                // Only MailsCallback.onFailure posts this kind, passing endAnimation as the flag,
                // so the refresh animation also stops when the request fails in transport.
                if (endAnimation) {
                    ObjectAnimator objectAnimator = inboxFragment.refreshAnimator;
                    if (objectAnimator != null) {
                        objectAnimator.end();
                        return;
                    }
                    return;
                }
                return;

            case 1:
                InboxFragment inboxFragment2 = this.fragment;
                boolean refresh = this.enabled;
                // The flag passed on decides whether the delayed DelayedRefresh fetches;
                // MailsCallback passes autoRefresh here, so a false value ends the polling chain
                // at that step.
                new Handler().postDelayed(new DelayedRefresh(refresh, inboxFragment2, 1), inboxFragment2.timeoutMillis);
                return;

            case 2:
                InboxFragment inboxFragment3 = this.fragment;
                boolean endAnimation2 = this.enabled;
                ProgressBar progressBar2 = inboxFragment3.progressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(8);
                }
                if (AppState.mails.isEmpty()) {
                    LinearLayout linearLayout3 = inboxFragment3.noMessageLayout;
                    if (linearLayout3 != null) {
                        linearLayout3.setVisibility(0);
                    }
                    ViewGroup viewGroup4 = inboxFragment3.recyclerView;
                    if (viewGroup4 != null) {
                        viewGroup4.setVisibility(8);
                    }
                } else {
                    LinearLayout linearLayout4 = inboxFragment3.noMessageLayout;
                    if (linearLayout4 != null) {
                        linearLayout4.setVisibility(8);
                    }
                    ViewGroup viewGroup5 = inboxFragment3.recyclerView;
                    if (viewGroup5 != null) {
                        viewGroup5.setVisibility(0);
                    }
                }
                // MailsCallback posts this kind for non-2xx answers: the views are restored but,
                // unlike kind 1, no next poll is scheduled.
                if (endAnimation2) {
                    ObjectAnimator objectAnimator2 = inboxFragment3.refreshAnimator;
                    if (objectAnimator2 != null) {
                        objectAnimator2.end();
                        return;
                    }
                    return;
                }
                return;

            case 3:
                InboxFragment inboxFragment4 = this.fragment;
                boolean refresh2 = this.enabled;
                new Handler().postDelayed(new DelayedUpdate(refresh2, inboxFragment4), inboxFragment4.timeoutMillis);
                return;

            default:
                boolean refresh3 = this.enabled;
                InboxFragment inboxFragment5 = this.fragment;
                if (refresh3) {
                    // Sends the same request as DelayedRefresh's fetching kinds, with retryCount
                    // raised first.
                    inboxFragment5.retryCount++;
                    InboxFragment.fetchMessages(inboxFragment5, AppState.apiUrl + "/messages", AppState.username, AppState.emailId, AppState.email, false, false, true, 48);
                    return;
                }
                return;
        }
    }
}
