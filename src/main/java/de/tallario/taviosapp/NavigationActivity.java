/*
 * Provides the common screen frame that other screens extend: a toolbar, a side drawer menu, and a
 * content area that subclasses inflate their own layouts into. onCreate connects the toolbar to
 * the drawer through an ActionBarDrawerToggle, tints the logout icon, and fills the drawer header
 * from the logged-in customer held by TallarioApplication, logging out when none is stored. Drawer
 * taps go to onNavigationItemSelected, which starts the matching screen or logs out and then
 * closes the drawer. The drawer, navigation view and toggle are kept in protected fields so
 * subclasses can use them after super.onCreate.
 */
package de.tallario.taviosapp;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.mydata.MyDataActivity;
import de.tallario.taviosapp.myfacilities.MyFacilitiesActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityOpener;
import de.tallario.taviosapp.settings.SettingsActivity;

public class NavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    protected ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Menu Anpassungen
        drawer = findViewById(R.id.drawer_layout);
        // The toggle is both the menu button on the toolbar and a drawer listener; syncState makes
        // its icon match whether the drawer is currently open or closed.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // Registering this activity sends every drawer tap to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        //Farbe des Logout Buttons anpassen
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_logout);
        // SRC_ATOP paints red over the icon's opaque pixels and keeps its shape.
        icon.setColorFilter(ContextCompat.getColor(this, R.color.colorRed), PorterDuff.Mode.SRC_ATOP);
        navigationView.getMenu().findItem(R.id.nav_logout).setIcon(icon);

        //Header aufbauen
        View header = navigationView.getHeaderView(0);
        TallarioApplication application = (TallarioApplication) getApplication();
        if(application.getMasterCustomer()!=null) {
            ((TextView) header.findViewById(R.id.nav_header_email)).setText(application.getMasterCustomer().getEmail());
            ((TextView) header.findViewById(R.id.nav_header_firstname)).setText(application.getMasterCustomer().getFirstname());
            ((TextView) header.findViewById(R.id.nav_header_lastname)).setText(application.getMasterCustomer().getLastname());
        }else{
            // Without a stored customer the header cannot be filled, so the user is sent to login.
            // performLogout starts LoginActivity and finishes this activity, but the rest of this
            // method and any subclass onCreate still run afterwards.
            application.performLogout(this);
        }
    }

    /**
     * Back first closes an open drawer; with the drawer closed it leaves the screen as usual.
     */
    @Override
    public void onBackPressed() {
        // This lookup finds the same drawer layout that is stored in the drawer field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu_standard items appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_standard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // No item is handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu Aktionsliste
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // Each branch compares the selected id with one drawer entry, and only the first match
        // runs. An id with no branch starts nothing, but the drawer is still closed below.
        if (id == R.id.nav_myData) {
            startActivity(new Intent(this, MyDataActivity.class));

        } else if (id == R.id.nav_account) {
            startActivity(new Intent(this, MyAccountActivity.class));
        
        }else if (id == R.id.nav_myData) {
            startActivity(new Intent(this, MyDataActivity.class));

        } else if (id == R.id.nav_myFacilities) {
            intent = new Intent(this, MyFacilitiesActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_logout) {
            ((TallarioApplication) getApplication()).performLogout(this);


        } else if (id == R.id.nav_arrangeAppointment) {
            new SearchMyFacilityOpener(this).openFacilitySelection();

        } else if (id == R.id.nav_myAppointments) {
            intent = new Intent(this, MyAppointmentsActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_appReminders) {
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);


        } else if (id == R.id.nav_aboutTallario) {
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_agb) {
            // The terms entry and the privacy entry open the same AgbDsActivity and differ only in
            // the agbDs extra: 1 for nav_agb and 2 for nav_ds.
            intent = new Intent(this, AgbDsActivity.class);
            intent.putExtra("agbDs", 1);
            startActivity(intent);

        } else if (id ==R.id.nav_ds) {
            intent = new Intent(this, AgbDsActivity.class);
            intent.putExtra("agbDs", 2);
            startActivity(intent);
        }

        // The drawer is closed after every selection. Returning true marks the tapped item as
        // selected in the navigation view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
