/*
 * Lists the user's own facilities and routes the chosen one to the next search step. onCreate
 * reads the list stored on TallarioApplication and gives it to the embedded
 * SearchMyFacilitiesFragment, or removes that fragment's view when the list is empty. It also
 * wires a button that switches to the other-facilities screen. A tapped facility comes back
 * through onListFragmentInteraction, which packs its data into an Intent and finishes this screen.
 */
package de.tallario.taviosapp.search.facility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.facilitytype.SearchFacilityTypeActivity;

import java.util.ArrayList;

public class SearchMyFacilityiesActivity extends AppCompatActivity
        implements SearchMyFacilitiesFragment.OnFragmentInteractionListener, SearchMyFacilitiesFragment.OnListFragmentInteractionListener,View.OnClickListener {

    /**
     * Replaced in onCreate by the application's stored list; the initial empty list only covers
     * the time before that.
     */
    private ArrayList<Facility> myFacilitiesList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_facility_myfacilities_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Logo zum Title hinzufügen
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();
        // Button click Eventhandler
        ((Button) findViewById(R.id.search_otherfacilities_button)).setOnClickListener(this);
        // Setze Liste von facilities
        myFacilitiesList = (((TallarioApplication) getApplication()).getMyFacilities());
        // Hole Facilities Fragment
        SearchMyFacilitiesFragment searchMyFacilitiesFragment  = (SearchMyFacilitiesFragment) getSupportFragmentManager().findFragmentById(R.id.search_myfacilities_fragment);
        // Wenn nicht empty setze die FacilitiesList ins Fragment
        if(!myFacilitiesList.isEmpty()){
            // Called only for a non-empty list, which matches the fragment's own size check.
            searchMyFacilitiesFragment.setFacilityList(myFacilitiesList);
        }else{
            // Lösche Fragment
            ViewGroup layout = (ViewGroup) findViewById(R.id.search_myfacilities_fragment).getParent();
            // With no facilities, the child at index 0 of the fragment's parent is removed; this
            // relies on the fragment being that parent's first child.
            layout.removeViewAt(0);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Toolbar Up only closes this screen, returning to whatever Activity lies below it.
        if(id == android.R.id.home){
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller show up here.
     */
    public ArrayList<Facility> getMyFacilitiesList() {
        return this.myFacilitiesList;
    }

    /**
     * Routes by the number of facility types. Exactly one opens SearchActivity, and any other
     * count opens SearchFacilityTypeActivity. For example, a facility with types [A, B] opens type
     * selection, yet facilitytype is still set to A's ID. The first type and first location are
     * always read, so the facility needs at least one of each.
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
        // Copied from the array into an ArrayList so all types travel as one Intent extra.
        ArrayList<FacilityType> facilityTypeList = new ArrayList<>();
        for(int i = 0; i<item.getFacilityTypes().length;i++){
            facilityTypeList.add(item.getFacilityTypes()[i]);
        }
        intent.putExtra("FacilityTypeList",facilityTypeList);
        intent.putExtra("facilitytype", item.getFacilityTypes()[0].getId());
        intent.putExtra("facilityId", FACILITY_ID);
        intent.putExtra("facilityName", item.getName());
        intent.putExtra("Location",item.getLocations()[0]);
        intent.putExtra("fromMyFacility",true);
        startActivity(intent);
        // Finished so that Back from the next step does not return to this list.
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.search_otherfacilities_button){
            // Start other facilities
            Intent intent = new Intent(this,SearchOtherFacilitiesActivity.class);
            // Opened with both flags true, so that screen's Back and Up reopen this list, which
            // finishes itself below.
            intent.putExtra("asignCustomer",true);
            intent.putExtra("fromMyFacilities",true);
            startActivity(intent);
            finish();

        }

    }
}
