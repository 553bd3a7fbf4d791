/*
 * Loads the pain entries for the fragment's facility from the server and passes them to the owning
 * SearchActivityFragment. It follows the same asynchronous enqueue-and-callback path as the
 * activity task, with two differences: TallarioRetrofit is built from the fragment's Context, and
 * get is called with false. On success the returned list becomes the fragment's pain list.
 */
package de.tallario.taviosapp.search.activity;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.Pain;
import de.tallario.taviosapp.restAPI.PainInterface;

import java.util.ArrayList;

import retrofit2.Response;

public class GetPainTask {

    private SearchActivityFragment searchActivityFragment;


    public GetPainTask(SearchActivityFragment searchActivityFragment) {
        this.searchActivityFragment = searchActivityFragment;
    }

    public void getPain() {
        //get pain entries from server
        new TallarioRetrofit(searchActivityFragment.getContext()).get(false)
                .create(PainInterface.class)
                .getAllPain(searchActivityFragment.getFacilityId())
                .enqueue(new TallarioRestCallback<ArrayList<Pain>>(searchActivityFragment.getContext(), searchActivityFragment.getResources().getString(R.string.search_pain_loading)) {
                    @Override
                    public void onSuccess(Response<APIResponse<ArrayList<Pain>>> response) {
                        // The return value inside the APIResponse wrapper is handed to the
                        // fragment unchanged.
                        searchActivityFragment.setPainList(response.body().getReturnvalue());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                });
    }
}
