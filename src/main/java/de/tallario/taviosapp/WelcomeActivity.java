/*
 * Shows the start screen inside the navigation frame. After NavigationActivity builds the drawer,
 * onCreate inflates the welcome layout into the content area, shows a toast when the screen is
 * opened after account activation or password recovery, and places WelcomeActivityFragment into
 * the layout. Pressing back sends the app to the home screen instead of closing this screen.
 */
package de.tallario.taviosapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioToaster;

public class WelcomeActivity extends NavigationActivity
        implements WelcomeActivityFragment.OnFragmentInteractionListener {
    private Boolean recovery = false;
    private Boolean activation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Aufbau des Fragments und Anzeigen im Content des Navigation Activitys
        super.onCreate(savedInstanceState);
        // The welcome layout goes into navigation_content from the parent layout, and it must
        // contain the R.id.container view that the fragment is placed in below.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = findViewById(R.id.navigation_content);
        container.addView(inflater.inflate(R.layout.welcome_activity, container, false));
        // Each flag falls back to false when the intent has no such extra. If both extras are
        // true, both toasts are shown.
        activation = getIntent().getBooleanExtra("activation", WelcomeActivity.this.activation);
        recovery = getIntent().getBooleanExtra("recovery", WelcomeActivity.this.recovery);

        // The last argument to initToast differs per message; its meaning lies in TallarioToaster.
        if (activation == true) {
            TallarioToaster toaster = new TallarioToaster(this);
            toaster.initToast(this, this.getResources().getString(R.string.activation_welcome), 1);
        }
        if (recovery == true){
            TallarioToaster toaster = new TallarioToaster(this);
            toaster.initToast(this, this.getResources().getString(R.string.recovery_password_successfully_changed), 2);

        }

        new TallarioLogoAdder(this, this.getSupportActionBar()).setLogo();


        WelcomeActivityFragment fragment = WelcomeActivityFragment.newInstance();
        // replace swaps out any fragment already in the container, so a fragment restored on
        // recreation is not stacked under a new copy.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        // Launching the home screen leaves this activity in its task, so back never finishes it.
        // Unlike NavigationActivity, back here does not close an open drawer first.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
