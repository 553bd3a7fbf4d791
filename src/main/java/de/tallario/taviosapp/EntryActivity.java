/*
 * First screen, offering buttons that open login, registration and account activation. After
 * building the layout it reads the default shared preferences. If autologin is true or a login
 * mail is stored, it opens LoginActivity straight away. That jump is skipped when the intent
 * carries cameFromLogin set to true, which LoginActivity's home item sets.
 */
package de.tallario.taviosapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.registration.RegistrationActivity;

/**
 * First Activity, user needs to choose Login or Registration. Login will be directly opened if
 * autologin is set or a login mail is stored, unless the user came back from the login screen
 */
public class EntryActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Phone and tablet get separate layouts, and both must contain the three button ids used
        // below.
        if (new TabletPhoneDetect().isPhone(this)) {
            setContentView(R.layout.entryscreen);
        } else {
            setContentView(R.layout.tablet_entryscreen);
        }

        findViewById(R.id.entry_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntryActivity.this, LoginActivity.class));
            }
        });

        findViewById(R.id.entry_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntryActivity.this, RegistrationActivity.class));
            }
        });

        findViewById(R.id.entry_activate_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntryActivity.this, ActivationActivity.class));
            }
        });

        // Same default preference store that LoginActivity writes autologin and loginmail into.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(TallarioApplication.getAppContext());
        settings.getString("token", "");

        Log.v("EntryActivity", "cameFromLogin: " + getIntent().getBooleanExtra("cameFromLogin", false));
        Log.v("EntryActivity", "autologin: " + settings.getBoolean("autologin", false));
        Log.v("EntryActivity", "loginmail: " + settings.getString("loginmail", ""));

        // Without this check, the home item in LoginActivity would land here and be sent straight
        // back to login. For example, with loginmail stored and cameFromLogin true, the entry
        // screen stays open.
        if (!getIntent().getBooleanExtra("cameFromLogin", false)){
        if (settings.getBoolean("autologin", false) || !settings.getString("loginmail", "").isEmpty()) {
            // The entry screen is not finished, so pressing back in login returns here.
            startActivity(new Intent(this, LoginActivity.class));
        }
        }
    }

}
