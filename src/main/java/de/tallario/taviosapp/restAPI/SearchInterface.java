package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.AppointmentSearch;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for the calls to the api for search and action with appointments
 */
public interface SearchInterface {

    /**
     * Call to the API appointment function delete to delete a list of appointments
     *
     * @param facility
     *              id of the facility
     * @param appointments
     *              list of appointments
     * @return
     *              list of deleted appointments
     */
    @FormUrlEncoded
    @POST("/web/api/appointment/delete")
    Call<APIResponse<ArrayList<Appointment>>> deleteAppointments(@Field("facility") Integer facility, @Field("appointments") String appointments);

    /**
     * Call to the api appointment function confirm to confirm a list of appointments
     *
     * @param facility
     *              id of the facility
     * @param appointments
     *              list of appointments
     * @return
     *              list of confirmed appointments
     */
    @FormUrlEncoded
    @POST("/web/api/appointment/confirm")
    Call<APIResponse<ArrayList<Appointment>>> confirmeAppointments(@Field("facility") Integer facility, @Field("appointments") String appointments);

    /**
     * Calls the api to search all appointments
     *
     * @param facility
     *          the id of the facility
     * @param activitiy
     *          the activity array for the search
     * @param pain
     *          the id of the pain
     * @param location
     *          the id of the location
     * @param resources
     *          the resource array for the search
     * @param version
     *          the version of the app
     * @param client
     *          id of the client
     * @return
     *          api response of appointmentsearch
     */
    @GET("/web/api/appointment/search")
    Call<APIResponse<AppointmentSearch>> searchAppointments(@Query("facility") Integer facility, @Query("pain") Integer pain,
                                                            @Query("activities[]") Integer[] activitiy, @Query("ressources[]") Integer[] resources,
                                                            @Query("location") Integer location, @Query("version") String version, @Query("client") String client);

    /**
     * Calls the api to reserve a single appointemnt
     *
     * @param facility
     *          id of facility
     * @param pain
     *          id of pain
     * @param activity
     *          array of activities
     * @param resource
     *          id of resource
     * @param location
     *          id of location
     * @param dateTime
     *          datetime of the appointment
     * @param version
     *          version of the app
     * @param client
     *          id of the client
     * @return
     *          appointmentlist
     */
    @FormUrlEncoded
    @POST("/web/api/appointment/reserve")
    Call<APIResponse<ArrayList<Appointment>>> reserveAppointment(@Field("facility") Integer facility, @Field("activities[]") Integer[] activity, @Field("ressource") Integer resource,
                                                                 @Field("start") String dateTime, @Field("pain") Integer pain, @Field("location") Integer location,
                                                                 @Query("version") String version, @Query("client") String client);
}
