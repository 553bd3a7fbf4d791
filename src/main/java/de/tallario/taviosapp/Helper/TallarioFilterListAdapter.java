/*
 * Renders a string list inside the appointments filter dialog and turns taps on its rows into
 * filter actions. The mode string passed to the constructor chooses the behaviour. In choose mode
 * the four rows start the facility, resource, activity or date sub-filter on the filter object. In
 * resource, facility, activity and date mode the tapped value is applied to whichever appointments
 * page the view pager shows. Each tap first dismisses the filter object's dialog, then finds that
 * page's fragment through the activity's pager adapter, passes the value to the snack bar creator
 * and calls the fragment's filter with the value, a category label and the fragment's current
 * list.
 */
package de.tallario.taviosapp.Helper;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsAllFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsFilter;
import de.tallario.taviosapp.myappointments.MyAppointmentsFutureFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsPastFragment;

import java.util.ArrayList;

/**
 * Holds one mode for its whole lifetime. getView sets the text and, in every known mode, the click
 * listener again on each call, so a recycled row never keeps the listener of another position.
 */
public class TallarioFilterListAdapter extends ArrayAdapter<String> {

    /**
     * Modes are matched by string equality against the mode argument, so callers must pass exactly
     * one of these five values. Any other string gives rows with text but no click listener.
     */
    private String CHOOSE_MODE = "ChooseMode";
    private String RESOURCE_MODE = "ResourceMode";
    private String FACILITY_MODE = "FacilityMode";
    private String ACTIVITY_MODE = "ActivityMode";
    private String DATE_MODE = "DateMode";

    /**
     * Fixed at construction and read on every getView call to pick icons and listeners.
     */
    private String mode;

    private SnackBarCreator snackBarCreator;

    private MyAppointmentsFilter myAppointmentsFilter;

    private MyAppointmentsActivity myAppointmentsActivity;

    /**
     * The pager's current item is read when a row is tapped, not when it is bound. It picks the
     * page fragment that receives the filter: 0 past, 1 all, 2 future.
     */
    private ViewPager mViewPager;


    public TallarioFilterListAdapter(MyAppointmentsActivity activity, ArrayList<String> arrayList, ViewPager viewPager,
                                   MyAppointmentsFilter myAppointmentsFilter, String mode) {
        // Resource id 0 is passed because getView inflates its own layout. ArrayAdapter uses this
        // id only in its default getView.
        super(activity, 0, arrayList);
        this.mViewPager = viewPager;
        this.myAppointmentsActivity = activity;
        this.myAppointmentsFilter = myAppointmentsFilter;
        this.mode = mode;
        // One snack bar creator per adapter, built on the activity and shared by all rows.
        this.snackBarCreator = new SnackBarCreator(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item string is captured as final so the click listeners created below can use it. It
        // is the value handed to the fragment filters.
        final String text = getItem(position);

        ImageView imageView;

        // Inflates only when there is no recycled view. A recycled row is reused and rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tallario_simple_list_item, parent, false);
        }

        // The text and icon views have the same ids in every mode. Only the choose-mode icons and
        // the listeners differ.
        TextView tv = (TextView) convertView.findViewById(R.id.tallario_simple_list_item_TV);
        tv.setText(text);

        imageView = (ImageView) convertView.findViewById(R.id.tallario_simple_list_item_IV);

        // Choose mode expects the list in a fixed order: row 0 facilities (home icon), 1 resources
        // (user icon), 2 activities (add-box icon), 3 date (calendar icon). Rows past 3 get no
        // icon here, and tapping them only dismisses the dialog.
        if (mode.equals(CHOOSE_MODE)) {

            if (position == 0)
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_home));

            if (position == 1)
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_user));

            if (position == 2)
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_box));

            if (position == 3)
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_calendar));


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the sub-filter starts. For example, tapping
                    // row 1 closes this list and then calls filterForResources.
                    myAppointmentsFilter.getFilterDialog().dismiss();
                    if (position == 0)
                        myAppointmentsFilter.filterForFacilities();
                    if (position == 1)
                        myAppointmentsFilter.filterForResources();
                    if (position == 2)
                        myAppointmentsFilter.filterForActivities();
                    if (position == 3)
                        myAppointmentsFilter.filterForDate();
                }
            });

        }

        // In the value modes the list holds values of a single category. The tapped string is
        // applied to the page that is visible at tap time.
        if (mode.equals(RESOURCE_MODE)) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAppointmentsFilter.getFilterDialog().dismiss();
                    // Pager item 0 must host a MyAppointmentsPastFragment, 1 a
                    // MyAppointmentsAllFragment and 2 a MyAppointmentsFutureFragment, or the cast
                    // throws ClassCastException. For any other current item, nothing happens after
                    // the dismiss.
                    if (mViewPager.getCurrentItem() == 0) {
                        MyAppointmentsPastFragment myAppointmentsPastFragment =
                                (MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(0);
                        snackBarCreator.createSnackBar(myAppointmentsPastFragment, text);
                        // The second argument is the localized resources prompt, which names the
                        // category of the value. The third is the fragment's own getShowAppList
                        // result, so the value is matched against the list that fragment supplies.
                        myAppointmentsPastFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_resources),
                                myAppointmentsPastFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 1) {
                        MyAppointmentsAllFragment myAppointmentsAllFragment =
                                (MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(1);
                        snackBarCreator.createSnackBar(myAppointmentsAllFragment, text);
                        myAppointmentsAllFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_resources),
                                myAppointmentsAllFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 2) {
                        MyAppointmentsFutureFragment myAppointmentsFutureFragment =
                                (MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(2);
                        snackBarCreator.createSnackBar(myAppointmentsFutureFragment, text);
                        myAppointmentsFutureFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_resources),
                                myAppointmentsFutureFragment.getShowAppList());
                    }
                }
            });

        }

        // Same flow as resource mode, except the category label is the facilities prompt string.
        if (mode.equals(FACILITY_MODE)) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAppointmentsFilter.getFilterDialog().dismiss();
                    if (mViewPager.getCurrentItem() == 0) {
                        MyAppointmentsPastFragment myAppointmentsPastFragment =
                                (MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(0);
                        snackBarCreator.createSnackBar(myAppointmentsPastFragment, text);
                        myAppointmentsPastFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_facilities),
                                myAppointmentsPastFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 1) {
                        MyAppointmentsAllFragment myAppointmentsAllFragment =
                                (MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(1);
                        snackBarCreator.createSnackBar(myAppointmentsAllFragment, text);
                        myAppointmentsAllFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_facilities),
                                myAppointmentsAllFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 2) {
                        MyAppointmentsFutureFragment myAppointmentsFutureFragment =
                                (MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(2);
                        snackBarCreator.createSnackBar(myAppointmentsFutureFragment, text);
                        myAppointmentsFutureFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_facilities),
                                myAppointmentsFutureFragment.getShowAppList());
                    }
                }
            });

        }

        // Same flow again, with the activities prompt string as the category label.
        if (mode.equals(ACTIVITY_MODE)) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAppointmentsFilter.getFilterDialog().dismiss();
                    if (mViewPager.getCurrentItem() == 0) {
                        MyAppointmentsPastFragment myAppointmentsPastFragment =
                                (MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(0);
                        snackBarCreator.createSnackBar(myAppointmentsPastFragment, text);
                        myAppointmentsPastFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_activities),
                                myAppointmentsPastFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 1) {
                        MyAppointmentsAllFragment myAppointmentsAllFragment =
                                (MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(1);
                        snackBarCreator.createSnackBar(myAppointmentsAllFragment, text);
                        myAppointmentsAllFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_activities),
                                myAppointmentsAllFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 2) {
                        MyAppointmentsFutureFragment myAppointmentsFutureFragment =
                                (MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(2);
                        snackBarCreator.createSnackBar(myAppointmentsFutureFragment, text);
                        myAppointmentsFutureFragment.filterAppointmentsFor(text,
                                myAppointmentsActivity.getResources().getString(R.string.prompt_activities),
                                myAppointmentsFutureFragment.getShowAppList());
                    }
                }
            });

        }

        // Date mode reads the value back from the tapped row's TextView instead of using the
        // captured item. getView set that TextView to the item, so both give the same string; for
        // example, the row at position 2 yields getItem(2).
        if (mode.equals(DATE_MODE)) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myAppointmentsFilter.getFilterDialog().dismiss();
                    TextView tv = (TextView) view.findViewById(R.id.tallario_simple_list_item_TV);
                    if (mViewPager.getCurrentItem() == 0) {
                        MyAppointmentsPastFragment myAppointmentsPastFragment =
                                (MyAppointmentsPastFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(0);
                        snackBarCreator.createSnackBar(myAppointmentsPastFragment, tv.getText().toString());
                        // The category label here is the date prompt string.
                        myAppointmentsPastFragment.filterAppointmentsFor(tv.getText().toString(),
                                myAppointmentsActivity.getResources().getString(R.string.prompt_date),
                                myAppointmentsPastFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 1) {
                        MyAppointmentsAllFragment myAppointmentsAllFragment =
                                (MyAppointmentsAllFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(1);
                        snackBarCreator.createSnackBar(myAppointmentsAllFragment, tv.getText().toString());
                        myAppointmentsAllFragment.filterAppointmentsFor(tv.getText().toString(),
                                myAppointmentsActivity.getResources().getString(R.string.prompt_date),
                                myAppointmentsAllFragment.getShowAppList());
                    }
                    if (mViewPager.getCurrentItem() == 2) {
                        MyAppointmentsFutureFragment myAppointmentsFutureFragment =
                                (MyAppointmentsFutureFragment) myAppointmentsActivity.getmSectionsPagerAdapter()
                                        .findFragmentByPosition(2);
                        snackBarCreator.createSnackBar(myAppointmentsFutureFragment, tv.getText().toString());
                        myAppointmentsFutureFragment.filterAppointmentsFor(tv.getText().toString(),
                                myAppointmentsActivity.getResources().getString(R.string.prompt_date),
                                myAppointmentsFutureFragment.getShowAppList());
                    }
                }
            });

        }

        // When a view was recycled, the same view is returned, now bound to this position.
        return convertView;
    }
}
