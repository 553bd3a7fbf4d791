/*
 * Lists calendars as text rows for the picker dialog, and the type of the hosting activity decides
 * what a tap does. getView shows the local and birthday calendars under localized labels and every
 * other calendar under its own name. On a tap, the edit screen writes its one appointment to the
 * chosen calendar. The settings screen takes the calendar for its button and its state. The
 * appointments screen writes its new appointments, stores the choice in shared preferences and
 * closes the dialog.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.CalendarsContainer;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsEditActivity;
import de.tallario.taviosapp.settings.SettingsActivity;

import java.util.ArrayList;

/**
 * Provides a adapter for listItems.
 */

public class CalendarPickerListAdapter extends ArrayAdapter<CalendarsContainer> {

    private Activity activity;
    private Dialog calPickDialog;
    private TallarioCalendarHelper tallarioCalendarHelper;

    public CalendarPickerListAdapter(Activity activity, TallarioCalendarHelper tallarioCalendarHelper, ArrayList<CalendarsContainer> dialogList, Dialog calPickDialog){
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity,0, dialogList);
        this.activity = activity;
        this.tallarioCalendarHelper = tallarioCalendarHelper;
        this.calPickDialog = calPickDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // BEGIN DATA ENTRY
        final CalendarsContainer calendar = getItem(position);
        // END DATA ENTRY
        // BEGIN RECYCLING
        View listItemView = convertView;
        // convertView is a recycled row, and a new one is inflated only when none is offered.
        if (listItemView == null){
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.tallario_simple_list_item, parent, false);
        }
        // END RECYCLING
        // BEGIN INFLATION
        TextView calendarName = (TextView) listItemView.findViewById(R.id.tallario_simple_list_item_TV);
        // A calendar name equal to the local or birthday display-name string shows the matching
        // prompt label instead. Any other name is shown as stored.
        if(calendar.getCalendarName().equals(activity.getResources().getString(R.string.prompt_calendar_displayname_local)) || calendar.getCalendarName().equals(activity.getResources().getString(R.string.prompt_calendar_displayname_birthday))){

            if(calendar.getCalendarName().equals(activity.getResources().getString(R.string.prompt_calendar_displayname_local))){
                calendarName.setText(activity.getResources().getString(R.string.prompt_calendar_local));
            }
            if(calendar.getCalendarName().equals(activity.getResources().getString(R.string.prompt_calendar_displayname_birthday))){
                calendarName.setText(activity.getResources().getString(R.string.prompt_calendar_birthday));
            }

        } else {
            calendarName.setText(calendar.getCalendarName());
        }

        // END INFLATION
        // BEGIN ONCLICK
        listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every getView call, so a recycled row always acts on
                // the calendar at its current position. The three instanceof checks are
                // independent, and for an activity of none of these types a tap does nothing.
                if (activity instanceof MyAppointmentsEditActivity){
                    // If the dialog is the calendarpicker of EditActivity. Writes the saved appointment to the chosen calendar.
                    Appointment appointmentToWrite = ((MyAppointmentsEditActivity) activity).getEditableAppointment();
                    ArrayList<Appointment> appointmentList = new ArrayList<>();
                    appointmentList.add(appointmentToWrite);

                    // The dialog is passed along to writeToCalendar and not dismissed here, unlike
                    // in the other two branches.
                    tallarioCalendarHelper.writeToCalendar(calendar.getCalendarId(), calPickDialog, appointmentList);
                }

                if (activity instanceof SettingsActivity){
                    // If the dialog is the calendarpicker of SettingsActivity. Sets the clicked calendar.
                    SettingsActivity settingsActivity = (SettingsActivity) activity;

                    Button chosenCalendar = (Button) settingsActivity.findViewById(R.id.reminders_calendar_button);
                    // The button shows the stored name, not the localized label used in the list
                    // row.
                    chosenCalendar.setText(calendar.getCalendarName());
                    settingsActivity.setChosenCalendar(calendar);
                    calPickDialog.dismiss();
                }

                if (activity instanceof MyAppointmentsActivity){
                    // If the dialog is the calendarpicker of MyAppointmentsActivity. Writes the preselected appointment to the chosen calendar.
                    MyAppointmentsActivity myAppointmentsActivity = (MyAppointmentsActivity) activity;

                    // Get the new appointments
                    ArrayList<Appointment> newAppointments = myAppointmentsActivity.getNewAppointments();

                    // write them into chosen calendar
                    tallarioCalendarHelper.writeToCalendar(calendar.getCalendarId(), calPickDialog, newAppointments);
                    // Saved after the write so the choice is remembered; the dialog closes last.
                    new SharedPreferenceHelper(activity).saveChosenCal(calendar);
                    calPickDialog.dismiss();
                }

            }
        });
        // END ONCLICK
        return listItemView;
    }
}
