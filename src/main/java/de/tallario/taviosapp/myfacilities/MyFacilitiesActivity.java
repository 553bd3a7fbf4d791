/*
 * Hosts the facility list fragment under a toolbar that has an up button and a logo, and the up
 * button closes the activity. When the fragment reports a tapped facility, the activity packs the
 * facility and its list position into an Intent for MyFacilitiesInfo. It starts that Intent
 * through the fragment, so the result comes back to the fragment and not to this activity.
 */
package de.tallario.taviosapp.myfacilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Facility;

/**
 * Shows the user's facilities (MyFacilitiesActivityFragment); a tapped facility opens
 * MyFacilitiesInfo, whose delete result goes back to the fragment.
 */
public class MyFacilitiesActivity extends AppCompatActivity
        implements MyFacilitiesActivityFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_facilities_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up arrow, and finish returns to the previous activity on the back
        // stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListFragmentInteraction(Facility item, int position) {
        Intent intent = new Intent(this, MyFacilitiesInfo.class);
        // The facility is passed as an extra, so Facility has to be one of the types an Intent
        // extra accepts.
        intent.putExtra("FacilityItem", item);
        intent.putExtra("ItemPosition", position);
        // Started from the fragment so that its onActivityResult receives request code 1.
        getSupportFragmentManager().findFragmentById(R.id.my_facilities_fragment)
                .startActivityForResult(intent, 1);
    }
}
