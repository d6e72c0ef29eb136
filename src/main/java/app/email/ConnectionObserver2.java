/*
 * Reacts to an observed connectivity flag: when it becomes false, it opens the no-connection
 * screen from the main activity, and true values do nothing.
 */
package app.email;

import android.content.Intent;

import androidx.lifecycle.Observer;

import app.models.Mail;

import com.pritaza.tempmail.MainActivity;
import com.pritaza.tempmail.NoConnection;

import java.util.ArrayList;

public final class ConnectionObserver2 implements Observer {
    public final MainActivity activity;

    public ConnectionObserver2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity activity = this.activity;
        Boolean isConnected = (Boolean) obj;
        if (!isConnected) {
            // The reorder-to-front flag brings an already running no-connection screen forward, so
            // repeated false values do not stack more copies of it.
            Intent intent = new Intent(activity, NoConnection.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.addFlags(131072);
            ArrayList<Mail> mails = AppState.mails;
            activity.startActivity(intent);
        }
    }
}
