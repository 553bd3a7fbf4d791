/*
 * Loads the activities for the fragment's facility from the server and hands them back to the
 * owning SearchActivityFragment. The request is sent asynchronously, and its callback is given the
 * fragment's context and a loading message string. On success, the list inside the response's
 * APIResponse wrapper replaces the fragment's activity list. The task keeps no state besides the
 * fragment reference, so each getActivities call starts a new request.
 */
package de.tallario.taviosapp.search.activity;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Activity;
import de.tallario.taviosapp.restAPI.ActivityInterface;

import java.util.ArrayList;

import retrofit2.Response;

public class GetActivitiesTask {

    private SearchActivityFragment searchActivityFragment;

    public GetActivitiesTask(SearchActivityFragment searchActivityFragment) {
        this.searchActivityFragment = searchActivityFragment;
    }

    public void getActivities() {
        //get Activities from server
        new TallarioRetrofit(searchActivityFragment.getActivity()).get(true)
                .create(ActivityInterface.class)
                .getAllActivities(searchActivityFragment.getFacilityId())
                .enqueue(new TallarioRestCallback<ArrayList<Activity>>(searchActivityFragment.getContext(), searchActivityFragment.getResources().getString(R.string.search_activities_loading)) {
                    @Override
                    public void onSuccess(Response<APIResponse<ArrayList<Activity>>> response) {
                        // The list is passed on as it came from the server, with no filtering or
                        // copying.
                        searchActivityFragment.setActivityList(response.body().getReturnvalue());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                });
    }

}
