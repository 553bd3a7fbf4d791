package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.MyAppointments;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Interface for the calls to the api to get all appointments
 */
public interface AppointmentsInterface {

    /**
     * Call to the api function /appointment/getall to get a list of all appointments
     *
     * @return
     *          api response with a list of all appointments
     */
    @GET("/web/api/appointment/getall")
    Call<APIResponse<MyAppointments>> getAppointments();
}
