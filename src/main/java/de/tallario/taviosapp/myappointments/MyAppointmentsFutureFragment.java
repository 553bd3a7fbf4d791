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
public class MyAppointmentsFutureFragment extends MyAppointmentsBaseFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private OnListFragmentInteractionListener mListener;

    private ArrayList<Appointment> showAppList = new ArrayList<>();
    private MyAppointments myAppointments;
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
    public MyAppointmentsFutureFragment() {
    }

    public static MyAppointmentsFutureFragment newInstance() {
        return new MyAppointmentsFutureFragment();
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

    /**
     * Keeps only appointments that start strictly after the list timestamp; a start equal to it is
     * left out of this list.
     */
    private void initAppointments() {

        myAppointments = ((MyAppointmentsActivity) getActivity()).getMyAppointments();
        ArrayList<Appointment> allAppointments = ((MyAppointmentsActivity) getActivity()).getAppointments();

        for (int i = 0; i < allAppointments.size(); i++) {
            try {
                startDate = dateFormat.parse(allAppointments.get(i).getStart());
                timestamp = dateFormat.parse(myAppointments.getTimestamp());
            } catch (ParseException e) {
                e.printStackTrace();
                // A start that cannot be parsed is neither past nor future; it shows in the all
                // list only.
                continue;
            }

            if (startDate.after(timestamp)) {
                showAppList.add(allAppointments.get(i));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initAppList();
    }

    private void initAppList() {
        // An empty list shows the base class's empty layout instead of an adapter.
        if (getShowAppList().isEmpty()) {
            super.showEmptyLayout();
        } else {
            showAppointments();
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

    @Override
    public void showAppointments() {
        super.getRecyclerView().setAdapter(new MyAppointmentsRecyclerViewAdapter(myAppointments.getTimestamp(), getShowAppList(), mListener, getContext()));
    }

    public ArrayList<Appointment> getShowAppList() {
        return showAppList;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Unlike the past fragment's listener, this one also receives the item position.
         */
        void onFutureListFragmentInteraction(Appointment item, int position);
    }
}
