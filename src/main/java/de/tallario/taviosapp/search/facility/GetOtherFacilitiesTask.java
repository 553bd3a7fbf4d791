/*
 * Loads the facility list returned by getOtherFacilities and hands it to the list fragment inside
 * SearchOtherFacilitiesActivity. getOtherFacilities sends an asynchronous request behind a loading
 * dialog. On success the list is filtered against facilityAsignList and then either given to
 * SearchOtherFacilitiesFragment or, if nothing remains, the fragment's view is taken out of its
 * parent layout. The activity passed to the constructor serves as context, fragment host and view
 * source throughout.
 */
package de.tallario.taviosapp.search.facility;

import android.view.ViewGroup;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.restAPI.FacilityInterface;

import java.util.ArrayList;

import retrofit2.Response;

public class GetOtherFacilitiesTask {

    private SearchOtherFacilitiesActivity searchOtherFacilitiesActivity;
    /**
     * IDs of facilities to leave out of the shown list; it starts empty, in which case nothing is
     * filtered.
     */
    private ArrayList<Integer> facilityAsignList= new ArrayList<>();

    public GetOtherFacilitiesTask(SearchOtherFacilitiesActivity searchOtherFacilitiesActivity){
        this.searchOtherFacilitiesActivity = searchOtherFacilitiesActivity;
    }

    public void getOtherFacilities(){

        new TallarioRetrofit(searchOtherFacilitiesActivity).get(true).create(FacilityInterface.class)
                .getOtherFacilities().enqueue(new TallarioRestCallback<ArrayList<Facility>>(searchOtherFacilitiesActivity, searchOtherFacilitiesActivity.getResources().getString(R.string.search_facilities_loading_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Facility>>> response) {

                initOrthoPhysioFrag(response.body().getReturnvalue());
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

    }

    /**
     * An empty response does nothing here, so the fragment keeps whatever adapter it had. The
     * fragment is looked up by its layout ID, so it must already be in the activity when the
     * response arrives.
     */
    private void initOrthoPhysioFrag(ArrayList<Facility> tempFacilities){


            if(tempFacilities.size()>0){

                SearchOtherFacilitiesFragment searchOtherFacilitiesFragment  = (SearchOtherFacilitiesFragment) searchOtherFacilitiesActivity.getSupportFragmentManager().findFragmentById(R.id.search_facilitytype_fragment);

                for(int i = 0; i < tempFacilities.size();i++){
                    System.out.println("FACILITIESLIST: " + tempFacilities.get(i).getId());
                }
                System.out.println("CHECKASSIGNS");
                // Bereits zugewiesene Facilities aus der Liste entfernen
                for (Integer id : facilityAsignList) {
                    System.out.println("FACILITYASIGN ID : " + id);
                    for(int i = 0; i < tempFacilities.size();i++){
                        // Compares with equals, so two Integer objects holding the same value
                        // count as a match.
                        if (tempFacilities.get(i).getId().equals(id)) {
                            tempFacilities.remove(i);
                        }
                    }
                }
                // The filtered list is changed in place, so the fragment receives the same object
                // the response produced.
                if(!tempFacilities.isEmpty()){
                    searchOtherFacilitiesFragment.setFacilityList(tempFacilities);
                }else{
                    // If every facility was filtered out, the child at index 0 of the fragment's
                    // parent is removed, which relies on the fragment being first in that layout.
                    ViewGroup layout = (ViewGroup) searchOtherFacilitiesActivity.findViewById(R.id.search_facilitytype_fragment).getParent();
                    layout.removeViewAt(0);
                }


            }
    }
}
