/*
 * Builds the filter dialogs for the appointments screen and picks which list to filter from the
 * pager's current page: 0 is the past fragment, 1 the all fragment and 2 the future fragment.
 * checkFilterDialog either shows a toast or opens the "ChooseMode" dialog, which lists four
 * category labels. The filterFor methods open a second dialog listing the facility, resource,
 * activity or date strings of the visible page's appointments. Each dialog's list adapter is
 * handed this object, the pager and a mode string. The filterDialog field always holds the most
 * recently built dialog, and in date mode filteredDates holds the list that the calendar button
 * passes on.
 */
package de.tallario.taviosapp.myappointments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.CaldroidCreator;
import de.tallario.taviosapp.Helper.TallarioFilterListAdapter;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;

import java.util.ArrayList;

public class MyAppointmentsFilter implements View.OnClickListener {

    /**
     * Supplies resources, the pager adapter and the pager, and serves as the context for every
     * dialog and toast.
     */
    private MyAppointmentsActivity myAppointmentsActivity;
    private MyAppointmentsFutureFragment myAppointmentsFutureFragment;
    private MyAppointmentsAllFragment myAppointmentsAllFragment;
    private MyAppointmentsPastFragment myAppointmentsPastFragment;
    /**
     * Its current item is read on every call, so each dialog reflects whichever page is visible at
     * that moment.
     */
    private ViewPager mViewPager;
    /**
     * Replaced on each initFilterDialog call. It is null until the first dialog is built.
     */
    private Dialog filterDialog;
    /**
     * Set only in date mode. It is read by onClick to seed the calendar.
     */
    private ArrayList<String> filteredDates = new ArrayList<>();

    /**
     * The fragment references are looked up once here and cached. A fragment that the pager
     * adapter later recreates is not picked up by this object, so construct it only after the
     * adapter has created all three pages.
     */
    public MyAppointmentsFilter(MyAppointmentsActivity myAppointmentsActivity) {
        this.myAppointmentsActivity = myAppointmentsActivity;

        myAppointmentsAllFragment = (MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(1);
        myAppointmentsPastFragment = (MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(0);
        myAppointmentsFutureFragment = (MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter().findFragmentByPosition(2);
        mViewPager = myAppointmentsActivity.getmViewPager();
    }

    /**
     * The three page checks are independent ifs, but only one can match. A current item outside 0
     * to 2 does nothing.
     */
    public void checkFilterDialog() {
        if (mViewPager.getCurrentItem() == 0) {
            // A threshold of one means a page with zero or one appointment shows the toast. For
            // example, a past list of size 1 gives 1 <= 1, so no dialog opens, while size 2 opens
            // the choose dialog.
            if (myAppointmentsPastFragment.getShowAppList().size() <= 1) {
                noFilterableAppointments();
            } else {
                createFilterDialog();
            }
        }

        if (mViewPager.getCurrentItem() == 1) {
            if (myAppointmentsAllFragment.getShowAppList().size() <= 1) {
                noFilterableAppointments();
            } else {
                createFilterDialog();
            }
        }
        if (mViewPager.getCurrentItem() == 2) {
            if (myAppointmentsFutureFragment.getShowAppList().size() <= 1) {
                noFilterableAppointments();
            } else {
                createFilterDialog();
            }
        }
    }

    /**
     * Builds the top-level menu. The labels are added in the order facilities, resources,
     * activities, date, and the adapter receives them in that order under the "ChooseMode" mode.
     */
    public void createFilterDialog() {
        String facilities = myAppointmentsActivity.getResources().getString(R.string.prompt_facilities);
        String resources = myAppointmentsActivity.getResources().getString(R.string.prompt_resources);
        String activities = myAppointmentsActivity.getResources().getString(R.string.prompt_activities);
        String date = myAppointmentsActivity.getResources().getString(R.string.prompt_date);
        ArrayList<String> filterList = new ArrayList<>();
        filterList.add(facilities);
        filterList.add(resources);
        filterList.add(activities);
        filterList.add(date);
        // The title passed here is also what initFilterDialog compares against to recognise the
        // top-level dialog. It therefore decides that this dialog gets no cancel handler.
        initFilterDialog(ContextCompat.getDrawable(myAppointmentsActivity, R.drawable.ic_filter),
                myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_appointment_title),
                myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_appointment_info), filterList, "ChooseMode");

    }

    /**
     * The list comes from the visible page's own appointments, so the choices differ between the
     * past, all and future tabs.
     */
    public void filterForFacilities() {
        Drawable icon = ContextCompat.getDrawable(myAppointmentsActivity, R.drawable.ic_action_home);
        if (mViewPager.getCurrentItem() == 0) {
            ArrayList<String> facilityList = myAppointmentsPastFragment.getAllFacilitiesStrings(myAppointmentsPastFragment.getShowAppList());
            // The threshold here is zero, unlike checkFilterDialog. A single facility still opens
            // the dialog, and only an empty list gives the toast.
            if (facilityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_facility_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_faciity_info),
                        facilityList, "FacilityMode");
            }
        }
        if (mViewPager.getCurrentItem() == 1) {
            ArrayList<String> facilityList = myAppointmentsAllFragment.getAllFacilitiesStrings(myAppointmentsAllFragment.getShowAppList());

            if (facilityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_facility_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_faciity_info),
                        facilityList, "FacilityMode");
            }
        }
        if (mViewPager.getCurrentItem() == 2) {
            ArrayList<String> facilityList = myAppointmentsFutureFragment.getAllFacilitiesStrings(myAppointmentsFutureFragment.getShowAppList());

            if (facilityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_facility_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_faciity_info),
                        facilityList, "FacilityMode");
            }
        }
    }

    /**
     * Same page dispatch as filterForFacilities, using resource strings, the user icon and
     * "ResourceMode". An empty list shows the toast instead.
     */
    public void filterForResources() {
        Drawable icon = ContextCompat.getDrawable(myAppointmentsActivity, R.drawable.ic_action_user);
        if (mViewPager.getCurrentItem() == 0) {

            ArrayList<String> resourceList = myAppointmentsPastFragment.getAllResourcesStrings(myAppointmentsPastFragment.getShowAppList());
            if (resourceList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_resource_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_resource_info),
                        resourceList, "ResourceMode");
            }
        }
        if (mViewPager.getCurrentItem() == 1) {
            ArrayList<String> resourceList = myAppointmentsAllFragment.getAllResourcesStrings(myAppointmentsAllFragment.getShowAppList());
            if (resourceList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_resource_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_resource_info),
                        resourceList, "ResourceMode");
            }
        }
        if (mViewPager.getCurrentItem() == 2) {
            ArrayList<String> resourceList = myAppointmentsFutureFragment.getAllResourcesStrings(myAppointmentsFutureFragment.getShowAppList());
            if (resourceList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_resource_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_resource_info),
                        resourceList, "ResourceMode");
            }
        }
    }

    /**
     * Same page dispatch using activity strings and "ActivityMode". Empty lists toast rather than
     * open a dialog.
     */
    public void filterForActivities() {
        Drawable icon = ContextCompat.getDrawable(myAppointmentsActivity, R.drawable.ic_add_box);
        if (mViewPager.getCurrentItem() == 0) {
            ArrayList<String> activityList = myAppointmentsPastFragment.getAllActivitiesStrings(myAppointmentsPastFragment.getShowAppList());

            if (activityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_activity_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_activity_info),
                        activityList, "ActivityMode");
            }
        }
        if (mViewPager.getCurrentItem() == 1) {
            ArrayList<String> activityList = myAppointmentsAllFragment.getAllActivitiesStrings(myAppointmentsAllFragment.getShowAppList());

            if (activityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_activity_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_activity_info),
                        activityList, "ActivityMode");
            }
        }
        if (mViewPager.getCurrentItem() == 2) {
            ArrayList<String> activityList = myAppointmentsFutureFragment.getAllActivitiesStrings(myAppointmentsFutureFragment.getShowAppList());

            if (activityList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_activity_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_activity_info),
                        activityList, "ActivityMode");
            }
        }
    }

    /**
     * Uses "DateMode", the only mode in which initFilterDialog shows the calendar section and
     * keeps the list for onClick.
     */
    public void filterForDate() {

        Drawable icon = ContextCompat.getDrawable(myAppointmentsActivity, R.drawable.ic_calendar);

        if (mViewPager.getCurrentItem() == 0) {
            ArrayList<String> dateList = myAppointmentsPastFragment.getAllDateStrings(myAppointmentsPastFragment.getShowAppList());

            if (dateList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_date_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_date_info),
                        dateList, "DateMode");
            }
        }
        if (mViewPager.getCurrentItem() == 1) {
            ArrayList<String> dateList = myAppointmentsAllFragment.getAllDateStrings(myAppointmentsAllFragment.getShowAppList());

            if (dateList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_date_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_date_info),
                        dateList, "DateMode");
            }
        }
        if (mViewPager.getCurrentItem() == 2) {
            ArrayList<String> dateList = myAppointmentsFutureFragment.getAllDateStrings(myAppointmentsFutureFragment.getShowAppList());

            if (dateList.size() == 0) {
                noFilterableAppointments();
            } else {
                initFilterDialog(icon, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_date_title),
                        myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_date_info),
                        dateList, "DateMode");
            }
        }
    }

    /**
     * Each call creates a fresh Dialog and overwrites filterDialog. Any dialog already showing is
     * not dismissed here. The caller decides what is listed, and mode tells both this method and
     * the adapter which kind of filter it is.
     */
    private void initFilterDialog(Drawable icon, String title, String info, ArrayList<String> filterList, String mode) {
        // Because the field is replaced before anything else, the getFilterDialog calls below and
        // in onClick refer to this new dialog.
        filterDialog = new Dialog(myAppointmentsActivity);
        // Must be called before setContentView, because Android rejects window feature requests
        // once content has been set.
        getFilterDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getFilterDialog().setContentView(R.layout.tallario_listview_dialog);
        // mutate gives this drawable its own state, so the white tint applied next does not change
        // other places that load the same resource.
        icon.mutate();
        icon.setColorFilter(ContextCompat.getColor(myAppointmentsActivity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        ((ImageView) getFilterDialog().findViewById(R.id.tallario_simple_dialog_title_icon)).setImageDrawable(icon);
        ((TextView) getFilterDialog().findViewById(R.id.tallario_simple_dialog_title)).setText(title);
        ((TextView) getFilterDialog().findViewById(R.id.tallario_simple_dialog_info)).setText(info);

        // Sub-dialogs are told apart from the top-level dialog only by comparing title text. A
        // sub-dialog title that resolves to the same string as the appointment title would lose
        // the back-to-menu behaviour.
        if (!title.equals(myAppointmentsActivity.getResources().getString(R.string.my_appointments_filter_appointment_title))) {
            // Cancelling a sub-dialog, for example with back or an outside touch, returns to the
            // category menu. A plain dismiss does not trigger this listener.
            filterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    filterDialog.dismiss();
                    // Builds and shows a new top-level dialog, which replaces filterDialog again.
                    createFilterDialog();
                }
            });
        }

        // The layout must contain caldroid_layout in every mode, because its visibility is set on
        // both branches.
        if (mode.equals("DateMode")) {
            getFilterDialog().findViewById(R.id.caldroid_layout).setVisibility(View.VISIBLE);
            getFilterDialog().findViewById(R.id.calendar_button).setOnClickListener(this);
            // The same list object is shared with the adapter rather than copied, so changes made
            // through either reference are seen by onClick.
            filteredDates = filterList;
        } else {
            getFilterDialog().findViewById(R.id.caldroid_layout).setVisibility(View.GONE);

        }

        ListView lv = getFilterDialog().findViewById(R.id.tallario_simple_dialog_listview);
        // Passing this, the pager and the mode gives the adapter what it needs to call back into
        // this filter and to know which page and category it is serving.
        TallarioFilterListAdapter tallarioFilterListAdapter = new TallarioFilterListAdapter(myAppointmentsActivity, filterList, mViewPager, this, mode);
        lv.setAdapter(tallarioFilterListAdapter);

        // Shown last, so the icon, texts, listeners and adapter are all in place before the user
        // sees the dialog.
        getFilterDialog().show();
    }

    /**
     * Shared fallback for every case with nothing to filter. The message comes from the string
     * resources.
     */
    private void noFilterableAppointments() {
        TallarioToaster tallarioToaster = new TallarioToaster(myAppointmentsActivity);
        tallarioToaster.initToast(myAppointmentsActivity, myAppointmentsActivity.getResources().getString(R.string.myappointments_filter_no_appointments), 0);
    }

    /**
     * Returns null if no dialog has been built yet.
     */
    public Dialog getFilterDialog() {
        return filterDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the calendar button ever has this object as its listener, and only in date mode, so
        // filteredDates has been set when this branch runs.
        if (v.getId() == R.id.calendar_button) {
            // The calendar receives the date strings of the visible page's appointments and is
            // handed this filter as well.
            new CaldroidCreator(myAppointmentsActivity, myAppointmentsActivity).initCaldroidForFilter(filteredDates, this);
            // Dismissing here does not fire the cancel listener, so opening the calendar does not
            // bring back the category menu.
            getFilterDialog().dismiss();
        }
    }
}
