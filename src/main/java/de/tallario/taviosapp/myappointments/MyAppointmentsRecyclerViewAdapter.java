/*
 * Shows appointments as RecyclerView rows. Each row uses the phone or tablet layout and is filled
 * from one Appointment through the ViewHolder's setters. A row's type comes from comparing the
 * appointment start with the timestamp given at construction: an appointment that starts later and
 * is marked editable gets the settings icon tint, the confirmed highlight and a click listener,
 * and any other has its settings icon hidden. Each bind also reads the device calendar events to
 * mark the appointment and to show or hide its calendar info. The context passed in must be a
 * MyAppointmentsActivity, because it is cast to one and supplies the confirmed appointment ids.
 */
package de.tallario.taviosapp.myappointments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.DownloadImageTask;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioCalendarHelper;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * {@link RecyclerView.Adapter} that can display an {@link Appointment} and makes a call to the
 * specified {@link MyAppointmentsAllFragment.OnListFragmentInteractionListener}.
 */
public class MyAppointmentsRecyclerViewAdapter extends RecyclerView.Adapter<MyAppointmentsRecyclerViewAdapter.ViewHolder> {

    /**
     * Values returned by getItemViewType and switched on in onBindViewHolder.
     */
    public static final int ITEM_TYPE_EDITABLE = 0;
    public static final int ITEM_TYPE_UNEDITABLE = 1;

    private List<Appointment> appointmentList;
    /**
     * Each constructor stores only its own listener, and the others stay null; a row click
     * notifies futureListener and allListener only when they are non-null.
     */
    private MyAppointmentsAllFragment.OnListFragmentInteractionListener allListener;
    private MyAppointmentsFutureFragment.OnListFragmentInteractionListener futureListener = null;
    private MyAppointmentsPastFragment.OnListFragmentInteractionListener pastListener = null;
    private MyAppointmentsBaseFragment.OnListFragmentInteractionListener baseListner = null;
    private Context context;

    /**
     * Parses both the appointment start and the reference timestamp, so both strings must look
     * like "2017-05-03 14:30:00"; a string in any other shape makes the row UNEDITABLE.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);

    /**
     * The constructor's context cast to the activity; it picks the layout, loads images, reads the
     * calendar and supplies the confirmed ids.
     */
    private MyAppointmentsActivity myAppointmentsActivity;

    private TallarioCalendarHelper calendarHelper;

    // compared with appointment start to determine the item view type
    private String timestamp;

    /**
     * The list is kept as given, not copied, and getItemCount and binding read it at the moment
     * they run. Passing a context that is not a MyAppointmentsActivity throws ClassCastException.
     */
    public MyAppointmentsRecyclerViewAdapter(String timestamp, List<Appointment> items, MyAppointmentsAllFragment.OnListFragmentInteractionListener allListener, Context context) {
        this.timestamp = timestamp;
        appointmentList = items;
        this.allListener = allListener;
        pastListener = null;
        this.context = context;
        this.myAppointmentsActivity = (MyAppointmentsActivity) context;
        calendarHelper = new TallarioCalendarHelper(myAppointmentsActivity);
    }

    /**
     * Same as the other constructors except for the listener it stores.
     */
    public MyAppointmentsRecyclerViewAdapter(String timestamp, List<Appointment> items, MyAppointmentsFutureFragment.OnListFragmentInteractionListener futureListener, Context context) {
        this.timestamp = timestamp;
        appointmentList = items;
        this.futureListener = futureListener;
        pastListener = null;
        this.context = context;
        this.myAppointmentsActivity = (MyAppointmentsActivity) context;
        calendarHelper = new TallarioCalendarHelper(myAppointmentsActivity);
    }

    /**
     * Same setup, storing the past-list listener.
     */
    public MyAppointmentsRecyclerViewAdapter(String timestamp, List<Appointment> items, MyAppointmentsPastFragment.OnListFragmentInteractionListener pastListener, Context context) {
        this.timestamp = timestamp;
        appointmentList = items;
        this.pastListener = pastListener;
        allListener = null;
        this.context = context;
        this.myAppointmentsActivity = (MyAppointmentsActivity) context;
        calendarHelper = new TallarioCalendarHelper(myAppointmentsActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts must contain every view id the ViewHolder looks up, such as
        // myappointments_list_item, which its constructor reads.
        if (new TabletPhoneDetect().isPhone(myAppointmentsActivity)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myappointments_fragment_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tablet_myappointments_fragment_list_item, parent, false);
        }

        // The holder keeps the list current at creation and uses it only to decide whether the
        // counter badge is shown.
        return new ViewHolder(view, myAppointmentsActivity, getAppointmentList());
    }

    @Override
    public void onBindViewHolder (final ViewHolder holder, int position){
        // Resolved before binding; a date that fails to parse makes the row UNEDITABLE.
        int type = getItemViewType(position);

        System.out.println(getAppointmentList().size());
        System.out.println(position);
        // The click listener reads this field when clicked, so it always acts on the appointment
        // bound last to the row.
        holder.appointmentItem = getAppointmentList().get(position);
        System.out.println(holder.appointmentItem);
        System.out.println(holder.appointmentItem.getIdentifiers()[0]);

        holder.setAppFacility();
        holder.setAppResource();
        holder.setAppointmentActivity();
        holder.setStartDateAndTime();
        holder.setDocIMG();
        holder.setLocationAddress();
        // The counter is 1-based: position 0 shows "1".
        holder.setCounter(position+1);

        // Checks if current appointment is in calendar and setting flag
        if (calendarHelper.checkIfAppointmentInCalendar(holder.appointmentItem, calendarHelper.getAllEventsFromCalendar(myAppointmentsActivity))) {
            System.out.println("CALLED CALENDARHELPER");
            holder.appointmentItem.setInCalendar(true);
        }

        // Both branches set visibility, so a recycled row does not keep the calendar info of the
        // appointment it showed before.
        if (holder.appointmentItem.getInCalendar()) {
            System.out.println("APPOINTMENTITEM GETINCALENDAR " + holder.appointmentItem.getInCalendar());
            holder.showCalendarInfo();
        } else {
            System.out.println("APPOINTMENTITEM GETINCALENDAR "+holder.appointmentItem.getInCalendar());
            holder.hideCalendarInfo();
        }

        System.out.println(holder.appointmentItem);

        switch (type) {
            case ITEM_TYPE_EDITABLE:
                // Highlights appointments that are in the list of confirmed appointment ids; a
                // recycled row first gets its own background back.
                if (myAppointmentsActivity.getConfirmAppointments()) {
                    holder.view.findViewById(R.id.myappointments_list_item).setBackground(holder.background);
                    // A row is highlighted when a confirmed id is equal, per Integer.equals, to
                    // the first entry of the appointment's getAppointments(); with several matches
                    // the same colors are just set again.
                    for (Integer confirmId : myAppointmentsActivity.getConfirmAppIdsList()) {
                        if (confirmId.equals(holder.appointmentItem.getAppointments()[0])) {
                            holder.view.findViewById(R.id.myApp_therapistImg).setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
                            holder.view.findViewById(R.id.myappointments_list_item).setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreenTransparent));
                        }
                    }
                }
                // set drawable in configuration of settings

                holder.setSettingImg(this.context);

                // Set again on every editable bind, replacing the listener from an earlier bind of
                // this row; the position is read at click time, so it reflects moves since
                // binding.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != futureListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been selected.
                            futureListener.onFutureListFragmentInteraction(holder.appointmentItem, holder.getAdapterPosition());
                        }
                        if (null != allListener) {
                            // Notify the active callbacks interface (the activity, if the
                            // fragment is attached to one) that an item has been selected.
                            allListener.onAllListFragmentInteraction(holder.appointmentItem, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            // An appointment in the past, or one not marked editable, cannot be changed from here.
            case ITEM_TYPE_UNEDITABLE:
                // hide setting image view
                holder.hideSettingImg();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType (int position){
        Date referenceDate = null;
        Date startDate = null;

        try {
            startDate = dateFormat.parse(getAppointmentList().get(position).getStart());
            referenceDate = dateFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            return ITEM_TYPE_UNEDITABLE;
        }

        if (startDate.after(referenceDate) && getAppointmentList().get(position).getEditable().equals(1)) {
            return ITEM_TYPE_EDITABLE;
        } else {
            return ITEM_TYPE_UNEDITABLE;
        }
    }

    @Override
    public int getItemCount () {
        // Follows whatever list setAppointmentList last installed.
        return getAppointmentList().size();
    }

    /**
     * ViewHolder class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view; every setter looks up its child views here on each bind.
         */
        private View view;
        public Appointment appointmentItem;
        private MyAppointmentsActivity myAppointmentsActivity;
        /**
         * Each holder has its own formatter instances, used only while binding its row.
         */
        private SimpleDateFormat staTimForm = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        private SimpleDateFormat staDatForm =  new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        /**
         * The list from creation time, read only for its size in setCounter.
         */
        private List<Appointment> appointments;
        private TextView counterTV;

        private ImageView settingIV;

        private ImageView delayIV;
        private TextView  delayTV;
        private LinearLayout delayContainer;

        private LinearLayout calInfoContainer;

        /**
         * The row's background from the layout, put back before the confirmed highlight is decided.
         */
        private Drawable background;

        private ViewHolder(View view, MyAppointmentsActivity myAppointmentsActivity, List<Appointment> appointments) {
            super(view);
            this.view = view;
            this.background = view.findViewById(R.id.myappointments_list_item).getBackground();
            this.myAppointmentsActivity = myAppointmentsActivity;
            this.appointments = appointments;
        }

        private void setStartDateAndTime() {
            Date appointmentStart;
            TextView tv = (TextView) view.findViewById(R.id.myApp_start_date_and_time);
            try {
                appointmentStart = getDateFormat().parse(appointmentItem.getStart());
                // The start string is parsed twice; for "2017-05-03 14:30:00" the row shows
                // "03.05.2017 14:30". On a parse failure the row shows the start as sent.
                tv.setText(getStaDatForm().format(appointmentStart)+" "+staTimForm.format(getDateFormat().parse(appointmentItem.getStart())));
            } catch (ParseException e) {
                e.printStackTrace();
                tv.setText(appointmentItem.getStart());
            }
        }

        private void setAppFacility() {
            TextView tv =(TextView) view.findViewById(R.id.myApp_facility_name);
            tv.setText(appointmentItem.getFacilityname());
            // Logs the city at verbose level, so the appointment must have a location.
            Log.v("MyAppRecVieAd", appointmentItem.getLocation().getCity());
        }

        private void setAppResource() {
            TextView tv = (TextView) view.findViewById(R.id.myApp_ressource_name);
            tv.setText(appointmentItem.getRessourcename());
        }

        private void setAppointmentActivity() {
            TextView tv = (TextView) view.findViewById(R.id.myApp_activity_name);
            tv.setText(appointmentItem.getActivityname());
        }

        private DateFormat getDateFormat() {
            return dateFormat;
        }

        private SimpleDateFormat getStaDatForm() {
            return staDatForm;
        }

        /**
         * With a picture URL, the spinner is shown only while the image view is GONE, and
         * DownloadImageTask gets the image view, spinner and activity to load it. Without one, the
         * default user icon is shown at once and the spinner hidden.
         */
        public void setDocIMG() {
            ImageView imageView = (ImageView) view.findViewById(R.id.myApp_therapistImg);

            final ProgressBar pb = (ProgressBar) view.findViewById(R.id.myApp_progressbar);
            // Tints the spinner with the primary color on every bind.
            pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(myAppointmentsActivity, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            if (!appointmentItem.getPicture().equals("")) {
                if (imageView.getVisibility() == View.GONE) {
                    pb.setVisibility(View.VISIBLE);
                }
                new DownloadImageTask(imageView, pb, myAppointmentsActivity)
                        .execute(appointmentItem.getPicture());
            } else {
                imageView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                imageView.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.image_view_circle));
                imageView.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_action_user));
            }
        }

        public void setLocationAddress() {
            TextView tv = (TextView) view.findViewById(R.id.myApp_location_address);
            tv.setText(appointmentItem.getAddressLine());
        }

        private void setSettingImg(Context context) {
            settingIV = (ImageView) view.findViewById(R.id.myApp_setting_img);
            settingIV.setColorFilter(ContextCompat.getColor(context, R.color.colorStandardText));
        }

        public void hideSettingImg() {
            settingIV = (ImageView) view.findViewById(R.id.myApp_setting_img);
            settingIV.setVisibility(View.GONE);
        }

        private void showCalendarInfo() {
            // show calendar info container
            calInfoContainer = (LinearLayout) view.findViewById(R.id.myApp_add_calendar_container);
            calInfoContainer.setVisibility(View.VISIBLE);
        }

        public void hideCalendarInfo() {
            // hide calendar info container
            calInfoContainer = (LinearLayout) view.findViewById(R.id.myApp_add_calendar_container);
            calInfoContainer.setVisibility(View.GONE);
        }

        /**
         * The picture area is always made visible, but the number badge only when the list has
         * more than one appointment; with a single appointment the badge views are not touched.
         */
        public void setCounter(int counter) {
            view.findViewById(R.id.myApp_counter_picture_layout).setVisibility(View.VISIBLE);
            if (appointments.size() > 1) {
                view.findViewById(R.id.myApp_counter).setVisibility(View.VISIBLE);
                counterTV = (TextView) view.findViewById(R.id.myApp_counter_text);
                counterTV.setText(String.valueOf(counter));
            }
        }
    }

    public List<Appointment> getAppointmentList() {
        return appointmentList;
    }

    /**
     * Holders created earlier keep the list they were given, so their counter decision still uses
     * its size.
     */
    public void setAppointmentList(List<Appointment> appointmentList) {
        this.appointmentList = appointmentList;
    }
}
