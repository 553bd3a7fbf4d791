/*
 * Builds one calendar dialog per instance and wires it either to the search screen or to the
 * appointment filter. Each constructor stores only its own activity and then calls createCaldroid,
 * which makes the fragment, its arguments and the green event drawable. So initCaldroidForSearch
 * works only on an instance built with a SearchActivity, and initCaldroidForFilter only on one
 * built with a MyAppointmentsActivity, because each uses that activity. An init method marks dates
 * with eventColor, installs a listener and shows the dialog. The listener acts only on cells whose
 * background equals eventColor, and it dismisses the dialog after acting.
 */
package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsAllFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsFilter;
import de.tallario.taviosapp.myappointments.MyAppointmentsFutureFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsPastFragment;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.appointment.SearchAppointmentFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import tallario.caldroid.caldroid.CaldroidFragment;
import tallario.caldroid.caldroid.CaldroidListener;

/**
 * Creates a calendar dialog fragment.
 */

public class CaldroidCreator {

    private Context context;
    private CaldroidFragment caldroidFragment;
    /**
     * Used both for marking and by the listeners. A tapped cell counts as an appointment date only
     * when its background equals this drawable, so marking and checking must both use this same
     * field.
     */
    private ColorDrawable eventColor;
    private SearchActivity searchActivity = null;
    private MyAppointmentsActivity myAppointmentsActivity = null;
    /**
     * Passed to CaldroidFragment.newInstance as its last argument. The search constructor passes
     * the first value and the filter constructor passes the second.
     */
    private final String CALDROID_TYPE_SEARCH = "search";
    private final String CALDROID_TYPE_FILTER = "filter";

    public CaldroidCreator(Context context, SearchActivity activity) {
        this.context = context;
        this.searchActivity = activity;
        createCaldroid(CALDROID_TYPE_SEARCH);
    }

    public CaldroidCreator(Context context, MyAppointmentsActivity activity) {
        this.context = context;
        this.myAppointmentsActivity = activity;
        createCaldroid(CALDROID_TYPE_FILTER);
    }

    /**
     * Creates an instance of a CaldroidFragment.
     * @param calTyp Defines which type to create.
     */
    private void createCaldroid(String calTyp) {
        // Calendar.MONTH counts from 0, hence the +1 here and below: a Calendar set in March
        // yields 2 and passes 3. The same month and year go both to newInstance and into the
        // argument bundle.
        Calendar cal = Calendar.getInstance();
        caldroidFragment = CaldroidFragment.newInstance("Select a date", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), calTyp);
        Bundle args = new Bundle();
        args.putInt("startDayOfWeek", CaldroidFragment.MONDAY);
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putBoolean("disableDates", true);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("sixWeeksInCalendar", true);
        caldroidFragment.setArguments(args);
        // Lets the dialog be cancelled without picking a date.
        caldroidFragment.setCancelable(true);
        // Created once per instance and reused by both init methods. The listeners compare against
        // this exact object.
        eventColor = new ColorDrawable(ContextCompat.getColor(context, R.color.colorGreen));
    }

    /**
     * Initializes the CaldroidFragment for the SearchActivity.
     * @param v Unused view.
     * @param appointmentFragment The fragment that shows the appointments of the selected date.
     * @param dateButton The button of the currently selected date.
     * @param dateButtonArray The date buttons per date.
     * @param appointmentMap The appointments grouped by date.
     */
    public void initCaldroidForSearch(final View v, final SearchAppointmentFragment appointmentFragment, final Button dateButton, HashMap<Date, Button> dateButtonArray, LinkedHashMap<Date, LinkedHashMap<Integer, ArrayList<Pair<Date, Date>>>> appointmentMap) {
        // Marks the dates with appointments and highlights the selected one
        Date dateOfBtn = (Date) dateButton.getTag();
        // Holds a color resource id for every appointment date. The whole map is handed to the
        // fragment in one call after the listener is set.
        HashMap<Date, Integer> textColorMap = new HashMap<Date, Integer>();
        // Final alias so the anonymous listener can read the button map.
        final HashMap<Date, Button> finalDateBtnArray = dateButtonArray;
        for (Map.Entry<Date, LinkedHashMap<Integer, ArrayList<Pair<Date, Date>>>> entry : appointmentMap.entrySet()) {
            caldroidFragment.setBackgroundDrawableForDate(eventColor, entry.getKey());
            textColorMap.put(entry.getKey(), R.color.colorStandardText);
            // Date.equals compares millisecond values, so the selected button's tag must hold
            // exactly the same instant as its map key. Only then does that date get the focused
            // style and the standard text color on top of the plain event color.
            if (entry.getKey().equals(dateOfBtn)) {
                caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(context, R.drawable.green_button_focused_style), dateOfBtn);
                caldroidFragment.setTextColorForDate(ContextCompat.getColor(context, R.color.colorStandardText), dateOfBtn);
            }
        }

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(final Date date, final View btnView) {
                // Dates without appointments keep their default background and are ignored, and
                // the dialog stays open.
                if (btnView.getBackground().equals(eventColor)) {
                    appointmentFragment.showAppointments(date);
                    ((HorizontalScrollView) searchActivity.findViewById(R.id.search_appointment_date_horiScroView)).scrollTo((int)finalDateBtnArray.get(date).getX(), 0);
                    // Each appointment date needs an entry in dateButtonArray under an equal Date,
                    // because these lookups are used without a null check. The row is first
                    // scrolled to the button's x position, then the button gets focus and the
                    // focused style.
                    finalDateBtnArray.get(date).setFocusableInTouchMode(true);
                    finalDateBtnArray.get(date).requestFocus();
                    finalDateBtnArray.get(date).setBackgroundResource(R.drawable.green_button_focused_style);
                    // Dismissed only after the list and the button row show the chosen date.
                    caldroidFragment.dismiss();

                }


            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        // The listener and text colors are set before show, so the calendar has them when it is
        // first drawn.
        caldroidFragment.setCaldroidListener(listener);
        caldroidFragment.setTextColorForDates(textColorMap);
        caldroidFragment.show(searchActivity.getSupportFragmentManager(), "TAG");
    }

    /**
     * Initializes the CaldroidFragment for the appointment filter.
     * @param dates The dates to mark, formatted as dd.MM.yyyy.
     * @param filterWindow The filter that opened the calendar.
     */
    public void initCaldroidForFilter(ArrayList<String> dates, MyAppointmentsFilter filterWindow) {
        // Marks the given dates
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        Date date;
        // Strings that do not match dd.MM.yyyy are printed and skipped, so the remaining dates are
        // still marked. An empty list shows a calendar with no marks.
        for (String s : dates) {
            try {
                date = sdf.parse(s);
                caldroidFragment.setBackgroundDrawableForDate(eventColor, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(final Date date, final View btnView) {
                DateFormatter df = new DateFormatter();
                // Only marked dates act. The pager position then decides which of the three list
                // fragments receives the filter.
                if (btnView.getBackground().equals(eventColor)) {

                    final SnackBarCreator sb = new SnackBarCreator(myAppointmentsActivity);

                    // Positions 0, 1 and 2 hold the past, all and future lists. Each branch shows
                    // a snackbar with the date as dd.MM.yyyy and filters that fragment's shown
                    // list by the date under the prompt_date label. At any other position nothing
                    // is filtered, but the dialog still closes.
                    if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 0) {
                        sb.createSnackBar((MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(0), df.formatAppDate(date));
                        ((MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(0)).filterAppointmentsFor(df.formatAppDate(date), myAppointmentsActivity.getResources().getString(R.string.prompt_date), ((MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(0)).getShowAppList());
                    }

                    if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 1) {
                        sb.createSnackBar((MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(1), df.formatAppDate(date));
                        ((MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(1)).filterAppointmentsFor(df.formatAppDate(date), myAppointmentsActivity.getResources().getString(R.string.prompt_date), ((MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(1)).getShowAppList());
                    }

                    if (myAppointmentsActivity.getmViewPager().getCurrentItem() == 2) {
                        sb.createSnackBar((MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(2), df.formatAppDate(date));
                        ((MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(2)).filterAppointmentsFor(df.formatAppDate(date), myAppointmentsActivity.getResources().getString(R.string.prompt_date), ((MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(2)).getShowAppList());
                    }
                    caldroidFragment.dismiss();

                }
            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        caldroidFragment.setCaldroidListener(listener);
        caldroidFragment.show(myAppointmentsActivity.getSupportFragmentManager(), "TAG");
    }
}
