package de.tallario.taviosapp.recovery;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;

import java.util.ArrayList;

/**
 * Hosts two swipeable pages, requesting a recovery code and setting a new password. The page index
 * decides the toolbar subtitle.
 */
public class PasswordRecoveryActivity extends AppCompatActivity
        implements
        RequestRecoveryFragment.OnFragmentInteractionListener,
        RecoveryPasswordFragment.OnFragmentInteractionListener {
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    //**********************************************************************************************
    //*************************************Lifecycl.Methoden****************************************\
    //**********************************************************************************************

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity);

        /* set up support toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TallarioLogoAdder logo = new TallarioLogoAdder(this, getSupportActionBar());
        logo.setLogo();

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager so the TabLayout creates one tab per
        // page; setupTabs depends on those tabs existing.
        getmViewPager().setAdapter(mSectionsPagerAdapter);

        /* define tabs */
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(getmViewPager());

        // Must run after setupWithViewPager; before that getTabAt returns null and the icon calls
        // fail.
        setupTabs(tabLayout);

        /* react to tab swipeing */
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(getmViewPager()) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The current pager item is read after super.onTabSelected has moved the pager, so
                // it matches the selected tab.
                int pagePosition = getmViewPager().getCurrentItem();

                // The positions must match getItem in SectionsPagerAdapter: 0 for requesting the
                // code, 1 for the new password.
                switch (pagePosition) {
                    case 0:
                        getSupportActionBar().setSubtitle(R.string.recovery_request_code);
                        break;
                    case 1:
                        getSupportActionBar().setSubtitle(R.string.recovery_recover_password);
                        break;
                    default:
                        break;
                }

                /* highlight tabs */
                tab.getIcon().setColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.SRC_IN
                );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(
                        ContextCompat.getColor(PasswordRecoveryActivity.this, R.color.colorStandardText),
                        PorterDuff.Mode.SRC_IN
                );
            }
        });
    }

    /**
     * Default method - This hook is called whenever an item in your options menu is selected.
     * @param item : A given menu item object
     * @return boolean : Returns false to allow normal menu processing to proceed
     *                   true to consume it here
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            /* Responds to click on the action bar back-button */
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default method - Initialize the contents of the Activity's standard options menu.
     * @param menu : Object
     * @return boolean : Return true so that the menu pop up will be displayed
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return true;
    }

    //**********************************************************************************************
    //*************************************Getter & Setter******************************************\
    //**********************************************************************************************

    /* getter for ViewPager */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    //**********************************************************************************************
    //*************************************Initializers*********************************************\
    //**********************************************************************************************

    /**
     * Initialize the tab buttons
     * @param tabLayout : Object
     */
    private void setupTabs(TabLayout tabLayout) {
        /* setup Tabs */
        ArrayList<Drawable> tabIcons = new ArrayList<Drawable>();

        Drawable requestCodeIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrows_up_down);
        requestCodeIcon.setColorFilter(
                ContextCompat.getColor(this, R.color.colorStandardText),
                PorterDuff.Mode.SRC_IN
        );
        tabIcons.add(requestCodeIcon);
        Drawable newPasswordIcon = ContextCompat.getDrawable(this, R.drawable.ic_app_reschedule);
        tabIcons.add(newPasswordIcon);
        // The same tint is applied again by the loop below, so the order against tabIcons.add does
        // not matter.
        newPasswordIcon.setColorFilter(
                ContextCompat.getColor(this, R.color.colorStandardText),
                PorterDuff.Mode.SRC_IN
        );

        // Assumes there are at least as many tabs as icons; with two pages there are exactly two
        // of each.
        for(int i=0; i < tabIcons.size(); i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons.get(i));
            // This fixed grey overrides the standard text colour set above until a tab is
            // unselected.
            tabLayout.getTabAt(i).getIcon().setColorFilter(
                    Color.parseColor("#3A3A3A"),
                    PorterDuff.Mode.SRC_IN
            );
        }

        /* mark first tab as selected */
        tabLayout.getTabAt(0).getIcon().setColorFilter(
                ContextCompat.getColor(this, R.color.colorWhite),
                PorterDuff.Mode.SRC_IN
        );
    }

    //**********************************************************************************************
    //*************************************An InterfaceTo*******************************************\
    //**********************************************************************************************

    /* is not needed yet, however this interface is mandatory */
    public void onFragmentInteraction(Uri uri){}

    //**********************************************************************************************
    //*************************************Inner Class**********************************************\
    //**********************************************************************************************

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections of the app.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        //**********************************************************************************************
        //*************************************Constructor**********************************************\
        //**********************************************************************************************
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //**********************************************************************************************
        //*************************************Methoden*************************************************\
        //**********************************************************************************************

        /**
         * Use to get a Fragment instance for the given position
         * @param position : int
         * @return Fragment : Returns a Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                // The position order here defines the tab order and the subtitle switch in
                // onCreate.
                case 0 : return RequestRecoveryFragment.newInstance();
                case 1 : return RecoveryPasswordFragment.newInstance();
                // Only reached if getCount is raised without adding a case; a null fragment would
                // break the pager.
                default : return null;
            }
        }

        /**
         * Use to get count of Fragment pages
         * @return int : Returns count of Fragment pages
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

    }
}
