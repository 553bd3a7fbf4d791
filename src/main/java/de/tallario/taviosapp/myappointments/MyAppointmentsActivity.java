package de.tallario.taviosapp.myappointments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TallarioCalendarHelper;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioStandardDialogCreator;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.MyAppointments;
import de.tallario.taviosapp.restAPI.AppointmentsInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * "Meine Termine": loads the user's appointments and shows them on three tabs, 0 past, 1 all and
 * 2 future. Editable rows open MyAppointmentsEditActivity, whose result (cancelled, calendar entry
 * changed) is applied to the lists here. Started from a just confirmed booking (extras
 * confirmAppointments and confirmAppIdsList), it highlights the new appointments and offers to add
 * them to the device calendar.
 */
public class MyAppointmentsActivity extends AppCompatActivity implements
        MyAppointmentsBaseFragment.OnListFragmentInteractionListener,
        MyAppointmentsFutureFragment.OnListFragmentInteractionListener,
        MyAppointmentsPastFragment.OnListFragmentInteractionListener {

    private static final int REQUEST_EDIT_APPOINTMENT = 1;
    private static final String FUTURE_FRAGMENT = "futureFragment";
    private static final String ALL_FRAGMENT = "allFragment";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    private MyAppointments myAppointments;
    private ArrayList<Appointment> appointments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myappointments_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        // The fragments restored by the fragment manager read the list from this activity, so it
        // is restored before their views are created.
        if (savedInstanceState != null) {
            myAppointments = savedInstanceState.getParcelable("myAppointments");
            appointments = savedInstanceState.getParcelableArrayList("appointments");
        }
        if (myAppointments != null) {
            setupPager();
        } else {
            loadAppointments();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("myAppointments", myAppointments);
        outState.putParcelableArrayList("appointments", appointments);
    }

    /**
     * Loads all appointments of the user; the pager is set up only with the answer, because the
     * fragments read the list when they are created.
     */
    private void loadAppointments() {
        AppointmentsInterface appointmentsInterface = new TallarioRetrofit(this).get(true).create(AppointmentsInterface.class);
        appointmentsInterface.getAppointments().enqueue(new TallarioRestCallback<MyAppointments>(this, getResources().getString(R.string.my_appointments_loading)) {
            @Override
            public void onSuccess(Response<APIResponse<MyAppointments>> response) {
                myAppointments = response.body().getReturnvalue();
                appointments = myAppointments.getAppointments();
                setupPager();
                if (getConfirmAppointments() && !getNewAppointments().isEmpty()) {
                    // Posted, so that it runs after the pager's first layout has created the pages
                    // whose lists the calendar helper updates.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            addNewAppointmentsToCalendar();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void setupPager() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        // Keeps all three pages alive: the filter, the snackbar and MyAppointmentsEdit look them
        // up by position.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Opens on the middle tab, "all".
        mViewPager.setCurrentItem(1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at use time, because the filter looks the pages up in its constructor.
                new MyAppointmentsFilter(MyAppointmentsActivity.this).checkFilterDialog();
            }
        });
    }

    /**
     * Asks whether the just booked appointments go into the device calendar, or, if the user
     * already said yes and chose a calendar, writes them there at once.
     */
    private void addNewAppointmentsToCalendar() {
        SharedPreferenceHelper prefHelper = new SharedPreferenceHelper(this);
        if (prefHelper.getAskForAutoAppAdd()) {
            new TallarioStandardDialogCreator(this,
                    getResources().getString(R.string.my_appointments_auto_add_title),
                    getResources().getString(R.string.my_appointments_auto_add_info)).initDialog();
        } else if (prefHelper.getAutoAppAddCal() && prefHelper.getChosenCalendar() != null) {
            new TallarioCalendarHelper(this).writeToCalendar(prefHelper.getChosenCalendar().getCalendarId(),
                    new Dialog(this), getNewAppointments());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFutureListFragmentInteraction(Appointment item, int position) {
        editAppointment(item, position, FUTURE_FRAGMENT);
    }

    @Override
    public void onAllListFragmentInteraction(Appointment item, int itemPosition) {
        editAppointment(item, itemPosition, ALL_FRAGMENT);
    }

    /**
     * Past appointments cannot be edited; their rows never report clicks.
     */
    @Override
    public void onListFragmentInteraction(Appointment item) {
    }

    private void editAppointment(Appointment item, int position, String fragmentType) {
        Intent intent = new Intent(this, MyAppointmentsEditActivity.class);
        intent.putExtra("editableAppointmentItem", item);
        intent.putExtra("ItemPosition", position);
        intent.putExtra("fragmentType", fragmentType);
        startActivityForResult(intent, REQUEST_EDIT_APPOINTMENT);
    }

    /**
     * Applies the result of MyAppointmentsEditActivity: a cancelled appointment leaves the future
     * and all lists, a changed calendar entry updates the calendar badge in both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT_APPOINTMENT || resultCode != RESULT_OK || data == null) {
            return;
        }
        Appointment app = data.getParcelableExtra("editableAppointmentItem");
        String fragmentType = data.getStringExtra("fragmentType");
        String action = data.getStringExtra("Action");
        ArrayList<String> actionList = data.getStringArrayListExtra("actionList");

        // MyAppointmentsEdit works on the unfiltered lists, while the row position is the one in
        // a filtered list, so the filters are reset and the position is looked up again.
        clearFilter(1);
        clearFilter(2);
        int itemPosition = findPosition(app, fragmentType, data.getIntExtra("ItemPosition", 0));

        if (getResources().getString(R.string.prompt_delete).equals(action)) {
            new MyAppointmentsEdit(this).updateDeleteAppList(itemPosition, app, fragmentType);
        } else if (getResources().getString(R.string.prompt_action).equals(action)
                && actionList != null
                && actionList.contains(getResources().getString(R.string.my_appointments_added_to_calendar))) {
            new MyAppointmentsEdit(this).updateAddToCalendar(itemPosition, app, fragmentType);
        }
    }

    /**
     * Resets an active filter of the page, as its snackbar's reset button does.
     */
    private void clearFilter(int position) {
        MyAppointmentsBaseFragment fragment = (MyAppointmentsBaseFragment) mSectionsPagerAdapter.findFragmentByPosition(position);
        View snackBar = fragment.getView().findViewById(R.id.my_appointments_snackbar);
        if (snackBar.getVisibility() == View.VISIBLE) {
            fragment.showAppointments();
            fragment.getView().findViewById(R.id.my_appointments_snackbar_button).performClick();
        }
    }

    private Integer findPosition(Appointment app, String fragmentType, Integer itemPosition) {
        ArrayList<Appointment> list = getShowAppList(fragmentType);
        for (int i = 0; i < list.size(); i++) {
            if (Arrays.equals(list.get(i).getAppointments(), app.getAppointments())) {
                return i;
            }
        }
        return itemPosition;
    }

    private ArrayList<Appointment> getShowAppList(String fragmentType) {
        if (FUTURE_FRAGMENT.equals(fragmentType)) {
            return ((MyAppointmentsFutureFragment) mSectionsPagerAdapter.findFragmentByPosition(2)).getShowAppList();
        }
        return ((MyAppointmentsAllFragment) mSectionsPagerAdapter.findFragmentByPosition(1)).getShowAppList();
    }

    /**
     * True when the screen was opened right after a booking was confirmed.
     */
    public boolean getConfirmAppointments() {
        return getIntent().getBooleanExtra("confirmAppointments", false);
    }

    /**
     * The appointment ids of the booking just confirmed.
     */
    public ArrayList<Integer> getConfirmAppIdsList() {
        return getIntent().getIntegerArrayListExtra("confirmAppIdsList");
    }

    /**
     * The appointments of the booking just confirmed, in list order.
     */
    public ArrayList<Appointment> getNewAppointments() {
        ArrayList<Appointment> newAppointments = new ArrayList<>();
        for (Appointment app : appointments) {
            for (int id : app.getAppointments()) {
                if (getConfirmAppIdsList().contains(id)) {
                    newAppointments.add(app);
                    break;
                }
            }
        }
        return newAppointments;
    }

    /**
     * The new appointments (same order as getNewAppointments), each with its position in the list
     * of the given page ("futureFragment" or "allFragment") as item position.
     */
    public List<Appointment> getAppListWithPosition(String fragmentType) {
        List<Appointment> newAppointments = getNewAppointments();
        for (Appointment app : newAppointments) {
            app.setItemPosition(findPosition(app, fragmentType, app.getItemPosition()));
        }
        return newAppointments;
    }

    public MyAppointments getMyAppointments() {
        return myAppointments;
    }

    public ArrayList<Appointment> getAppointments() {
        return appointments;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public SectionsPagerAdapter getmSectionsPagerAdapter() {
        return mSectionsPagerAdapter;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages: 0 past, 1 all, 2 future.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MyAppointmentsPastFragment.newInstance();
                case 1:
                    return MyAppointmentsAllFragment.newInstance();
                case 2:
                    return MyAppointmentsFutureFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.my_appointments_tab_past);
                case 1:
                    return getResources().getString(R.string.my_appointments_tab_all);
                default:
                    return getResources().getString(R.string.my_appointments_tab_future);
            }
        }

        /**
         * Builds the tag FragmentPagerAdapter assigns, "android:switcher:<pager id>:<item id>".
         * Returns null if that page's fragment has not been created yet.
         */
        public Fragment findFragmentByPosition(int position) {
            return getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + mViewPager.getId() + ":" + getItemId(position));
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
