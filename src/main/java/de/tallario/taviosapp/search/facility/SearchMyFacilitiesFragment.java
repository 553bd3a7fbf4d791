/*
 * Shows a list of facilities in a RecyclerView and reports taps on them to the hosting activity.
 * The view is inflated in onCreateView, and the host then supplies the data through
 * setFacilityList. That method builds a FacilitiesRecyclerViewAdapter tied to the listener
 * captured in onAttach. Because setFacilityList uses both the RecyclerView and the listener, it
 * must run after the view exists and while the fragment is attached; onDetach clears the listener.
 */
package de.tallario.taviosapp.search.facility;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.tallario.taviosapp.Helper.FacilitiesRecyclerViewAdapter;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.Facility;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class SearchMyFacilitiesFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is passed into each new adapter
     * so item taps reach it.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Last list given to setFacilityList; it starts as an empty list so it is not null before the
     * first call.
     */
    private ArrayList<Facility> facilityList = new ArrayList<>();
    /**
     * Assigned only in onCreateView, so it is null until the view is created.
     */
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SearchMyFacilitiesFragment() {
    }

    @SuppressWarnings("unused")
    public static SearchMyFacilitiesFragment newInstance() {
        SearchMyFacilitiesFragment fragment = new SearchMyFacilitiesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_facility_myfacilities_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_facility_myfacilities_ortho_recycler_view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a RuntimeException when the host cannot receive item taps, since the
        // adapter is built with this listener.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * An empty list is stored, but the RecyclerView keeps its previous adapter instead of being
     * cleared. Every non-empty call builds a new adapter: calling with three facilities and then
     * five replaces the three-row adapter with a five-row one.
     */
    public  void setFacilityList(ArrayList<Facility> facilityList){
        this.facilityList = facilityList;
        if(facilityList.size()>0){
            recyclerView.setAdapter(new FacilitiesRecyclerViewAdapter(facilityList, mListener,getContext()));
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Marker interface for activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * item is the tapped facility; id is whatever value the adapter passes along.
         */
        void onListFragmentInteraction(Facility item, int id);
    }
}
