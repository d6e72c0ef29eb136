/*
 * Shows the no-connection screen, whose connect button is driven by a ButtonStateObserver fed from
 * a NetworkLiveData bound to this activity's lifecycle. Clicks go to an ActionClickListener with
 * code 3, and back presses are ignored.
 */
package com.pritaza.tempmail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.email.ActionClickListener;
import app.email.ButtonStateObserver;
import app.util.NetworkLiveData;

import androidx.appcompat.app.AppCompatActivity;

public final class NoConnection extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
       View viewById = findViewById(R.id.connect);Button buttonConnectNow = (Button) viewById;NetworkLiveData networkLiveData = new NetworkLiveData(this);
       ButtonStateObserver buttonObserver= new ButtonStateObserver(buttonConnectNow);
        // Updates stop on their own once the activity is destroyed.
        networkLiveData.observe(this, buttonObserver);
    buttonConnectNow.setOnClickListener(new ActionClickListener(this,3));
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
