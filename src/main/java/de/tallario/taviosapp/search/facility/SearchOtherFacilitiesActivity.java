/*
 * Shows facilities from the other-facilities request and sends the chosen one on to the next
 * search step. onCreate reads two flags from its Intent and starts GetOtherFacilitiesTask, which
 * later fills the embedded fragment from its response. fromMyFacilities decides where Back and Up
 * lead. When it is set, this screen reopens SearchMyFacilityiesActivity, because that screen
 * finished itself on the way here.
 */
package de.tallario.taviosapp.search.facility;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.facilitytype.SearchFacilityTypeActivity;

import java.util.ArrayList;

public class SearchOtherFacilitiesActivity extends AppCompatActivity implements SearchOtherFacilitiesFragment.OnListFragmentInteractionListener {

    private ArrayList<Integer> orthoIdsList = new ArrayList<>();
    private ArrayList<Integer> physioIdsList = new ArrayList<>();
    /**
     * Read from the asignCustomer extra; it stays false when the extra is absent.
     */
    private Boolean asignCustomer = false;
    /**
     * Set from the fromMyFacilities extra, which in the shown code only
     * SearchMyFacilityiesActivity puts, as true.
     */
    private Boolean fromMyFacility = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_facility_otherfacilities_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Logo zum Title hinzufügen
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();
        // The current field value doubles as the default, so a missing extra keeps false.
        asignCustomer = getIntent().getBooleanExtra("asignCustomer",asignCustomer);
        fromMyFacility = getIntent().getBooleanExtra("fromMyFacilities",fromMyFacility);
        // Returns immediately; the list appears only once the request succeeds.
        new GetOtherFacilitiesTask(this).getOtherFacilities();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == android.R.id.home){

            // finish comes before startActivity; the new Activity still starts, because finish
            // only schedules this one to close.
            finish();

            if(fromMyFacility){
                startActivity(new Intent(this,SearchMyFacilityiesActivity.class));
            }
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("SearchOtherFacilities", "I got destroyed!");
    }

    /**
     * Same routing as in SearchMyFacilityiesActivity: one facility type opens SearchActivity and
     * several open SearchFacilityTypeActivity. The first type and the first location are always
     * sent.
     */
    @Override
    public void onListFragmentInteraction(final Facility item, int id) {

        final int FACILITY_ID = item.getId();
        Intent intent;
        // Wenn Facility nur EIN Facilitytype hat um direkt benötige weiterzuelite
        if(item.getFacilityTypes().length ==1){
            intent = new Intent(this, SearchActivity.class);
        }else{
            // Ansosnten -> Zur Facilitytype Selection
            intent = new Intent(this, SearchFacilityTypeActivity.class);
        }
        ArrayList<FacilityType> facilityTypeList = new ArrayList<>();
        for(int i = 0; i<item.getFacilityTypes().length;i++){
            facilityTypeList.add(item.getFacilityTypes()[i]);
        }
        intent.putExtra("FacilityTypeList",facilityTypeList);
        intent.putExtra("facilitytype", item.getFacilityTypes()[0].getId());
        intent.putExtra("facilityId", FACILITY_ID);
        intent.putExtra("facilityName", item.getName());
        intent.putExtra("Location",item.getLocations()[0]);
        intent.putExtra("fromMyFacility",false);
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        finish();
        if(fromMyFacility){
            startActivity(new Intent(this,SearchMyFacilityiesActivity.class));
        }
    }
}
