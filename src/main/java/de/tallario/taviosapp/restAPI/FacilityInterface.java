package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.ActPainPres;
import de.tallario.taviosapp.model.Facility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for calls to the api facility
 */
public interface FacilityInterface {

    /**
     * Call to the api mastercustomer function getmyfacilities to get the facilites of the logged user
     *
     * @return
     *          api response with the facilityes of the logged mastercustomer
     */
    @GET("/web/api/mastercustomer/getmyfacilities")
    Call<APIResponse<ArrayList<Facility>>> getMyFacilities();

    /**
     * Call to the api mastercustomer function getotherfacilities to get other facilities (for adding facility)
     *
     * @return
     *          api response with the other facilitys
     */
    @GET("/web/api/mastercustomer/getotherfacilities")
    Call<APIResponse<ArrayList<Facility>>> getOtherFacilities();

    /**
     * Calls the api facility / getactpain  function to get the activities and pains of a given facility
     *
     * @param facility
     *              id of the facility
     * @param location
     *              optional id of location
     * @param facilityType
     *              optional id of the facitlity type
     * @return
     *              api response with activities and pains
     */
    @GET("/web/api/facility/getactpain")
    Call<APIResponse<ActPainPres>> getActPain(@Query("facility") Integer facility, @Query("location") Integer location, @Query("facilitytype") Integer facilityType);

}
