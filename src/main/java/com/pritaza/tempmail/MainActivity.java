/*
 * Prepares the app-wide state in AppPrefs and AppState, then shows the inbox. onCreate stores the
 * private "TempMail" preferences and the clipboard service in static fields and sets a system-bar
 * appearance flag on API 30 and up. It then records the device's ANDROID_ID as the username, along
 * with fixed package and version strings, watches connectivity through a ConnectionObserver2, and
 * finally adds an InboxFragment into frame_layout.
 */
package com.pritaza.tempmail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.lifecycle.LiveData;

import app.email.AppState;
import app.email.ConnectionObserver2;
import app.email.InboxFragment;
import app.models.Mail;
import app.util.AppPrefs;
import app.util.NetworkLiveData;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public final class MainActivity extends AppCompatActivity {

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       SharedPreferences sharedPref = getSharedPreferences(
               "TempMail", Context.MODE_PRIVATE);AppPrefs.preferences=sharedPref;
        AppState.clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        setContentView(R.layout.activity_main);
        // getWindowInsetsController exists only from API 30, so older devices skip the appearance
        // change.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = getWindow();
            WindowInsetsController insetsController = window.getDecorView().getWindowInsetsController();
            insetsController.setSystemBarsAppearance(8, 8);
        }

        // Observing with this activity as lifecycle owner means ConnectionObserver2 gets updates
        // only while the activity is started, and is removed when it is destroyed.
        LiveData networkLiveData = new NetworkLiveData(this);
       String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
       ArrayList<Mail> mails = AppState.mails;
        AppState.username =
                androidId;
        AppState.packageName =
                "com.example.tempmail";
        AppState.versionName =
                "1.3";
        AppState.versionCode =
                "12";
               networkLiveData.observe(this, new ConnectionObserver2(this));
        // Show the inbox in the frame layout
   androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
      androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
     transaction.add(R.id.frame_layout, new InboxFragment(), null);
   transaction.commit();
    }
}
