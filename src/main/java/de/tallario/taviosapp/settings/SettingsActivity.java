/*
 * Shows a settings screen for calendar reminders: stored preferences are loaded into a switch, a
 * calendar button and two on/off radio pairs, the user edits them, and the save button writes them
 * back. onCreate sets up the toolbar and the helper, then initCalendars copies the stored values
 * into fields and views. The click handlers receive the clicked view and update those fields, and
 * the calendar-related ones also raise calendarSettings. onSaveSettingsClicked persists only while
 * that flag is set. The calendar picker dialog gets the helper and the calendar list, and the
 * chosen calendar comes back through setChosenCalendar.
 */
package de.tallario.taviosapp.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import de.tallario.taviosapp.Helper.CalendarPickerDialog;
import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TallarioCalendarHelper;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.CalendarsContainer;
import de.tallario.taviosapp.restAPI.SettingsInterface;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * A simple settingsActivity that can be started as an intent.
 * Responsibilities:
 *
 *
 * - Change settings from user (read/write shared preferences)
 * - possibility to choose a calendar
 *
 * UI components:
 * - Button: choose calendar name & 2 radioButtons
 */
public class
SettingsActivity extends AppCompatActivity{

    /**
     * Set to 1 or 0 by onEmailClicked and onEmailTwoHoursClicked; the sms fields keep their
     * initial 0 in this class.
     */
    private Integer emaildaybefore=0;
    private Integer smsdaybefore = 0;
    private Integer emailhourbefore=0;
    private Integer smshourbefore=0;

    private SharedPreferenceHelper shaPrefHelper;
    private ArrayList<CalendarsContainer> calendarsList;
    /**
     * Mirrors the auto-add switch: loaded in initCalendars, changed by onAutAppAddCal, written on
     * save.
     */
    private boolean autoAddAppCal = false;

    /**
     * Stored calendar, or the one picked in the dialog; null when neither exists, and it is passed
     * to the helper as is on save.
     */
    private CalendarsContainer calendar;

    private boolean onlineSettings = false;
    /**
     * Change flag: any calendar handler, including merely opening the picker, sets it, and the
     * save handler writes nothing while it is false; it is never reset, so later saves write
     * again.
     */
    private boolean calendarSettings = false;

    private TallarioCalendarHelper calendarHelper;

    private boolean calendarDay = false;
    /**
     * Stored reminder choices for the day before and the hours before; initCalendars loads them
     * and the two radio handlers update them.
     */
    private boolean calendarHours = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this,getSupportActionBar()).setLogo();
        // Must exist before initCalendars and initSettings, which both read through it.
        this.shaPrefHelper = new SharedPreferenceHelper(this);
        initCalendars();
        initSettings();


    }

    private void initCalendars() {
        this.calendarHelper = new TallarioCalendarHelper(this);
        // The list is only kept here and handed to the picker dialog in onCalPickButton.
        calendarsList = calendarHelper.readCalendars();
        autoAddAppCal = this.shaPrefHelper.getAutoAppAddCal();


        // The chooser container follows the stored switch state, so the calendar button is visible
        // only while auto-add is on.
        if (autoAddAppCal) {
            showCalendarContainer();
            SwitchCompat autoAddSwitcher = (SwitchCompat) findViewById(R.id.autoAppAddSwitch);
            autoAddSwitcher.setChecked(true);
        } else {
            hideCalendarContainer();
            SwitchCompat autoAddSwitcher = (SwitchCompat) findViewById(R.id.autoAppAddSwitch);
            autoAddSwitcher.setChecked(false);
        }

        calendar = this.shaPrefHelper.getChosenCalendar();
        Button butt = (Button) findViewById(R.id.reminders_calendar_button);
        // Without a stored calendar the button shows the prompt string instead of a name.
        if(calendar !=null){
            butt.setText(calendar.getCalendarName());
        }else{
            butt.setText(R.string.reminders_choose_calendar);
        }

        calendarDay = shaPrefHelper.getCalendarDayRemind();
        calendarHours = shaPrefHelper.getCalendarHoursRemind();

        // In each pair exactly one button is checked from the stored boolean, e.g. calendarDay
        // false checks radio_off_day_calendar.
        if(calendarDay) {
            RadioButton dayRadioButtonR = (RadioButton) findViewById(R.id.radio_on_day_calendar);
            dayRadioButtonR.setChecked(true);
        }else{
            RadioButton dayRadioButtonL = (RadioButton) findViewById(R.id.radio_off_day_calendar);
            dayRadioButtonL.setChecked(true);
        }
        if(calendarHours) {
            RadioButton hoursRadioButtonR = (RadioButton) findViewById(R.id.radio_on_2hours_calendar);
            hoursRadioButtonR.setChecked(true);
        }else{
            RadioButton hoursRadioButtonL = (RadioButton) findViewById(R.id.radio_off_2hours_calendar);
            hoursRadioButtonL.setChecked(true);
        }


    }

    private void initSettings() {
        shaPrefHelper.getMasCustFromSharPref();
    }

    private void hideCalendarContainer() {
        // GONE removes the container from the layout instead of leaving an empty gap.
        View calView = findViewById(R.id.reminders_choose_cal_container);
        calView.setVisibility(View.GONE);

    }

    private void showCalendarContainer() {
        View calView = findViewById(R.id.reminders_choose_cal_container);
        calView.setVisibility(View.VISIBLE);
    }

    public void onEmailClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        onlineSettings = true;
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_on_email_remind:
                if (checked)
                {
                    emaildaybefore=1;

                }
                break;


            case R.id.radio_off_email_remind:
                if (checked)
                {
                    emaildaybefore=0;
                }
                break;
        }

    }
    public void onEmailTwoHoursClicked(View view) {
        onlineSettings = true;
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_on_2hours_email:
                if (checked)
                {
                    emailhourbefore=1;

                }
                break;


            case R.id.radio_off_2hours_email:
                if (checked)
                {
                    emailhourbefore=0;
                }
                break;
        }

    }
    /**
     * Toggling shows or hides the calendar chooser at once; the new value is stored only on save.
     */
    public void onAutAppAddCal(View view) {

        boolean checked = ((SwitchCompat) view).isChecked();
        calendarSettings = true;
        if (checked) {
            autoAddAppCal = true;
            showCalendarContainer();
        } else {
            autoAddAppCal = false;
            hideCalendarContainer();
        }
    }

    public void onCalendarDayClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        calendarSettings = true;
        // Only a newly checked button changes the field: checking radio_on_day_calendar sets true,
        // checking the off button sets false.
        switch(view.getId()) {
            case R.id.radio_on_day_calendar:
                if (checked)
                {
                    calendarDay = true;
                }
                break;

            case R.id.radio_off_day_calendar:
                if (checked)
                {
                    calendarDay = false;
                }
                break;
        }
    }

    public void onCalendarTwoHoursClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        calendarSettings = true;
        switch(view.getId()) {
            case R.id.radio_on_2hours_calendar:
                if (checked)
                {
                    calendarHours = true;
                }
                break;

            case R.id.radio_off_2hours_calendar:
                if (checked)
                {
                    calendarHours = false;
                }
                break;
        }
    }

    public void onSaveSettingsClicked(View view) {

        // Both the save button id and the change flag are required; otherwise nothing is written
        // and no toast appears.
        if(view.getId() == R.id.save_settings_but && calendarSettings) {


            // Writes through a fresh helper, and all four calendar values are written together
            // even if only one changed.
            SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
            helper.saveAutoAppAddCal(autoAddAppCal);
            helper.saveChosenCal(calendar);
            helper.saveCalendarDayRemind(calendarDay);
            helper.saveCalendarHoursRemind(calendarHours);
            new TallarioToaster(this).initToast(this, getResources().getString(R.string.settings_successfull), 1);

        }
        // The e-mail reminder choices are kept by the server.
        if (view.getId() == R.id.save_settings_but && onlineSettings) {
            new TallarioRetrofit(this).get(true).create(SettingsInterface.class).saveSettings(String.valueOf(emaildaybefore),
                    String.valueOf(smsdaybefore), String.valueOf(emailhourbefore), String.valueOf(smshourbefore))
                    .enqueue(new TallarioRestCallback<String>(this, getString(R.string.settings_saving_dialog)) {
                        @Override
                        public void onSuccess(Response<APIResponse<String>> response) {
                            new TallarioToaster(SettingsActivity.this).initToast(SettingsActivity.this, getString(R.string.settings_successfull), 1);
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });
        }
    }

    /**
     * Create Calendar picker
     * @param view button onClick
     */
    public void onCalPickButton(View view) {
        // Set before the dialog opens, so cancelling the picker still allows a save of the
        // unchanged values.
        calendarSettings = true;
        new CalendarPickerDialog(this,calendarHelper, calendarsList).createCalendarPickerDialog();
    }

    /**
     * Remembers the calendar chosen in the picker
     * @param chosenCalendar
     */
    public void setChosenCalendar(CalendarsContainer chosenCalendar) {
        // Only the field changes; the picker's list adapter sets the button label before this
        // call, and the value reaches preferences only through onSaveSettingsClicked.
        calendar = chosenCalendar;
    }

    @Override
    public void onBackPressed() {
        // Closes without saving; edits made since the last save are dropped.
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back: finish without saving.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
