/*
 * Runnable that either restores the inbox views after a failed fetch or sends the message fetch
 * again, with kind choosing which. Kind 0 hides the spinner, uses AppState.mails to choose between
 * the list and the empty layout, and may end the refresh animation. Kind 1 and every kind above 2
 * fetch /messages again and count the attempt in retryCount, but only when enabled is true. Kind 2
 * adds one more wait: it posts a kind 3 instance after the fragment's timeoutMillis, so the fetch
 * happens one delay later.
 */
package app.email;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class DelayedRefresh implements Runnable {
    // selects which of the refresh steps below runs
    public final int kind;
    public final InboxFragment fragment;
    /**
     * For kind 0 this flag means end the refresh animator; for the other kinds it means go on
     * polling.
     */
    public final boolean enabled;

    public DelayedRefresh(InboxFragment inboxFragment, boolean enabled, int kind) {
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
                ProgressBar progressBar = inboxFragment.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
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
                boolean refresh = this.enabled;
                InboxFragment inboxFragment2 = this.fragment;
                if (refresh) {
                    // retryCount goes up once for each fetch started here; MailsCallback prints it
                    // in its log lines.
                    inboxFragment2.retryCount++;
                    InboxFragment.fetchMessages(inboxFragment2, AppState.apiUrl + "/messages", AppState.username, AppState.emailId, AppState.email, false, false, true, 48);
                    return;
                }
                return;

            case 2:
                InboxFragment inboxFragment3 = this.fragment;
                boolean refresh2 = this.enabled;
                // new Handler() binds to the calling thread's Looper, so this case must run on a
                // thread that has one, such as the main thread reached through runOnUiThread.
                new Handler().postDelayed(new DelayedRefresh(refresh2, inboxFragment3, 3), inboxFragment3.timeoutMillis);
                return;

            default:
                boolean refresh3 = this.enabled;
                InboxFragment inboxFragment4 = this.fragment;
                if (refresh3) {
                    inboxFragment4.retryCount++;
                    InboxFragment.fetchMessages(inboxFragment4, AppState.apiUrl + "/messages", AppState.username, AppState.emailId, AppState.email, false, false, true, 48);
                    return;
                }
                return;
        }
    }

    /**
     * Sets the same fields as the first constructor with its first two arguments swapped; kind 2
     * uses this form to build its delayed successor.
     */
    public DelayedRefresh(boolean enabled, InboxFragment inboxFragment, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.fragment = inboxFragment;
    }
}
