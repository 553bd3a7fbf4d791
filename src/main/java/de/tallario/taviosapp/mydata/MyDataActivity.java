/*
 * Hosts three data pages, personal, contact and password change, in a ViewPager linked to a
 * TabLayout under a toolbar with logo and up navigation. SectionsPagerAdapter builds each page by
 * position and can find one already added. Tab icons are tinted white for the selected tab and the
 * standard text color for the others, and the toolbar subtitle names the current page, both
 * updated from the tab listener. The activity implements the fragments' interaction interfaces so
 * they can attach, and its callback does nothing.
 */
package de.tallario.taviosapp.mydata;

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
import android.view.MenuItem;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.R;

import java.util.ArrayList;

public class MyDataActivity extends AppCompatActivity implements
        MyDataPersonellFragment.OnFragmentInteractionListener,
        MyDataContactFragment.OnFragmentInteractionListener {

    /**
     * One mutated icon per tab, in tab order.
     */
    ArrayList<Drawable> arrayListDrawable;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydata_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TallarioLogoAdder logoAdder = new TallarioLogoAdder(this, getSupportActionBar());
        logoAdder.setLogo();
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager, which creates one tab per page;
        // setupTabs then relies on tabs 0 to 2 existing.
        getmViewPager().setAdapter(getmSectionsPagerAdapter());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(getmViewPager());

        setupTabs(tabLayout);

        // listener to update subtitle and tab icon colors when changing tabs
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(getmViewPager()) {
            // The super call switches the pager to the tapped tab, so the position read next is
            // the new page; tapping the third tab gives 2 and the password subtitle.
            @Override

            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = getmViewPager().getCurrentItem();
                if (position == 0) {
                    getSupportActionBar().setSubtitle(R.string.prompt_personal);
                }
                if (position == 1) {
                    getSupportActionBar().setSubtitle(R.string.prompt_contact);
                }
                if (position == 2) {
                    getSupportActionBar().setSubtitle(R.string.myData_password_change);
                }

                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Only this tab's icon changes color, because each icon was mutated in setupTabs.
                tab.getIcon().setColorFilter(ContextCompat.getColor(MyDataActivity.this, R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow just finishes this activity.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {}

    /**
     * Sets the tabs and it's layout
     */
    private void setupTabs(TabLayout tabLayout) {
        arrayListDrawable = new ArrayList<>();
        Drawable myData = ContextCompat.getDrawable(this, R.drawable.ic_action_user);
        // Drawables loaded from the same resource share state, so without mutate() the tint set on
        // this tab icon would also change that icon elsewhere in the app.
        myData.mutate();
        arrayListDrawable.add(myData);
        Drawable contact = ContextCompat.getDrawable(this, R.drawable.ic_phone);
        contact.mutate();
        arrayListDrawable.add(contact);
        Drawable editPassword = ContextCompat.getDrawable(this, R.drawable.ic_menu_datasecurity);
        editPassword.mutate();
        arrayListDrawable.add(editPassword);

        // Every icon starts in the standard color; the first is then made white because page 0 is
        // shown first, matching the initial subtitle.
        for (int i = 0; i < arrayListDrawable.size(); i++) {
            tabLayout.getTabAt(i).setIcon(arrayListDrawable.get(i));
            tabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorStandardText), PorterDuff.Mode.SRC_IN);
        }

        tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN);

        // sets the first tab subtitle to Personal
        getSupportActionBar().setSubtitle(R.string.prompt_personal);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment yet for the position;
         * getCount keeps positions within 0 to 2, so the null branch is not reached through the
         * pager.
         */
        @Override
        public Fragment getItem(int position) {
            // method will be invoked to get an item
            switch (position) {
                case 0:
                    return MyDataPersonellFragment.newInstance();
                case 1:
                    return MyDataContactFragment.newInstance();
                case 2:
                    return MyDataPasswordFragment.newInstance();
                default:
                    return null;
            }
        }

        /**
         * Builds the tag under which FragmentPagerAdapter adds its fragments, "android:switcher:"
         * plus the pager id and the item id, which is the position by default. Returns null if
         * that page has not been created yet.
         */
        public Fragment findFragmentByPosition(int position) {
            FragmentPagerAdapter fragmentPagerAdapter = getmSectionsPagerAdapter();
            return getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + getmViewPager().getId() + ":"
                            + fragmentPagerAdapter.getItemId(position));
        }

        /**
         * Must equal the number of cases in getItem and of icons in setupTabs.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public SectionsPagerAdapter getmSectionsPagerAdapter() {
        return mSectionsPagerAdapter;
    }

}
