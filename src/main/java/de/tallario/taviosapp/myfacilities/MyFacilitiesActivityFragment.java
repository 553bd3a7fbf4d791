package de.tallario.taviosapp.myfacilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.tallario.taviosapp.Helper.FacilitiesRecyclerViewAdapter;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Facility;
import de.tallario.taviosapp.restAPI.FacilityInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MyFacilitiesActivityFragment extends Fragment {
    private OnListFragmentInteractionListener mListener;
    private ArrayList<Facility> myfacilitiesList = new ArrayList<>();
    private RecyclerView recyclerView;

    //**********************************************************************************************
    //*************************************Constructor**********************************************\
    //**********************************************************************************************

    public MyFacilitiesActivityFragment() {
    }

    public static MyFacilitiesActivityFragment newInstance() {
        MyFacilitiesActivityFragment fragment = new MyFacilitiesActivityFragment();
        return fragment;
    }

    //**********************************************************************************************
    //*************************************Lifecycl.Methoden****************************************\
    //**********************************************************************************************

    /**
     * Default method - Called if fragment is created
     * @param savedInstanceState : Information
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyfacilitiesList();
    }

    /**
     * Default method - Called to create the fragment's view hierarchy
     * @param inflater : LayoutInflater
     * @param container : ViewGroup
     * @param savedInstanceState : Information
     * @return Return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_facilities_fragment_list, container, false);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        return view;
    }

    /**
     * Request the user's facilities from the server and show them in the list
     */
    private void initMyfacilitiesList() {
        // The request starts in onCreate, before onCreateView has run; recyclerView is only
        // assigned there, so onSuccess relies on the response arriving after the view exists.
        Call<APIResponse<ArrayList<Facility>>> request = new TallarioRetrofit(getContext())
                .get(true)
                .create(FacilityInterface.class)
                .getMyFacilities();
        request.enqueue(new TallarioRestCallback<ArrayList<Facility>>(
                getContext(), getResources().getString(R.string.my_facilities_loading)) {
            public void onSuccess(Response<APIResponse<ArrayList<Facility>>> response) {
                /* Response data */
                myfacilitiesList = response.body().getReturnvalue();
                // A new adapter is built on every successful load; it receives the listener
                // captured in onAttach, which is null after onDetach.
                recyclerView.setAdapter(new FacilitiesRecyclerViewAdapter(
                        myfacilitiesList,
                        mListener,
                        MyFacilitiesActivityFragment.this.getContext())
                );

                // Setting a fresh adapter already triggers a full bind; this extra notify only
                // repeats it.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Default method - Called when a fragment is first attached to its context
     * @param context : Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the listener fails at once, so the adapter never receives
        // a listener of the wrong type.
        if (context instanceof OnListFragmentInteractionListener) { mListener = (OnListFragmentInteractionListener) context; } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Default method - Called when the fragment is no longer attached to its activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        mListener = null;
    }

    /**
     * Function delete the selected item.
     * @param pos = itemPosition
     * @param facID = facilityID
     */
    private void updateDelFacList(int pos, Integer facID) {
        // pos must lie within the current list; a position outside 0 to size minus 1 throws
        // IndexOutOfBoundsException from ArrayList.remove.
        getMyfacilitiesList().remove(pos);
        recyclerView.getItemAnimator().setRemoveDuration(600);
        // notifyItemRemoved is used instead of a full refresh so the removal plays the 600 ms
        // animation set just before it.
        recyclerView.getAdapter().notifyItemRemoved(pos);

        TallarioToaster newToast = new TallarioToaster(getContext());
        newToast.initToast(getActivity(), getResources().getString(R.string.fac_facility_deleted),
                0);
    }

    /**
     * Default method - Called when an activity you launched exits, giving you the requestCode
     * @param requestCode : A requestCode
     * @param resultCode : A resultCode
     * @param data : An intent object
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 must match the code used when the info activity was started; any other
        // result, or a cancelled one, leaves the list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A missing "ItemPosition" extra defaults to 0, which would remove the first row. The
            // facility id is read and passed but updateDelFacList does not use it.
            updateDelFacList(
                    data.getIntExtra("ItemPosition", 0),
                    data.getIntExtra("facilityId", 0)
            );
        }
    }

    //**********************************************************************************************
    //*************************************Getter & Setter******************************************\
    //**********************************************************************************************

    public ArrayList<Facility> getMyfacilitiesList() {
        return myfacilitiesList;
    }

    //**********************************************************************************************
    //*************************************An InterfaceTo*******************************************\
    //**********************************************************************************************

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Facility item, int position);
    }
}
