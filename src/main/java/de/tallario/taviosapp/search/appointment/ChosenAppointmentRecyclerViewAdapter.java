/*
 * Shows each reserved appointment as a card with facility, therapist, picture, date, start time
 * and activity, and on tap opens a dialog that can remove it. onCreateViewHolder inflates the
 * card, and onBindViewHolder fills it from appointmentList by position, fetching the therapist
 * picture with DownloadImageTask or falling back to a bundled user icon. The tap dialog repeats
 * those details and hands removal to the fragment's deleteReservedAppointment. The two shared
 * formatters turn a parsed "yyyy-MM-dd'T'HH:mm:ss" start into the shown date and time.
 */
package de.tallario.taviosapp.search.appointment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.DownloadImageTask;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.Resource;
import de.tallario.taviosapp.search.SearchActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for accessing the Item-Layout of chosen Appointment. Provides access to ChosenAppointment itemlayout.
 * Used for access form Fragments to adapt to recycle view.
 */

public class ChosenAppointmentRecyclerViewAdapter extends RecyclerView.Adapter<ChosenAppointmentRecyclerViewAdapter.ViewHolder> {

    /**
     * Read by position when binding and by size in getItemCount; the adapter itself never adds or
     * removes entries.
     */
    private ArrayList<Appointment> appointmentList;
    private Map<Integer, Resource> chosenResources;
    private SearchAppointmentFragment searchAppointmentFragment;
    /**
     * 24-hour clock without seconds, so a start of "...T14:30:00" shows as "14:30".
     */
    private SimpleDateFormat startTimeFormat = new SimpleDateFormat("HH:mm",Locale.GERMAN);
    /**
     * Day first with dots and a four-digit year; every field is numeric, so the German locale
     * changes no text.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    /**
     * Holds only the holder made by the latest onCreateViewHolder call; each new holder overwrites
     * it.
     */
    private ViewHolder viewHolder;

    /**
     * Constructor only initalizes fields with transferred parameters.
     * @param appointmentList list of chosen appointments
     * @param chosenResources chosen resources
     * @param searchAppointmentFragment fragment showing the chosen appointments
     */
    public ChosenAppointmentRecyclerViewAdapter(ArrayList<Appointment> appointmentList, Map<Integer, Resource> chosenResources, SearchAppointmentFragment searchAppointmentFragment) {
        this.appointmentList = appointmentList;
        this.chosenResources = chosenResources;
        this.searchAppointmentFragment = searchAppointmentFragment;
    }


    /**
     * Returns a ViewHolder for the chosen appointments
     * @param parent inflated Parent Layout
     * @param viewType view type of the item
     * @return ViewHolder for Chosen Appointment Item
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the layout parameters from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_appointment_chosen_appointment_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Sets all Layout values for a ChosenAppointmentItem.
     * @param holder true Layout for Holder
     * @param position current position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click listener below reads holder.appointmentItem when the tap happens, so after the
        // view is recycled it acts on whichever item was bound last.
        holder.appointmentItem = appointmentList.get(position);
        // Requires the fragment to be attached to a SearchActivity; any other host makes the cast
        // throw.
        final SearchActivity searchActivity = (SearchActivity) searchAppointmentFragment.getActivity();
        TextView facilityName = (TextView) holder.mView.findViewById(R.id.search_appointment_facilityname);
        facilityName.setText(searchActivity.getFacilityName());
        ImageView removeIcon = (ImageView) holder.mView.findViewById(R.id.search_appointment_remove_icon);
        // mutate() gives this drawable its own state, so changes to it do not spread to other
        // drawables loaded from the same resource.
        Drawable removeIconDrawable =  ContextCompat.getDrawable(searchActivity, R.drawable.ic_app_delete).mutate();
        removeIcon.setImageDrawable(removeIconDrawable);
        removeIcon.setColorFilter(ContextCompat.getColor(searchActivity, R.color.colorRed));
        TextView appCounterText = (TextView) holder.mView.findViewById(R.id.search_app_counter_text);
        // The counter is 1-based: position 0 shows "1", position 4 shows "5".
        appCounterText.setText(String.valueOf(position+1));
        LinearLayout layoutFrame = (LinearLayout) holder.mView.findViewById(R.id.search_chosen_appointment_item_layout);
        // Set on every bind, so a recycled view never keeps a background from an earlier use.
        layoutFrame.setBackgroundColor(ContextCompat.getColor(searchActivity, R.color.colorWhite));
        TextView therapistName = (TextView) holder.mView.findViewById(R.id.search_appointment_therapist_name);
        therapistName.setText(holder.appointmentItem.getRessourcename());
        TextView appDate = (TextView) holder.mView.findViewById(R.id.search_appointment_date);
        String date;
        String startTime;
        ImageView therapistImg = (ImageView) holder.mView.findViewById(R.id.search_appointment_therapist_img);
        ProgressBar progressBar = (ProgressBar) holder.mView.findViewById(R.id.search_appointment_progressbar);

        // getPicture() must not be null, as equals is called on it; an empty string selects the
        // bundled icon instead of a download.
        if(!holder.appointmentItem.getPicture().equals("")){
            // The progress bar is made visible only while the image view is hidden.
            if(therapistImg.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }
            // A new task is started on every bind and is given the image view, the progress bar
            // and the picture value.
            DownloadImageTask downloadTask = new DownloadImageTask(therapistImg, progressBar, searchActivity);
            downloadTask.execute(holder.appointmentItem.getPicture());
            therapistImg.setBackgroundColor(ContextCompat.getColor(searchActivity, R.color.colorWhite));

        }
        else {
            // Makes the image visible and hides the progress bar explicitly, since a recycled view
            // may still carry the state of an earlier download.
            therapistImg.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            therapistImg.setBackgroundResource(R.drawable.image_view_circle);
            Bitmap therapistBitmap= BitmapFactory.decodeResource(holder.mView.getResources(), R.drawable.ic_action_user);
            therapistImg.setImageBitmap(therapistBitmap);
        }

        // A new parser is built per bind; it expects a local timestamp with no zone, such as
        // "...T09:05:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
        Date dateVal = null;
        try {
            // If parsing fails, dateVal stays null and the start is shown as it came.
            dateVal = simpleDateFormat.parse(holder.appointmentItem.getStart());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.v("RecyclerViewAdapter", "Appointment start: " + holder.appointmentItem.getStart());
        // Trace: a start of "...T09:05:00" gives "09:05" here and the day.month.year form below;
        // an unparsable start is shown raw here and the date becomes "".
        startTime = dateVal == null ? holder.appointmentItem.getStart() : startTimeFormat.format(dateVal);
        date = dateVal == null ? "" : dateFormat.format(dateVal);
        appDate.setText(date);
        TextView startTimeView = (TextView) holder.mView.findViewById(R.id.search_appointment_start_time);
        startTimeView.setText(startTime);
        TextView activitynameview = (TextView) holder.mView.findViewById(R.id.search_appointment_activity);
        // Copied to a final local so the listener can capture it; unlike holder.appointmentItem,
        // it stays fixed at the value from this bind.
        final String activityFinal = holder.appointmentItem.getActivityname();
        activitynameview.setText(activityFinal);

        // Replaced on every bind, so only one listener is active per view.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            /**
             * Initiate a Dialog with FacilityNAme, RessourceName, start Time and delete button. If clicked, the appointment
             * will be removed.
             * @param v clicked item view
             */
            @Override
            public void onClick(View v) {
                Log.v("ChosenAppointmentRVA", "Item clicked! Pos: ");
                // A fresh dialog is built for each tap, using the tapped view's context.
                final Dialog dialog = new Dialog(v.getContext());
                // Window features must be requested before setContentView, otherwise Android
                // throws at runtime.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.myappointments_edit_dialog);
                // SRC_IN keeps the icon's shape and paints it white; mutate() keeps that tint off
                // other copies of the delete icon.
                Drawable iconTitle =  ContextCompat.getDrawable(searchActivity, R.drawable.ic_app_delete).mutate();
                iconTitle.setColorFilter(ContextCompat.getColor(searchAppointmentFragment.getContext(), R.color.colorWhite), PorterDuff.Mode.SRC_IN );
                ImageView titleIcon = (ImageView) dialog.findViewById(R.id.dialog_title_icon);
                titleIcon.setImageDrawable(iconTitle);
                TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
                title.setText(R.string.app_delete_reserved_appointment);
                LinearLayout appLayout = (LinearLayout) dialog.findViewById(R.id.myappointments_list_item);
                appLayout.setBackgroundColor(ContextCompat.getColor(searchActivity, R.color.colorLightGrey));
                ImageView therapistImg = (ImageView) dialog.findViewById(R.id.myApp_therapistImg);
                ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.myApp_progressbar);
                // Tints the dialog's loading spinner in the primary color.
                progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(searchActivity, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                // Same choice as in the item: download a non-empty picture, otherwise show the
                // bundled user icon.
                if(!holder.appointmentItem.getPicture().equals("")){
                    if(therapistImg.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    DownloadImageTask downloadTask = new DownloadImageTask(therapistImg, progressBar, searchActivity);
                    downloadTask.execute(holder.appointmentItem.getPicture());

                }
                else {
                    therapistImg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    therapistImg.setBackgroundResource(R.drawable.image_view_circle);
                    Bitmap therapistBitmap= BitmapFactory.decodeResource(holder.mView.getResources(), R.drawable.ic_action_user);
                    therapistImg.setImageBitmap(therapistBitmap);
                }

                TextView infotext = (TextView) dialog.findViewById(R.id.appointment_dialog_info);
                infotext.setText(R.string.app_remove_info);
                TextView facilityname = (TextView) dialog.findViewById(R.id.myApp_facility_name);
                facilityname.setText(searchActivity.getFacilityName());
                TextView ressourceNameText = (TextView) dialog.findViewById(R.id.myApp_ressource_name);
                ressourceNameText.setText(holder.appointmentItem.getRessourcename());
                TextView startTimeTextField = (TextView) dialog.findViewById(R.id.myApp_start_date_and_time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
                Date dateVal = null;
                try {
                    dateVal = simpleDateFormat.parse(holder.appointmentItem.getStart());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Shows date then time with one space between, e.g. "05.03.2024 14:30", or the
                // start as it came if it did not parse.
                startTimeTextField.setText(dateVal == null ? holder.appointmentItem.getStart()
                        : dateFormat.format(dateVal) + " " + startTimeFormat.format(dateVal));
                // The edit-dialog layout has a settings icon, which is hidden in this removal
                // dialog.
                View settings = dialog.findViewById(R.id.myApp_setting_img);
                settings.setVisibility(View.GONE);
                TextView address = (TextView) dialog.findViewById(R.id.myApp_location_address);
                address.setText(holder.appointmentItem.getAddressLine());
                TextView activityname = (TextView) dialog.findViewById(R.id.myApp_activity_name);
                activityname.setText(activityFinal);
                Button dialogBtn_okay = (Button) dialog.findViewById(R.id.my_appointments_edit_ok_button);
                dialogBtn_okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than taken from the bound
                        // position, so it stays correct after earlier items were removed;
                        // RecyclerView reports NO_POSITION (-1) for a holder that is not laid out.
                        searchAppointmentFragment.deleteReservedAppointment(holder.getAdapterPosition());
                        // Closes the dialog only after removal has been requested.
                        dialog.cancel();
                    }
                });
                Button dialogBtn_cancel = (Button) dialog.findViewById(R.id.my_appointments_edit_cancel_button);
                dialogBtn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                // Animations are set before show() so that the opening already uses the
                // DialogTheme style.
                dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                dialog.show();

            }

        });
    }

    /**
     * Every item reports id 0; RecyclerView uses item ids only when stable ids are enabled, which
     * this adapter does not request.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public int getItemCount() {
        // Follows the list's current size, so changes to the list show only after the adapter is
        // notified.
        return appointmentList.size();
    }
    /**
     * Implementation of Viewholder for appointment view
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole inflated card; every findViewById in binding and in the listener goes through
         * it.
         */
        public final View mView;
        /**
         * Reassigned on every bind and read again when the card is tapped.
         */
        public Appointment appointmentItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    public interface OnListFragmentInteractionListener {}

}
