package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Resource;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for the calls to the api resource
 */
public interface ResourceInterface {

    /**
     * Calls the api resource function getmatching to get all resource which are matching to the given activities and pain
     *
     * @param facility
     *              id of the facility
     * @param activities
     *              ids of the activities
     * @param location
     *              optional id of the location (if available)
     * @param pain
     *              id of the pain
     * @param facilityType
     *              optional id of the facilitytype (if available)
     * @return
     *              api response with all matching resources
     */
    @GET("/web/api/ressource/getmatching")
    Call<APIResponse<ArrayList<Resource>>> getMatching(@Query("facility") Integer facility, @Query("activities[]") Integer[] activities, @Query("location") Integer location, @Query("pain") Integer pain,
                                                        @Query("facilitytype") Integer facilityType);
}
