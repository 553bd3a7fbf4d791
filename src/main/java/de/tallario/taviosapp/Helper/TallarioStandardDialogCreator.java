/*
 * Builds and shows a fixed-style, non-cancelable confirmation dialog whose button handling depends
 * on the type of the hosting activity. initDialog inflates the layout, wires both buttons to this
 * object's onClick and shows the dialog. It must run before any click arrives, because onClick
 * dismisses the standardDialog that initDialog creates. On the appointment list screen a checkbox
 * updates askLater, which onClick stores through SharedPreferenceHelper and which decides whether
 * calendar auto-add is switched on. On the edit and settings screens the OK button instead opens
 * the system page with this app's details.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsEditActivity;
import de.tallario.taviosapp.settings.SettingsActivity;

import java.util.ArrayList;

/**
 * Dialog-Creator to show the Standard-Dialog, e.g. if permission request got denied
 *
 */

public class TallarioStandardDialogCreator implements View.OnClickListener {
    /**
     * Created by initDialog and null until then, so onClick depends on that call having happened
     * first.
     */
    private Dialog standardDialog;
    private Activity activity;
    private String infoText;
    private String title;
    /**
     * Set only by the checkbox listener, which exists only for MyAppointmentsActivity; for every
     * other activity it stays false.
     */
    private Boolean askLater = false;

    /**
     * Dialog-Creator constructor
     *
     * @param activity    activity for shared-preferences purpose
     * @param title       dialog title
     * @param infoText    dialog message
     */
    public TallarioStandardDialogCreator(Activity activity, String title, String infoText) {
        this.activity = activity;
        this.title = title;
        this.infoText = infoText;
    }

    /**
     * Initializes an instance of standardDialog to edit the content.
     */
    public void initDialog() {
        standardDialog = new Dialog(activity);
        standardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        standardDialog.setContentView(R.layout.standard_dialog);
        // With cancel disabled, back presses and outside taps don't close the dialog, so it ends
        // only through the button handlers.
        standardDialog.setCancelable(false);

        standardDialog.findViewById(R.id.standard_dialog_title_layout).setBackgroundColor(ContextCompat.getColor(activity, R.color.standardBlue));
        // mutate() gives this dialog its own drawable state, so the white color filter below does
        // not tint other users of the same icon resource.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_calendar).mutate();
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) standardDialog.findViewById(R.id.standard_dialog_title_icon)).setImageDrawable(drawable);

        // Both buttons route to onClick, which tells them apart by view id.
        standardDialog.findViewById(R.id.standard_dialog_ok_but).setOnClickListener(this);
        standardDialog.findViewById(R.id.standard_dialog_cancel_but).setOnClickListener(this);

        ((TextView) standardDialog.findViewById(R.id.standard_dialog_info)).setText(infoText);
        ((TextView) standardDialog.findViewById(R.id.standard_dialog_title)).setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
        ((TextView) standardDialog.findViewById(R.id.standard_dialog_title)).setText(title);

        // Only the appointment list screen gets the full-width window attributes and the visible
        // checkbox; other activities see just the two buttons.
        if (activity instanceof MyAppointmentsActivity) {
            WindowManager.LayoutParams layoutParams = standardDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            CheckBox dontAskAgain = (CheckBox) standardDialog.findViewById(R.id.standard_dialog_checkbox);

            dontAskAgain.setVisibility(View.VISIBLE);
            dontAskAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    // Checked means the user is answering "don't turn on auto-add now". Cancel is
                    // hidden, which leaves OK (relabelled prompt_ok) as the only way out.
                    // Unchecking restores the yes/cancel choice and resets the flag.
                    if (checked) {
                        standardDialog.findViewById(R.id.standard_dialog_cancel_but).setVisibility(View.INVISIBLE);
                        ((Button) standardDialog.findViewById(R.id.standard_dialog_ok_but)).setText(R.string.prompt_ok);
                        askLater = true;
                    } else {
                        standardDialog.findViewById(R.id.standard_dialog_cancel_but).setVisibility(View.VISIBLE);
                        ((Button) standardDialog.findViewById(R.id.standard_dialog_ok_but)).setText(R.string.prompt_yes);
                        askLater = false;
                    }
                }
            });
        }

        standardDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        standardDialog.show();
    }

    /**
     * Action listener
     *
     * Shows new dialog to choose calendar if user doesn't declined automatic adding events
     *
     * @param v       clicked view
     */

    @Override
    public void onClick(View v) {
        // The two activity checks are independent ifs. SettingsActivity shows the same calendar
        // permission dialog as the edit screen.
        if (activity instanceof MyAppointmentsEditActivity || activity instanceof SettingsActivity) {
            // OK builds a package: URI from the activity's package name, opens the system
            // app-details settings page for it, then dismisses. Cancel only dismisses.
            switch (v.getId()) {
                case R.id.standard_dialog_ok_but:
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    standardDialog.dismiss();
                    break;
                case R.id.standard_dialog_cancel_but:
                    standardDialog.dismiss();
                    break;
            }
        }

        if (activity instanceof MyAppointmentsActivity) {
            final SharedPreferenceHelper prefHelper = new SharedPreferenceHelper(activity);

            switch (v.getId()) {
                case R.id.standard_dialog_ok_but:
                    // With the box checked, only the ask flag is stored (as true), and the
                    // calendar auto-add setting is left as it was.
                    if (askLater) {
                        prefHelper.saveAskForAutoAppAdd(askLater);
                    } else {
                        // Otherwise auto-add is switched on and asking is marked off, before a
                        // calendar is chosen or written to.
                        prefHelper.saveAutoAppAddCal(true);
                        prefHelper.saveAskForAutoAppAdd(askLater);

                        TallarioCalendarHelper tallarioCalendarHelper = new TallarioCalendarHelper(activity);
                        // Without a stored calendar, the user picks one from the calendars read by
                        // TallarioCalendarHelper. With one, the activity's new appointments go
                        // straight into it.
                        if (prefHelper.getChosenCalendar() == null || !prefHelper.getAutoAppAddCal()) {
                            CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(activity, tallarioCalendarHelper, tallarioCalendarHelper.readCalendars());
                            calendarPickerDialog.createCalendarPickerDialog();

                        } else {
                            ArrayList<Appointment> appointmentList = ((MyAppointmentsActivity) activity).getNewAppointments();
                            // writeToCalendar takes a Dialog argument; a fresh Dialog that is
                            // never shown is passed here.
                            Dialog dummyDialog = new Dialog(activity);
                            tallarioCalendarHelper.writeToCalendar(prefHelper.getChosenCalendar().getCalendarId(), dummyDialog, appointmentList);
                        }
                    }
                    standardDialog.dismiss();
                    break;

                case R.id.standard_dialog_cancel_but:
                    // Cancel is INVISIBLE while the box is checked and so cannot be clicked then,
                    // which means askLater is false here. Auto-add is turned off and the ask flag
                    // is saved as false.
                    prefHelper.saveAutoAppAddCal(false);
                    prefHelper.saveAskForAutoAppAdd(askLater);
                    standardDialog.dismiss();
                    break;

            }
        }
    }
}
