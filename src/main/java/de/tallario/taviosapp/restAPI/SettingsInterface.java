package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Interface for the call to the api settings of the api
 */
public interface SettingsInterface {

    /**
     * Call to the api mastercustomer function edit/settings to save a new settings
     *
     * @param day_mail
     *              email reminder a day before the appointment
     * @param day_sms
     *              sms reminder a day before the appointment
     * @param hour_mail
     *              email reminder an hour before the appointment
     * @param hour_sms
     *              sms reminder an hour before the appointment
     * @return
     *          api response of the saved settings
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/settings")
    Call<APIResponse<String>> saveSettings(@Field("emaildaybefore") String day_mail, @Field("smsdaybefore") String day_sms, @Field("emailhourbefore") String hour_mail, @Field("smshourbefore") String hour_sms);
}
