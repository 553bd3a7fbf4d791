/*
 * Displays the other-facilities list in a RecyclerView and forwards item taps to the host
 * activity. GetOtherFacilitiesTask looks this fragment up by ID and calls setFacilityList once its
 * request succeeds. That method builds a FacilitiesRecyclerViewAdapter from the list and the
 * listener captured in onAttach. The RecyclerView comes from onCreateView, so data can only be set
 * after the view exists.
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
public class SearchOtherFacilitiesFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    /**
     * Null until setFacilityList is first called, so getFacilityList can return null before then.
     */
    private ArrayList<Facility> facilityList;
    private ArrayList<Facility> showFacilityList= new ArrayList<>();
    /**
     * Assigned in onCreateView from this fragment's own layout.
     */
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SearchOtherFacilitiesFragment() {
    }

    @SuppressWarnings("unused")
    public static SearchOtherFacilitiesFragment newInstance() {
        SearchOtherFacilitiesFragment fragment = new SearchOtherFacilitiesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_facility_otherfacilities_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_facilitytype_recycler_view);



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at once, since the
        // adapter needs it for item taps.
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
        // Cleared so that an adapter built after detaching receives null instead of the old
        // activity.
        mListener = null;
    }

    /**
     * Returns the stored list itself, which is the filtered list GetOtherFacilitiesTask passed in.
     */
    public ArrayList<Facility> getFacilityList() {
        return facilityList;
    }

    /**
     * An empty list is stored, but the adapter is left unchanged. A non-empty list gets a fresh
     * adapter, and notifyDataSetChanged then redraws its rows.
     */
    public void setFacilityList(ArrayList<Facility> facilityList){
        this.facilityList = facilityList;
        if(facilityList.size()>0){
            recyclerView.setAdapter(new FacilitiesRecyclerViewAdapter(facilityList, mListener,getContext()));
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Implemented by SearchOtherFacilitiesActivity, which routes on item and does not read id.
         */
        void onListFragmentInteraction(Facility item, int id);
    }
}
