/*
 * Shows the facility types that a location offers and passes the chosen one on to the search.
 * onCreate reads the full type list, the facility id and name, the location and a from-my-facility
 * flag from the starting intent. It keeps only the types whose id appears in the location's type
 * id array, then gives that filtered list and the location to the list fragment declared in the
 * layout. When the fragment reports a tap, the same extras plus the chosen type id go to
 * SearchActivity and this activity closes; Back returns to one of two facility pickers depending
 * on the flag.
 */
package de.tallario.taviosapp.search.facilitytype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.model.Location;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityOpener;
import de.tallario.taviosapp.search.facility.SearchOtherFacilitiesActivity;

import java.util.ArrayList;

/**
 * Activity for choosing a suitable facilityType
 */
public class SearchFacilityTypeActivity extends AppCompatActivity
        implements SearchFacilityTypeFragment.OnListFragmentInteractionListener {
    /**
     * Facility id from the intent; it is 0 when the extra is absent.
     */
    private int facility;
    private String facilityName;
    /**
     * Read in onCreate. It decides where onBackPressed goes and is passed on unchanged to
     * SearchActivity.
     */
    private Boolean fromMyFacility;
    private Location location;
    ArrayList<FacilityType> facilityTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        setContentView(R.layout.search_facilitytype_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        TallarioLogoAdder tallarioLogoAdder = new TallarioLogoAdder(this, actionBar);
        tallarioLogoAdder.setLogo();
        // The "Location" extra must be present, because location is dereferenced right below and
        // in the filter loop without a null check.
        facilityTypeList = intent.getParcelableArrayListExtra("FacilityTypeList");
        facility = intent.getIntExtra("facilityId", 0);
        location = intent.getParcelableExtra("Location");
        facilityName = intent.getStringExtra("facilityName");
        System.out.println(facility);
        System.out.println(location.getCity());
        System.out.println(facilityName);
        fromMyFacility = intent.getBooleanExtra("fromMyFacility", false);
        // The filter keeps the order of the intent's list, and the inner break adds each type at
        // most once even if its id repeats in the location's array. Example: types with ids 3, 5,
        // 7 and a location array {7, 3} give [3, 7].
        ArrayList<FacilityType> arrayListToSend = new ArrayList<>();
        for (FacilityType facType : facilityTypeList) {
            for (int id : location.getFacilitytype_array()) {
                if (id == facType.getId()) {
                    arrayListToSend.add(facType);
                    break;
                }
            }
        }
        facilityTypeList = arrayListToSend;
        // The fragment is declared in the layout, so it exists once setContentView has run. It
        // receives the already filtered list.
        SearchFacilityTypeFragment searchFacilityTypeFragment =
                (SearchFacilityTypeFragment) getSupportFragmentManager().findFragmentById(R.id.search_facilitytype_fragment);
        searchFacilityTypeFragment.setLocation(location);
        searchFacilityTypeFragment.setFacilityList(facilityTypeList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up arrow only finishes this activity and starts no other screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("SearchFacilityType", "I got destroyed!");
    }

    @Override
    public void onListFragmentInteraction(FacilityType facilityType, int position) {
        // position is not used; the chosen type is passed on by its id alone.
        int chosenFacilityType = facilityType.getId();
        Intent leaveIntent = new Intent(SearchFacilityTypeActivity.this, SearchActivity.class);
        leaveIntent.putExtra("facilityName", facilityName);
        leaveIntent.putExtra("facilityId", facility);
        leaveIntent.putExtra("facilitytype", chosenFacilityType);
        leaveIntent.putExtra("Location", location);
        leaveIntent.putExtra("fromMyFacility", fromMyFacility);
        // The filtered list is sent rather than the one read from the intent, so SearchActivity
        // receives only this location's types.
        leaveIntent.putExtra("FacilityTypeList", facilityTypeList);
        startActivity(leaveIntent);
        // Finishing here keeps this screen off the back stack once a type is chosen.
        finish();
    }

    @Override
    public void onBackPressed() {
        System.out.println("-------------------------------------SEARCHACTIVITY: MyFacilityOpener");

        // The flag is false when the extra was missing, so that case goes to
        // SearchOtherFacilitiesActivity.
        if (!fromMyFacility) {
            startActivity(new Intent(this, SearchOtherFacilitiesActivity.class));
            finish();
        } else {
            // For the user's own facilities, the selection is opened through
            // SearchMyFacilityOpener with this activity as its context.
            SearchMyFacilityOpener myFacilityOpener = new SearchMyFacilityOpener(this);
            myFacilityOpener.openFacilitySelection();
        }
        finish();
    }
}
