package de.tallario.taviosapp.recovery;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import de.tallario.taviosapp.Helper.HelperFunctions;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.validators.PasswordValidator;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Second recovery page: sends the emailed code with the new password and, on success, logs the
 * user in and closes the recovery screen.
 */
public class RecoveryPasswordFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /* save objects */
    private EditText codeET;
    private EditText passwordET;
    private EditText confirmPasswordET;
    private Button recoverPasswordBut;

    //**********************************************************************************************
    //*************************************Constructor**********************************************\
    //**********************************************************************************************

    public RecoveryPasswordFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return RecoveryPasswordFragment : Return a RecoveryPasswordFragment Object
     */
    public static RecoveryPasswordFragment newInstance() {
        RecoveryPasswordFragment fragment = new RecoveryPasswordFragment();
        return fragment;
    }

    //**********************************************************************************************
    //*************************************Lifecycl.Methoden****************************************\
    //**********************************************************************************************

    /**
     * Default method - called initially.
     * @param savedInstanceState : Information
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Default method - Called to have the fragment instantiate its user interface view.
     * @param inflater : A given LayoutInflater object
     * @param container : A given ViewGroup object
     * @param savedInstanceState : A given Bundle object
     * @return View : Return the View for the fragment's UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;

        TabletPhoneDetect tabletPhoneDetect = new TabletPhoneDetect();
        if(tabletPhoneDetect.isPhone(getActivity())) {
            view = inflater.inflate(R.layout.recovery_password_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.tablet_recovery_password_fragment, container, false);
        }

        initViews(view);

        return view;
    }

    /**
     * Get all views from the view and create View objects
     * @param view : View
     */
    private void initViews(View view) {
        /* get the single views */
        /* inti button-Listeners */
        recoverPasswordBut = (Button) view.findViewById(R.id.recovery_recover_button);
        recoverPasswordBut.setOnClickListener(this);
        codeET = (EditText) view.findViewById(R.id.recovery_code_ET);
        codeET.setOnFocusChangeListener(this);
        passwordET = (EditText) view.findViewById(R.id.recovery_paswword_ET);
        passwordET.setOnFocusChangeListener(this);
        confirmPasswordET = (EditText) view.findViewById(R.id.recovery_confirm_password_ET);
        confirmPasswordET.setOnFocusChangeListener(this);
    }

    /**
     * Default method - Called when a fragment is first attached to its context
     * @param context : Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only checks the type; no listener reference is kept, so nothing is called through it.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Default method - Called when the fragment is no longer attached to its activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //**********************************************************************************************
    //*************************************Methoden*************************************************\
    //**********************************************************************************************

    /**
     * The password is changed and the user is logged in
     */
    private void recoverPassword() {
        /* send recovery code and new password */
        Call<APIResponse<LoginResult>> call = new TallarioRetrofit(this.getContext())
                .get(false)
                .create(MasterCustomerInterface.class)
                .recoverPassword(
                        codeET    .getText().toString(),
                        passwordET.getText().toString(),
                        confirmPasswordET .getText().toString()
                );

        call.enqueue(new TallarioRestCallback<LoginResult>(getActivity(),
                getResources().getString(R.string.recovery_resetting_password)) {
            public void onSuccess(Response<APIResponse<LoginResult>> response) {
                // The user left the recovery screen meanwhile; the new password holds for the
                // next login.
                if (!isAdded()) {
                    return;
                }
                /* Response data */
                LoginResult result = response.body().getReturnvalue();

                TallarioApplication application =
                        (TallarioApplication) RecoveryPasswordFragment.this.getActivity().getApplication();
                // Stores the returned token and customer so the following activity starts already
                // logged in.
                application.setTokenAndMasterCustomer(
                        result.getToken(),
                        result.getMasterCustomer()
                );

                Log.v("Activation", "CustomerID" + result.getMasterCustomer().getId());

                /* send The customer directly to the next activity */
                HelperFunctions.decideWelcomeOrReplace(RecoveryPasswordFragment.this.getActivity(), true);

                /* close the recovery activity */
                RecoveryPasswordFragment.this.getActivity().finish();
            }

            public void onError(Throwable t) {

            }
        });
    }

    //**********************************************************************************************
    //*************************************Click & Focus - Handling*********************************\
    //**********************************************************************************************

    /**
     * Default method - Called when a view has been clicked.
     * @param v : The view that was clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recovery_recover_button:
                if (checkInput()) {
                    recoverPassword();
                }
                break;
        }
    }

    /**
     * Validates user inputs
     * @return boolean : true if all entries are correct, false if one or more entries are wrong
     */
    private boolean checkInput() {
        /* the code field is only checked for being empty */
        Boolean inputValid = true;
        // Only emptiness is checked here; the server decides whether the code is valid.
        if (codeET.getText().toString().isEmpty()) {
            codeET.setError(getResources().getString(R.string.val_input_required));
            inputValid = false;
        }

        PasswordValidator passwordValidator = new PasswordValidator(passwordET, getContext());
        /* validate the password and its repetition */
        passwordValidator.checkPassword();
        passwordValidator.checkPasswordRepeat(confirmPasswordET);

        // checkPasswordRepeat is called a second time for its boolean result; it repeats the same
        // check on the same input.
        if (
            inputValid &&
            passwordValidator.getCheckInput() &&
            passwordValidator.checkPasswordRepeat(confirmPasswordET)
        ) return true;

        return false;
    }

    /**
     * refer the focus depending on which EditText has focus
     * @param v : The view that has been checked
     * @param hasFocus : logical
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Looked up on every focus change; getView() is null before onCreateView and after the
        // view is destroyed.
        ScrollView scrollView = (ScrollView) getView().findViewById(R.id.recovery_scrollView);

        switch (v.getId()) {
            case R.id.recovery_code_ET:
                if (hasFocus) {
                    // Scrolls to the field's bottom offset, the same place on every focus change.
                    scrollView.smoothScrollTo(0, codeET.getBottom());
                }
                break;
            case R.id.recovery_paswword_ET:
                if (hasFocus) {
                    scrollView.smoothScrollTo(0, passwordET.getBottom());
                }
                break;
            case R.id.recovery_confirm_password_ET:
                if (hasFocus) {
                    // For the last field the scroll reaches the button so it stays visible above
                    // the keyboard.
                    scrollView.smoothScrollTo(0, recoverPasswordBut.getBottom());
                }
                break;
            default:
                break;
        }
    }

    //**********************************************************************************************
    //*************************************An InterfaceTo*******************************************\
    //**********************************************************************************************

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
