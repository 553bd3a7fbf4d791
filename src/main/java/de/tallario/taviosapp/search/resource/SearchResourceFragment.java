/*
 * Search page that loads the resources matching the earlier choices and lets the user pick some of
 * them. When the page becomes visible, it either fetches the list through
 * ResourceInterface.getMatching or restores the earlier selection from SearchActivity, which holds
 * the chosen resources for the whole flow. Selections made in the recycler adapter come back
 * through refreshChosen, which keeps the choose-all button label and SearchActivity in step. A
 * single match is chosen automatically and the flow moves on; coming back to this page then skips
 * past it again.
 */
package de.tallario.taviosapp.search.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Resource;
import de.tallario.taviosapp.restAPI.ResourceInterface;
import de.tallario.taviosapp.search.SearchActivity;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fragment for showing suitable resources to the patient
 */
public class SearchResourceFragment extends Fragment implements View.OnClickListener {
    private OnListFragmentInteractionListener mListener;
    private ArrayList<Resource> resourceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SearchActivity searchActivity;
    private Button chooseAllBut;
    /**
     * True while the button offers "choose all" and false while it offers "choose none"; only
     * refreshChosen changes it.
     */
    private Boolean chooseAll = true;
    /**
     * True only when the last successful load found exactly one resource; it drives the automatic
     * skip back.
     */
    private Boolean jumpToAppointments = false;
    /**
     * Null until the first successful load, which is why both click handlers check it first.
     */
    private SearchResourcesFragmentRecyclerViewAdapter resourceViewAdapter;

    public static SearchResourceFragment newInstance() {
        SearchResourceFragment fragment = new SearchResourceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_fragment_resource, container, false);
        searchActivity = (SearchActivity) getActivity();
        recyclerView = (RecyclerView) v.findViewById(R.id.search_therapist_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This adapter is replaced by the one made in chooseResForActivity; until then
        // resourceViewAdapter is null, and the choose-all and forward buttons do nothing.
        recyclerView.setAdapter(new SearchResourcesFragmentRecyclerViewAdapter(resourceList, mListener, getContext(), getActivity()));
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        Button goToDateBut = v.findViewById(R.id.search_goTo_Date_But);
        goToDateBut.setOnClickListener(this);
        Button goBackActBut = v.findViewById(R.id.search_goBack_Act_But);
        goBackActBut.setOnClickListener(this);
        chooseAllBut = v.findViewById(R.id.search_resource_chooseAll_But);
        chooseAllBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceViewAdapter == null) {
                    return;
                }
                if (chooseAll) {
                    // A copy is handed over so that the adapter's later toggles add to or remove
                    // from that copy and leave resourceList unchanged.
                    resourceViewAdapter.setChosenResources(new ArrayList<Resource>(resourceList));
                } else {
                    // setChosenResources calls the selection listener, which updates this button's
                    // label and chooseAll through refreshChosen.
                    resourceViewAdapter.setChosenResources(new ArrayList<Resource>());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only once the page is both shown and resumed, because this hint can arrive before
        // the view exists.
        if (isVisibleToUser && isResumed()) {
            SearchActivity searchActivity = (SearchActivity) getActivity();

            // A reload happens while the list is empty or after an earlier page set the refresh
            // flag, as the insurance page does. Both cases clear the selection first.
            if (resourceList.size() == 0 || searchActivity.getRefreshResources()) {
                Log.v("ResourceFragment", "refresh resourceList");
                refreshChosen(new ArrayList<Resource>());
                chooseResForActivity();
            } else {
                Log.v("ResourceFragment", "set previous resources!");
                // Keeps the loaded list and restores the selection kept in SearchActivity, which
                // also brings the button label in line with it.
                refreshChosen(searchActivity.getChosenResources());
                resourceViewAdapter.notifyDataSetChanged();
            }
            // After an automatic skip forward, coming back by one page skips back again past this
            // page, so one matching resource never stops the user here. The step is posted: the
            // pager is still selecting this page, and its tab would select it again.
            if ((searchActivity.getPreviousPage() - searchActivity.getCurrentPage()) == 1 && getJumpToAppointments()) {
                // Example: going back from page 4 to page 3 gives 4 - 3 = 1 and triggers the skip;
                // arriving forward from page 2 gives 2 - 3 = -1 and does not.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        searchActivity.goBack();
                    }
                });
            }
        }
    }

    private void chooseResForActivity() {
        Retrofit retrofit = (new TallarioRetrofit(getContext()).get(true));
        Integer chosenLocation = searchActivity.getChosenLocation();

        ResourceInterface service = retrofit.create(ResourceInterface.class);
        // The activity id list is copied into an array for the request. The facility, location,
        // pain and facility type ids also come from SearchActivity.
        Integer[] activityIds = searchActivity.getActivityIdList().toArray(new Integer[searchActivity.getActivityIdList().size()]);
        service.getMatching(searchActivity.getFacilityId(),activityIds,chosenLocation,searchActivity.getPainId(),searchActivity.getFacilitytypeId()).enqueue(new TallarioRestCallback<ArrayList<Resource>>(getContext(), getResources().getString(R.string.search_resource_loading_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<ArrayList<Resource>>> response) {
                // Replaces the list reference; the placeholder adapter from onCreateView still
                // holds the old list until the new adapter is set below.
                resourceList = response.body().getReturnvalue();
                // Reset on every successful load, so an earlier single match does not cause a skip
                // back after a reload that returns several.
                setJumpToAppointments(false);

                // A single matching resource is chosen automatically
                if(resourceList.size()==1){
                    setJumpToAppointments(true);
                    ArrayList<Resource> chosenResources = new ArrayList<>();
                    chosenResources.add(resourceList.get(0));
                    searchActivity.setChosenResources(chosenResources);
                    // goForward runs before the adapter is built. The adapter below is still set
                    // up, so the page is complete when the user comes back.
                    searchActivity.goForward();
                }

                resourceViewAdapter = new SearchResourcesFragmentRecyclerViewAdapter(resourceList, mListener, SearchResourceFragment.this.getContext(), SearchResourceFragment.this.getActivity());
                recyclerView.setAdapter(resourceViewAdapter);
                // From here on, each tap in the adapter passes through refreshChosen to
                // SearchActivity.
                resourceViewAdapter.setOnSelectionChangedListener(new SearchResourcesFragmentRecyclerViewAdapter.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(ArrayList<Resource> selected) {
                        Log.d("resourceViewAdapter", "Selection changed!!");
                        refreshChosen(selected);
                    }
                });
                // Cleared only after a successful load, so the next visit reuses this list unless
                // another page sets the flag again.
                searchActivity.setRefreshResources(false);
            }

            // onError has an empty body: the adapter stays as it was and the refresh flag is not
            // cleared, so the next visit tries the load again.
            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void refreshChosen(ArrayList<Resource> selected) {
        Log.v("resourceFragment", "refreshChosen selected: " + String.valueOf(selected.size()) + " available: " + String.valueOf(resourceList.size()));
        // The size checks keep an empty list from offering "choose none". Example: 3 of 3 selected
        // shows choose none; 2 of 3 or 0 of 0 shows choose all.
        if (selected.size()==resourceList.size() && selected.size()>0 && resourceList.size()>0) {
            chooseAllBut.setText(getResources().getString(R.string.search_resource_choose_none));
            chooseAll=false;
        } else {
            chooseAllBut.setText(getResources().getString(R.string.search_resource_choose_all));
            chooseAll=true;
        }
        // The selection is pushed to SearchActivity, where the forward button and later pages read
        // it.
        searchActivity.setChosenResources(selected);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        SearchActivity goToActivity = (SearchActivity) getActivity();
        switch (v.getId()) {
            case R.id.search_goTo_Date_But:
                // Nothing loaded yet: there is nothing to go on with
                if (resourceViewAdapter == null) {
                    break;
                }
                // Without a selection all resources are taken
                if(goToActivity.getChosenResources().size()==0){
                    // Going through the adapter fires its listener, so refreshChosen hands the
                    // full list to SearchActivity before goForward runs.
                    resourceViewAdapter.setChosenResources(new ArrayList<Resource>(resourceList));
                }
                goToActivity.goForward();
                break;
            case R.id.search_goBack_Act_But:
                goToActivity.goBack();
                break;
        }

    }

    public Boolean getJumpToAppointments() {
        return jumpToAppointments;
    }

    public void setJumpToAppointments(Boolean jumpToAppointments) {
        this.jumpToAppointments = jumpToAppointments;
    }

    public interface OnFragmentInteractionListener {
        void onResourceFragmentInteraction(Map<Integer, Resource> chosenTherapist);
    }

    public interface OnListFragmentInteractionListener {
        void onResourceListFragmentInteraction(Resource therapist, int id);
    }
}
