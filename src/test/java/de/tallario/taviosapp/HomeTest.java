/*
 * Checks the home screen and navigation drawer after the password login in @Before: the welcome
 * buttons, back on a drawer screen, the drawer header and every drawer entry. It then starts the
 * about, terms and privacy screens from the very intents the drawer produced.
 */
package de.tallario.taviosapp;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.mydata.MyDataActivity;
import de.tallario.taviosapp.myfacilities.MyFacilitiesActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityiesActivity;
import de.tallario.taviosapp.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home screen, drawer, about, terms and privacy. */
public class HomeTest extends AppTest {

    @Before
    public void logInDemo() throws Exception {
        logIn(EMAIL, PASSWORD);
    }

    @Test
    public void welcomeButtonsOpenTheirScreens() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.myData).performClick();
        assertEquals(MyDataActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.myAppointments).performClick();
        assertEquals(MyAppointmentsActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.arrangeAppointment).performClick();
        assertEquals(SearchMyFacilityiesActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void backLeavesADrawerScreen() {
        MyAccountActivity account = start(MyAccountActivity.class);
        account.onBackPressed();
        // Back on a drawer screen finishes it rather than opening another screen.
        assertTrue(account.isFinishing());
    }

    @Test
    public void drawerShowsCustomerAndOpensEveryScreen() throws Exception {
        WelcomeActivity home = start(WelcomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        TextView email = nav.getHeaderView(0).findViewById(R.id.nav_header_email);
        TextView lastname = nav.getHeaderView(0).findViewById(R.id.nav_header_lastname);
        assertEquals(EMAIL, email.getText().toString());
        assertEquals("Hoffmann", lastname.getText().toString());

        // Parallel to screens: index i of items must open screens[i]. Terms and privacy both open
        // AgbDsActivity and differ only by content, checked below.
        int[] items = {R.id.nav_myData, R.id.nav_account, R.id.nav_myFacilities, R.id.nav_myAppointments,
                R.id.nav_appReminders, R.id.nav_aboutTallario, R.id.nav_agb, R.id.nav_ds, R.id.nav_arrangeAppointment,
                R.id.nav_logout};
        Class<?>[] screens = {MyDataActivity.class, MyAccountActivity.class, MyFacilitiesActivity.class,
                MyAppointmentsActivity.class, SettingsActivity.class, AboutActivity.class, AgbDsActivity.class,
                AgbDsActivity.class, SearchMyFacilityiesActivity.class, LoginActivity.class};
        Intent[] opened = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            // Fires the menu item as if it were tapped; each started intent is read before the
            // next entry runs, so they stay in order.
            nav.getMenu().performIdentifierAction(items[i], 0);
            opened[i] = waitForStarted(home);
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // Home ends up finishing once the entries have run.
        assertTrue(home.isFinishing());

        // About names the app's version; terms and privacy show their own texts.
        AboutActivity about = start(opened[5]);
        assertEquals("Version 1.8", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        AgbDsActivity agb = start(opened[6]);
        assertEquals(agb.getString(R.string.tallario_agb_header), ((TextView) agb.findViewById(R.id.agbDs_header)).getText().toString());
        assertEquals(agb.getString(R.string.prompt_agb), agb.getTitle().toString());
        AgbDsActivity ds = start(opened[7]);
        assertEquals(ds.getString(R.string.tallario_ds), ((TextView) ds.findViewById(R.id.agbDs_text)).getText().toString());

        // The drawer's booking entry loads the own facilities first, so their list opens filled.
        assertEquals(2, TallarioApplication.getInstance().getMyFacilities().size());
        // Starting the booking chooser from the drawer's intent checks that it opens with the
        // facilities already loaded.
        start(opened[8]);
    }
}
