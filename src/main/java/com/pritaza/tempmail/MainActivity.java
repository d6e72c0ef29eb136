package com.pritaza.tempmail;

import android.annotation.SuppressLint;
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

import base.BaseActivity;

import java.util.ArrayList;

public final class MainActivity extends BaseActivity {

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       SharedPreferences sharedPref = getSharedPreferences(
               "TempMail", Context.MODE_PRIVATE);AppPrefs.preferences=sharedPref;
        setContentView(R.layout.activity_main);
        // WindowInsetsController exists only from API 30, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = getWindow();
            WindowInsetsController insetsController = window.getDecorView().getWindowInsetsController();
            insetsController.setSystemBarsAppearance(8, 8);
        }

        LiveData networkLiveData = new NetworkLiveData(this);
       String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
       ArrayList<Mail> mails = AppState.mails;
        // These AppState fields are overwritten each time this activity is created.
        AppState.username =
                androidId;
        AppState.password =
                "com.example.tempmail";
        AppState.domain =
                "1.3";
        AppState.token =
                "12";
               networkLiveData.d(this, new ConnectionObserver2(this));
        // Show the inbox in the frame layout
   androidx.fragment.app.p_2 fragmentManager = fragments.host.fragmentManager;
      androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
     transaction.e(R.id.frame_layout, new InboxFragment(), null, 1);
   transaction.d(false);
    }
}
