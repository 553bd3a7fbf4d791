package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Activity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for the request to the api activity
 */
public interface ActivityInterface {

    /**
     * calls api function activity/getall to get a list of all activitys
     *
     * @param facility
     *              facilityid- id of a facility to load only their activitys
     * @return
     *              api response of a list of all activitys from the given facility
     */
    @GET("/web/api/activity/getall")
    Call<APIResponse<ArrayList<Activity>>> getAllActivities(@Query("facility") Integer facility);
}
