/*
 * Retrofit declaration of a GET returning a facility's prescriptions as a bare list, not wrapped
 * in APIResponse.
 */
package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.Prescription;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PrescriptionInterface {

    @GET("/web/api/prescription/getall")
    Call<ArrayList<Prescription>> getAllPrescriptions(@Query("facility") Integer facility);
}
