/*
 * Shows the account screen inside the navigation frame. After the parent's onCreate, the account
 * layout is inflated into the frame's navigation_content area, and a new account fragment is
 * placed into that layout's container. Fragment callbacks reach this activity through the listener
 * interface, and it ignores them.
 */
package de.tallario.taviosapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;

/**
 * Account screen in the drawer frame; hosts MyAccountActivityFragment, where the account can be
 * deleted.
 */
public class MyAccountActivity extends NavigationActivity
        implements MyAccountActivityFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = findViewById(R.id.navigation_content);
        // With attachToRoot false, the container's layout params are applied but the view is not
        // attached, so addView attaches it exactly once.
        container.addView(inflater.inflate(R.layout.myaccount_activity, container, false));

        new TallarioLogoAdder(this, this.getSupportActionBar()).setLogo();

        MyAccountActivityFragment fragment = MyAccountActivityFragment.newInstance();
        // replace removes any fragment already in the container, so a fragment restored after
        // recreation is swapped for this new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Callbacks from the fragment are received and deliberately left without effect.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
