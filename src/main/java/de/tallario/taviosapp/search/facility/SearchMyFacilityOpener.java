/*
 * Opens facility selection from a given context. openFacilitySelection hands off to
 * GetMyFacilitiesTask, passing along the optional close marker. startActivity makes the same
 * screen choice as GetMyFacilitiesTask.startActivity, reading the list stored on TallarioApplication
 * without fetching it.
 */
package de.tallario.taviosapp.search.facility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.Facility;

import java.util.ArrayList;

public class SearchMyFacilityOpener {


    private Context mContext;
    private final String WAITFORCLOSEACTIVITY = "waitForCloseActivity";
    /**
     * Stays null with the one-argument constructor, in which case the calling Activity is never
     * finished.
     */
    private String waitForCloseActivity;

    public SearchMyFacilityOpener(Context context){
        this.mContext = context;
    }

    public SearchMyFacilityOpener(Context context, String waitForCloseActivity){
        this.mContext = context;
        this.waitForCloseActivity =waitForCloseActivity;
    }

    public void openFacilitySelection(){

        // Returns at once; the network call and the following screen change happen later, in the
        // request callback.
        new GetMyFacilitiesTask().getMyFacilities(mContext, waitForCloseActivity);


    }

    /**
     * Usable only once the application's facility list has been set, for example by an earlier
     * fetch.
     */
    public void startActivity(){

        ArrayList<Facility> myFacilities = ((TallarioApplication) mContext.getApplicationContext()).getMyFacilities();
        Log.v("SearchMyFacilityOpener", "startActivity");
        if(myFacilities.size()>0){
            Log.v("SearchMyFacilityOpener", String.valueOf(myFacilities.size()) + " facilities");
            // Liste anzeigen
            Intent intent = new Intent(mContext,SearchMyFacilityiesActivity.class);
            mContext.startActivity(intent);
        }else{
            // direkt weiterleite zu allen Facilities
            Log.v("SearchMyFacilityOpener","No Facilities");
            Intent intent = new Intent(mContext,SearchOtherFacilitiesActivity.class);
            intent.putExtra("asignCustomer",false);
            mContext.startActivity(intent);

        }
    }

}
