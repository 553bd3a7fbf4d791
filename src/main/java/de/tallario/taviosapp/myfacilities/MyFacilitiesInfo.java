/*
 * Shows one facility passed in by the caller and lets the user call it or delete it. onCreate
 * binds the views first, then reads the Facility and its list position from the intent extras,
 * then fills the views from the facility's first location. The delete button opens a confirmation
 * dialog; confirming sends a remove request, and on success the activity returns RESULT_OK with
 * "ItemPosition" and "facilityId" and finishes. The list fragment in this document reads those two
 * extras in onActivityResult to drop the row. The call button dials whatever phone number is
 * currently displayed.
 */
package de.tallario.taviosapp.myfacilities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioPhoneCallCreator;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.Location;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One onClick handles both the delete and call buttons, told apart by view id.
 */
public class MyFacilitiesInfo extends AppCompatActivity implements View.OnClickListener {

    /* View elements */
    private TextView facNameView;
    /**
     * These address views are filled once from the facility, and later act as the source for the
     * delete dialog's address fields.
     */
    private TextView facilityPLZView;
    private TextView facPlaceView;
    private TextView facStreetView;
    private TextView facStreetNrView;
    private TextView facPhoneNrView;
    private Button delFacBu;
    private Button callFacBu;

    /* Variables for processing data */
    private Facility facility;
    /**
     * The list row this facility came from (0 if the extra is absent); it is returned unchanged so
     * the caller knows which row to remove.
     */
    private int itemPosition;

    //**********************************************************************************************
    //*************************************Lifecycl.Methoden****************************************\
    //**********************************************************************************************

    /**
     * Called initially.
     * @param savedInstanceState : Information
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_facilities_info_activity);

        /* set up support toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        // Must run before getFacility, because getFacility already calls displayFacilityData,
        // which writes into these views; otherwise the views would still be null.
        initViews(getWindow().getDecorView().getRootView());
        // getFacility has already displayed the data, so the next call writes the same values a
        // second time.
        this.facility = getFacility();
        displayFacilityData();
    }

    /**
     * Get all views from the view and create View objects
     * @param view : View
     */
    private void initViews(View view) {
        /* Catching TextView */
        facNameView = (TextView) view.findViewById(R.id.facilityNameView);
        facilityPLZView = (TextView) view.findViewById(R.id.facilityPLZView);
        facPlaceView = (TextView) view.findViewById(R.id.facilityPlaceView);
        facStreetView = (TextView) view.findViewById(R.id.facilityStreetView);
        facStreetNrView = (TextView) view.findViewById(R.id.facilityStreetNrView);
        facPhoneNrView = (TextView) view.findViewById(R.id.facilityPhoneNrView);
        /* Catching buttons */
        delFacBu = (Button) view.findViewById(R.id.facilitytDeleteButton);
        delFacBu.setOnClickListener(this);
        callFacBu = (Button) view.findViewById(R.id.facilitytCallButton);
        callFacBu.setOnClickListener(this);
    }

    /**
     * Get information beyond the current activity
     * @return Facility : Return a Facility Object
     */
    public Facility getFacility() {
        Intent intent = getIntent();
        // The caller must put a Parcelable Facility under this exact key; if it is missing,
        // facility is null and displayFacilityData fails on getLocations().
        this.facility = intent.getParcelableExtra("FacilityItem");
        this.itemPosition = intent.getIntExtra("ItemPosition", 0);
        displayFacilityData();
        return facility;
    }

    /**
     * show data from a facility object
     */
    private void displayFacilityData() {
        // Only the first location is shown, so the facility needs at least one location; an empty
        // array throws ArrayIndexOutOfBoundsException.
        Location[] facilityLocations = this.facility.getLocations();
        facNameView.setText(facility.getName());
        facilityPLZView.setText(facilityLocations[0].getZip());
        facPlaceView.setText(facilityLocations[0].getCity());
        facStreetView.setText(facilityLocations[0].getStreet());
        facStreetNrView.setText(facilityLocations[0].getNumber());
        // This number is also what the call button dials, read back from this view.
        facPhoneNrView.setText(facilityLocations[0].getPhoneLaw());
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
                // Finishing without setResult gives the caller RESULT_CANCELED, so the list
                // fragment leaves its data unchanged.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handling button events
     * @param v : A given View object
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facilitytDeleteButton :
                // Reuses the appointment edit dialog layout: the facility row is shown, and the
                // appointment row and settings icon are hidden.
                final Dialog deleteDialog = new Dialog(v.getContext());
                deleteDialog.setContentView(R.layout.myappointments_edit_dialog);

                ImageView titleIcon = (ImageView) deleteDialog.findViewById(R.id.dialog_title_icon);
                // mutate() gives this drawable its own state, so the white tint does not spread to
                // other places that load ic_app_delete.
                Drawable d = ContextCompat.getDrawable(v.getContext(), R.drawable.ic_app_delete).mutate();
                d.setColorFilter(
                    ContextCompat.getColor(v.getContext(), R.color.colorWhite),
                    PorterDuff.Mode.SRC_IN
                );
                titleIcon.setImageDrawable(d);

                TextView dialogTitle = (TextView) deleteDialog.findViewById(R.id.dialog_title);
                dialogTitle.setText(R.string.fac_delete_facility);

                TextView dialogInfo =
                        (TextView) deleteDialog.findViewById(R.id.appointment_dialog_info);
                dialogInfo.setText(R.string.fac_delete_info);

                LinearLayout facilityItem = (LinearLayout) deleteDialog.findViewById(R.id.facilities_list_item);
                facilityItem.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.colorLightGrey));
                facilityItem.setVisibility(View.VISIBLE);
                ImageView settingIcon = (ImageView) deleteDialog.findViewById(R.id.setting_img);
                settingIcon.setVisibility(View.GONE);
                LinearLayout appointmentItem = (LinearLayout) deleteDialog.findViewById(R.id.myappointments_list_item);
                appointmentItem.setVisibility(View.GONE);

                TextView fieldFacName = (TextView) deleteDialog.findViewById(R.id.facilityName);
                fieldFacName.setText(facility.getName());
                TextView fieldPLZ = (TextView) deleteDialog.findViewById(R.id.locationPLZ);
                // The address is copied from the displayed views rather than from the facility
                // object, so the dialog matches what the screen shows.
                fieldPLZ.setText(this.facilityPLZView.getText().toString());
                TextView fieldCity = (TextView) deleteDialog.findViewById(R.id.locationCity);
                fieldCity.setText(this.facPlaceView.getText().toString());
                TextView fieldStreet = (TextView) deleteDialog.findViewById(R.id.locationStreet);
                fieldStreet.setText(this.facStreetView.getText().toString());
                TextView fieldStreetNr = (TextView) deleteDialog.findViewById(R.id.locationStreetNr);
                fieldStreetNr.setText(this.facStreetNrView.getText().toString());

                final Button deleteButton = (Button) deleteDialog.findViewById(R.id.my_appointments_edit_ok_button);
                deleteButton.setText(R.string.prompt_delete);
                Button cancelButton = (Button) deleteDialog.findViewById(R.id.my_appointments_edit_cancel_button);
                cancelButton.setText(R.string.prompt_cancel);

                deleteDialog.show();

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open until the server confirms; it is dismissed only in
                        // the success callback.
                        deleteFacility(facility.getId(), deleteDialog);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                break;

            case R.id.facilitytCallButton :
                // Dials the first location's phone number as shown in facPhoneNrView.
                TallarioPhoneCallCreator phoneCall = new TallarioPhoneCallCreator(this, facPhoneNrView.getText().toString());
                phoneCall.call();
                break;
        }

    }

    /**
     * Delete the current selected item on the server
     * @param facilityID : Integer
     * @param deleteDialog : The confirmation dialog
     */
    private void deleteFacility(final Integer facilityID, final Dialog deleteDialog) {
        // The request uses facility.getId(); onClick passes that same id as facilityID, which is
        // only echoed back in the result.
        Call<APIResponse<Boolean>> call = new TallarioRetrofit(this)
                .get(true)
                .create(MasterCustomerInterface.class)
                .removeFacility(facility.getId());

        call.enqueue(new TallarioRestCallback<Boolean>(
                this, getResources().getString(R.string.fac_delete_dialog)) {
            public void onSuccess(Response<APIResponse<Boolean>> response) {
                /* Return the deleted item to the calling activity */
                Intent result = new Intent();
                // For example, a facility opened from list position 3 returns ItemPosition 3; the
                // fragment then removes index 3 and calls notifyItemRemoved(3). Its check for
                // requestCode 1 must match the code the list uses to start this activity.
                result.putExtra("ItemPosition", itemPosition);
                result.putExtra("facilityId", facilityID);
                deleteDialog.dismiss();
                // setResult has to come before finish, or the caller would not receive these
                // extras.
                setResult(RESULT_OK, result);
                finish();
            }
            // On failure nothing happens: the dialog stays open, no result is set, and the user
            // can retry or cancel.
            public void onError(Throwable t) {}
        });
    }
}
