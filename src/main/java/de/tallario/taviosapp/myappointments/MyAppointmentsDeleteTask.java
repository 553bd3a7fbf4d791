/*
 * Sends a request to delete appointments on the server and, once it succeeds, updates the screen
 * that started it. Each constructor records which kind of screen that is: an edit screen or a
 * search screen. For an edit screen, the appointment is also removed from the device calendar when
 * it is found there, and the edit screen finishes with a result describing the deletion. For a
 * search screen, the reserved entry is dropped from the search fragment's list, the view is
 * refreshed and the search runs again.
 */
package de.tallario.taviosapp.myappointments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import de.tallario.taviosapp.Helper.TallarioCalendarHelper;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.restAPI.SearchInterface;
import de.tallario.taviosapp.search.SearchActivity;
import de.tallario.taviosapp.search.appointment.SearchAppointmentFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MyAppointmentsDeleteTask {

    /**
     * Used for Retrofit and the REST callback whichever constructor ran; only one of the two typed
     * fields below is set, and the other stays null.
     */
    private Activity activity;
    private MyAppointmentsEditActivity myAppointmentsEditActivity;
    private SearchActivity searchActivity;

    public MyAppointmentsDeleteTask(SearchActivity activity){
        this.activity = activity;
        this.searchActivity=activity;
    }

    public MyAppointmentsDeleteTask(MyAppointmentsEditActivity activity){
        this.activity = activity;
        this.myAppointmentsEditActivity=activity;
    }

    /**
     * Both ids go unchanged into SearchInterface.deleteAppointments; the call is queued, so this
     * method returns before the server answers and the work happens in onSuccess.
     */
    public void deleteAppointment(Integer facilityId, String appointmentIds) {
        TallarioRetrofit tallarioRetrofit = new TallarioRetrofit(activity);
        SearchInterface searchInterface = tallarioRetrofit.get(true).create(SearchInterface.class);

        Call<APIResponse<ArrayList<Appointment>>> call = searchInterface.deleteAppointments(facilityId,appointmentIds);
        call.enqueue(new TallarioRestCallback<ArrayList<Appointment>>(activity, activity.getString(R.string.app_deleting_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Appointment>>> response) {
                // Only the typed field set by the matching constructor is read in each branch, so
                // the instanceof checks guard against using the null one.
                if(activity instanceof MyAppointmentsEditActivity){
                    deleteFromMyAppointments();
                }
                if(activity instanceof SearchActivity){
                    // Pager position 2 is taken to hold the search appointment fragment, and the
                    // cast relies on that.
                    SearchAppointmentFragment searchAppointmentFragment = (SearchAppointmentFragment) searchActivity.getmSectionsPagerAdapter().findFragmentByPosition(2);
                    // Gone when the search screen was closed (it releases its reservations then).
                    if (searchAppointmentFragment != null) deleteFromSearch(searchAppointmentFragment);
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void deleteFromSearch(SearchAppointmentFragment searchAppointmentFragment){

        // Removes the entry that is the same object (==) as the one at the reserved position.
        // Example: list [A, B, C] with reserved position 1: at i=0 A is not B; at i=1 B is
        // removed, giving [A, C]; at i=2 the loop ends because the size is now 2.
        for(int i = 0;i<searchAppointmentFragment.getReservedAppList().size();i++){
            if(searchAppointmentFragment.getReservedAppList().get(searchAppointmentFragment.getReservedAppPosition()) == searchAppointmentFragment.getReservedAppList().get(i)){
                System.out.println("RESERVED APP DELETE: " + searchAppointmentFragment.getReservedAppList().get(searchAppointmentFragment.getReservedAppPosition()).toString());
                searchAppointmentFragment.getReservedAppList().remove(i);
                System.out.println("SIZE OF RESERVEDAPPLIST ON REMOVE: " + searchAppointmentFragment.getReservedAppList().size());
            }
        }

        new TallarioToaster(searchAppointmentFragment.getContext()).initToast(searchAppointmentFragment.getActivity(), searchAppointmentFragment.getResources().getString(R.string.app_appointment_removed), 0);
        Log.v("DeletePos der chosList", searchAppointmentFragment.getReservedAppPosition().toString());
        searchAppointmentFragment.getRecyclerView().getAdapter().notifyDataSetChanged();

        // Once no reservations are left, the reserved container and the confirm button are hidden.
        if(searchAppointmentFragment.getReservedAppList().isEmpty()==true){
            LinearLayout container = (LinearLayout) searchAppointmentFragment.getView().findViewById(R.id.search_appointment_reserved_container);
            container.setVisibility(View.GONE);
            searchAppointmentFragment.hideConfirmButton();
        }

        // The search runs again only after the reserved list and its view are updated.
        searchAppointmentFragment.searchAppointments();
    }

    private void deleteFromMyAppointments(){
        TallarioCalendarHelper tallarioCalendarHelper = new TallarioCalendarHelper(myAppointmentsEditActivity);
        // Deletes from the calendar only after it is checked against all events read from it, so
        // an appointment that was never added there is left alone.
        if(tallarioCalendarHelper.checkIfAppointmentInCalendar(myAppointmentsEditActivity.getEditableAppointment(), tallarioCalendarHelper.getAllEventsFromCalendar(myAppointmentsEditActivity))) {
            tallarioCalendarHelper.deleteFromCalendar(myAppointmentsEditActivity.getEditableAppointment(), myAppointmentsEditActivity);
        }

        Intent i = new Intent();
        // These extras carry the same values that MyAppointmentsEdit.updateDeleteAppList takes:
        // item position, fragment type and the appointment; Action holds the prompt_delete text so
        // the receiver can tell a deletion apart.
        i.putExtra("ItemPosition",myAppointmentsEditActivity.getItemPosition());
        i.putExtra("Action",myAppointmentsEditActivity.getResources().getString(R.string.prompt_delete));
        i.putExtra("fragmentType",myAppointmentsEditActivity.getFragmentType());
        i.putExtra("editableAppointmentItem", myAppointmentsEditActivity.getEditableAppointment());
        // The result is set before finish so that the caller receives it when this screen closes.
        myAppointmentsEditActivity.setResult(Activity.RESULT_OK, i);
        myAppointmentsEditActivity.setAppEdited(true);
        myAppointmentsEditActivity.finish();
    }
}
