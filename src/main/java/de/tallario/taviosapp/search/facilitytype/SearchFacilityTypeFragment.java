/*
 * Shows facility types in a RecyclerView and passes taps on to the host activity. onAttach checks
 * that the host implements the listener and keeps it until onDetach. setFacilityList then builds
 * an adapter around that listener. It must therefore be called after onCreateView has found the
 * RecyclerView and while the fragment is attached, or the view or the listener is null.
 */
package de.tallario.taviosapp.search.facilitytype;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.tallario.taviosapp.Helper.FacilityTypeRecyclerViewAdapter;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.FacilityType;
import de.tallario.taviosapp.model.Location;

import java.util.ArrayList;

/**
 * Lists the facility types offered at the chosen location and reports a tapped type to the host
 * activity, which must implement {@link OnListFragmentInteractionListener}.
 */
public class SearchFacilityTypeFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private Location location;
    private RecyclerView recyclerView;

    public SearchFacilityTypeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_facilitytype_fragment_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_facilitytype_type_recycler_view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here reports a host without the listener as soon as the fragment is attached,
        // not at the first tap.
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
        // Cleared so the fragment keeps no reference to the detached activity, although an adapter
        // built earlier still holds the reference it was given.
        mListener = null;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setFacilityList(ArrayList<FacilityType> facilityList) {
        // Each call builds a new adapter over the given list and replaces any earlier adapter.
        recyclerView.setAdapter(new FacilityTypeRecyclerViewAdapter(facilityList, mListener, getContext()));
    }

    /**
     * Implemented by the host activity to receive the tapped facility type.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(FacilityType item, int position);
    }
}
