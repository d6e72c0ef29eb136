/*
 * Runnable with two unrelated jobs chosen by kind: kind 0 restores the inbox after a new address
 * was requested, and any other kind moves from the Splash screen to MainActivity.
 */
package app.email;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.tempmail.MainActivity;
import com.pritaza.tempmail.Splash;

public final class UiRunnable implements Runnable {
    // 0: restore the inbox after generating an address, otherwise: leave the splash screen
    public final int kind;
    public final Object target;

    public UiRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                InboxFragment inboxFragment = (InboxFragment) obj;
                ImageButton imageButton = inboxFragment.newMailButton;
                if (imageButton != null) {
                    // Undoes OptionClickListener's action 1, which disabled this button and showed
                    // "Generating..." in emailView.
                    imageButton.setEnabled(true);
                }
                LinearLayout linearLayout = inboxFragment.noMessageLayout;
                if (linearLayout != null) {
                    linearLayout.setVisibility(0);
                }
                TextView textView = inboxFragment.emailView;
                if (textView != null) {
                    textView.setText(AppState.email);
                    return;
                }
                return;
            default:
                // target must be the Splash activity; calling finish after startActivity takes the
                // splash out of the back stack, so Back from MainActivity does not return to it.
                Activity splash = (Splash) obj;
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
                return;
        }
    }
}
