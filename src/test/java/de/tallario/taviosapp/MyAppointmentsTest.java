/*
 * Robolectric tests that drive the appointments screen through taps and check the rendered rows,
 * dialogs, toasts, the server's store and the device calendar provider. The helpers build on one
 * another. open reaches the screen from the welcome screen and loaded waits for the server's
 * answer. page and rows turn a pager position into laid-out row views. edit and back run the round
 * trip to the edit screen and hand its result back to the list. Calendar permissions are granted
 * before every test, and one test takes them back within itself.
 */
package de.tallario.taviosapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.myappointments.MyAppointmentsBaseFragment;
import de.tallario.taviosapp.myappointments.MyAppointmentsEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tallario.caldroid.caldroid.CaldroidFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appointments: the lists, the filter, cancelling, and the device calendar. */
public class MyAppointmentsTest extends AppTest {

    /**
     * A second customer whose data differs from the default one: the tests below find no past
     * appointments and two future ones for them.
     */
    private static final String THOMAS = "thomas.weber@example.de";
    private static final String THOMAS_PASSWORD = "Herbst2023";

    /**
     * Runs before every test, so the calendar steps never stop at a permission request unless a
     * test denies the permissions itself.
     */
    @Before
    public void allowCalendar() {
        // as a user who allowed the app to use the calendar
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Logs in and opens "Meine Termine" from the welcome screen. */
    private static MyAppointmentsActivity open(String email, String password) throws Exception {
        // The session must exist before the welcome screen starts.
        logIn(email, password);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.myAppointments).performClick();
        // waitForStarted yields the intent the welcome screen fired, and start builds that
        // activity, so the list opens exactly as the tap would open it.
        return loaded(start(waitForStarted(welcome)));
    }

    /** Waits until the answer of the server fills the three pages. */
    private static MyAppointmentsActivity loaded(MyAppointmentsActivity act) {
        // Only the last page is checked, so the test goes on once the adapter exists and page 2
        // has a view.
        waitFor(() -> act.getmSectionsPagerAdapter() != null && page(act, 2) != null && page(act, 2).getView() != null);
        return act;
    }

    private static MyAppointmentsBaseFragment page(MyAppointmentsActivity act, int position) {
        // Position 0 holds past, 1 all and 2 future appointments, as the first test checks through
        // the tab titles and row counts.
        return (MyAppointmentsBaseFragment) act.getmSectionsPagerAdapter().findFragmentByPosition(position);
    }

    /** The rows a page shows (none when it shows the empty layout). */
    private static List<View> rows(MyAppointmentsActivity act, int position) {
        RecyclerView list = page(act, position).getView().findViewById(R.id.myappointments_recyclerViewer);
        List<View> rows = new ArrayList<>();
        // A page on its empty layout has no list or no adapter, which yields an empty list rather
        // than a failure.
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        // The list is laid out 1080 by 20000 pixels so every item gets a view holder.
        // findViewHolderForAdapterPosition returns null for items that were not laid out, so a
        // smaller height would fail on long lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Returns one text per row, in row order, so the tests can compare whole columns with a list.
     */
    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /**
     * A visible calendar container on a row means its appointment was entered in the device
     * calendar.
     */
    private static boolean calendarMark(View row) {
        return row.findViewById(R.id.myApp_add_calendar_container).getVisibility() == View.VISIBLE;
    }

    /**
     * Asks the adapter for every item's view instead of reading the list's children, so rows that
     * are not laid out are counted too. It always reads the most recent dialog.
     */
    private static List<String> dialogRows() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.tallario_simple_list_item_TV));
        }
        return texts;
    }

    private static void selectTab(MyAppointmentsActivity act, int position) {
        ((TabLayout) act.findViewById(R.id.tabs)).getTabAt(position).select();
        // Running the main looper's pending tasks lets the page change take effect before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the page and opens the edit screen it starts. */
    private static MyAppointmentsEditActivity edit(MyAppointmentsActivity act, int position, int row) throws Exception {
        // The row must be clickable; a locked row starts nothing, and waitForStarted would then
        // have no intent to return.
        rows(act, position).get(row).performClick();
        return start(waitForStarted(act));
    }

    /** Leaves the edit screen with Back and hands its result to the list, as Android does. */
    private static void back(MyAppointmentsActivity act, MyAppointmentsEditActivity edit) {
        // After a cancellation the edit screen has already finished itself, so Back is pressed
        // only while it is still open.
        if (!edit.isFinishing()) {
            edit.onBackPressed();
        }
        // Robolectric delivers no result between activities by itself. The intent the list started
        // the edit screen with, the edit screen's result code and its result data are passed to
        // the list by hand, and idling then runs the list's refresh.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every row at the URI. The cursor is closed by try-with-resources even when getCount
     * throws.
     */
    private static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * The all page is selected first. It holds the three past and three future rows, so 3 + 3
     * gives the six rows expected there.
     */
    @Test
    public void showsPastAllAndFutureAppointments() throws Exception {
        MyAppointmentsActivity act = open(EMAIL, PASSWORD);
        TabLayout tabs = act.findViewById(R.id.tabs);
        assertEquals("Vergangene", tabs.getTabAt(0).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList("Eva Lindner", "Anna Schröder", "Anna Schröder"),
                texts(rows(act, 0), R.id.myApp_ressource_name));
        assertEquals(6, rows(act, 1).size());
        List<View> future = rows(act, 2);
        assertEquals(Arrays.asList("Anna Schröder", "Miriam Koch", "Jonas Becker"), texts(future, R.id.myApp_ressource_name));
        View first = future.get(0);
        assertEquals("Physiotherapie Sonnenhof", text(first, R.id.myApp_facility_name));
        assertEquals("Krankengymnastik", text(first, R.id.myApp_activity_name));
        assertTrue(text(first, R.id.myApp_start_date_and_time).endsWith("09:30"));
        // editable future rows show the settings icon; the one the facility locked does not
        assertEquals(View.VISIBLE, first.findViewById(R.id.myApp_setting_img).getVisibility());
        assertEquals(View.GONE, future.get(2).findViewById(R.id.myApp_setting_img).getVisibility());
        future.get(2).performClick();
        // Tapping the locked row must not start the edit screen, so no started intent is recorded.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /**
     * Filtering by the second therapist narrows the all page from six rows to three and shows a
     * bar naming the filter. Resetting through the bar restores all six rows and hides the bar.
     */
    @Test
    public void filtersByTherapistAndByCalendarDateAndResets() throws Exception {
        MyAppointmentsActivity act = open(EMAIL, PASSWORD);
        act.findViewById(R.id.fab).performClick();
        // The filter dialog first offers the kinds of filter. Index 1 opens the therapist list,
        // and index 1 there picks its second entry.
        assertEquals(Arrays.asList("Einrichtungen", "Therapeuten", "Leistungen", "Datum"), dialogRows());
        tapDialogRow(1);
        assertEquals(Arrays.asList("Eva Lindner", "Anna Schröder", "Miriam Koch", "Jonas Becker"), dialogRows());
        tapDialogRow(1);
        assertEquals(Arrays.asList("Anna Schröder", "Anna Schröder", "Anna Schröder"),
                texts(rows(act, 1), R.id.myApp_ressource_name));
        View bar = page(act, 1).getView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.my_appointments_snackbar).getVisibility());
        assertEquals("Gefiltert nach: Anna Schröder", text(bar, R.id.my_appointments_snackbar_text));
        bar.findViewById(R.id.my_appointments_snackbar_button).performClick();
        assertEquals(6, rows(act, 1).size());
        assertEquals(View.GONE, bar.findViewById(R.id.my_appointments_snackbar).getVisibility());

        // the date, picked in the month view where the days with appointments are marked
        String shown = text(rows(act, 1).get(3), R.id.myApp_start_date_and_time);
        act.findViewById(R.id.fab).performClick();
        tapDialogRow(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The month view opens as a fragment under the tag "TAG".
        CaldroidFragment calendar = (CaldroidFragment) act.getSupportFragmentManager().findFragmentByTag("TAG");
        // The current pager item modulo four picks, among the fragments getFragments returns, the
        // one holding the grid now on screen.
        GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        CaldroidGridAdapter month = (CaldroidGridAdapter) grid.getAdapter();
        int cell = 0;
        // Walks the grid's cells until one formats to the target date. The loop has no bound of
        // its own, so it relies on that date being in the displayed month.
        while (!month.getDatetimeList().get(cell).format("DD.MM.YYYY").equals(shown.substring(0, 10))) {
            cell++;
        }
        // A grid click on that cell picks the date, and the page then shows only the appointment
        // at that date and time.
        grid.performItemClick(month.getView(cell, null, grid), cell, cell);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(shown), texts(rows(act, 1), R.id.myApp_start_date_and_time));
        assertEquals("Gefiltert nach: " + shown.substring(0, 10), text(bar, R.id.my_appointments_snackbar_text));
    }

    /** Filters the current page by its second therapist and lets the button's move end. */
    private static void filterByTherapist(MyAppointmentsActivity act) {
        act.findViewById(R.id.fab).performClick();
        tapDialogRow(1);
        tapDialogRow(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the reset of the filter bar on the current page and lets the button's move end. */
    private static void resetFilter(MyAppointmentsActivity act, int position) {
        page(act, position).getView().findViewById(R.id.my_appointments_snackbar_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void filterBarsRaiseTheButtonOnceAndItComesBackDown() throws Exception {
        MyAppointmentsActivity act = open(EMAIL, PASSWORD);
        View fab = act.findViewById(R.id.fab);
        filterByTherapist(act);
        float raised = fab.getTranslationY();
        assertTrue(raised < 0);
        selectTab(act, 2);
        filterByTherapist(act);
        assertEquals(raised, fab.getTranslationY(), 0.1);
        resetFilter(act, 2);
        assertEquals(0, fab.getTranslationY(), 0.1);
        selectTab(act, 1);
        resetFilter(act, 1);
        assertEquals(0, fab.getTranslationY(), 0.1);

        // a screen made anew while a bar shows, as on turning the phone, raises its own button
        filterByTherapist(act);
        // A second activity built from the same intent stands in for the screen made anew; the
        // first one keeps its bar.
        MyAppointmentsActivity turned = loaded(start(act.getIntent()));
        filterByTherapist(turned);
        assertEquals(raised, turned.findViewById(R.id.fab).getTranslationY(), 0.1);
    }

    @Test
    public void filteringFewerThanTwoAppointmentsOnlyTellsSo() throws Exception {
        MyAppointmentsActivity act = open(THOMAS, THOMAS_PASSWORD);
        selectTab(act, 0);
        assertEquals("Keine Termine vorhanden", text(page(act, 0).getView(), R.id.noAppointmentInfo));
        act.findViewById(R.id.fab).performClick();
        assertEquals("Es gibt nicht genug Termine zum Filtern.", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The second customer has two future appointments. Cancelling the first leaves one booking in
     * the store, with id 108, and both the future and the all page then list only that remaining
     * appointment.
     */
    @Test
    public void cancelsFutureAppointment() throws Exception {
        MyAppointmentsActivity act = open(THOMAS, THOMAS_PASSWORD);
        selectTab(act, 2);
        assertEquals(2, rows(act, 2).size());
        MyAppointmentsEditActivity edit = edit(act, 2, 0);
        assertEquals("Anna Schröder", ((TextView) edit.findViewById(R.id.edit_app_ressource)).getText().toString());
        assertEquals("08:00", ((TextView) edit.findViewById(R.id.edit_app_time)).getText().toString());
        edit.findViewById(R.id.appointmentDeleteButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Termin absagen", text(dialog.findViewById(R.id.edit_header), R.id.dialog_title));
        dialog.findViewById(R.id.my_appointments_edit_ok_button).performClick();
        // The edit screen finishes once the server confirmed the cancellation, so the store is
        // read only after that.
        waitFor(edit::isFinishing);

        int thomas = server.store().customerByEmail(THOMAS).id;
        assertEquals(1, server.store().bookingsOf(thomas, true).size());
        assertEquals(108, server.store().bookingsOf(thomas, true).get(0).id);
        back(act, edit);
        assertEquals(Arrays.asList("Lukas Wagner"), texts(rows(act, 2), R.id.myApp_ressource_name));
        assertEquals(Arrays.asList("Lukas Wagner"), texts(rows(act, 1), R.id.myApp_ressource_name));
        assertEquals("Der Termin wurde abgesagt.", toast());
    }

    @Test
    public void addsAppointmentToCalendarWithRemindersAndRemovesIt() throws Exception {
        // With the day reminder on, the event gets one reminder of 1440 minutes, that is 24 × 60,
        // one day ahead.
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).saveCalendarDayRemind(true);
        MyAppointmentsActivity act = open(EMAIL, PASSWORD);
        selectTab(act, 2);
        MyAppointmentsEditActivity edit = edit(act, 2, 0);
        edit.findViewById(R.id.myappointments_edit_add_cal_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_appointments_edit_ok_button).performClick();
        // The picker lists the calendars the provider offers; row 0 is the only one here.
        assertEquals(Arrays.asList("Lokaler Kalender"), dialogRows());
        tapDialogRow(0);
        assertEquals("Der Termin wurde in den Kalender eingetragen.", toast());
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI));
        try (Cursor c = edit.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1440, c.getInt(0));
            assertEquals(1, c.getCount());
        }
        back(act, edit);
        // The all page lists the three past rows first, so its row at index 3 is the same
        // appointment as the first future row, and both carry the mark.
        assertTrue(calendarMark(rows(act, 2).get(0)));
        assertTrue(calendarMark(rows(act, 1).get(3)));
        assertFalse(calendarMark(rows(act, 2).get(1)));

        edit = edit(act, 2, 0);
        // Once the appointment is in the calendar, the same button removes it instead of adding
        // it, as its label shows.
        assertEquals("Aus dem Kalender entfernen", ((TextView) edit.findViewById(R.id.myappointments_edit_add_cal_button)).getText().toString());
        edit.findViewById(R.id.myappointments_edit_add_cal_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_appointments_edit_ok_button).performClick();
        assertEquals("Der Termin wurde aus dem Kalender entfernt.", toast());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        back(act, edit);
        assertFalse(calendarMark(rows(act, 2).get(0)));
        assertFalse(calendarMark(rows(act, 1).get(3)));
    }

    /**
     * Uses an intent like the one the booking confirmation sends, with the ids of the new
     * appointments and a flag. The screen then asks whether to add them to the calendar and
     * highlights their rows in green.
     */
    @Test
    public void afterBookingMarksNewAppointmentsAndAddsThemToChosenCalendar() throws Exception {
        logIn(EMAIL, PASSWORD);
        // the screen as the booking's confirmation opens it
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentsActivity.class)
                .putIntegerArrayListExtra("confirmAppIdsList", new ArrayList<>(Arrays.asList(104, 105)))
                .putExtra("confirmAppointments", true);
        MyAppointmentsActivity act = loaded(start(booked));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Termine in den Kalender eintragen?", text(ask.getWindow().getDecorView(), R.id.standard_dialog_title));
        List<View> future = rows(act, 2);
        int green = act.getResources().getColor(R.color.colorGreenTransparent);
        assertEquals(green, ((ColorDrawable) future.get(0).findViewById(R.id.myappointments_list_item).getBackground()).getColor());
        assertEquals(green, ((ColorDrawable) future.get(1).findViewById(R.id.myappointments_list_item).getBackground()).getColor());

        // Confirming and picking the first calendar writes both events, stops future questions,
        // turns on automatic adding and stores calendar id 1 as the chosen calendar.
        ask.findViewById(R.id.standard_dialog_ok_but).performClick();
        tapDialogRow(0);
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI));
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(act);
        assertFalse(prefs.getAskForAutoAppAdd());
        assertTrue(prefs.getAutoAppAddCal());
        assertEquals(1L, prefs.getChosenCalendar().getCalendarId());
        future = rows(act, 2);
        assertTrue(calendarMark(future.get(0)) && calendarMark(future.get(1)) && !calendarMark(future.get(2)));

        // the next booking goes into the chosen calendar without asking again
        ShadowDialog.reset();
        // The same intent is reused, and only the list of ids is replaced by the next booking.
        booked.putIntegerArrayListExtra("confirmAppIdsList", new ArrayList<>(Arrays.asList(106)));
        MyAppointmentsActivity next = loaded(start(booked));
        // No question is asked now, so the third event appears on its own once the screen has
        // loaded.
        waitFor(() -> count(CalendarContract.Events.CONTENT_URI) == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(calendarMark(rows(next, 2).get(2)));

        // with the calendar permission taken back, a booking asks for it and writes nothing
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        booked.putIntegerArrayListExtra("confirmAppIdsList", new ArrayList<>(Arrays.asList(104)));
        MyAppointmentsActivity withdrawn = loaded(start(booked));
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, the screen requests it with code 2. Granting only read access
        // afterwards writes nothing, so the count stays at 3.
        assertEquals(2, shadowOf(withdrawn).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals(3, count(CalendarContract.Events.CONTENT_URI));
    }

    /** A row that showed a just booked appointment loses the highlight when it shows another one. */
    @Test
    public void reusedRowDropsTheHighlightOfTheBookedAppointment() throws Exception {
        logIn(EMAIL, PASSWORD);
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentsActivity.class)
                .putIntegerArrayListExtra("confirmAppIdsList", new ArrayList<>(Arrays.asList(104)))
                .putExtra("confirmAppointments", true);
        MyAppointmentsActivity act = loaded(start(booked));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        selectTab(act, 2);
        int green = act.getResources().getColor(R.color.colorGreenTransparent);
        assertTrue(highlighted(rows(act, 2).get(0), green));
        act.findViewById(R.id.fab).performClick();
        tapDialogRow(1);
        tapDialogRow(1);
        List<View> rows = rows(act, 2);
        assertEquals(Arrays.asList("Miriam Koch"), texts(rows, R.id.myApp_ressource_name));
        assertFalse(highlighted(rows.get(0), green));
    }

    /**
     * The background may be some other kind of drawable, so only a ColorDrawable of exactly that
     * color counts as a highlight.
     */
    private static boolean highlighted(View row, int green) {
        Drawable background = row.findViewById(R.id.myappointments_list_item).getBackground();
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == green;
    }

    @Test
    public void listComesBackAfterTheSystemEndedTheApp() throws Exception {
        logIn(EMAIL, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentsActivity.class);
        // setup runs the activity through create, start and resume.
        ActivityController<MyAppointmentsActivity> first = Robolectric.buildActivity(MyAppointmentsActivity.class, intent).setup();
        loaded(first.get());
        Bundle state = new Bundle();
        // The saved state is written to a Parcel and read back, so the restored Bundle holds only
        // what survives serialization, as after the system ended the app.
        first.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        // The new activity is built from the same intent and restored from that Bundle. It must
        // load the six rows again and still open the edit screen on a tap.
        MyAppointmentsActivity again = Robolectric.buildActivity(MyAppointmentsActivity.class, intent).setup(restored).get();
        loaded(again);
        assertEquals(6, rows(again, 1).size());
        rows(again, 2).get(0).performClick();
        assertEquals(MyAppointmentsEditActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
    }
}
