/*
 * Reads an appointment, its list position and a fragment type from the launching intent, and shows
 * the appointment's facility, resource, date, time, activity, address and picture. Two
 * confirmation dialogs share one layout: one cancels the appointment through a server request, the
 * other adds it to or removes it from a device calendar. Almost every method re-reads the intent
 * through getEditableAppointment, so the intent is the one source of appointment data. The flags
 * appEdited and calEdit are set only through public setters. When the user leaves by Up or Back,
 * exitMyAppEditAct turns those flags into the activity result.
 */
package de.tallario.taviosapp.myappointments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.DownloadImageTask;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioCalendarHelper;
import de.tallario.taviosapp.Helper.TallarioInfoDialogCreator;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.CalendarsContainer;
import de.tallario.taviosapp.restAPI.SearchInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a single appointment and lets the user cancel it or add it to / remove it from a calendar.
 */
public class MyAppointmentsEditActivity extends AppCompatActivity implements
        View.OnClickListener {

    //TextViews for the appointment data
    private TextView appFacility;
    private TextView appRessource;
    private TextView appDate;
    private TextView appTime;
    private TextView appActivity;
    private TextView appLocationAddress;
    private ImageView docImage;

    private Button addCalButton;
    private Button deleteAppButton;

    private ImageButton plusButton;
    private ImageButton minusButton;
    private EditText minutesET;

    //The appointment which can be deleted
    private Appointment editableAppointment;
    /**
     * Filled from the intent by getEditableAppointment (0 when the extra is absent) and sent back
     * unchanged in the result, so the caller can match the entry it opened.
     */
    private int itemPosition = 0;
    private String fragmentType;

    //Date properties
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private SimpleDateFormat staDatForm = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    private SimpleDateFormat staTimForm = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    /**
     * Set only by displayAppointmentData during onCreate; initDialogViews formats it later, so the
     * dialogs depend on that parse having succeeded.
     */
    private Date startDate;
    /**
     * appEdited chooses between RESULT_OK and RESULT_CANCELED on exit; calEdit, checked only when
     * appEdited is true, adds the calendar action to the result.
     */
    private boolean appEdited = false;
    private boolean calEdit = false;

    /**
     * Creates the page layout and displays the given appointment data.
     * @param savedInstanceState the newest app state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Phone and tablet layouts are interchangeable here because initViews and
        // displayAppointmentData look up the same view ids in either one.
        if (new TabletPhoneDetect().isPhone(this)) {
            setContentView(R.layout.myappointments_edit);
        } else {
            setContentView(R.layout.tablet_myappointments_edit);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        // Loads the intent extras into editableAppointment, itemPosition and fragmentType before
        // the views are set up, since initViews already reads getInCalendar.
        setEditableAppointment(getEditableAppointment());

        // The decor view's root is the search root for every findViewById call in initViews.
        View v = getWindow().getDecorView().getRootView();

        initViews(v);

        // Must run after initViews, because it writes into the TextViews and ImageView that
        // initViews assigns.
        displayAppointmentData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The result is set before finish() so that the caller receives it.
                exitMyAppEditAct();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the result for the caller. If nothing was edited, it returns RESULT_CANCELED with no
     * data. Otherwise it returns the position, fragment type, a fixed action string and the
     * appointment as re-read from the intent, plus an actionList extra only when calEdit is set.
     */
    private void exitMyAppEditAct() {
        if (appEdited) {
            Intent resultIntent = new Intent();
            ArrayList<String> actionList = new ArrayList<>();
            if (calEdit) {
                actionList.add(getResources().getString(R.string.my_appointments_added_to_calendar));
                resultIntent.putStringArrayListExtra("actionList", actionList);
            }
            resultIntent.putExtra("ItemPosition", getItemPosition());
            resultIntent.putExtra("Action",  getResources().getString(R.string.prompt_action));
            resultIntent.putExtra("fragmentType", getFragmentType());
            resultIntent.putExtra("editableAppointmentItem", getEditableAppointment());
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Binds the views and sets this activity as the listener for the delete and calendar buttons.
     * When the appointment is already in a calendar, the calendar button switches to remove text
     * with an undo icon; onClick applies the same getInCalendar test to choose the dialog mode.
     */
    private void initViews(View v) {
        //Get the matching views
        appFacility = (TextView) v.findViewById(R.id.edit_app_facility);
        appRessource = (TextView) v.findViewById(R.id.edit_app_ressource);
        appDate = (TextView) v.findViewById(R.id.edit_app_date);
        appTime = (TextView) v.findViewById(R.id.edit_app_time);
        appActivity = (TextView) v.findViewById(R.id.edit_app_activity);
        appLocationAddress = (TextView) v.findViewById(R.id.edit_app_location_address);
        deleteAppButton = (Button) v.findViewById(R.id.appointmentDeleteButton);
        deleteAppButton.setOnClickListener(this);
        addCalButton = (Button) v.findViewById(R.id.myappointments_edit_add_cal_button);

        if (getEditableAppointment().getInCalendar()) {
            addCalButton.setText(getResources().getString(R.string.my_appointments_edit_rem_app_from_cal));
            Drawable delete = ContextCompat.getDrawable(this, R.drawable.ic_undo);
            addCalButton.setCompoundDrawablesWithIntrinsicBounds(null, null, delete, null);
        }
        docImage = (ImageView) v.findViewById(R.id.edit_app_ressource_img);
        addCalButton.setOnClickListener(this);
    }

    /**
     * Fills the shared dialog layout with a white-tinted title icon, a title, an info text and a
     * summary card of the appointment, then shows the dialog. mutate() gives the icon its own
     * drawable state, so the tint does not spread to other drawables loaded from the same
     * resource.
     */
    private void initDialogViews(Dialog dialog, Drawable drawable, String stringResTitle, String meetDetailText) {
        ImageView dialogTitleIcon = (ImageView) dialog.findViewById(R.id.dialog_title_icon);
        drawable.mutate()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorWhite),
                PorterDuff.Mode.SRC_IN);
        dialogTitleIcon.setImageDrawable(drawable);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(stringResTitle);
        TextView appInfo = (TextView) dialog.findViewById(R.id.appointment_dialog_info);
        appInfo.setText(meetDetailText);
        LinearLayout listItem = (LinearLayout) dialog.findViewById(R.id.myappointments_list_item);
        listItem.setBackgroundColor(ContextCompat.getColor(this,R.color.colorLightGrey));
        ImageView myAppTherapistImg = (ImageView) dialog.findViewById(R.id.myApp_therapistImg);
        final ProgressBar mProgressBar = (ProgressBar) dialog.findViewById(R.id.myApp_progressbar);
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN);
        // Without a picture, the default user icon is shown at once and the spinner is hidden.
        // With a picture, DownloadImageTask loads it into the image view, and the spinner is made
        // visible only if the image view is currently GONE.
        if (!getEditableAppointment().getPicture().equals("")) {
            if (myAppTherapistImg.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            new DownloadImageTask(myAppTherapistImg, mProgressBar, this)
                    .execute(getEditableAppointment().getPicture());
        } else {
            myAppTherapistImg.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            Drawable userImg = ContextCompat.getDrawable(this, R.drawable.image_view_circle);
            myAppTherapistImg.setImageDrawable(userImg);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_user);
            myAppTherapistImg.setImageBitmap(bitmap);
        }
        LinearLayout counterPictureLayout = (LinearLayout) dialog.findViewById(R.id.myApp_counter_picture_layout);
        counterPictureLayout.setVisibility(View.VISIBLE);
        counterPictureLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView myAppFacilityName = (TextView) dialog.findViewById(R.id.myApp_facility_name);
        myAppFacilityName.setText(getEditableAppointment().getFacilityname());
        TextView myAppRessourceName = (TextView) dialog.findViewById(R.id.myApp_ressource_name);
        myAppRessourceName.setText(getEditableAppointment().getRessourcename());
        TextView myAppLocationAddress = (TextView) dialog.findViewById(R.id.myApp_location_address);
        myAppLocationAddress.setText(getEditableAppointment().getAddressLine());
        TextView myAppStartDateAndTime = (TextView) dialog.findViewById(R.id.myApp_start_date_and_time);
        // Date and time come from the same startDate, joined by a space in one text.
        myAppStartDateAndTime.setText(staDatForm.format(startDate) + " " +
                staTimForm.format(startDate));
        TextView myAppActivityName = (TextView) dialog.findViewById(R.id.myApp_activity_name);
        myAppActivityName.setText(getEditableAppointment().getActivityname());
        View myAppSettingImage = dialog.findViewById(R.id.myApp_setting_img);
        // The settings icon from the list-item layout has no use in this dialog, so it is hidden.
        myAppSettingImage.setVisibility(View.GONE);
        dialog.show();
    }

    //Getting the to delete appointment and other intent data
    public Appointment getEditableAppointment() {
        Intent intent = getIntent();

        editableAppointment = intent.getParcelableExtra("editableAppointmentItem");
        itemPosition = intent.getIntExtra("ItemPosition", 0);
        fragmentType = intent.getStringExtra("fragmentType");
        return editableAppointment;
    }

    //Display all given appointment properties
    private void displayAppointmentData() {
        //set the values from the given appointment
        appFacility.setText(getEditableAppointment().getFacilityname());
        appRessource.setText(getEditableAppointment().getRessourcename());
        String picURI = getEditableAppointment().getPicture();
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.edit_progressbar);

        // Same picture logic as in initDialogViews, but it targets docImage and the page's own
        // progress bar.
        if (!picURI.equals("")) {
            if (docImage.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            new DownloadImageTask(docImage, mProgressBar, this).execute(getEditableAppointment().getPicture());
        } else {
            docImage.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            Drawable userImg = ContextCompat.getDrawable(this, R.drawable.image_view_circle);
            docImage.setImageDrawable(userImg);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_action_user);
            docImage.setImageBitmap(bitmap);
        }
        // If parsing fails, the stack trace is printed and the date text is left unset; the time
        // formatting below relies on startDate being non-null.
        try {
            startDate = dateFormat.parse(getEditableAppointment().getStart());
            appDate.setText(staDatForm.format(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        appTime.setText(staTimForm.format(startDate));
        appLocationAddress.setText(getEditableAppointment().getAddressLine());
        appActivity.setText(getEditableAppointment().getActivityname());
    }

    /**
     * Evaluates which button was pressed by which the respective method is called
     * @param view which button was pressed
     */
    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so the view id decides the action. For the calendar
        // button, getInCalendar decides whether the dialog offers removal (true) or adding
        // (false).
        if (view.getId() == R.id.appointmentDeleteButton)
            initDeleteDialog(view);
        if (view.getId() == R.id.myappointments_edit_add_cal_button) {
            Boolean calendarRemove = false;
            if (getEditableAppointment().getInCalendar()) {
                calendarRemove = true;
                initAddCalDialog(view, calendarRemove);
            } else {
                initAddCalDialog(view, calendarRemove);
            }
        }
    }

    /**
     * Restores full opacity and re-enables the button; hideButton reverses this.
     */
    private void showButton(ImageButton b) {
        b.setAlpha(1f);
        b.setEnabled(true);
        b.setClickable(true);
    }

    /**
     * Dims the button to 10% opacity and turns off both enabled and clickable, so it looks
     * inactive and ignores taps.
     */
    private void hideButton(ImageButton b) {
        b.setAlpha(0.1f);
        b.setEnabled(false);
        b.setClickable(false);
    }

    /**
     * Builds the calendar confirmation dialog with a blue header. In remove mode, OK deletes the
     * appointment from the calendar through TallarioCalendarHelper. In add mode, OK runs
     * addAppToCal. In both modes Cancel only dismisses the dialog.
     */
    private void initAddCalDialog(View view, Boolean calendarRemove) {
        final Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myappointments_edit_dialog);
        LinearLayout header = (LinearLayout) dialog.findViewById(R.id.edit_header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.standardBlue));

        Button okButton = (Button) dialog.findViewById(R.id.my_appointments_edit_ok_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.my_appointments_edit_cancel_button);

        if (calendarRemove) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_undo);
            // The undo icon is mutated here and again inside initDialogViews; the add branch
            // passes its drawable unmutated and relies on that inner call.
            initDialogViews(dialog, drawable.mutate(),
                    getResources().getString(R.string.myappointments_edit_delete_calendar),
                    getResources().getString(R.string.myappointments_edit_delete_calendar_info));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TallarioCalendarHelper(MyAppointmentsEditActivity.this)
                            .deleteFromCalendar(getEditableAppointment(), MyAppointmentsEditActivity.this);
                    dialog.dismiss();
                }
            });
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_calendar_add);
            initDialogViews(dialog, drawable,
                    getResources().getString(R.string.myappointments_edit_add_calendar),
                    getResources().getString(R.string.app_add_calendar_info));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAppToCal();
                    dialog.dismiss();
                }
            });
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        dialog.show();
    }

    /**
     * Reads the available calendars before checking the READ_CALENDAR permission. Without the
     * permission it returns silently and shows nothing. If no calendar is found, it shows an error
     * dialog. Otherwise the helper shows its own calendar chooser, built from the list it just
     * read.
     */
    private void addAppToCal() {
        TallarioCalendarHelper calHelper = new TallarioCalendarHelper(this);
        ArrayList<CalendarsContainer> calendars = calHelper.readCalendars();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            // An empty calendar list gets an error dialog instead of an empty chooser.
            if (calendars.size() == 0) {
                new TallarioInfoDialogCreator(this,
                        getResources().getString(R.string.my_appointments_edit_no_calendar_found),
                        getResources().getString(R.string.prompt_error)).createAlertDialog(false);
            } else {
                calHelper.createCalendarDialog(calendars);
            }
        }
    }

    //region deleteAppointment
    //Show Appointment deletion Dialog and start deletion task on Ok click
    private void initDeleteDialog(View view) {
        final Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myappointments_edit_dialog);
        LinearLayout header = (LinearLayout) dialog.findViewById(R.id.edit_header);

        header.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_app_delete);
        initDialogViews(dialog, drawable,
                getResources().getString(R.string.app_cancel_appointment),
                getResources().getString(R.string.app_delete_info));

        Button okButton = (Button) dialog.findViewById(R.id.my_appointments_edit_ok_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.my_appointments_edit_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAppointment();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        dialog.show();
    }

    //Start the deletion process
    private void deleteAppointment() {
        // Joins all identifiers with "_" and sends them with the facility to
        // MyAppointmentsDeleteTask.
        SearchInterface si = new TallarioRetrofit(this).get(true).create(SearchInterface.class);

        //Generate the identifiers list, joined by "_"
        String appidslist = new String();
        // Each identifier is followed by "_", and the last character is cut off afterwards. For
        // identifiers {12, 34, 56} the loop builds "12_34_56_" and substring leaves "12_34_56". At
        // least one identifier is required, since with none substring(0, -1) throws.
        for (int i = 0; i < getEditableAppointment().getIdentifiers().length; i++) {
            appidslist = appidslist + getEditableAppointment().getIdentifiers()[i];
            appidslist = appidslist + "_";
        }
        appidslist = appidslist.substring(0, appidslist.length() - 1);

        Log.v("Appointment FacilityID", getEditableAppointment().getFacility().toString());

        //Start the deletion process
        MyAppointmentsDeleteTask deleteTask = new MyAppointmentsDeleteTask(this);
        // The facility and joined id string are the only inputs the delete task gets; the result
        // of the request is handled inside MyAppointmentsDeleteTask.
        deleteTask.deleteAppointment(getEditableAppointment().getFacility(), appidslist);
    }

    //endregion

    public void setEditableAppointment(Appointment editableAppointment) {
        this.editableAppointment = editableAppointment;
    }

    /**
     * Public so that code outside this class can mark the appointment as changed; without it,
     * exiting returns RESULT_CANCELED.
     */
    public void setAppEdited(boolean appEdited) {
        this.appEdited = appEdited;
    }

    /**
     * Only has an effect together with appEdited; it adds the calendar entry to the actionList
     * extra.
     */
    public void setCalEdit(boolean calEdit) {
        this.calEdit = calEdit;
    }

    /**
     * exitMyAppEditAct must run before super.onBackPressed, which finishes the activity, so the
     * result is set in time.
     */
    @Override
    public void onBackPressed() {
        exitMyAppEditAct();
        super.onBackPressed();
    }

    /**
     * Value last read from the intent by getEditableAppointment; it goes back to the caller as the
     * ItemPosition extra.
     */
    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Read from the intent and returned unchanged as the fragmentType extra; null if the launching
     * intent had none.
     */
    public String getFragmentType() {
        return fragmentType;
    }
}
