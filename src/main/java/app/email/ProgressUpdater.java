/*
 * Runnable that puts the inbox into its loading state before a fetch, using the centre spinner,
 * the refresh animation, or both flags at once.
 */
package app.email;

import android.animation.ObjectAnimator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class ProgressUpdater implements Runnable {
    public final InboxFragment fragment;
    public final boolean showLoading;
    public final boolean startAnimation;

    public ProgressUpdater(boolean showLoading, InboxFragment inboxFragment, boolean startAnimation) {
        this.showLoading = showLoading;
        this.fragment = inboxFragment;
        this.startAnimation = startAnimation;
    }

    @Override
    public final void run() {
        boolean showLoading = this.showLoading;
        InboxFragment inboxFragment = this.fragment;
        boolean startAnimation = this.startAnimation;
        // showLoading hides the empty layout and shows the spinner.
        if (showLoading) {
            LinearLayout linearLayout = inboxFragment.noMessageLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            ProgressBar progressBar = inboxFragment.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(0);
            }
        }
        // This block runs after the first one, so with both flags true the spinner ends hidden and
        // only the animation runs.
        if (startAnimation) {
            ProgressBar progressBar2 = inboxFragment.progressBar;
            if (progressBar2 != null) {
                progressBar2.setVisibility(8);
            }
            ObjectAnimator objectAnimator = inboxFragment.refreshAnimator;
            if (objectAnimator != null) {
                // The animator is ended by AdapterUpdate, DelayedRefresh kind 0 and DelayedUpdate
                // kinds 0 and 2 when their flag is set.
                objectAnimator.start();
            }
        }
    }
}
