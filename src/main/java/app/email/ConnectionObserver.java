/*
 * LiveData observer for connectivity values: a false value opens the NoConnection screen for a
 * result, and a true value does nothing.
 */
package app.email;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.models.Mail;

import com.pritaza.tempmail.NoConnection;

import java.util.ArrayList;

public final class ConnectionObserver implements Observer {
    public final View view;
    public final InboxFragment fragment;

    public ConnectionObserver(View view, InboxFragment inboxFragment) {
        this.view = view;
        this.fragment = inboxFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        View view = this.view;
        Fragment fragment = this.fragment;
        // A null value would throw NullPointerException when it is unboxed on the next line.
        Boolean connected = (Boolean) obj;
        if (!connected) {
            Intent intent = new Intent(view.getContext(), NoConnection.class);
            // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing NoConnection activity is
            // brought forward instead of a second one being stacked.
            intent.addFlags(131072);
            ArrayList<Mail> arrayList = AppState.mails;
            Object host = fragment.getHost();
            if (host == null) {
                throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
            }
            fragment.startActivityForResult(intent, 1);
        }
    }
}
