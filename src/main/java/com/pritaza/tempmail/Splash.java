/*
 * Shows a splash heading tinted for night or day mode and schedules a UiRunnable on a Handler
 * after delayMillis, 2000 ms. The handler and runnable are kept in fields so both a back press and
 * onDestroy can cancel the pending post. The null checks cover calls made before onCreate has
 * created the handler.
 */
package com.pritaza.tempmail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.email.UiRunnable;

import androidx.appcompat.app.AppCompatActivity;

public final class Splash extends AppCompatActivity {


    public final int delayMillis = 2000;
    public Handler handler;
    public Runnable hideRunnable;

    @Override
    public void onBackPressed() {
        if (this.handler != null) {
            Handler handler = this.handler;

            Runnable hideRunnable =this.hideRunnable;

            handler.removeCallbacks(hideRunnable);
        }

        // Back handling goes to the OnBackPressedDispatcher directly rather than super.onBackPressed.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode bits of the current configuration
        int uiMode = getResources().getConfiguration().uiMode & 48;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    View x        =   findViewById(R.id.heading);
        TextView txt = (TextView) x;

        if (uiMode == 32) {
            txt.setTextColor(getResources().getColor(R.color.white));
        } else {
            txt.setTextColor(getResources().getColor(R.color.primary));

        }

        // Handler() with no argument binds to the current thread's Looper, here the main thread,
        // so the runnable runs on the UI thread.
        this.handler = new Handler();
        Runnable runnable = new UiRunnable(this, 1);

        this.hideRunnable = runnable;
       Handler handler = this.handler;
               handler.postDelayed(runnable,this.delayMillis);
    }

    @Override
    public void onDestroy() {
        if (this.handler != null) {

            Handler handler =this.handler;

            Runnable runnable = this.hideRunnable;

            // Removing the callback keeps the delayed runnable from firing against a destroyed
            // activity.
            handler.removeCallbacks(runnable);
        }

        super.onDestroy();
    }
}
