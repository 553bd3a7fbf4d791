package de.tallario.taviosapp.myappointments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.MyAppointments;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MyAppointmentsPastFragment extends MyAppointmentsBaseFragment {

    /**
     * Holds only appointments that start before the list timestamp; it is filled in onCreate or
     * restored from saved state.
     */
    private ArrayList<Appointment> showAppList = new ArrayList<>();
    private MyAppointments myAppointments;

    private OnListFragmentInteractionListener mListener;

    private Date startDate;
    private Date timestamp;
    /**
     * Parses both the appointment start and the list timestamp, so the two strings must both use
     * this pattern.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyAppointmentsPastFragment() {
    }

    public static MyAppointmentsPastFragment newInstance() {
        return new MyAppointmentsPastFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the filtered list is restored as it was saved, without filtering again.
        if (savedInstanceState != null) {
            showAppList = savedInstanceState.getParcelableArrayList("appointments");
            myAppointments = savedInstanceState.getParcelable("myAppointments");
            setMyAppointments(myAppointments);
        } else {
            initAppointments();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("myAppointments", getMyAppointments());
        outState.putParcelableArrayList("appointments", showAppList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initAppList();

    }

    private void initAppList() {

        if (getShowAppList().isEmpty()) {
            super.showEmptyLayout();
        } else {
            showAppointments();
        }
    }

    /**
     * Keeps only appointments that start strictly before the list timestamp, so one that starts
     * exactly at it is left out here as well.
     */
    private void initAppointments() {
        ArrayList<Appointment> allAppointments = ((MyAppointmentsActivity) getActivity()).getAppointments();

        for (int i = 0; i < allAppointments.size(); i++) {
            try {
                startDate = dateFormat.parse(allAppointments.get(i).getStart());
                // Relies on getMyAppointments already returning a value here; unlike the future
                // fragment, this method does not fetch it from the activity.
                timestamp = dateFormat.parse(getMyAppointments().getTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
                // A start that cannot be parsed is neither past nor future; it shows in the all
                // list only.
                continue;
            }

            if (startDate.before(timestamp)) {
                getShowAppList().add(allAppointments.get(i));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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


    public ArrayList<Appointment> getShowAppList() {
        return showAppList;
    }

    @Override
    public void showAppointments() {
        // The timestamp is passed to the adapter as well as the filtered list.
        super.getRecyclerView().setAdapter(new MyAppointmentsRecyclerViewAdapter(getMyAppointments().getTimestamp(), getShowAppList(), mListener, getContext()));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Appointment item);
    }
}
