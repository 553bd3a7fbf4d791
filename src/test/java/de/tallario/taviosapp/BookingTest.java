/*
 * Drives the booking wizard in SearchActivity against the test server and reaches it the way the
 * app does: log in, load my facilities, tap a row, and build the wizard from the Intent that tap
 * starts. The helpers open, choose and toTimes walk through the first pages, while days,
 * therapists, times and reserved find the views of the later pages. Reservations are checked on
 * both sides, in the wizard's reserved list and in the server store's holds. Some tests point the
 * base URL at an unreachable address to cut the connection, and online restores the URL after
 * every test.
 */
package de.tallario.taviosapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.CaldroidGridAdapter;

import de.tallario.stubserver.Store;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.myappointments.MyAppointmentsActivity;
import de.tallario.taviosapp.restAPI.FacilityInterface;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityiesActivity;
import de.tallario.taviosapp.search.facility.SearchOtherFacilitiesActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tallario.caldroid.caldroid.CaldroidFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking wizard from activity and pain region to confirmed appointments. */
public class BookingTest extends AppTest {

    /** Rows of Lena's facility list: Lindenhof, Sonnenhof Hauptstraße (2 therapists), Sonnenhof Gartenweg (1). */
    private static final int TWO_THERAPISTS = 1, ONE_THERAPIST = 2;

    /**
     * Kept so tests can call pause, stop and destroy, which is how closing the wizard, and
     * releasing its holds, is triggered.
     */
    private ActivityController<SearchActivity> wizard;
    private SearchActivity s;

    /** Logs in and opens my facilities as the app does. */
    private static SearchMyFacilityiesActivity myFacilities() throws Exception {
        logIn(EMAIL, PASSWORD);
        // The application object is filled before the list activity starts, so the list is created
        // with the facilities already in place.
        TallarioApplication.getInstance().setMyFacilities(new TallarioRetrofit(RuntimeEnvironment.getApplication())
                .get(true).create(FacilityInterface.class).getMyFacilities().execute().body().getReturnvalue());
        return start(SearchMyFacilityiesActivity.class);
    }

    /** Taps the row of the facility list and returns the Intent of the wizard it opens. */
    private static Intent tapFacility(Activity list, int listId, int row) {
        RecyclerView rows = list.findViewById(listId);
        // Rows are laid out asynchronously, so the helper waits until the requested row exists.
        // Rows are zero-based, so row 2 needs at least three children.
        waitFor(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        // The click only records the started Intent and no wizard is created, so callers build the
        // wizard themselves from this Intent.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Logs in and opens the wizard from the facility list as the app does. */
    private void open(int row) throws Exception {
        wizard = Robolectric.buildActivity(SearchActivity.class,
                tapFacility(myFacilities(), R.id.search_myfacilities_fragment, row)).setup();
        s = wizard.get();
        // open returns only once a dialog with an OK button is showing, which is the prescription
        // question that the tests answer next.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.standard_dialog_ok_but) != null);
    }

    /** The server becomes unreachable, as without network. */
    private static void offline() {
        // Port 1 on the loopback address normally has no listener, so every request fails as it
        // would without network.
        System.setProperty("tallario.baseurl", "http://127.0.0.1:1/");
    }

    @After
    public void online() {
        // Runs after every test, so a test that went offline cannot leave the following tests
        // without the server.
        System.setProperty("tallario.baseurl", server.getBaseUrl());
    }

    /** Declines the prescriptions and picks the activity and pain region of the given rows. */
    private void choose(int activity, int pain) {
        // Cancel answers the prescription question that open waits for, so choose must follow
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.standard_dialog_cancel_but).performClick();
        pick(R.id.search_fragment_activity_button, activity);
        pick(R.id.search_fragment_activity_pain_region_but, pain);
    }

    /** Declines the prescriptions, picks Krankengymnastik and Schulter and goes on to the free times. */
    private void toTimes(int row) throws Exception {
        open(row);
        choose(0, 1);
        s.findViewById(R.id.search_goTo_Next).performClick();
        // Only the two-therapist facility shows the therapist page. With one therapist the wizard
        // goes straight to the free times, so the wait and the forward button are needed only
        // here.
        if (row == TWO_THERAPISTS) {
            waitFor(() -> therapists().getChildCount() == 2);
            s.findViewById(R.id.search_goTo_Date_But).performClick();
        }
        // The day buttons appear once the free times have loaded, which marks the times page as
        // ready.
        waitFor(() -> days().getChildCount() > 0);
    }

    private void pick(int button, int item) {
        s.findViewById(button).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        // A fresh row view is taken from the adapter and clicked, so this relies on the row
        // carrying its own click listener, not on the ListView's item click.
        list.getAdapter().getView(item, null, list).performClick();
    }

    private RecyclerView therapists() {
        return s.findViewById(R.id.search_therapist_recycler_view);
    }

    private ViewGroup days() {
        return s.findViewById(R.id.search_horiScroView_date_holder);
    }

    private RecyclerView reserved() {
        return s.findViewById(R.id.appointmentRecyclerView);
    }

    /** The time buttons of the given therapist row (1 = first) of the shown day. */
    private ViewGroup times(int row) {
        ViewGroup rows = s.findViewById(R.id.search_appointment_suggestion_view);
        // Child 0 of the suggestion list is not a therapist row, which is why row 1 is the first
        // therapist and timesOf starts counting at 1.
        return rows.getChildAt(row).findViewById(R.id.search_appointment_suggestion_horiLayout);
    }

    private static List<Store.Booking> holds() {
        Store store = server.store();
        // false selects the unconfirmed holds, while the confirm test passes true to find the
        // booked appointments.
        return store.bookingsOf(store.customerByEmail(EMAIL).id, false);
    }

    private Button reserveFirstTime() {
        Button time = (Button) times(1).getChildAt(0);
        // The count is taken before the click so the wait can tell when exactly one reservation
        // has been added.
        int before = reserved().getAdapter().getItemCount();
        time.performClick();
        // The helper also waits until the first time button is a different object, meaning the
        // times were rebuilt without the reserved slot. Two calls in a row therefore reserve two
        // different times.
        waitFor(() -> reserved().getAdapter().getItemCount() == before + 1 && times(1).getChildAt(0) != time);
        return time;
    }

    /**
     * Collects v and all its descendants of the given type depth-first, with v itself first. A
     * view that is not a ViewGroup ends the recursion.
     */
    private static <T> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    private long helpShowing() {
        return all(s.getWindow().getDecorView(), ShowcaseView.class).stream().filter(ShowcaseView::isShowing).count();
    }

    /** Texts of the free times of that therapist on the shown day. */
    private List<String> timesOf(String therapist) {
        List<String> texts = new ArrayList<>();
        ViewGroup rows = s.findViewById(R.id.search_appointment_suggestion_view);
        // Index 0 is skipped because it is not a therapist row. Every row whose name matches
        // contributes all of its buttons.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.search_appointment_resource_name).equals(therapist)) {
                for (Button b : all(rows.getChildAt(i), Button.class)) {
                    texts.add(b.getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void prescriptionIsOfferedAndOneChosen() throws Exception {
        open(TWO_THERAPISTS);
        Dialog question = ShadowDialog.getLatestDialog();
        // The open dialog must be the prescription question before it is accepted.
        assertEquals(s.getString(R.string.search_activity_rescriptions_dialog_info), text(question.getWindow().getDecorView(), R.id.standard_dialog_info));
        question.findViewById(R.id.standard_dialog_ok_but).performClick();

        RecyclerView prescriptions = s.findViewById(R.id.search_prescription_recycler_view);
        waitFor(() -> prescriptions.getChildCount() == 2);
        // The first prescription is preselected, and tapping the second row changes the chosen
        // prescription to the one with id 2.
        assertTrue(((RadioButton) prescriptions.getChildAt(0).findViewById(R.id.search_prescradioButton)).isChecked());
        assertTrue(text(prescriptions.getChildAt(1), R.id.search_location_item_street).contains("Manuelle Therapie, Klassische Massage"));
        prescriptions.getChildAt(1).performClick();
        assertEquals(2, (int) s.getChosenPrescription().getId());
        s.findViewById(R.id.search_goTo_Next).performClick();
        waitFor(() -> therapists().getChildCount() == 2);
        assertEquals(1, s.getCurrentPage());
    }

    @Test
    public void activityAndPainRegionAreNeededThenTherapistsShowWithPictures() throws Exception {
        open(TWO_THERAPISTS);
        // Without a pain region, Next only shows a toast and stays on page 0, even though the
        // chosen activity's note is already shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.standard_dialog_cancel_but).performClick();
        pick(R.id.search_fragment_activity_button, 0);
        assertEquals("Bitte bringen Sie ein großes Handtuch und bequeme Kleidung mit.", text(s.getWindow().getDecorView(), R.id.activity_text));
        s.findViewById(R.id.search_goTo_Next).performClick();
        assertEquals(s.getString(R.string.search_activity_please_choose_pain_region), toast());
        assertEquals(0, s.getCurrentPage());

        pick(R.id.search_fragment_activity_pain_region_but, 1);
        assertEquals("Schulter", ((Button) s.findViewById(R.id.search_fragment_activity_pain_region_but)).getText().toString());
        s.findViewById(R.id.search_goTo_Next).performClick();
        waitFor(() -> therapists().getChildCount() == 2);
        View anna = therapists().getChildAt(0), jonas = therapists().getChildAt(1);
        assertEquals("Anna Schröder", text(anna, R.id.search_resource_name));
        assertEquals("Jonas Becker", text(jonas, R.id.search_resource_name));
        ImageView picture = anna.findViewById(R.id.search_resource_image);
        // Pictures load asynchronously. The first therapist's picture becomes a rounded bitmap 96
        // pixels wide, while the second one's stays a plain bitmap.
        waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(96, ((RoundedBitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertTrue(((ImageView) jonas.findViewById(R.id.search_resource_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void oneTherapistSkipsToFreeTimesAndCalendarJumpsToADay() throws Exception {
        toTimes(ONE_THERAPIST);
        assertEquals(2, s.getCurrentPage());
        // The expected days come from the store's own slot search rather than being written into
        // the test, so the check follows the server data.
        List<Store.Slot> slots = server.store().search(1, Collections.singletonList(1), Collections.singletonList(3), 12);
        List<String> expected = new ArrayList<>();
        for (Store.Slot slot : slots) {
            // Each slot start becomes a two-digit day and month joined by a dot. Repeated days are
            // dropped while the first-seen order is kept, which gives one label per day button in
            // order.
            String d = String.format("%02d.%02d", slot.start.getDayOfMonth(), slot.start.getMonthValue());
            if (!expected.contains(d)) {
                expected.add(d);
            }
        }
        assertEquals(expected.size(), days().getChildCount());
        assertEquals(expected.get(0), ((Button) days().getChildAt(0)).getText().toString());
        assertEquals("Miriam Koch", text(s.getWindow().getDecorView(), R.id.search_appointment_resource_name));

        // A day from the middle of the row is picked so that the scroll check below has a button
        // away from the start.
        Button target = (Button) days().getChildAt(days().getChildCount() / 2);
        Date date = (Date) target.getTag();
        s.findViewById(R.id.search_appointment_calendar_button).performClick();
        waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        CaldroidFragment calendar = (CaldroidFragment) s.getSupportFragmentManager().findFragmentByTag("TAG");
        // The calendar pager cycles through four month fragments, so the visible one is the
        // current item modulo 4.
        GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        // The button's Date is converted to the calendar's own date type to find its cell, so the
        // click hits exactly that day.
        int cell = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(date));
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);

        // Picking a day closes the calendar, whose fragment was added under the tag TAG.
        waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("TAG") == null);
        assertEquals(new SimpleDateFormat("E dd.MM.yyyy", Locale.GERMAN).format(date), text(s.getWindow().getDecorView(), R.id.currentDateTextView));
        HorizontalScrollView row = s.findViewById(R.id.search_appointment_date_horiScroView);
        // max is the furthest the row can scroll: the content width minus the row's width, plus
        // its padding. The row must end scrolled to the button's left edge, capped at max.
        int max = days().getWidth() - row.getWidth() + row.getPaddingLeft() + row.getPaddingRight();
        assertTrue(target.getLeft() > 0);
        assertEquals(Math.min(target.getLeft(), max), row.getScrollX());
    }

    @Test
    public void reservedTimeJoinsListLeavesFreeTimesAndCanBeRemoved() throws Exception {
        toTimes(TWO_THERAPISTS);
        // Exactly one help overlay shows when the times page first opens, and its first button
        // dismisses it before anything is reserved.
        assertEquals(1, helpShowing());
        ShowcaseView help = all(s.getWindow().getDecorView(), ShowcaseView.class).get(0);
        all(help, Button.class).get(0).performClick();
        String therapist = text(s.getWindow().getDecorView(), R.id.search_appointment_resource_name);
        String day = text(s.getWindow().getDecorView(), R.id.currentDateTextView);
        String time = reserveFirstTime().getText().toString();

        assertEquals(1, holds().size());
        View row = reserved().getChildAt(0);
        assertEquals(therapist, text(row, R.id.search_appointment_therapist_name));
        assertEquals(time, text(row, R.id.search_appointment_start_time));
        // After reserving, either the shown day has changed or the reserved time no longer appears
        // for that therapist.
        assertFalse(day.equals(text(s.getWindow().getDecorView(), R.id.currentDateTextView)) && timesOf(therapist).contains(time));
        assertEquals(0, helpShowing());

        // Tapping the reserved row opens an edit dialog whose OK removes the reservation. The time
        // must return to the free list, the reserved container must hide, and the server hold must
        // be gone.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_appointments_edit_ok_button).performClick();
        waitFor(() -> reserved().getAdapter().getItemCount() == 0 && timesOf(therapist).contains(time));
        assertEquals(s.getString(R.string.app_appointment_removed), toast());
        assertEquals(View.GONE, s.findViewById(R.id.search_appointment_reserved_container).getVisibility());
        assertTrue(holds().isEmpty());
    }

    @Test
    public void confirmBooksAndOpensMyAppointmentsAlsoAfterALostConnection() throws Exception {
        toTimes(ONE_THERAPIST);
        reserveFirstTime();
        int id = holds().get(0).id;
        View confirm = s.findViewById(R.id.search_appointment_confirmApp_But);
        // Only the first confirm runs offline. It must fail with the connection toast and leave
        // the button clickable, so the second confirm can retry.
        offline();
        confirm.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals(s.getString(R.string.connection_failed)));
        assertTrue(confirm.isClickable());
        online();
        confirm.performClick();

        Intent next = waitForStarted(s);
        assertEquals(MyAppointmentsActivity.class.getName(), next.getComponent().getClassName());
        // The Intent carries exactly the one held id, which the server now lists as a confirmed
        // booking.
        assertEquals(Arrays.asList(id), next.getIntegerArrayListExtra("confirmAppIdsList"));
        assertTrue(next.getBooleanExtra("confirmAppointments", false));
        assertTrue(s.isFinishing());
        // Destroying the wizard after confirming releases nothing booked: the store has no holds
        // left, and the booking with that id is among the confirmed ones.
        wizard.pause().stop().destroy();
        assertTrue(holds().isEmpty());
        Store.Booking booking = server.store().bookingsOf(server.store().customerByEmail(EMAIL).id, true).stream()
                .filter(b -> b.id == id).findFirst().get();
        assertEquals(3, booking.therapist);
    }

    @Test
    public void firstBookingAtAnotherFacilityAsksForTermsAndPrivacy() throws Exception {
        SearchMyFacilityiesActivity mine = myFacilities();
        mine.findViewById(R.id.search_otherfacilities_button).performClick();
        // The other-facilities list is built from the Intent that the button started, as the app
        // would build it.
        SearchOtherFacilitiesActivity others = start(waitForStarted(mine));
        // Row 1: Ergotherapie Rheinblick, one therapist
        wizard = Robolectric.buildActivity(SearchActivity.class, tapFacility(others, R.id.search_facilitytype_fragment, 1)).setup();
        s = wizard.get();
        // For this facility the wizard switches to MULTI mode without the prescription question,
        // so the activity and pain region are picked directly.
        waitFor(() -> s.getActivityMode() == SearchActivity.ActivityMode.MULTI);
        pick(R.id.search_fragment_activity_button, 0);
        pick(R.id.search_fragment_activity_pain_region_but, 0);
        s.findViewById(R.id.search_goTo_Next).performClick();
        waitFor(() -> days().getChildCount() > 0);
        times(1).getChildAt(0).performClick();
        waitFor(() -> reserved().getAdapter().getItemCount() == 1);

        View confirm = s.findViewById(R.id.search_appointment_confirmApp_But);
        // Confirm stays disabled until both the terms box and the privacy box are ticked, in
        // either order.
        assertFalse(confirm.isEnabled());
        s.findViewById(R.id.agb_checkbox).performClick();
        assertFalse(confirm.isEnabled());
        s.findViewById(R.id.ds_checkbox).performClick();
        assertTrue(confirm.isEnabled());
        wizard.pause().stop().destroy();
        // Destroying the wizard releases the unconfirmed hold on the server, which happens
        // asynchronously, hence the wait.
        waitFor(() -> holds().isEmpty());
    }

    @Test
    public void lostConnectionWhileLoadingClosesTheWizardWithAMessage() throws Exception {
        Intent intent = tapFacility(myFacilities(), R.id.search_myfacilities_fragment, ONE_THERAPIST);
        // The connection is cut after the tap but before the wizard is built, so its first load
        // fails. The wizard must then show the connection toast and finish.
        offline();
        s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(s.getString(R.string.connection_failed), toast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void therapistPageWithoutAnswerStaysOnChooseAllAndForward() throws Exception {
        open(TWO_THERAPISTS);
        choose(0, 1);
        offline();
        s.findViewById(R.id.search_goTo_Next).performClick();
        // The latest dialog is the loading dialog of the therapist request. Once it closes with no
        // answer, choose all and forward must leave the wizard on page 1.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        s.findViewById(R.id.search_resource_chooseAll_But).performClick();
        s.findViewById(R.id.search_goTo_Date_But).performClick();
        assertEquals(1, s.getCurrentPage());
    }

    @Test
    public void therapistChoiceStaysAfterASkippedSingleTherapist() throws Exception {
        open(TWO_THERAPISTS);
        choose(1, 1); // Manuelle Therapie: only Anna, so the page is skipped
        s.findViewById(R.id.search_goTo_Next).performClick();
        waitFor(() -> days().getChildCount() > 0);
        // Back from the times page returns to page 0, because the therapist page was skipped on
        // the way forward.
        s.findViewById(R.id.search_goBack_Therapist_But).performClick();
        waitFor(() -> s.getCurrentPage() == 0);

        choose(0, 1); // Krankengymnastik: Anna and Jonas
        s.findViewById(R.id.search_goTo_Next).performClick();
        waitFor(() -> therapists().getChildCount() == 2);
        s.findViewById(R.id.search_goTo_Date_But).performClick();
        assertEquals(2, s.getCurrentPage());
        // Once the therapist page has been shown, back returns to page 1. Idling the looper lets
        // the page change run before the check.
        s.findViewById(R.id.search_goBack_Therapist_But).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, s.getCurrentPage());
    }

    @Test
    public void callButtonCallsTheLocation() throws Exception {
        toTimes(ONE_THERAPIST);
        // The permission is granted before the tap so that the call Intent can be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.findViewById(R.id.search_appointment_call_button).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:030123457", call.getDataString());
    }

    @Test
    public void leavingFreeTimesAsksToRemoveReservationsAndClosingReleasesThem() throws Exception {
        toTimes(TWO_THERAPISTS);
        reserveFirstTime();
        reserveFirstTime();
        assertEquals(2, holds().size());

        // With reservations held, back refuses to leave the times page and shows a toast asking
        // for them to be removed first.
        s.onBackPressed();
        assertEquals(s.getString(R.string.search_appointment_first_remove), toast());
        assertEquals(2, s.getCurrentPage());
        // Toasts are reset so the final null check shows that closing the wizard releases both
        // holds without showing a toast.
        ShadowToast.reset();
        wizard.pause().stop().destroy();
        waitFor(() -> holds().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void timeTakenMeanwhileAndLapsedHoldAreRefused() throws Exception {
        toTimes(ONE_THERAPIST);
        Store store = server.store();
        Button time = (Button) times(1).getChildAt(0);
        // The button keeps its real start as a tag under that string id. Another customer reserves
        // exactly that start in the store, so the click must be refused and leave no hold.
        Date start = (Date) time.getTag(R.string.realStart);
        store.reserve(store.customerByEmail("thomas.weber@example.de"), 1, Collections.singletonList(1), 3,
                LocalDateTime.ofInstant(start.toInstant(), ZoneId.systemDefault()), 12);
        time.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals(s.getString(R.string.search_appointment_cant_reserve)));
        assertEquals(0, reserved().getAdapter().getItemCount());
        assertTrue(holds().isEmpty());
        // After the refusal the times are rebuilt, so a later reserveFirstTime starts from fresh
        // buttons.
        waitFor(() -> times(1).getChildAt(0) != time);

        reserveFirstTime();
        // Deleting the hold in the store makes it lapse before confirming. Confirm must then show
        // an info dialog containing the checked word and start no activity.
        store.delete(store.customerByEmail(EMAIL), Collections.singletonList(holds().get(0).identifier));
        s.findViewById(R.id.search_appointment_confirmApp_But).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.info_dialog_text).contains("abgelaufen"));
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
