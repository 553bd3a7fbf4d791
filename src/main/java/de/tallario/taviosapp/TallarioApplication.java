/*
 * Holds app-wide state for the login session and the server choice, and keeps all of it in shared
 * preferences rather than in memory. onCreate stores the application context and the instance in
 * static fields, and getAppContext, getInstance and every preference access below depend on them.
 * The logged-in customer and the facility list are read and written through SharedPreferenceHelper
 * on each call, while the token and the auto-login flag are stored directly in the default
 * preferences. performLogout clears the session and hands control to LoginActivity, and
 * getBASE_URL picks the backend address.
 */
package de.tallario.taviosapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.MasterCustomer;

import java.util.ArrayList;

public class TallarioApplication extends Application{
    private MasterCustomer masterCustomer;
    /**
     * getBASE_URL chooses between these two base URLs.
     */
    private static String BASE_URL_RELEASE = "https://api.service.example/";
    private static String BASE_URL_DEBUG="https://api.staging.service.example/";
    private static Context context;
    private static TallarioApplication instance;
    private Tracker mTracker;
    private ArrayList<Facility> myFacilities = new ArrayList<>();


    public static TallarioApplication getInstance(){
        return instance;
    }

    /**
     * Clears auto login and the token but keeps the last email so the login form can prefill it.
     * When accountDeleted is true, LoginActivity receives "deleteAccount".
     */
    public void performLogout(Activity activity, boolean accountDeleted){
        // Log Out
        SharedPreferences settings;
        // The email is read from the stored customer before the token is removed. This method does
        // not remove the stored customer itself.
        settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        settings.edit().putBoolean("autologin", false).apply();
        MasterCustomer customer = getMasterCustomer();
        if (customer != null) {
            settings.edit().putString("loginmail", customer.getEmail()).apply();
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("token");
        editor.apply();
        // finish closes the calling activity, so pressing back on the login screen does not return
        // to that activity.
        Intent intent = new Intent(activity, LoginActivity.class);
        if (accountDeleted){
            intent.putExtra("deleteAccount", true);
        }
        activity.startActivity(intent);
        activity.finish();
    }
    public void performLogout(Activity activity) {
        performLogout(activity, false);
    }

    public MasterCustomer getMasterCustomer() {
        // A new helper reads the customer from preferences on every call, so the result reflects
        // the last write made by setMasterCustomer or setTokenAndMasterCustomer.
        // NavigationActivity treats a null result as logged out.
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getAppContext());
        return sharedPreferenceHelper.getMasCustFromSharPref();

    }

    /**
     * The token is stored under the key "token", the same key performLogout removes, and then the
     * customer is written through the helper.
     */
    public void setTokenAndMasterCustomer(String token, MasterCustomer masterCustomer){
        SharedPreferences settings;
        settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", token);
        editor.apply();
        setMasterCustomer(masterCustomer);
    }

    public void setMasterCustomer(MasterCustomer masterCustomer){
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getAppContext());
        sharedPreferenceHelper.writeMasterCustomer(masterCustomer);


    }

    /**
     * Only the exact value "liveserver" selects the release URL; any other value, including an
     * empty one, selects the staging URL. The system property tallario.baseurl, when set, is used
     * instead of both.
     */
    public static String getBASE_URL() {
        String serverURL ="";
        if (System.getProperty("tallario.baseurl") != null) {
            return System.getProperty("tallario.baseurl");
        }

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getAppContext());
        serverURL = sharedPreferenceHelper.getServerSelection();
        System.out.println();
        if (serverURL.equals("liveserver")){
            return BASE_URL_RELEASE;
        }else    return  BASE_URL_DEBUG;


    }

    public static String getVersionCode(){
        try {
             // Flag 0 requests no extra package details, and the version code is returned as text,
             // so 42 becomes "42". If the app's own package cannot be found, "not set" is
             // returned.
             PackageInfo pi = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            return Integer.toString(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "not set";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Setting the static context and instance here makes getAppContext and getInstance usable
        // from any class; until this runs, both return null.
        TallarioApplication.context = getApplicationContext();
        instance = this;
    }
    public static Context getAppContext() {
        return TallarioApplication.context;
    }

    public ArrayList<Facility> getMyFacilities() {
        // The facility list is read from preferences on each call, not from the myFacilities
        // field.
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getAppContext());
       return sharedPreferenceHelper.getMyFacilitiesFromSharPref();
    }

    public void setMyFacilities(ArrayList<Facility> myFacilities) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getAppContext());
        sharedPreferenceHelper.writeMyFacilities(myFacilities);
    }
}
