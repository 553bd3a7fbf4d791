/*
 * Reads and writes app settings and cached data in the default SharedPreferences, one key per
 * item. Objects and lists (master customer, facilities, calendar events, chosen calendar) are
 * stored as Gson JSON strings; flags and plain strings are stored directly. Every write goes
 * through an editor with apply(), which updates memory at once and saves to disk in the
 * background. The setMasterCustomer helpers load the stored customer, change some fields and write
 * the whole object back, so fields they leave alone keep their stored values.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.tallario.taviosapp.model.CalendarEvent;
import de.tallario.taviosapp.model.CalendarsContainer;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.MasterCustomer;

import java.util.ArrayList;

public class SharedPreferenceHelper {

    private SharedPreferences sharedPref;
    private Context context;
    /**
     * A scratch holder for the setters. Each setter reloads it from preferences before changing
     * it, so it carries no state between calls.
     */
    private MasterCustomer masterCustomer;

    public SharedPreferenceHelper(Context context) {
        this.context = context;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public MasterCustomer getMasCustFromSharPref() {
        Gson gson = new Gson();
        // Uses an empty string as the default when the key was never written.
        String json = sharedPref.getString("mastercustomer", "");
        return gson.fromJson(json, MasterCustomer.class);
    }

    public void writeMasterCustomer(MasterCustomer masCust) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mastercustomer", new Gson().toJson(masCust));
        editor.apply();
    }

    public ArrayList<Facility> getMyFacilitiesFromSharPref() {
        Gson gson = new Gson();
        String json = sharedPref.getString("myFacilities", "");
        // The TypeToken keeps Facility as the element type, which a plain ArrayList class would
        // lose at runtime.
        return gson.fromJson(json, new TypeToken<ArrayList<Facility>>(){}.getType());
    }

    public void writeMyFacilities(ArrayList<Facility> facilities) {

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("myFacilities", new Gson().toJson(facilities));
        editor.apply();
    }

    /**
     * The insurance value is stored as the customer status.
     */
    public void setMasterCustomerPersonell(Integer gender, String title, String firstname, String lastname, String birthday, Integer insurance) {
        masterCustomer = getMasCustFromSharPref();
        masterCustomer.setGender(gender);
        masterCustomer.setTitle(title);
        masterCustomer.setFirstname(firstname);
        masterCustomer.setLastname(lastname);
        masterCustomer.setBirthday(birthday);
        masterCustomer.setCustomerStatus(insurance);
        writeMasterCustomer(masterCustomer);
    }

    public void setMasterCustomerAddress(String city, String plz, String street, String street_nr) {
        masterCustomer = getMasCustFromSharPref();
        masterCustomer.setCity(city);
        masterCustomer.setZip(plz);
        masterCustomer.setStreet(street);
        masterCustomer.setNumber(street_nr);
        writeMasterCustomer(masterCustomer);
    }

    /**
     * Stores the email, and stores phone1 as the customer's phone number.
     */
    public void setMasterCustomerContact(String email, Integer phone2, String phone1) {
        masterCustomer = getMasCustFromSharPref();
        masterCustomer.setEmail(email);
        masterCustomer.setPhonenumber(phone1);
        writeMasterCustomer(masterCustomer);
    }

    public String getServerSelection() {
        // Returns "liveserver" until setServerSelection has stored a value.
        return sharedPref.getString("serverSelection", "liveserver");
    }

    public void setServerSelection(String server) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("serverSelection", server);
        editor.apply();
    }

    //Calendar Stuff here
    public void setCalendarEvent(CalendarEvent event) {

        // readCalendarEvents returns an empty list when nothing is stored; the null check below
        // covers a null result from Gson.
        ArrayList<CalendarEvent> calendarEvents = readCalendarEvents();

        if (calendarEvents == null) {
            calendarEvents = new ArrayList<CalendarEvent>();
        }

        // contains uses CalendarEvent.equals, so an event equal to a stored one is not added
        // twice. The list is written back either way.
        if(!calendarEvents.contains(event)) {
            calendarEvents.add(event);
        }else
            System.out.println("IN CALENDAR DOES CONTAIN");

        //Over all the events
        for(CalendarEvent calEvent: calendarEvents) {
            // Logs every event in the list after the update.
            System.out.println("SHAREDPREF EVENTS:" + calEvent.getId() + calEvent.getDescription() + calEvent.getLocation());
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("calendarEvents", new Gson().toJson(calendarEvents));
        editor.apply();
    }

    public ArrayList<CalendarEvent> readCalendarEvents() {

        Gson gson = new Gson();
        // The null default marks a missing key, for which an empty list is returned.
        String json = sharedPref.getString("calendarEvents", null);

        if(json == null) {
            return new ArrayList<>();
        }else
            return gson.fromJson(json, new TypeToken<ArrayList<CalendarEvent>>(){}.getType());
    }

    /**
     * Replaces the whole stored list, whereas setCalendarEvent appends to it.
     */
    public void writeCalendarEvents(ArrayList<CalendarEvent> events) {

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("calendarEvents", new Gson().toJson(events));
        editor.apply();
    }

    public void saveAutoAppAddCal(Boolean allow) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("autoAddAppCal", allow);
        editor.apply();
    }

    public boolean getAutoAppAddCal() {
        // Automatic adding stays off until true is saved.
        return sharedPref.getBoolean("autoAddAppCal", false);
    }

    public void saveChosenCal(CalendarsContainer calendar) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("chosenCalendar", new Gson().toJson(calendar));
        editor.apply();
    }

    public CalendarsContainer getChosenCalendar() {
        Gson gson = new Gson();
        String json = sharedPref.getString("chosenCalendar", null);

        if(json == null) {
            // Returned when no calendar has been saved yet.
            return null;
        }else
            return gson.fromJson(json, new TypeToken<CalendarsContainer>(){}.getType());
    }

    public Boolean getAskForAutoAppAdd() {

        // Defaults to true until false is saved.
        return sharedPref.getBoolean("askForAutoAppAdd", true);
    }

    public void saveAskForAutoAppAdd(Boolean ask) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("askForAutoAppAdd", ask);
        editor.apply();
    }

    public Boolean getCalendarDayRemind() {

        // Day reminders default to off.
        return sharedPref.getBoolean("calendarDayRemind", false);
    }

    public void saveCalendarDayRemind(Boolean remind) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("calendarDayRemind", remind);
        editor.apply();
    }

    public Boolean getCalendarHoursRemind() {

        // Hour reminders default to off.
        return sharedPref.getBoolean("calendarHoursRemind", false);
    }

    public void saveCalendarHoursRemind(Boolean remind) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("calendarHoursRemind", remind);
        editor.apply();
    }

    public void saveAlreadyRegistered(boolean registered) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("alreadyRegistered", registered);
        editor.apply();
    }

    public Boolean getAlreadyRegistered(){
        return sharedPref.getBoolean("alreadyRegistered", false);
    }

    public void saveRegistrationToken(String registration) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("registrationToken", registration);
        editor.apply();
    }

    public String getRegistrationToken(){
        // Null until a token has been saved.
        return sharedPref.getString("registrationToken", null);
    }

    public void saveMobilePhoneNumber(String phone) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mobilePhoneNumber", phone);
        editor.apply();
    }

    public String getMobilePhoneNumber() {
        // Null until a number has been saved.
        return sharedPref.getString("mobilePhoneNumber", null);
    }
}
