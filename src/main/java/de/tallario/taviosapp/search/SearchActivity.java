/*
 * Runs a three-step booking wizard in a ViewPager: choosing activities, then a therapist resource,
 * then an appointment, each supplied as a fragment by the inner SectionsPagerAdapter. The
 * launching intent supplies the facility, its type list and the Location, and onCreate copies them
 * into fields before the interface is built. The step fragments can share state through this
 * activity's getters and setters, and the setters for location, activities, prescription and
 * activity mode raise the refreshResources flag when the selection actually changes. Tabs cannot
 * be clicked, so pages move through goForward, goBack and the back and up handlers, which also
 * decide when the wizard hands control back to a facility screen.
 */
package de.tallario.taviosapp.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.Helper.WizardViewPager;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.Activity;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.model.Location;
import de.tallario.taviosapp.model.MasterCustomer;
import de.tallario.taviosapp.model.Pain;
import de.tallario.taviosapp.model.Prescription;
import de.tallario.taviosapp.model.Resource;
import de.tallario.taviosapp.search.activity.SearchActivityFragment;
import de.tallario.taviosapp.search.appointment.SearchAppointmentFragment;
import de.tallario.taviosapp.search.facility.SearchMyFacilityOpener;
import de.tallario.taviosapp.search.facility.SearchMyFacilityiesActivity;
import de.tallario.taviosapp.search.facility.SearchOtherFacilitiesActivity;
import de.tallario.taviosapp.search.facilitytype.SearchFacilityTypeActivity;
import de.tallario.taviosapp.search.resource.SearchResourceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AppCompatActivity {

    /**
     * Starts as NOTSET; setActivityMode clears the chosen activities, prescription and pain
     * whenever it changes.
     */
    private ActivityMode activityMode;
    private LinearLayout tabStrip;
    private ArrayList<Drawable> arrayListDrawable;
    private Integer facilityId;
    private Integer facilitytype;
    /**
     * The default of 2 from the constructor is replaced in onCreate by the intent Location's id;
     * setChosenLocation may later move it away from location.getId().
     */
    private Integer chosenLocation;
    /**
     * Set to false in the constructor and read by setTabTitle and setupTabs, where true puts a
     * location step at index 0 and shifts the other steps by one.
     */
    private Boolean choseLocation;
    /**
     * Page count, set to 3 in onCreate before the adapter and the offscreen limit read it.
     */
    private Integer pages;
    private Pain pain;
    private Prescription prescription;
    private ArrayList<Activity> chosenActivityList;
    private ArrayList<Resource> chosenResources;
    private ArrayList<Integer> myFacilitiesIdList;
    private Boolean fromMyFacility;
    private String facilityName;
    private String facilityPhone;
    /**
     * Index the pager showed before the latest goBack or goForward move.
     */
    private int previousPage;
    /**
     * Starts true and is raised again by each setter that detects a changed selection; within this
     * class only setRefreshResources can set it to false.
     */
    private Boolean refreshResources;
    private Boolean refreshActivities;
    /**
     * 1 when the master customer's status is 3, otherwise 0; stays 0 if the application has no
     * master customer.
     */
    private int isPrivate;
    private Location location;

    public Boolean getRefreshActivities() {
        return refreshActivities;
    }

    public void setRefreshActivities(Boolean refreshActivities) {
        this.refreshActivities = refreshActivities;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    /**
     * Returns 0 rather than null when no pain is chosen; getPainId computes the same value.
     */
    public Integer getChosenPainId() {
        return (pain == null ? 0 : pain.getId());
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Starts empty but is replaced by the intent's FacilityTypeList extra in onCreate; goBack
     * reads its size to decide where the first step returns.
     */
    ArrayList<FacilityType> facilityTypeList = new ArrayList<>();

    /**
     * Fields get their defaults here, before onCreate reads the intent; the final tag string has
     * to be assigned in the constructor because its declaration gives it no value.
     */
    public SearchActivity() {
        chosenActivityList = new ArrayList<>();
        chosenResources = new ArrayList<>();
        myFacilitiesIdList = new ArrayList<>();
        this.choseLocation = false;
        this.chosenLocation = 2;
        this.activityMode = ActivityMode.NOTSET;
        this.previousPage = 0;
        this.refreshActivities = true;
        this.refreshResources = true;
        this.WAITFORCLOSEACTIVITY = "waitForCloseActivity";
        // Copies the still-false choseLocation, so fromMyFacility defaults to false when the
        // intent lacks that extra.
        this.fromMyFacility = choseLocation;
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private WizardViewPager mViewPager;
    private final String WAITFORCLOSEACTIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        System.out.println(intent);

        // Missing int extras fall back to 0; missing string and list extras leave their fields
        // null.
        this.facilityId = intent.getIntExtra("facilityId", 0);
        this.facilitytype = intent.getIntExtra("facilitytype", 0);
        this.myFacilitiesIdList = intent.getIntegerArrayListExtra("myfacilityIdsList");
        this.fromMyFacility = intent.getBooleanExtra("fromMyFacility", fromMyFacility);
        this.facilityName = intent.getStringExtra("facilityName");
        this.facilityPhone = intent.getStringExtra("facilityPhone");
        this.facilityTypeList = intent.getParcelableArrayListExtra("FacilityTypeList");
        // The intent must carry a Location, since its id is read on the next line and later by
        // getLocationId.
        location = intent.getParcelableExtra("Location");
        this.chosenLocation = location.getId();

        MasterCustomer mc = ((TallarioApplication) getApplication()).getMasterCustomer();

        if (mc != null) {
            isPrivate = mc.getCustomerStatus() == 3 ? 1 : 0;
        }

        // Must be set before buildInterface, because the offscreen limit and the adapter's
        // getCount both read pages.
        this.pages = 3;
        buildInterface();
    }

    private void buildInterface() {

        setContentView(R.layout.search_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TallarioLogoAdder tallarioLogoAdder = new TallarioLogoAdder(this, getSupportActionBar());
        tallarioLogoAdder.setLogo();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (WizardViewPager) findViewById(R.id.searchViewPager);
        // A limit of 3 with only 3 pages keeps each step's fragment around once created, so
        // findFragmentByPosition can find pages that are not on screen.
        mViewPager.setOffscreenPageLimit(this.pages);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setPagingEnabled(false);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page and keeps the selected tab in step with the pager, so
        // setCurrentItem calls also fire the tab listener below.
        tabLayout.setupWithViewPager(mViewPager);
        this.setupTabs(tabLayout);

        // The superclass moves the pager to the selected tab; the overrides add the subtitle
        // update and switch the icon tint between white for the current step and the standard text
        // colour for the others.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                setTabTitle();
                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ContextCompat.getColor(SearchActivity.this, R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Walks the step indices in order, counting i up past the optional location step, so p maps to
     * one title; for example with choseLocation false, p = 1 skips the activity check at i = 0 and
     * matches the therapist string at i = 1. A page past the last step leaves title at 0.
     */
    private void setTabTitle() {
        int p = getmViewPager().getCurrentItem();
        int i = 0;
        int title = 0;
        if(choseLocation)
        {
            if(p == i)
                title = R.string.search_choose_location;
            ++i;
        }

        if(p == i)
            title = R.string.search_choose_activity;
        ++i;

        if(p == i)
            title = R.string.search_choose_therapist;
        ++i;

        if(p == i)
            title = R.string.search_choose_appointment;

        getSupportActionBar().setSubtitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; it leaves the wizard for a facility list instead of
        // stepping back one page like goBack.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // On the appointment step, leaving is blocked while reserved appointments remain, and
            // a toast asks the user to remove them first.
            if (mViewPager.getCurrentItem() == 2) {
                SearchAppointmentFragment searchAppointmentFragment = (SearchAppointmentFragment) findFragmentByPosition(2);
                ArrayList<Appointment> reservedAppList = searchAppointmentFragment.getReservedAppList();
                if (reservedAppList.isEmpty()) {
                    Intent myIntent;
                    // fromMyFacility picks between the user's own facility list and the list of
                    // other facilities.
                    if (fromMyFacility) {
                        myIntent = new Intent(this, SearchMyFacilityiesActivity.class);
                    } else {
                        myIntent = new Intent(this, SearchOtherFacilitiesActivity.class);
                    }

                    startActivity(myIntent);
                    finish();
                } else {
                    TallarioToaster toast = new TallarioToaster(this);
                    toast.initToast(this, getResources().getString(R.string.search_appointment_first_remove), 0);
                }
            } else {
                Intent myIntent;
                if (fromMyFacility) {
                    myIntent = new Intent(this, SearchMyFacilityiesActivity.class);
                } else {
                    myIntent = new Intent(this, SearchOtherFacilitiesActivity.class);
                }
                startActivity(myIntent);
                finish();
            }
            // Returning true consumes the up event so the default handling does not also run.
            return true;
        }
        System.out.println("DEFAULTCALLED");
        return super.onOptionsItemSelected(item);
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getFacilityPhone() {
        return facilityPhone;
    }

    public Integer getPainId() {
        return (pain == null ? 0 : pain.getId());
    }

    /**
     * Builds a fresh id list in selection order on each call; an empty selection gives an empty
     * list.
     */
    public ArrayList<Integer> getActivityIdList() {
        ArrayList<Integer> idList = new ArrayList<>();
        for (Activity acts : chosenActivityList) {
            idList.add(acts.getId());
        }

        return idList;
    }

    public Integer getPresciptionId() {
        return (prescription == null ? 0 : prescription.getId());
    }

    public Integer getChosenLocation() {
        return chosenLocation;
    }

    /**
     * Compares by value with equals, so setting the same id again leaves refreshResources as it
     * is, while moving for example from 5 to 7 raises it.
     */
    public void setChosenLocation(Integer chosenLocation) {
        if (!this.chosenLocation.equals(chosenLocation)) {
            Log.v("searchActivity", "Location changed, set refresh resources= true");
            setRefreshResources(true);
        }
        this.chosenLocation = chosenLocation;
    }

    /**
     * Treats the selection as unchanged when sizes match and the current list contains every new
     * item, so [A, B] followed by [B, A] does not raise refreshResources while [A] does. With
     * repeated items, [A, B] followed by [A, A] also counts as unchanged.
     */
    public void setChosenActivities(ArrayList<Activity> activities) {
        if (!(this.chosenActivityList.containsAll(activities) && this.chosenActivityList.size() == activities.size())) {
            Log.v("searchActivity", "Activites changed, set refresh resources= true");
            setRefreshResources(true);
        }

        for (Activity act : activities) {
            Log.v("SearchActivity", "Activity selected: " + act.getName());
        }

        // Copies the argument into a new list so later changes to the caller's list do not alter
        // the stored selection.
        this.chosenActivityList = new ArrayList<>(activities);
    }

    public Boolean getRefreshResources() {
        return refreshResources;
    }

    public void setRefreshResources(Boolean refreshResources) {
        this.refreshResources = refreshResources;
    }

    /**
     * Maps page positions to the three step fragments; getCount follows the activity's pages
     * field.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return SearchActivityFragment.newInstance();
            }

            if (position == 1) {
                return SearchResourceFragment.newInstance();
            }

            if (position == 2) {
                return SearchAppointmentFragment.newInstance();
            }

            // Positions beyond 2 get null; getCount keeps the pager within 0 to 2 while pages is
            // 3.
            return null;
        }

        /**
         * Finds the fragment the pager created for the given position.
         */
        public Fragment findFragmentByPosition(int position) {
            // Uses the activity's adapter and the same tag scheme as the outer
            // findFragmentByPosition.
            FragmentPagerAdapter fragmentPagerAdapter = getmSectionsPagerAdapter();
            return getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + mViewPager.getId() + ":" + fragmentPagerAdapter.getItemId(position));
        }

        @Override
        public int getCount() {
            return SearchActivity.this.pages;
        }
    }

    public SectionsPagerAdapter getmSectionsPagerAdapter() {
        return mSectionsPagerAdapter;
    }

    /**
     * Needs the tabs that setupWithViewPager created, so it runs after that call in
     * buildInterface.
     */
    private void setupTabs(TabLayout tabLayout) {

        setTabTitle();

        // The first child of the TabLayout is the strip holding the tab views; making each one
        // unclickable stops users from jumping between steps.
        tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }

        arrayListDrawable = new ArrayList<>();

        if (choseLocation) {
            Drawable locationDrawable = ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_action_home);
            // mutate gives each icon its own state, so the colour filters set below and in the tab
            // listener do not tint other users of the same drawable resource.
            locationDrawable.mutate();
            arrayListDrawable.add(locationDrawable);
        }

        Drawable activityDrawable = ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_add_box);
        activityDrawable.mutate();
        arrayListDrawable.add(activityDrawable);
        Drawable resourceDrawable = ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_action_user);
        resourceDrawable.mutate();
        arrayListDrawable.add(resourceDrawable);
        Drawable appointmentDrawable = ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_calendar);
        appointmentDrawable.mutate();
        arrayListDrawable.add(appointmentDrawable);
        //set TabLayout icons and their color
        for (int i = 0; i < arrayListDrawable.size(); i++) {
            tabLayout.getTabAt(i).setIcon(arrayListDrawable.get(i));
            tabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
        }
        // The first tab starts white because the pager opens on page 0 and no selection event has
        // fired for it yet.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Stepping back from page 0 leaves the wizard; on later pages it records the current page and
     * moves one step left, so page 2 sets previousPage to 2 and shows page 1.
     */
    public void goBack() {
        System.out.println("WTF ---------------------------------------------------------------------SCHEISS BACK BUTTON");
        System.out.println(getmViewPager().getCurrentItem());
        System.out.println(facilityTypeList.size());

        if (getmViewPager().getCurrentItem() == 0)
        {
            // With more than one facility type, the user returns to the type chooser, which gets
            // the type list, facility data and Location back, with facilitytype reset to 0.
            if(facilityTypeList.size() > 1) {
                Intent i = new Intent(SearchActivity.this, SearchFacilityTypeActivity.class);
                i.putExtra("FacilityTypeList", facilityTypeList);
                i.putExtra("facilitytype", 0);
                i.putExtra("facilityId", facilityId);
                i.putExtra("facilityName", facilityName);
                i.putExtra("Location", location);
                i.putExtra("fromMyFacility", fromMyFacility);
                startActivity(i);
                finish();
            }
            else{
                // With a single type, the user goes to the other-facilities list or, when started
                // from their own facilities, through SearchMyFacilityOpener with the wait tag;
                // that last branch does not call finish here.
                if(!getFromMyFacility())
                {
                    Intent myIntent = new Intent(SearchActivity.this, SearchOtherFacilitiesActivity.class);
                    startActivity(myIntent);
                    finish();
                }
                else
                {
                    System.out.println("SEARCHACTIVITY: MyFacilityOpener");
                    SearchMyFacilityOpener searchMyFacilityOpener = new SearchMyFacilityOpener(SearchActivity.this, this.WAITFORCLOSEACTIVITY);
                    searchMyFacilityOpener.openFacilitySelection();

                }
            }
        }
        else
        {
            setPreviousPage(getmViewPager().getCurrentItem());
            getmViewPager().setCurrentItem(getmViewPager().getCurrentItem() - 1);
        }
    }

    /**
     * Records the page before moving right; ViewPager clamps the index to its page count, so on
     * page 2 the pager stays on page 2 while previousPage is still set to 2.
     */
    public void goForward() {
        setPreviousPage(getmViewPager().getCurrentItem());
        getmViewPager().setCurrentItem(getmViewPager().getCurrentItem() + 1);
    }

    /**
     * Does not call the superclass, so back never closes the activity directly: the appointment
     * fragment handles back on its own page, and goBack handles every other page.
     */
    @Override
    public void onBackPressed() {
        if (!currentPageIsAppointmentSearch())
            goBack();
    }

    /**
     * Looks at the fragment of the current page. If it is the appointment fragment, it is told to
     * go back to the resource step and true is returned. Callers get that side effect even when
     * they only want the answer.
     */
    private boolean currentPageIsAppointmentSearch() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.w("SearchActivity", "get fragmentmanager");
        if (fragmentManager == null) {
            Log.w("SearchActivity", "fragmentmanager is null");
            return false;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        Log.w("SearchActivity", "get fragments. item count: " + fragments.size());
        // The fragment list above only feeds the log; the lookup goes by the pager tag of the
        // current page, and a fragment that is not found fails the instanceof test and gives
        // false.
        Fragment f = findFragmentByPosition(getCurrentPage());
        Log.w("SearchActivity", "currentPageIsAppointmentSearch current page:" + getCurrentPage());
        if (f instanceof SearchAppointmentFragment) {
            ((SearchAppointmentFragment) f).goBackToRessource();

            return true;
        }

        return false;

    }

    public int getCurrentPage() {
        return getmViewPager().getCurrentItem();
    }

    /**
     * Finds the fragment the pager created for the given position.
     */
    public Fragment findFragmentByPosition(int position) {
        FragmentPagerAdapter fragmentPagerAdapter = getmSectionsPagerAdapter();
        // Relies on FragmentPagerAdapter tagging each fragment with android:switcher:, the pager
        // view id and the item id, which by default equals the position; a page not yet created
        // gives null.
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + mViewPager.getId() + ":" + fragmentPagerAdapter.getItemId(position));
    }

    public Integer getFacilityId() {
        return facilityId;
    }

    public Integer getFacilitytypeId() {
        return facilitytype;
    }

    /**
     * Reads the Location from the intent, which setChosenLocation does not change, so this can
     * differ from getChosenLocation.
     */
    public Integer getLocationId() {
        return location.getId();
    }

    /**
     * Returns the stored list itself, so callers that modify it change the selection without
     * raising refreshResources.
     */
    public ArrayList<Activity> getChosenActivityList() {
        return chosenActivityList;
    }

    public void setChosenPain(Pain pain) {
        this.pain = pain;
    }

    public Pain getChosenPain() {
        return pain;
    }

    public ActivityMode getActivityMode() {
        return activityMode;
    }

    /**
     * A real mode change raises refreshResources and clears activities, prescription and pain, so
     * choices made under the old mode do not carry over; setting the same mode keeps them.
     */
    public void setActivityMode(ActivityMode mode) {
        if (mode != this.activityMode) {
            Log.v("searchActivity", "Mode changed, set refresh resources= true");

            setRefreshResources(true);
            setChosenActivities(new ArrayList<Activity>());
            setChosenPrescription(null);
            setChosenPain(null);
        }
        this.activityMode = mode;
    }

    /**
     * Stores the given list itself, without a copy and without touching refreshResources.
     */
    public void setChosenResources(ArrayList<Resource> chosResources) {
        this.chosenResources = chosResources;
    }

    /**
     * NOTSET is the initial value from the constructor.
     */
    public enum ActivityMode {
        NOTSET,
        SINGLE,
        MULTI,
        PRESCRIPTION
    }

    ;

    public WizardViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * Builds a new map on each call; if two chosen resources share an id, the later one in the
     * list wins, and no resources gives an empty map.
     */
    public Map<Integer, Resource> getResourceMap() {
        Map<Integer, Resource> idToResourceMap = new HashMap<>();
        for (Resource res : chosenResources) {
            idToResourceMap.put(res.getId(), res);
        }
        return idToResourceMap;
    }

    public ArrayList<Resource> getChosenResources() {
        return chosenResources;
    }

    public ArrayList<Integer> getMyFacilitiesIdList() {
        return myFacilitiesIdList;
    }

    public Boolean getFromMyFacility() {
        return fromMyFacility;
    }


    public Prescription getChosenPrescription() {
        return prescription;
    }

    /**
     * Compares references, so a different Prescription object counts as a change even when it
     * holds the same data, and going from one to null raises the flag too.
     */
    public void setChosenPrescription(Prescription prescription) {
        if (prescription != this.prescription) {
            Log.v("searchActivity", "Prescription changed, set refresh resources= true prescid:");
            setRefreshResources(true);
        }
        this.prescription = prescription;
    }

    @Override
    protected void onDestroy() {
        System.out.println("ONDESTROY");
        // Reservations that were never confirmed are released before the screen goes away.
        if (getCurrentPage() == 2) {
            SearchAppointmentFragment searchAppointmentFragment = (SearchAppointmentFragment) findFragmentByPosition(2);
            if (!searchAppointmentFragment.getConfirmedApp()) {
                System.out.println("CURRENTPAGEISAPPOINTMENTSEARCH");
                ArrayList<Appointment> reservedAppList = searchAppointmentFragment.getReservedAppList();
                if (!reservedAppList.isEmpty()) {
                    for(int i = 0; i < reservedAppList.size(); i++){
                        searchAppointmentFragment.deleteReservedAppointment(i);
                        System.out.println(i+1 + "RESERVEDAPP DELETED");
                    }
                }
            }
        }
        super.onDestroy();
    }
}
