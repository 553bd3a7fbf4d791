package de.tallario.taviosapp.mydata;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioInfoDialogCreator;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.MasterCustomer;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.validators.EMailValidator;
import de.tallario.taviosapp.validators.PasswordValidator;
import de.tallario.taviosapp.validators.PhonenumberValidator;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyDataContactFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Sets contact data to view and handles update and change of contact data
 */
public class MyDataContactFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    private EditText passwordET;
    private EditText emailET;
    private EditText phonenumberET;

    public MyDataContactFragment() {
    }

    public static MyDataContactFragment newInstance() {
        MyDataContactFragment fragment = new MyDataContactFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Detects if the app runs on tablet or smartphone and sets view to corresponding layout file
        View view;
        // Both layouts must supply the email, phone, password and change-button ids used in
        // initView.
        if(new TabletPhoneDetect().isPhone(getActivity())) {
            view = inflater.inflate(R.layout.mydata_fragment_contact, container, false);
        } else {
            view = inflater.inflate(R.layout.tablet_mydata_fragment_contact, container, false);
        }

        initView(view);
        setViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching the fragment fails.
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

    /**
     * Sets onClickListener of button, get views of activity and set drawable of button
     * @param view view from onCreateView
     */
    private void initView(View view) {
        emailET = (EditText) view.findViewById(R.id.myData_contact_email);
        phonenumberET = (EditText) view.findViewById(R.id.myData_contact_phonenumber);
        passwordET = (EditText) view.findViewById(R.id.myData_contact_password);

        Button changeButton = (Button) view.findViewById(R.id.mydata_contact_changeBut);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_edit);
        // Mutated so the tint applies only to this button's copy, not to other uses of
        // ic_action_edit.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);

        changeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        changeButton.setOnClickListener(this);
    }

    /**
     * Takes MasterCustomer from application class and sets email and phonenumber
     */
    private void setViews() {
        // Throws if the application has no MasterCustomer loaded yet.
        MasterCustomer masterCustomer = ((TallarioApplication) getActivity().getApplication()).getMasterCustomer();
        emailET.setText(masterCustomer.getEmail());
        phonenumberET.setText(masterCustomer.getPhonenumber());
    }

    /**
     * Creates all necessary validators and sets text validation index of layout fields
     * @return condition
     */
    public Boolean checkInputs() {
        // All three validators run before the results are combined, so every field shows its own
        // error; the && chain stops only after that.
        EMailValidator emailVal = new EMailValidator(emailET, getContext());
        PasswordValidator pwdVal = new PasswordValidator(passwordET, getContext());
        PhonenumberValidator numVal = new PhonenumberValidator(phonenumberET, getContext());
        emailVal.checkEmail();
        pwdVal.checkPassword();
        numVal.checkPhonenumber();

        // The change goes ahead only if email, phone number and password all pass.
        return numVal.getCheckInput() && emailVal.getCheckInput() && pwdVal.getCheckInput();
    }

    @Override
    public void onClick(View view) {

        // Inputs are validated before the button id is checked, so any click runs the validators.
        if (checkInputs()) {
            if(view.getId() == R.id.mydata_contact_changeBut) {
                performDataChange();
            }
        }

    }

    /**
     * performs the rest call to change the contact data and handles callback
     */
    public void performDataChange() {

        TallarioRetrofit tallarioRetrofit = new TallarioRetrofit(getContext());
        // Passes true to the retrofit getter; this is the password-confirmed request for the
        // contact change.
        Retrofit retrofit = tallarioRetrofit.get(true);

        MasterCustomerInterface masterCustomerInterface = retrofit.create(MasterCustomerInterface.class);

        // Performs the Rest call -> store new contact data and show success dialog
        Call<APIResponse<Boolean>> responseCall = masterCustomerInterface.changeContact(emailET.getText().toString(), 1, phonenumberET.getText().toString(), passwordET.getText().toString());
        responseCall.enqueue(new TallarioRestCallback<Boolean>(getContext(), getResources().getString(R.string.mydata_contact_change_dialog)) {
            @Override
            public void onSuccess(Response<APIResponse<Boolean>> response) {
                SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(TallarioApplication.getInstance());
                // The local copy is updated only after the server confirms the change, so a failed
                // call leaves stored data as it was; it is updated as well when the user has left
                // the screen meanwhile, while the success dialog needs the screen.
                sharedPreferenceHelper.setMasterCustomerContact(emailET.getText().toString(), 1, phonenumberET.getText().toString());

                if (isAdded()) {
                    TallarioInfoDialogCreator alertDialogCreator = new TallarioInfoDialogCreator(getActivity(), getResources().getString(R.string.myData_contact_changed_success),
                            getResources().getString(R.string.prompt_success));
                    alertDialogCreator.createAlertDialog(true);
                }
            }
            @Override
            public void onError(Throwable t) {

            }
        });
    }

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
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
