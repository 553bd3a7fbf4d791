/*
 * Binds a list of Facility objects to RecyclerView rows and passes taps on to one of three
 * fragment listener types, chosen by the constructor that was called. With the
 * MyFacilitiesActivityFragment listener the list is kept as given, and a facility with several
 * locations is drawn as one row holding a tappable sub-row per location, each sending its own
 * Facility copy. With either search listener, checkMultipleLocations first replaces every
 * multi-location facility by one entry per location. The context's activity type decides whether
 * the settings icon stays visible, and whether facilities whose disabled flag is "1" are tinted
 * red and open a dialog instead of notifying a listener.
 */
package de.tallario.taviosapp.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.model.Location;
import de.tallario.taviosapp.myfacilities.MyFacilitiesActivity;
import de.tallario.taviosapp.myfacilities.MyFacilitiesActivityFragment;
import de.tallario.taviosapp.search.facility.SearchMyFacilitiesFragment;
import de.tallario.taviosapp.search.facility.SearchMyFacilityiesActivity;
import de.tallario.taviosapp.search.facility.SearchOtherFacilitiesFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class FacilitiesRecyclerViewAdapter extends RecyclerView.Adapter<FacilitiesRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the search constructors append split entries to this same
     * list and remove the originals from it, so the caller's list changes as well.
     */
    private ArrayList<Facility> facilityList;
    /**
     * Used to inflate sub-rows and to resolve colors and the dialog. Its activity type
     * (MyFacilitiesActivity or SearchMyFacilityiesActivity) selects the row layout and the
     * disabled handling, and the call button casts it to Activity.
     */
    private Context context;

    //Interface Listener
    private SearchOtherFacilitiesFragment.OnListFragmentInteractionListener orthoListener = null;
    /**
     * Each constructor sets one of these three listeners and leaves the other two null. A non-null
     * myFacListner also switches multi-location rows to the sub-row layout in onBindViewHolder.
     */
    private SearchMyFacilitiesFragment.OnListFragmentInteractionListener myFacOrthListener = null;
    private MyFacilitiesActivityFragment.OnListFragmentInteractionListener myFacListner = null;

    /**
     * Keeps multi-location facilities as single entries, because this mode draws their locations
     * as sub-rows inside one row.
     */
    public FacilitiesRecyclerViewAdapter(ArrayList<Facility> facilityList, MyFacilitiesActivityFragment.OnListFragmentInteractionListener listener, Context context) {
        this.facilityList = facilityList;
        myFacListner = listener;
        this.context = context;
    }

    /**
     * Splits multi-location facilities before the first bind, so getItemCount already counts one
     * entry per location.
     */
    public FacilitiesRecyclerViewAdapter(ArrayList<Facility> facilityList, SearchMyFacilitiesFragment.OnListFragmentInteractionListener listener, Context context) {
        this.facilityList = facilityList;
        myFacOrthListener = listener;
        this.context = context;
        checkMultipleLocations();
    }

    /**
     * Splits entries the same way as the other search constructor; only the listener type differs.
     */
    public FacilitiesRecyclerViewAdapter(ArrayList<Facility> facilityList, SearchOtherFacilitiesFragment.OnListFragmentInteractionListener interactListener, Context context) {
        this.facilityList = facilityList;
        orthoListener = interactListener;
        this.context = context;
        checkMultipleLocations();
    }

    @Override
    public FacilitiesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.facilities_list_item, parent, false);
        return new FacilitiesRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacilitiesRecyclerViewAdapter.ViewHolder holder, int position) {
        // A recycled holder comes with the location views, visibility and background of an earlier
        // bind; each branch below sets or clears them again.
        holder.facilityItem = facilityList.get(position);
        // Read once per bind. The single-location path reads index 0, so every facility needs at
        // least one location.
        final Location[] locations = holder.facilityItem.getLocations();

        final TextView name = (TextView) holder.mView.findViewById(R.id.facilityName);
        name.setText(holder.facilityItem.getName());

        //Show all locations when coming from the MyFacilities Section (not the Multilocation-Icon when hitting one single entry
        //That only happens when listener is MyFacilitiesActivityFragment.OnListFragmentInteractionListener
        if(myFacListner != null && locations.length > 1) {

            ViewGroup multiLocContainer = (ViewGroup) holder.mView.findViewById(R.id.my_facilities_multiloc_con);
            // Clears sub-rows left by the facility this holder showed before. Without it, a reused
            // row would append the new locations after the old ones.
            multiLocContainer.removeAllViews();
            multiLocContainer.setVisibility(View.VISIBLE);
            ImageView settingImg = (ImageView) holder.mView.findViewById(R.id.setting_img);
            settingImg.setImageDrawable(holder.mView.getResources().getDrawable(R.drawable.ic_action_more));
            // In this layout the row itself takes no taps; each location sub-row gets its own
            // click listener instead.
            holder.mView.setClickable(false);
            for(int i = 0; i < locations.length; i++){
                // Inflated with attachToRoot false so the container's layout params apply, then
                // added explicitly below.
                final View locationCont = LayoutInflater.from(context).inflate(R.layout.my_facilities_multi_location, multiLocContainer, false);

                TextView locPostCode = (TextView) locationCont.findViewById(R.id.multiloc_facilityPLZ);
                locPostCode.setText(locations[i].getZip());
                TextView locCity = (TextView) locationCont.findViewById(R.id.multiloc_facilityPlace);
                locCity.setText(locations[i].getCity());
                TextView locStreet = (TextView) locationCont.findViewById(R.id.multiloc_facilityStreet);
                locStreet.setText(locations[i].getStreet());
                TextView locNumber = (TextView) locationCont.findViewById(R.id.multiloc_facilityStreetNr);
                locNumber.setText(locations[i].getNumber());

                multiLocContainer.addView(locationCont);

                //Build a substitute facility in case we have multilocations
                final Facility facility = new Facility(holder.facilityItem.getId(),
                        holder.facilityItem.getName(),
                        holder.facilityItem.getLocations(),
                        holder.facilityItem.getIsdisabled(),
                        holder.facilityItem.getFacilityTypes());

                // A fresh copy is made inside the loop and captured as final, so each sub-row's
                // listener keeps its own facility. For three locations, tapping the second sub-row
                // sends the copy that was given locations[1] through setSingleLocation.
                facility.setSingleLocation(holder.facilityItem.getLocations()[i]);

                //And here we give the location that holds one location to the OnListFragmentInteractionListener
                locationCont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at tap time, so it gives the row's current
                        // position even if items moved after binding.
                        myFacListner.onListFragmentInteraction(facility, holder.getAdapterPosition());
                    }
                });
            }
        // Here we are in the facility part
        }else {

            // Hides a sub-row container that a recycled holder may still show from an earlier
            // multi-location bind.
            holder.mView.findViewById(R.id.my_facilities_multiloc_con).setVisibility(View.GONE);
            TextView locPostCode = (TextView) holder.mView.findViewById(R.id.locationPLZ);
            // Only the first location is shown on this path, which also covers search entries
            // already split to one location each.
            locPostCode.setText(locations[0].getZip());
            TextView locCity = (TextView) holder.mView.findViewById(R.id.locationCity);
            locCity.setText(locations[0].getCity());
            TextView locStreet = (TextView) holder.mView.findViewById(R.id.locationStreet);
            locStreet.setText(locations[0].getStreet());
            TextView locNumber = (TextView) holder.mView.findViewById(R.id.locationStreetNr);
            locNumber.setText(locations[0].getNumber());

            // Inside MyFacilitiesActivity the settings icon keeps its container and is tinted with
            // the standard text color; in any other activity its container is hidden.
            ImageView settingImg = (ImageView) holder.mView.findViewById(R.id.setting_img);
            LinearLayout imgContainer = (LinearLayout) holder.mView.findViewById(R.id.image_container);
            // Here we are in the MyFacilitiesSection
            if(context instanceof MyFacilitiesActivity) {

                //Tint the settings icon
                settingImg.setColorFilter(ContextCompat.getColor(context, R.color.colorStandardText));
            //else get rid of it
            }else {
                imgContainer.setVisibility(View.GONE);
            }
        }

        // In case we are in the "Search my Facilties Section" and it has not been activated by the Facility itself
        if((context instanceof SearchMyFacilityiesActivity) && holder.facilityItem.getIsdisabled().equals("1")){
            // Tints the inner item view for facilities whose disabled flag is the string "1", and
            // only within SearchMyFacilityiesActivity.
            View mainCont = holder.mView.findViewById(R.id.facilities_list_item);
            mainCont.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRedTransparent));
        }else {
            // Restores the root background captured when the holder was created, so a recycled row
            // does not keep a tint from an earlier bind.
            holder.mView.setBackground(holder.background);
        }

        // Only single-location rows get a row-level listener; multi-location rows in the
        // MyFacilities layout take taps on their sub-rows.
        if (locations.length == 1) {

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In case we are in the "Search my Facilties Section" and it has not been activated by the Facility itself
                    if((context instanceof SearchMyFacilityiesActivity) && holder.facilityItem.getIsdisabled().equals("1")){
                        // The disabled check runs again at tap time against holder.facilityItem,
                        // which is the item of the latest bind. The dialog then replaces any
                        // listener call.
                        createNotActiveDialog(holder.facilityItem);
                    }else {

                        // Each constructor sets only one listener, so at most one of these three
                        // calls happens.
                        if (null != orthoListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been selected.
                            orthoListener.onListFragmentInteraction(holder.facilityItem, holder.getAdapterPosition());
                        }
                        if (null != myFacOrthListener) {
                            myFacOrthListener.onListFragmentInteraction(holder.facilityItem, holder.getAdapterPosition());
                        }
                        if (null != myFacListner) {
                            myFacListner.onListFragmentInteraction(holder.facilityItem, holder.getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new title-less dialog on each call from the facility_deactivated_dialog layout,
     * with a red header, the facility name, and call and cancel buttons.
     */
    private void createNotActiveDialog(final Facility facility) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.facility_deactivated_dialog);

        LinearLayout headerCont = (LinearLayout) dialog.findViewById(R.id.edit_header);
        headerCont.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));

        Drawable clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        ImageView dialogClear = (ImageView) dialog.findViewById(R.id.dialog_title_icon);
        // mutate() gives this drawable its own state, so the white filter does not tint other uses
        // of the same icon resource.
        clearIcon.mutate().setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        dialogClear.setImageDrawable(clearIcon);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(context.getResources().getString(R.string.fac_not_online_activated));

        TextView notificationInfo = (TextView) dialog.findViewById(R.id.appointment_dialog_info);
        notificationInfo.setText(context.getString(R.string.fac_not_online_activated_info));

        View imageCon = dialog.findViewById(R.id.image_container);
        imageCon.setVisibility(View.GONE);

        TextView facilityNameTxt = (TextView) dialog.findViewById(R.id.facilityName);
        facilityNameTxt.setText(facility.getName());

        Button callBtn = (Button) dialog.findViewById(R.id.fac_deactivated_call_button);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the context to be an Activity. The number comes from getPhoneLaw of the
                // facility's first location.
                new TallarioPhoneCallCreator((android.app.Activity) context, facility.getLocations()[0].getPhoneLaw()).call();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.fac_deactivated_cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set before show() so the window opens with DialogTheme's animations.
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        dialog.show();

    }

    /*
        In case we have single facility with multiple locations we want to display it that way instead of with one entry.
     */
    private void checkMultipleLocations() {

        // Iterates over a snapshot copy, so adding to and removing from facilityList inside the
        // loop throws no ConcurrentModificationException and the new entries are not revisited.
        // Example: [A with 2 locations, B] becomes [A, B, A1, A2] after the adds and [B, A1, A2]
        // after removing A, so split entries move to the end.
        Iterator<Facility> iter = new ArrayList<>(facilityList).iterator();

        while(iter.hasNext()) {

            Facility facility = iter.next();
            if (facility.getLocations().length > 1) {

                for (int i = 0; i < facility.getLocations().length; i++) {

                    Location[] locations = facility.getLocations();

                    Facility newFacility = new Facility();
                    newFacility.setId(facility.getId());
                    newFacility.setName(facility.getName());
                    newFacility.setIsdisabled(facility.getIsdisabled());
                    newFacility.setFacilityTypes(facility.getFacilityTypes());
                    newFacility.setSingleLocation(locations[i]);
                    // Each copy carries the id, name, disabled flag and types, but only the i-th
                    // location.
                    facilityList.add(newFacility);
                }
                // Removes the original only after all its copies are appended.
                facilityList.remove(facility);
            }
        }

        // Logs every entry after splitting. It reads location index 0, so each entry needs at
        // least one location.
        for(Facility facility: facilityList) {
            System.out.println(facility.getName().toUpperCase() + " FACILITYID:" + facility.getId() + " LOCATION:" + facility.getLocations()[0].getId());
        }
    }

    @Override
    public int getItemCount() {
        // In the search modes this count already includes the split entries.
        return facilityList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * Captured once at creation, before any bind can change it, so onBindViewHolder can
         * restore it.
         */
        public final Drawable background;
        /**
         * Reassigned on every bind and read by the click listeners when a row is tapped.
         */
        public Facility facilityItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            background = view.getBackground();
        }
    }
}
