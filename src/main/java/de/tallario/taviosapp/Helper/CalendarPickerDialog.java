/*
 * Builds and shows a dialog without a title, in which the user picks one of the given calendars.
 * The list is filled by a CalendarPickerListAdapter that receives this same Dialog, so a tap on an
 * item can act on it and close it.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.CalendarsContainer;

import java.util.ArrayList;

/**
 * Creates the dialog for picking a calendar.
 */

public class CalendarPickerDialog {

    private Dialog calPickDialog;
    private TallarioCalendarHelper tallarioCalendarHelper;
    private ArrayList<CalendarsContainer> calendarsContainer;
    private Activity activity;

    public CalendarPickerDialog(Activity activity, TallarioCalendarHelper tallarioCalendarHelper, ArrayList<CalendarsContainer> calendarsContainer){
        this.activity = activity;
        this.tallarioCalendarHelper = tallarioCalendarHelper;
        this.calendarsContainer = calendarsContainer;
    }

    /**
     * Creates the content and shows the dialog.
     */
    public void createCalendarPickerDialog(){
        // Each call creates a new Dialog and replaces the stored one.
        calPickDialog = new Dialog(activity);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        calPickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        calPickDialog.setContentView(R.layout.tallario_listview_dialog);

        LinearLayout dialogHead = (LinearLayout) calPickDialog.findViewById(R.id.tallario_dialog_title_layout);
        dialogHead.setBackgroundColor(ContextCompat.getColor(activity, R.color.standardBlue));

        Drawable calenderPicker = ContextCompat.getDrawable(activity, R.drawable.ic_calendar_add);
        // mutate gives this drawable its own state, so the white tint does not carry over to other
        // uses of the same resource.
        calenderPicker.mutate();
        calenderPicker.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        ((ImageView) calPickDialog.findViewById(R.id.tallario_simple_dialog_title_icon)).setImageDrawable(calenderPicker);
        ((TextView) calPickDialog.findViewById(R.id.tallario_simple_dialog_title)).setText(R.string.my_appointments_edit_calendar_picker_title);
        ((TextView) calPickDialog.findViewById(R.id.tallario_simple_dialog_info)).setText(R.string.my_appointments_edit_calendar_picker_info);


        ListView calLV = (ListView) calPickDialog.findViewById(R.id.tallario_simple_dialog_listview);
        CalendarPickerListAdapter calendarPickerListAdapter = new CalendarPickerListAdapter(activity, tallarioCalendarHelper, calendarsContainer, calPickDialog);
        // The adapter takes its rows straight from calendarsContainer, so an empty list gives a
        // dialog with only its header and info text.
        calLV.setAdapter(calendarPickerListAdapter);
        calPickDialog.show();

    }

    /**
     * Returns null until createCalendarPickerDialog has run.
     */
    public Dialog getCalPickDialog(){
        return calPickDialog;
    }
}
