package de.tallario.taviosapp.restAPI;

import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;
import de.tallario.taviosapp.model.MasterCustomer;
import de.tallario.taviosapp.model.RegistrationResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface for the cals on the api to mastercustomer
 */
public interface MasterCustomerInterface {

    /**
     * Call to the api mastercustomer function register to register a new account
     *
     * @param email email
     * @param password password
     * @param firstname firstname
     * @param lastname lastname
     * @param title title
     * @param gender gender as integer
     * @param phoneNumber phoneNumber
     * @param birthday birthday
     * @param customerStatus customerstatus
     * @return api response with the registration result
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/register")
    Call<APIResponse<RegistrationResult>> register(@Field("password") String password, @Field("customerstatus") Integer customerStatus, @Field("email") String email, @Field("phonenumber") String phoneNumber,
                                                   @Field("title") String title, @Field("gender") Integer gender, @Field("firstname") String firstname, @Field("lastname") String lastname,
                                                   @Field("birthday") String birthday);

    /**
     * Call to the api mastercustomer function confirmregistration to confirm the new registered account
     *
     * @param code code to confirm the registration
     * @return api response with the login result
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/confirmregistration")
    Call<APIResponse<LoginResult>> confirmRegistration(@Field("code") String code);

    /**
     * Calls the api mastercustomer function edit/contact to edit the contact data from the mastercustomer
     *
     * @param email new email
     * @param phonenumber new phonenumber
     * @param country country id as integer
     * @param password password
     * @return api respone of the change
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/contact")
    Call<APIResponse<Boolean>> changeContact(@Field("email") String email, @Field("country") Integer country, @Field("phonenumber") String phonenumber, @Field("password") String password);

    /**
     * Calls the api mastercustomer function edit/basicdata to edit the basicdata of the mastercustomer
     *
     * @param customerstatus customerstatus
     * @param firstname firstname
     * @param lastname lastname
     * @param title title
     * @param birthday birthday
     * @param gender gender
     * @param password password
     * @return api response of the change
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/basicdata")
    Call<APIResponse<Boolean>> changeBasicData(@Field("gender") Integer gender, @Field("firstname") String firstname, @Field("lastname") String lastname,
                                               @Field("title") String title, @Field("birthday") String birthday, @Field("customerstatus") Integer customerstatus,
                                               @Field("password") String password);

    /**
     * Calls the api mastercustomer function edit/address to edit the address of the mastercustomer
     *
     * @param street street
     * @param number number
     * @param zip zip
     * @param city city
     * @param country country
     * @param password password
     * @return api response of the change
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/address")
    Call<APIResponse<Boolean>> changeAddress(@Field("country") Integer country, @Field("city") String city, @Field("zip") String zip, @Field("street") String street, @Field("number") String number, @Field("password") String password);

    /**
     * Calls the api mastercustomer function edit/logindata to edit the loginname of the mastercustomer
     *
     * @param loginname loginname
     * @param password password
     * @return the mastercustomer
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/logindata")
    Call<MasterCustomer> changeLoginname(@Field("password") String password, @Field("loginname") String loginname);

    /**
     * Call to the api mastercustomer function get to get the serversided mastercustomer
     *
     * @return api response with the mastercustomer
     */
    @GET("/web/api/mastercustomer/get")
    Call<APIResponse<MasterCustomer>> getMasterCustomer();

    /**
     * Call to the api mastercustomer function checks/emailexists to check if an email is already in use
     *
     *@param email
     *          searching email
     * @return
     *          true if email in use false if email not in use
     */
    @GET("/web/api/mastercustomer/checks/emailexists")
    Call<APIResponse<Boolean>> checkEmail(@Query("email") String email);

    /**
     * Call to the api mastercustomer function deleteaccount to delete the logged account
     *
     * @param password password of the account
     * @return
     *          true if account is deleted false if deletion was not successful
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/deleteaccount")
    Call<APIResponse<Boolean>> deleteAccount(@Field("password") String password);

    /**
     * Call to the api mastercustomer function removefacility to remove one facility from my account
     *
     * @param facilityid id of the facility which should be removed
     * @return
     *          response with true if the facility is removed or false if deletion was not successful
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/removefacility")
    Call<APIResponse<Boolean>> removeFacility(@Field("facility") Integer facilityid);

    /**
     * Call to Api mastercustomer function request recovery to start recovery proccess
     *
     * @param target target mailaddress
     * @return
     *          response of api
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/requestrecovery")
    Call<APIResponse<Boolean>> requestRecovery(@Field("target") String target);

    /**
     * Call to Api mastercustomer function recoverpassword to change the password witch the seccode
     *
     * @param seccode the seccode
     * @param newPassword new password
     * @param newPasswordConfirmation new password for confirmation
     * @return
     *          response of api
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/recoverpassword")
    Call<APIResponse<LoginResult>> recoverPassword(@Field("code") String seccode, @Field("newpassword") String newPassword, @Field("newpasswordconfirm") String newPasswordConfirmation);

    /**
     * Call to the api mastercustomer function edit/loginname to change the loginname
     *
     * @param loginName
     *              new loginname
     * @return
     *              true if loginname is changed
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/loginname")
    Call<Boolean> editLoginname(@Field("loginname") String loginName);

    /**
     * Call to the Api mastercustomer function resendactivation to send new seccode
     *
     * @param registrationToken
     *              token for activation
     * @param mobile
     *              mobile flag
     * @return
     *              response of the api
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/resendactivation")
    Call<APIResponse<Boolean>> resendActivation(@Field("registrationtoken") String registrationToken, @Field("mobile") String mobile);

    /**
     * Call to the Api mastercustomer function edit/password to change the password
     *
     * @param oldPassword
     *              actual password
     * @param newPassword
     *              new password for change
     * @param newPasswordConfirm
     *              confimation of the new password
     * @return
     *              APIResponse
     */
    @FormUrlEncoded
    @POST("/web/api/mastercustomer/edit/password")
    Call<APIResponse<Boolean>> changePassword(@Field("oldpassword") String oldPassword, @Field("newpassword") String newPassword, @Field("newpasswordconfirm") String newPasswordConfirm);

}
