/*
 * Enables the wrapped button when an observed value is true and disables it when the value is
 * false.
 */
package app.email;

import android.widget.Button;

import androidx.lifecycle.Observer;

public final class ButtonStateObserver implements Observer {
    public final Button button;

    public ButtonStateObserver(Button button) {
        this.button = button;
    }

    @Override
    public final void onChanged(Object obj) {
        Button button = this.button;
        // The value must be a non-null Boolean: null fails when unboxed and any other type fails
        // the cast.
        Boolean isConnected = (Boolean) obj;
        button.setEnabled(isConnected);
    }
}
