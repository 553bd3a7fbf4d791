/*
 * Shows the signed-in customer's email and lets them delete their account. initViews reads email
 * and id from the master customer held by TallarioApplication and wires the delete button. A click
 * with a non-empty password sends deleteAccount. On success it logs the user out through the
 * application object, then shows a confirmation toast. Any host activity must implement
 * OnFragmentInteractionListener, which receives Uri events from onButtonPressed while the fragment
 * is attached.
 */
package de.tallario.taviosapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MyAccountActivityFragment extends Fragment implements View.OnClickListener{

    private EditText accountEmailET;
    private EditText accountPasswordET;
    private Integer masterCustomerId;
    private Button deleteAccBut;
    private OnFragmentInteractionListener mListener;

    /**
     * Takes no arguments; all data comes from the application object in initViews.
     */
    public static MyAccountActivityFragment newInstance() {
        return new MyAccountActivityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.myaccount_fragment, container, false);

        initViews(view);
        return view;

    }
    private void initViews(View view) {

        // Requires a session: the master customer must already be set on TallarioApplication, as
        // login and activation do, before this view is built.
        TallarioApplication tavApp = (TallarioApplication) getActivity().getApplication();
        String email = tavApp.getMasterCustomer().getEmail();

        accountEmailET = view.findViewById(R.id.myaccount_email);
        accountEmailET.setText(email);

        masterCustomerId = tavApp.getMasterCustomer().getId();

        accountPasswordET = view.findViewById(R.id.myaccount_password);
        deleteAccBut = view.findViewById(R.id.myaccount_delete_Button);
        deleteAccBut.setOnClickListener(this);

    }

    public void onButtonPressed(Uri uri) {
        // The listener is null after onDetach, so a call then does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces that the host implements the listener interface. Any other host fails at attach
        // time with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myaccount_delete_Button) {
            // An empty password shows a required-field error and sends nothing. Otherwise the
            // entered password is sent untrimmed.
            if (accountPasswordET.getText().toString().equals("")) {
                accountPasswordET.setError(getResources().getString(R.string.val_input_required));
            } else {
                TallarioRetrofit tallarioRetrofit = new TallarioRetrofit(getContext());
                Retrofit retrofit = tallarioRetrofit.get(true);
                MasterCustomerInterface masterCustomerInterface = retrofit.create(MasterCustomerInterface.class);
                masterCustomerInterface.deleteAccount(accountPasswordET.getText().toString()).enqueue(new TallarioRestCallback<Boolean>(getContext(), "Placeholder") {
                    @Override
                    public void onSuccess(Response<APIResponse<Boolean>> response) {
                        TallarioToaster tosty = new  TallarioToaster(MyAccountActivityFragment.this.getContext());
                        // Logs out first and then shows the deletion toast, both against the
                        // hosting activity.
                        TallarioApplication.getInstance().performLogout(MyAccountActivityFragment.this.getActivity(), true);
                        tosty.initToast(MyAccountActivityFragment.this.getActivity(), MyAccountActivityFragment.this.getResources().getString(R.string.myaccount_deleted), 1);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * Host activities implement this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
