package de.tallario.taviosapp.myappointments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.MyAppointments;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 *  MyAppointmentsBaseFragment contains information very usable for the subfragments. Here
 *  the relevant informations needed by the subfragments are stored.
 *  MyAppointmentsBaseFragment receives its information from the corresponding MyAppointmentsActivity
 *  or, after a recreation, from the saved instance state.
 *  The subfragments extend this BaseFragment and therefore are able to
 *  access those informations.
 */

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MyAppointmentsBaseFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;

    private MyAppointments myAppointments;
    private ArrayList<Appointment> appointmentsList;

    public MyAppointmentsBaseFragment() {
    }

    /**
     * Takes no arguments; on a first start the data comes from the host activity in
     * onActivityCreated.
     */
    public static MyAppointmentsBaseFragment newInstance() {
        MyAppointmentsBaseFragment fragment = new MyAppointmentsBaseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onActivityCreated reads back after recreation.
        outState.putParcelable("myAppointments", getMyAppointments());
        outState.putParcelableArrayList("appointments", appointmentsList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null){
            System.out.println("Saved = Null in BaseFragment");
            // Both values come from the bundle only on recreation. On a first start myAppointments
            // stays unset here, and getMyAppointments() asks the activity instead of reading this
            // field.
            myAppointments = savedInstanceState.getParcelable("myAppointments");
            appointmentsList = savedInstanceState.getParcelableArrayList("appointments");
        } else {
            // A first start takes the list from the hosting activity, so the host must be a
            // MyAppointmentsActivity or this cast throws.
            appointmentsList =  ((MyAppointmentsActivity) getActivity()).getAppointments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myappointments_fragment_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.myappointments_recyclerViewer);
        return rootView;
    }

    /** getMyAppointments() will ask for the MyAppointment Object that was read in the MyAppointmentsActvity
     *
     * @return: The MyAppointment Object that was read in MyAppointmentsActivity
     */
    public MyAppointments getMyAppointments() {
        // Goes to the host activity each time, not to the myAppointments field, so it needs an
        // attached MyAppointmentsActivity.
        return ((MyAppointmentsActivity) getActivity()).getMyAppointments();
    }

    /** getRecyclerView() returns the RecyclerView object that will be used by the subfragments
     *
     * @return: The RecyclerView that will be necessary for the subfragments
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** showAppointments() shows the subfragment's full list; the subfragments override it. */
    public void showAppointments() {
    }

    /** showEmptyLayout() will show a view in case if there are no appointments for whatever reason.
     *  It replaces the RecyclerView with the content of the myappointments_emptylist layout.
     */
    public void showEmptyLayout() {
        // Only layouts that contain this container get the empty view. In any other layout the
        // method does nothing.
        ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.myappointments_all_past_recyclerViewer_container);
        if (parentView != null) {
            View removableView = getView().findViewById(R.id.myappointments_recyclerViewer);
            parentView.removeView(removableView);
            // Inflated with no parent, so the root's layout params are dropped. The view only gets
            // a parent through addView below.
            View emptyLayout = LayoutInflater.from(getContext()).inflate(R.layout.myappointments_emptylist, null);
            ImageView noAppIcon = (ImageView) emptyLayout.findViewById(R.id.noAppIcon);
            // mutate() gives this drawable its own state, so the red filter does not tint other
            // users of ic_clear.
            Drawable normalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear).mutate();
            normalDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRed), PorterDuff.Mode.SRC_IN);
            noAppIcon.setImageDrawable(normalDrawable);
            TextView noAppText = (TextView) emptyLayout.findViewById(R.id.noAppointmentInfo);
            noAppText.setText(R.string.app_no_all_appointments);
            parentView.addView(emptyLayout);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early at attach time when the host does not implement the listener.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onAllListFragmentInteraction(Appointment item, int itemPosition);
    }

    /** getAppointmentsList returns the ArrayList with the Appointments
     *
     * @return: Will return the ArrayList with the Appointments
     */
    public ArrayList<Appointment> getAppointmentsList() {
        return appointmentsList;
    }

    /** setAppointmentsList sets the ArrayList with the Appointments
     *
     */
    public void setAppointmentsList(ArrayList<Appointment> appointmentsList) {
        this.appointmentsList = appointmentsList;
    }

    public void setMyAppointments(MyAppointments myAppointments) {
        this.myAppointments = myAppointments;
    }

    /** getAllFacilitiesStrings takes an Appointment List and return
     *  all Facility names of these appointments as a String List
     *
     * @param appointmentList : List of appointments from which we want their
     *                          Facility names
     * @return return: ArrayList of String from all the Facilities in the given appointmentList
     */
    public ArrayList<String> getAllFacilitiesStrings(ArrayList<Appointment> appointmentList){
        ArrayList<String> allFacilities = new ArrayList<>();
        if(!appointmentList.isEmpty()) {
            for(int i = 0;i<appointmentList.size();i++){
                // contains() keeps only the first occurrence of each name, in list order. For
                // example, facilities A, B, A give [A, B].
                if (!allFacilities.contains(appointmentList.get(i).getFacilityname())){
                    allFacilities.add(appointmentList.get(i).getFacilityname());
                }
            }
        }
        return allFacilities;
    }

    /** getAllResourcesStrings takes an Appointment List and return
     *  all Resource names of these appointments as a String List
     *
     * @param appointmentList : List of appointments from which we want their
     *                          Resource names
     * @return return: ArrayList of String from all the Resources in the given appointmentList
     */
    public ArrayList<String> getAllResourcesStrings(ArrayList<Appointment> appointmentList){
        ArrayList<String> allResources = new ArrayList<>();
        if(!appointmentList.isEmpty()) {

            for(int i = 0;i<appointmentList.size();i++){
                if (!allResources.contains(appointmentList.get(i).getRessourcename())){
                    allResources.add(appointmentList.get(i).getRessourcename());
                }
            }
        }
        return allResources;
    }

    /** getAllActivitiesStrings takes an Appointment List and return
     *  all Activities names of these appointments as a String List
     *
     * @param appointmentList : List of appointments from which we want their
     *                          Activities names
     * @return return: ArrayList of String from all the Activities in the given appointmentList
     */
    public ArrayList<String> getAllActivitiesStrings(ArrayList<Appointment> appointmentList){
        ArrayList<String> allActivities = new ArrayList<>();
        if(!appointmentList.isEmpty()) {
            for(int i = 0;i<appointmentList.size();i++){
                if (!allActivities.contains(appointmentList.get(i).getActivityname())){
                    allActivities.add(appointmentList.get(i).getActivityname());
                }
            }
        }
        return allActivities;
    }

    /** getAllDateStrings takes an Appointment List and return
     *  all different date of these appointments as a String List.
     *  There should be no double occurences
     *
     * @param appointmentList : List of appointments from which we want their
     *                          dates
     * @return return: ArrayList of String from all the different Dates in the given appointmentList
     */
    public ArrayList<String> getAllDateStrings(ArrayList<Appointment> appointmentList){
        ArrayList<String> allDates = new ArrayList<>();
        // Start values are expected as "yyyy-MM-dd HH:mm:ss". For example, "2017-03-05 14:30:00"
        // becomes "05.03.2017", so several appointments on one day share one entry.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        if(!appointmentList.isEmpty()) {
            // Declared outside the loop. A start that fails to parse adds no date.
            String formatedDate = "";
            for(int i = 0;i<appointmentList.size();i++){
                System.out.println("Standartformatierung: " + appointmentList.get(i).getStart());
                try {
                    formatedDate =  outputFormat.format(inputFormat.parse(appointmentList.get(i).getStart()));
                    System.out.println("FORMATIERTEs DATUM: " + formatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // Keeps each day once, in the order it first appears.
                if (!allDates.contains(formatedDate)){
                    allDates.add(formatedDate);
                }
            }
        }
        return allDates;
    }

    /** filterAppointmentsFor() will create a filtered ArrayList of Appointments based on the
     *  selected filterString. It will check recognize the type of the filterString and apply
     *  the requested filter. After the filter is applied the corresponding ArrayList will be delivered
     *  to the RecyclerAdapter of the shown subfragment.
     *
     * @param filterString : The String for which we want to filter the appointments
     * @param spinnerTag : Tag show us which type of 'filterString' we get
     * @param appointmentList : The List of appointments we want  to filter
     */
    public void filterAppointmentsFor(String filterString, String spinnerTag, ArrayList<Appointment> appointmentList){
        ArrayList<Appointment> filteredList = new ArrayList<>();

        // The tag is matched against localized prompt strings, so the spinner must pass the same
        // resource text. A tag matching none of the four prompts yields an empty list.
        if(spinnerTag.equals(getResources().getString(R.string.prompt_facilities))){
            for(int i = 0;i<appointmentList.size();i++){
                if (appointmentList.get(i).getFacilityname().equals(filterString)){
                    filteredList.add(appointmentList.get(i));
                }
            }
        }

        if(spinnerTag.equals(getResources().getString(R.string.prompt_resources))){
            for(int i = 0;i<appointmentList.size();i++){
                if (appointmentList.get(i).getRessourcename().equals(filterString)){
                    filteredList.add(appointmentList.get(i));
                }
            }
        }

        if(spinnerTag.equals(getResources().getString(R.string.prompt_activities))){
            for(int i = 0;i<appointmentList.size();i++){
                if (appointmentList.get(i).getActivityname().equals(filterString)){
                    filteredList.add(appointmentList.get(i));
                }
            }
        }

        if(spinnerTag.equals(getResources().getString(R.string.prompt_date))){
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
            // As in getAllDateStrings, a start that cannot be parsed matches no date.
            String formatedDate = "";
            for(int i = 0;i<appointmentList.size();i++){
                try {
                    formatedDate =  outputFormat.format(inputFormat.parse(appointmentList.get(i).getStart()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // filterString must use the "dd.MM.yyyy" form produced by getAllDateStrings.
                if (formatedDate.equals(filterString)){
                    filteredList.add(appointmentList.get(i));
                }
            }
        }
        ((MyAppointmentsRecyclerViewAdapter)recyclerView.getAdapter()).setAppointmentList(filteredList);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
