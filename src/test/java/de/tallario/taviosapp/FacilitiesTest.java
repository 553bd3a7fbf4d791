/*
 * Exercises the facility screens under Robolectric against the inherited stub server: tests seed
 * or read its store through server.store(), open screens the way a user does via openMine and
 * openInfo, and assert on the intents each screen starts. tap and find locate a shown TextView by
 * its exact text and click its nearest clickable ancestor, so the tests rely on display text
 * rather than view ids. row retries until a RecyclerView row bound to a named facility is
 * attached, which lets tests rebind that holder by hand. The @Before hook gives the default
 * customer facilities 1 and 3 before logging in, and the expected counts below build on that.
 */
package de.tallario.taviosapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.FacilitiesRecyclerViewAdapter;
import de.tallario.taviosapp.model.Location;
import de.tallario.taviosapp.myfacilities.MyFacilitiesActivity;
import de.tallario.taviosapp.myfacilities.MyFacilitiesInfo;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.facility.SearchMyFacilityiesActivity;
import de.tallario.taviosapp.search.facility.SearchOtherFacilitiesActivity;
import de.tallario.taviosapp.search.facilitytype.SearchFacilityTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose the facility to book at, and manage my facilities. */
public class FacilitiesTest extends AppTest {

    @Before
    public void logInAsLena() throws Exception {
        // Set before logIn so the login sees exactly these two facilities; wrapping in ArrayList
        // keeps the list resizable, since Arrays.asList alone returns a fixed-size list and the
        // removal test expects it to shrink to [3].
        server.store().customerByEmail(EMAIL).facilities = new ArrayList<>(Arrays.asList(1, 3));
        logIn(EMAIL, PASSWORD);
    }

    @Test
    public void myFacilityOpensBookingAndBackReturnsToMine() throws Exception {
        SearchMyFacilityiesActivity mine = openMine();
        // Two entries, matching the two ids seeded in the @Before hook.
        assertEquals(2, TallarioApplication.getInstance().getMyFacilities().size());
        View list = mine.findViewById(R.id.search_myfacilities_fragment);
        // The tapped text is one location of the facility with two locations.
        tap(list, "Gartenweg");
        // Three rows for two facilities, so the facility with two locations is listed once per
        // location.
        assertEquals(3, ((ViewGroup) list).getChildCount());
        Intent booking = waitForStarted(mine);
        assertEquals(SearchActivity.class.getName(), booking.getComponent().getClassName());
        // The booking intent carries facility 1 and the tapped location's id, 12.
        assertEquals(1, booking.getIntExtra("facilityId", 0));
        assertEquals(12, (int) booking.<Location>getParcelableExtra("Location").getId());

        SearchActivity search = start(booking);
        // Back from booking has to start the chooser again, so the next started intent is checked
        // instead of only isFinishing.
        search.onBackPressed();
        assertEquals(SearchMyFacilityiesActivity.class.getName(), waitForStarted(search).getComponent().getClassName());
    }

    @Test
    public void notActivatedFacilityShowsDialogWhoseCallButtonCalls() throws Exception {
        // Granted up front so the call button starts ACTION_CALL at once;
        // callWithoutPermissionAsksForItFirst covers the denied case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SearchMyFacilityiesActivity mine = openMine();
        tap(mine.findViewById(R.id.search_myfacilities_fragment), "Lindenallee");
        // A facility not activated online starts no screen; it shows a dialog instead.
        assertNull(shadowOf(mine).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Praxis für Logopädie Lindenhof", text(dialog.findViewById(R.id.facilityName)));

        dialog.findViewById(R.id.fac_deactivated_call_button).performClick();
        Intent call = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:030765432", call.getDataString());
    }

    @Test
    public void otherFacilitiesListAllButMine() throws Exception {
        SearchMyFacilityiesActivity mine = openMine();
        mine.findViewById(R.id.search_otherfacilities_button).performClick();
        SearchOtherFacilitiesActivity others = start(waitForStarted(mine));
        View list = others.findViewById(R.id.search_facilitytype_fragment);
        tap(list, "Ergotherapie Rheinblick");
        // Two rows here, with the customer's own facilities 1 and 3 left out.
        assertEquals(2, ((ViewGroup) list).getChildCount());
        Intent booking = waitForStarted(others);
        assertEquals(SearchActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(4, booking.getIntExtra("facilityId", 0));
        // facilitytype and fromMyFacility tell the booking screen that it came from the
        // other-facilities list, not the own one.
        assertEquals(2, booking.getIntExtra("facilitytype", 0));
        assertFalse(booking.getBooleanExtra("fromMyFacility", true));
    }

    @Test
    public void facilityWithTwoTypesAsksForTheType() throws Exception {
        // Logs in again as a different customer, whose own facility offers two types, so the
        // chooser inserts a type screen before booking.
        logIn("thomas.weber@example.de", "Herbst2023");
        SearchMyFacilityiesActivity mine = openMine();
        tap(mine.findViewById(R.id.search_myfacilities_fragment), "Therapiezentrum am Markt");
        Intent next = waitForStarted(mine);
        assertEquals(SearchFacilityTypeActivity.class.getName(), next.getComponent().getClassName());

        SearchFacilityTypeActivity types = start(next);
        View list = types.findViewById(R.id.search_facilitytype_fragment);
        tap(list, "Ergotherapie");
        assertEquals(2, ((ViewGroup) list).getChildCount());
        Intent booking = waitForStarted(types);
        assertEquals(SearchActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(2, booking.getIntExtra("facilityId", 0));
        assertEquals(2, booking.getIntExtra("facilitytype", 0));
        assertEquals("Therapiezentrum am Markt", booking.getStringExtra("facilityName"));
        assertEquals(21, (int) booking.<Location>getParcelableExtra("Location").getId());
        // Default false, so this passes only if the extra is really set to true.
        assertTrue(booking.getBooleanExtra("fromMyFacility", false));
    }

    @Test
    public void myFacilityShowsDetailsCallsAndIsRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MyFacilitiesActivity list = start(MyFacilitiesActivity.class);
        MyFacilitiesInfo info = openInfo(list, "Gartenweg");
        assertEquals("Physiotherapie Sonnenhof", text(info.findViewById(R.id.facilityNameView)));
        assertEquals("030123457", text(info.findViewById(R.id.facilityPhoneNrView)));

        info.findViewById(R.id.facilitytCallButton).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:030123457", call.getDataString());

        // Deleting asks for confirmation first; the confirm dialog reuses the OK button id of the
        // appointment dialogs.
        info.findViewById(R.id.facilitytDeleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_appointments_edit_ok_button).performClick();
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Robolectric does not hand a finished activity's result back on its own, so receiveResult
        // feeds it into the list screen, which then reloads.
        shadowOf(list).receiveResult(info.getIntent(),
                Activity.RESULT_OK, shadowOf(info).getResultIntent());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.my_facilities_fragment)).getAdapter().getItemCount() == 1);
        // The server store must hold only facility 3 afterwards.
        assertEquals(Arrays.asList(3), server.store().customerByEmail(EMAIL).facilities);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fac_facility_deleted),
                text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)));
    }

    @Test
    public void removalRefusedByServerKeepsTheFacility() throws Exception {
        MyFacilitiesInfo info = openInfo(start(MyFacilitiesActivity.class), "Praxis für Logopädie Lindenhof");
        // Removed from the store behind the app's back, so the app still shows facility 3 but the
        // server refuses to delete it.
        server.store().removeFacility(server.store().customerByEmail(EMAIL), 3);
        info.findViewById(R.id.facilitytDeleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_appointments_edit_ok_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        assertEquals("Diese Einrichtung ist nicht in Ihrer Liste.",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text)));
        // On that refusal the info screen stays open and only shows the server's message.
        assertFalse(info.isFinishing());
    }

    @Test
    public void callWithoutPermissionAsksForItFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MyFacilitiesInfo info = openInfo(start(MyFacilitiesActivity.class), "Hauptstraße");
        info.findViewById(R.id.facilitytCallButton).performClick();
        // Something is still started, the permission request, so the intent is not null but its
        // action must not be a call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(info).getNextStartedActivity().getAction());
        // 123 is the request code this screen passes when asking for CALL_PHONE.
        assertEquals(123, shadowOf(info).getLastRequestedPermission().requestCode);
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnFacility() throws Exception {
        // my facilities: the row of the facility with two locations lists them once, bound again or not
        RecyclerView mine = start(MyFacilitiesActivity.class).findViewById(R.id.my_facilities_fragment);
        FacilitiesRecyclerViewAdapter.ViewHolder multi = row(mine, "Physiotherapie Sonnenhof");
        ViewGroup locations = multi.mView.findViewById(R.id.my_facilities_multiloc_con);
        // Binding the same holder again must not append the locations twice: still two children.
        mine.getAdapter().bindViewHolder(multi, multi.getAdapterPosition());
        assertEquals(2, locations.getChildCount());
        // reused for the facility with one location, it shows none of the other's
        mine.getAdapter().bindViewHolder(multi, row(mine, "Praxis für Logopädie Lindenhof").getAdapterPosition());
        assertEquals(View.GONE, locations.getVisibility());

        // the booking's choice: the red row of the facility not activated online, reused for an active one
        RecyclerView choice = openMine().findViewById(R.id.search_myfacilities_fragment);
        FacilitiesRecyclerViewAdapter.ViewHolder red = row(choice, "Praxis für Logopädie Lindenhof");
        // A ColorDrawable background marks the row of the facility not activated online; rebinding
        // to an active facility must drop it.
        assertTrue(red.mView.getBackground() instanceof ColorDrawable);
        choice.getAdapter().bindViewHolder(red, row(choice, "Physiotherapie Sonnenhof").getAdapterPosition());
        assertFalse(red.mView.getBackground() instanceof ColorDrawable);
    }

    /** The shown row of the facility with that name, once the list is there. */
    private static FacilitiesRecyclerViewAdapter.ViewHolder row(RecyclerView list, String name) {
        // One-element array because the lambda can only capture effectively final locals; it keeps
        // the matching holder once waitFor sees true.
        FacilitiesRecyclerViewAdapter.ViewHolder[] found = new FacilitiesRecyclerViewAdapter.ViewHolder[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                found[0] = (FacilitiesRecyclerViewAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
                // Matches on the bound facility's name, so for a facility listed per location the
                // first attached row wins.
                if (name.equals(found[0].facilityItem.getName())) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens my facilities from the home screen's button, as the user does. */
    private static SearchMyFacilityiesActivity openMine() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.arrangeAppointment).performClick();
        Intent next = waitForStarted(welcome);
        // Also checks that the home button leads to the chooser before starting it.
        assertEquals(SearchMyFacilityiesActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Taps the location or facility in my facilities and starts the info screen it opens. */
    private static MyFacilitiesInfo openInfo(MyFacilitiesActivity list, String text) throws Exception {
        tap(list.findViewById(R.id.my_facilities_fragment), text);
        // The list starts the info screen for a result, which the delete test relies on to pass
        // RESULT_OK back.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MyFacilitiesInfo.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** Waits until a view under root shows the text, then clicks the nearest clickable view holding it. */
    private static void tap(View root, String text) {
        View[] found = new View[1];
        // The assignment inside the lambda stores the hit for use after waitFor returns.
        waitFor(() -> (found[0] = find(root, text)) != null);
        View view = found[0];
        // The matched TextView usually has no listener itself; the row or a container above it
        // does, so this climbs parents.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // isShown skips views that are hidden themselves or inside a hidden parent; the search is
        // depth-first, and the first shown match wins.
        if (view instanceof TextView && text.equals(text(view)) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
