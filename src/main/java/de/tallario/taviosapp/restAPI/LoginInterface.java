package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for the calls to the api for login the mastercustomer
 */
public interface LoginInterface {

    /**
     * Call to the api mastercustomer function login to login
     *
     * @param loginname
     *              username of the mastercustomer
     * @param password
     *              password of the mastercustomer
     * @param version
     *              version of the app
     * @return
     *              api response with the login result
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/login")
    Call<APIResponse<LoginResult>> getUser(@Field("loginname") String loginname, @Field("password") String password, @Field("versioncheck") String version);

    /**
     * Call to the api mastercustomer function logintoken to login with token
     *
     * @param version
     *              version of the app
     * @return
     *              api response with the login result
     */
    @GET("/web/api/mastercustomer/logintoken")
    Call<APIResponse<LoginResult>> loginToken(@Query("versioncheck") String version);
}
