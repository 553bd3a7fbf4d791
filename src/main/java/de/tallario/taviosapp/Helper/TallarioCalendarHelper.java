/*
 * Bridges the appointment screens and the device calendar provider: it lists visible calendars,
 * writes appointments as 30-minute events with optional reminders, and deletes them again.
 * writeToCalendar builds the shared contentValues and then calls checkIfEventExist, which reads
 * that field, so the values must be set before the check. Each event it inserts is also recorded
 * in shared preferences keyed by start millis, description and location. deleteFromCalendar later
 * rebuilds that key from the appointment, uses findEventId to look up the stored id, and deletes
 * by it. Every provider call first checks the calendar permission and, when it is missing, only
 * requests it and skips the work.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.CalendarEvent;
import de.tallario.taviosapp.model.CalendarsContainer;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsEdit;
import de.tallario.taviosapp.myappointments.MyAppointmentsEditActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Both writing and deleting rely on the same event key: start as a millis string, "resourcename,
 * activityname" as description and "facilityname addressLine" as location.
 */
public class TallarioCalendarHelper {
    private Activity activity;
    /**
     * Set only when the constructor receives a MyAppointmentsEditActivity; deleteFromCalendar,
     * findEventId and createCalendarDialog read it directly.
     */
    private MyAppointmentsEditActivity myAppointmentsEditActivity;
    private ArrayList<Appointment> appointmentList;
    /**
     * Written by checkIfEventExist as it scans rows and returned by getEventId; writeToCalendar
     * declares its own local eventId for the row it inserts.
     */
    private long eventId;
    /**
     * Holds the values of the appointment currently being written so checkIfEventExist can compare
     * rows against them.
     */
    private ContentValues contentValues;

    /**
     * Leaves activity unset, so only methods that never touch it, such as getAppTimeInMillis and
     * checkIfAppointmentInCalendar, can be used on such an instance.
     */
    public TallarioCalendarHelper() {

    }

    public TallarioCalendarHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof MyAppointmentsEditActivity) {
            this.myAppointmentsEditActivity = (MyAppointmentsEditActivity) activity;
        }

    }


    public ArrayList<CalendarsContainer> readCalendars() {
        Log.d("CALENDAR", "READCALENDAR");
        ArrayList<CalendarsContainer> calendarStorage = new ArrayList<CalendarsContainer>();
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE};


        // requestPermissions returns at once without waiting for the answer, so on this call
        // nothing is read, an info dialog is shown, and the list comes back empty.
        if (ActivityCompat.checkSelfPermission(this.activity, android.Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity, new String[]{android.Manifest.permission.READ_CALENDAR}, 1);
            new TallarioStandardDialogCreator(this.activity,
                    activity.getResources().getString(R.string.my_appointments_edit_cal_permission_title),
                    activity.getResources().getString(R.string.my_appointments_edit_cal_permission_info)).initDialog();
        } else {

            // Only calendars shown to the user are returned, in ascending id order; each entry
            // takes its id from column 0 and its name from the display-name column 2.
            Cursor cursor = this.activity.getContentResolver()
                    .query(CalendarContract.Calendars.CONTENT_URI, projection, "visible = 1",
                            null, CalendarContract.Calendars._ID + " ASC");
            if (cursor.moveToFirst()) {
                do {
                    Long calendarId = cursor.getLong(0);
                    String calName = cursor.getString(2);
                    CalendarsContainer calendarsContainer = new CalendarsContainer();
                    calendarsContainer.setCalendarId(calendarId);
                    calendarsContainer.setCalendarName(calName);
                    calendarStorage.add(calendarsContainer);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return calendarStorage;
    }



    /**
     * Writes each appointment in appList to calendar calID and dismisses the dialog at the end.
     * When the helper holds a MyAppointmentsActivity, appList must be in the same order as that
     * activity's "futureFragment" and "allFragment" position lists, because the loop index count
     * picks the matching entry in both.
     */
    public void writeToCalendar(long calID, Dialog dialog, ArrayList<Appointment> appList) {
        System.out.println("WRITE TO CALENDAR");

        MyAppointmentsEdit myAppointmentsEdit = null;

        // The updater is created only for the list screen and is used only in the matching branch
        // further down.
        if (this.activity instanceof MyAppointmentsActivity) {
            myAppointmentsEdit = new MyAppointmentsEdit((MyAppointmentsActivity) this.activity);

        }

        this.appointmentList = appList;

        // Start strings are read as "yyyy-MM-dd HH:mm" in the device's default time zone, so
        // "2020-01-01 10:00" becomes the millis of 10:00 local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.GERMANY);
        int count = 0;
        for (Appointment app : appointmentList) {
            System.out.println("IN LOOOOOOOOOOP");
            Date date = null;
            try {
                date = sdf.parse(app.getStart());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            // event lasts 30 minutes
            long end = cal.getTimeInMillis() + 1800000;
            // Changing the calendar's time zone after setTime keeps the same instant, so DTSTART
            // gets the same millis that end was computed from; END is start + 1,800,000 ms.
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A new ContentValues per appointment, assigned to the field so that checkIfEventExist
            // below sees this appointment's values.
            contentValues = new ContentValues();
            contentValues.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
            contentValues.put(CalendarContract.Events.DTEND, end);
            contentValues.put(CalendarContract.Events.TITLE, "Termin " + app.getRessourcename());
            contentValues.put(CalendarContract.Events.EVENT_LOCATION, app.getFacilityname() + " " + app.getAddressLine());
            contentValues.put(CalendarContract.Events.CALENDAR_ID, calID);
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin");
            contentValues.put(CalendarContract.Events.DESCRIPTION, app.getRessourcename() + ", " + app.getActivityname());

            contentValues.put(CalendarContract.Events.EVENT_COLOR_KEY, 7);


            // A matching non-deleted event in any calendar makes the loop skip the insert and show
            // the "exists" toast; the loop then goes on with the next appointment.
            if (!checkIfEventExist()) {
                System.out.println("EVENT DOES NOT EXIST");
                if (ContextCompat.checkSelfPermission(this.activity, android.Manifest.permission.WRITE_CALENDAR) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Without write permission the permission is only requested and this
                    // appointment is skipped; the user has to start the write again after granting
                    // it.
                    ActivityCompat.requestPermissions(this.activity, new String[]{android.Manifest.permission.WRITE_CALENDAR}, 2);
                } else {
                    // Setting up uri and entering values
                    try {
                        System.out.println("TRY TO PUT APP IN CALENDAR");
                        Uri eventUri = Uri.parse(CalendarContract.Events.CONTENT_URI.toString());
                        Uri uri;
                        try {
                            uri = this.activity.getApplicationContext().getContentResolver().insert(eventUri, contentValues);
                        } catch (IllegalArgumentException e) {
                            // The calendar's account has no event colour with this key, as a local
                            // calendar has none: the event goes in with the calendar's colour.
                            contentValues.remove(CalendarContract.Events.EVENT_COLOR_KEY);
                            uri = this.activity.getApplicationContext().getContentResolver().insert(eventUri, contentValues);
                        }

                        // The inserted event's row id is the last segment of the returned content
                        // URI, e.g. ".../events/42" gives 42; the reminders below are attached to
                        // it.
                        long eventId = Long.parseLong(uri.getLastPathSegment());

                        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(activity);
                        if (sharedPreferenceHelper.getCalendarDayRemind()) {
                            ContentResolver cr = this.activity.getContentResolver();
                            ContentValues values = new ContentValues();
                            // 1440 minutes puts the alert one day before the start; the block
                            // below adds a second alert 120 minutes, i.e. two hours, before.
                            values.put(CalendarContract.Reminders.MINUTES, 1440);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);


                        }
                        if (sharedPreferenceHelper.getCalendarHoursRemind()) {
                            ContentResolver cr = this.activity.getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Reminders.MINUTES, 120);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

                        }

                        // Records the event only if no stored entry already has the same start,
                        // description and location, so findEventId can later recover this id for
                        // deletion.
                        if (!checkIfInSharedPref(contentValues)) {
                            Long id = Long.valueOf(uri.getLastPathSegment());
                            String startTime = contentValues.getAsString(CalendarContract.Events.DTSTART);
                            String desc = contentValues.getAsString(CalendarContract.Events.DESCRIPTION);
                            String loc = contentValues.getAsString(CalendarContract.Events.EVENT_LOCATION);
                            String deleted = contentValues.getAsString(contentValues.getAsString(CalendarContract.Events.DELETED));
                            writeEventToSharPref(id, startTime, desc, loc, deleted);
                        }
                        // Any exception from the insert onward lands in the catch below, which
                        // only prints it, so the toast and the screen updates that follow are
                        // skipped for that appointment.
                        new TallarioToaster(this.activity).initToast(this.activity, this.activity.getResources().getString(R.string.my_appointments_edit_add_to_cal_success), 1);
                        // On the edit screen the button switches to its "remove from calendar"
                        // text and the appointment is flagged as in the calendar and edited.
                        if (this.activity instanceof MyAppointmentsEditActivity) {
                            Button button = (Button) myAppointmentsEditActivity.findViewById(R.id.myappointments_edit_add_cal_button);
                            button.setText(myAppointmentsEditActivity.getResources().getString(R.string.my_appointments_edit_rem_app_from_cal));
                            myAppointmentsEditActivity.getEditableAppointment().setInCalendar(true);
                            myAppointmentsEditActivity.setAppEdited(true);
                            myAppointmentsEditActivity.setCalEdit(true);
                        }

                        // On the list screen the appointment is marked and both the future and the
                        // all list refresh the row at the position stored for index count.
                        if (this.activity instanceof MyAppointmentsActivity) {
                            System.out.println("INSTANCE OF MYAPPOINTMENTSACTIVITY");
                            MyAppointmentsActivity myAppointmentsActivity = (MyAppointmentsActivity) activity;
                            app.setInCalendar(true);

                            myAppointmentsEdit.updateAddToCalendar(myAppointmentsActivity.getAppListWithPosition("futureFragment").get(count).getItemPosition(), app, "futureFragment");
                            myAppointmentsEdit.updateAddToCalendar(myAppointmentsActivity.getAppListWithPosition("allFragment").get(count).getItemPosition(), app, "allFragment");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                System.out.println("EVENT EXIST");
                dialog.dismiss();
                new TallarioToaster(this.activity).initToast(this.activity, this.activity.getResources().getString(R.string.my_appointments_edit_cal_event_exist), 0);
            }
            count++;

        }
        dialog.dismiss();

    }

    /**
     * Returns true if any stored entry has exactly the same start string and the same trimmed
     * description and location as cv; it reads every entry and does not stop at the first match.
     */
    private boolean checkIfInSharedPref(ContentValues cv) {
        Boolean exist = false;
        SharedPreferenceHelper sharedPref = new SharedPreferenceHelper(activity);
        ArrayList<CalendarEvent> arrayList = sharedPref.readCalendarEvents();
        for (CalendarEvent calEvent : arrayList) {
            if (calEvent.getStartTime().equals(cv.getAsString(CalendarContract.Events.DTSTART))) {
                if (calEvent.getDescription().trim().equals(cv.getAsString(CalendarContract.Events.DESCRIPTION).trim())) {
                    if (calEvent.getLocation().trim().equals(cv.getAsString(CalendarContract.Events.EVENT_LOCATION).trim())) {
                        exist = true;
                    }
                }
            }
        }


        return exist;
    }

    /**
     * Appends one entry to the events kept in shared preferences; the deleted value is passed
     * through unchanged.
     */
    private void writeEventToSharPref(long id, String startTime, String description, String location, String deleted) {
        CalendarEvent event = new CalendarEvent();
        event.setId(id);
        event.setStartTime(startTime);
        event.setDescription(description);
        event.setLocation(location);
        event.setDeleted(deleted);

        SharedPreferenceHelper sharedPref = new SharedPreferenceHelper(activity);
        sharedPref.setCalendarEvent(event);

    }


    /**
     * Lists events from every calendar that have both a description and a location and are not
     * marked deleted (DELETED == 1 is skipped). The permission check uses the helper's own
     * activity while the query uses the passed one; without permission the list is empty.
     */
    public ArrayList<CalendarEvent> getAllEventsFromCalendar(Activity activity) {
        ArrayList<CalendarEvent> eventList = new ArrayList<>();
        String[] projection = new String[]{
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DELETED
        };


        if (ActivityCompat.checkSelfPermission(this.activity, android.Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity, new String[]{android.Manifest.permission.READ_CALENDAR}, 1);
        } else {
            Cursor cursor = activity.getContentResolver()
                    .query(CalendarContract.Events.CONTENT_URI, projection, null, null, null);

            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(2) != null && cursor.getString(3) != null) {
                        if (cursor.getInt(4) != 1) {
                            CalendarEvent event = new CalendarEvent();
                            event.setStartTime(cursor.getString(0));
                            event.setDescription(cursor.getString(2));
                            event.setLocation(cursor.getString(3));
                            event.setDeleted(cursor.getString(4));
                            eventList.add(event);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        return eventList;


    }


    /**
     * Scans every event for one with the same start, description and location as contentValues
     * that is not deleted. As a side effect, eventId ends up holding the ORIGINAL_ID of the last
     * row scanned, not of the match. Without READ_CALENDAR it asks for it and reports no match.
     */
    private Boolean checkIfEventExist() {
        Boolean eventExist = false;
        String[] projection = new String[]{
                CalendarContract.Events.ORIGINAL_ID,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DELETED
        };

        // Without read permission the check reports no match, so writeToCalendar goes on to the
        // write-permission branch.
        if (ActivityCompat.checkSelfPermission(this.activity, android.Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.activity, new String[]{android.Manifest.permission.READ_CALENDAR}, 1);
            return eventExist;
        }

        Cursor cursor = this.activity.getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, projection, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                this.eventId = cursor.getLong(0);
                String startTime = cursor.getString(1);
                // A row counts only if its start string equals the stored DTSTART exactly, its
                // description and location are non-null and, after trimming, equal, and DELETED is
                // not 1.
                if (contentValues.getAsString(CalendarContract.Events.DTSTART).trim().equals(startTime.trim())) {
                    if (cursor.getString(3) != null) {
                        if (cursor.getString(4) != null) {
                            if (cursor.getInt(5) != 1) {
                                if (contentValues.getAsString(CalendarContract.Events.DESCRIPTION).trim().equals(cursor.getString(3).trim())) {
                                    if (contentValues.getAsString(CalendarContract.Events.EVENT_LOCATION).trim().equals(cursor.getString(4).trim())) {
                                        eventExist = true;
                                    }
                                }
                            }
                        }
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return eventExist;


    }

    /**
     * Confirms the appointment is in the provider, then takes the row id from shared preferences
     * by the same key and deletes that row, updating the edit screen on success. It returns true
     * on every path; the outcome is shown only as a toast.
     */
    public Boolean deleteFromCalendar(Appointment app, Activity activity) {
        ArrayList<CalendarEvent> allCalendarsEvents = this.getAllEventsFromCalendar(activity);
        Boolean eventInCalendar = checkIfAppointmentInCalendar(app, allCalendarsEvents);
        if (eventInCalendar) {
            // Stays 0 when no stored entry matches the key, so the delete below then targets id 0.
            long eventId = 0;
            Long appTimeInMillis = this.getAppTimeInMillis(app);
            String description = app.getRessourcename().concat(", ").concat(app.getActivityname());
            String location = app.getFacilityname().concat(" ").concat(app.getAddressLine());
            eventId = this.findEventId(String.valueOf(appTimeInMillis), description, location);

            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CALENDAR) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_CALENDAR}, 2);
            } else {
                        /*EVENT uri for deleting event from calendar*/
                Uri urinew = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                // delete reports how many rows went; 0 means no row had that id and leads to the
                // "not exist" toast.
                int rowsDeleted = 0;
                rowsDeleted = myAppointmentsEditActivity.getContentResolver().delete(urinew, null, null);
                if (rowsDeleted > 0) {
                    myAppointmentsEditActivity.getEditableAppointment().setInCalendar(false);
                    myAppointmentsEditActivity.setAppEdited(true);
                    myAppointmentsEditActivity.setCalEdit(true);
                    Button button = (Button) myAppointmentsEditActivity.findViewById(R.id.myappointments_edit_add_cal_button);
                    button.setText(myAppointmentsEditActivity.getResources().getString(R.string.myappointments_edit_add_calendar));
                    new TallarioToaster(activity).initToast(activity, activity.getResources().getString(R.string.my_appointments_edit_cal_event_deleted), 1);
                } else {
                    new TallarioToaster(activity).initToast(activity, activity.getResources().getString(R.string.my_appointments_edit_cal_event_not_exist), 0);
                }
            }

        } else {
            new TallarioToaster(activity).initToast(activity, activity.getResources().getString(R.string.my_appointments_edit_cal_event_not_exist), 0);
        }
        return true;
    }

    /**
     * Returns the id of the last stored entry matching the trimmed start, description and
     * location, or 0 if none does. Matching entries are removed and the remaining list is written
     * back, so a later lookup for the same key finds nothing.
     */
    private long findEventId(String startTime, String description, String location) {
        SharedPreferenceHelper sharedPrefHelper = new SharedPreferenceHelper(this.myAppointmentsEditActivity.getBaseContext());
        ArrayList<CalendarEvent> calendarEventList = sharedPrefHelper.readCalendarEvents();
        long eventId = 0;
        for (int i = 0; i < calendarEventList.size(); i++) {
            if (calendarEventList.get(i).getStartTime().trim().equals(startTime.trim())) {
                if (calendarEventList.get(i).getDescription().trim().equals(description.trim())) {
                    if (calendarEventList.get(i).getLocation().trim().equals(location.trim())) {
                        eventId = calendarEventList.get(i).getId();
                        calendarEventList.remove(i);
                    }
                }
            }
        }
        sharedPrefHelper.writeCalendarEvents(calendarEventList);
        return eventId;

    }

    /**
     * Hands the calendar list and this helper to the picker, which runs on the edit activity.
     */
    public void createCalendarDialog(ArrayList<CalendarsContainer> calendarStorage) {
        CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(myAppointmentsEditActivity, this, calendarStorage);
        calendarPickerDialog.createCalendarPickerDialog();
    }


    /**
     * Matches on exact, untrimmed strings, so the stored start must equal getAppTimeInMillis as a
     * decimal string; a difference in spacing in the name fields gives no match.
     */
    public Boolean checkIfAppointmentInCalendar(Appointment app, ArrayList<CalendarEvent> calendarEventList) {
        String appTime = String.valueOf(this.getAppTimeInMillis(app));
        String description = app.getRessourcename().concat(", ").concat(app.getActivityname());
        String location = app.getFacilityname().concat(" ").concat(app.getAddressLine());

        for (CalendarEvent calEvent : calendarEventList) {
            System.out.println("DELETED???  " + calEvent.getDeleted());
            if (calEvent.getStartTime().equals(appTime)) {
                if (calEvent.getDescription().equals(description)) {
                    if (calEvent.getLocation().equals(location)) {
                        return true;
                    }
                }
            }
        }


        return false;
    }


    /**
     * Converts the appointment's start to epoch millis via DateFormatter; this is the value
     * compared against event start strings.
     */
    public long getAppTimeInMillis(Appointment app) {
        DateFormatter dateFormatter = new DateFormatter();
        Date date = dateFormatter.formatENStringToDate(app.getStart());
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return gc.getTimeInMillis();
    }


    public long getEventId() {
        return this.eventId;
    }


}
