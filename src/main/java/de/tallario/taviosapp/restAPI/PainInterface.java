package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Pain;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for the calls to the api pain
 */
public interface PainInterface {

    /**
     * Calls the api pain function getall to get a list of all pains
     *
     * @param facility
     *          id of the facility
     * @return
     *          api response with a list of all pains
     */
    @GET("/web/api/pain/getall")
    Call<APIResponse<ArrayList<Pain>>> getAllPain(@Query("facility") Integer facility);

    /**
     * Calls the api pain function get to load a single pain
     */
    @GET("/web/api/pain/get")
    Call<Pain> getPain(@Query("pain") Integer pain);
}
