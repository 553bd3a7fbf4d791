/*
 * Fetches the user's own facilities from the REST API, stores them on the application object, and
 * then opens either the list of those facilities or, when there are none, the screen for other
 * facilities. getMyFacilities enqueues an asynchronous request behind a loading dialog. Its
 * success callback writes the result into TallarioApplication and then calls startActivity, which
 * reads that shared list back, so the store must come first. The caller can pass a marker string
 * to have its own Activity finished once the data arrives.
 */
package de.tallario.taviosapp.search.facility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.restAPI.FacilityInterface;

import java.util.ArrayList;

import retrofit2.Response;

public class GetMyFacilitiesTask {

    /**
     * Marker compared with the caller's argument; only an exact, case-sensitive match closes the
     * calling Activity.
     */
    private final String WAITFORCLOSEACTIVITY = "waitForCloseActivity";

    /**
     * When waitForCloseActivity matches the marker, context must be an Activity, because the
     * callback casts it before calling finish. A null marker never matches, since equals is called
     * on the constant.
     */
    public void getMyFacilities(final Context context, final String waitForCloseActivity){

        new TallarioRetrofit(context).get(true).create(FacilityInterface.class)
                .getMyFacilities().enqueue(new TallarioRestCallback<ArrayList<Facility>>(context, context.getResources().getString(R.string.search_facilities_loading_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Facility>>> response) {
                // TallarioApplication->setMyFacilities (Facilities speichern für die nächste Activity)
                ((TallarioApplication) context.getApplicationContext()).setMyFacilities(response.body().getReturnvalue());
                // Aufrufende Activity schließen, wenn waitForCloseActivity gesetzt ist
                if(WAITFORCLOSEACTIVITY.equals(waitForCloseActivity)){
                    ((Activity)context).finish();
                }
                // Runs only after setMyFacilities, so the list startActivity reads is the one just
                // received.
                GetMyFacilitiesTask.this.startActivity(context);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Chooses the next screen from the stored list without fetching it. With at least one facility
     * it opens the own-facilities list; with zero it goes straight to other facilities with
     * asignCustomer false.
     */
    public void startActivity(Context context){

        ArrayList<Facility> myFacilities = ((TallarioApplication) context.getApplicationContext()).getMyFacilities();
        Log.v("SearchMyFacilityOpener", "startActivity");
        if(myFacilities.size()>0){
            Log.v("SearchMyFacilityOpener", String.valueOf(myFacilities.size()) + " facilities");
            // Liste anzeigen
            Intent intent = new Intent(context,SearchMyFacilityiesActivity.class);
            context.startActivity(intent);
        }else{
            // direkt weiterleite zu allen Facilities
            Log.v("SearchMyFacilityOpener","No Facilities");
            Intent intent = new Intent(context,SearchOtherFacilitiesActivity.class);
            intent.putExtra("asignCustomer",false);
            context.startActivity(intent);

        }
    }
}
