package de.tallario.taviosapp.myappointments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.tallario.taviosapp.model.Appointment;
import de.tallario.taviosapp.model.MyAppointments;

import java.util.ArrayList;

/**
 * The "all appointments" page (pager position 1): every appointment of the list, past and future,
 * in server order. Future rows that are editable open the edit screen through the inherited
 * {@link OnListFragmentInteractionListener}.
 */
public class MyAppointmentsAllFragment extends MyAppointmentsBaseFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private OnListFragmentInteractionListener mListener;

    private ArrayList<Appointment> showAppList = new ArrayList<>();
    private MyAppointments myAppointments;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyAppointmentsAllFragment() {
    }

    public static MyAppointmentsAllFragment newInstance() {
        return new MyAppointmentsAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showAppList = savedInstanceState.getParcelableArrayList("appointments");
            myAppointments = savedInstanceState.getParcelable("myAppointments");
            setMyAppointments(myAppointments);
        } else {
            // A list of its own, so removals here do not change the activity's or another page's list.
            myAppointments = ((MyAppointmentsActivity) getActivity()).getMyAppointments();
            showAppList = new ArrayList<>(((MyAppointmentsActivity) getActivity()).getAppointments());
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
        if (getShowAppList().isEmpty()) {
            super.showEmptyLayout();
        } else {
            showAppointments();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The base class has already refused a host that is not a listener.
        super.onAttach(context);
        mListener = (OnListFragmentInteractionListener) context;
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
}
