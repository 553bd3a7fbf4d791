/*
 * Screen for changing the account password. onCreateView inflates a phone or tablet layout, and
 * initViews keeps the three password fields and hooks up the change button. A click on that button
 * validates the fields. Only if every check passes does it send the old, new and confirmation
 * texts to the server through MasterCustomerInterface.changePassword as an asynchronous call. The
 * fields are looked up only in initViews, so onCreateView must have run before any click is
 * handled.
 */
package de.tallario.taviosapp.mydata;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.validators.PasswordValidator;

import retrofit2.Response;

public class MyDataPasswordFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in initViews and read again on each click, both for validation and for the request body.
     */
    private EditText oldPassET, newPassET, confirmPassET;

    public static MyDataPasswordFragment newInstance() {
        MyDataPasswordFragment fragment = new MyDataPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v;
        // A phone gets the compact layout and anything else the tablet one. Both must contain the
        // same view ids, because initViews looks them up without checking for null.
        if(new TabletPhoneDetect().isPhone(getActivity())) {
            v = inflater.inflate(R.layout.mydata_fragment_password, container, false);
        }
        else {
            v = inflater.inflate(R.layout.tablet_mydata_fragment_password, container, false);
        }
        initViews(v);
        return v;
    }

    private void initViews(View v) {

        oldPassET = (EditText) v.findViewById(R.id.myData_password_old_ET);
        newPassET = (EditText) v.findViewById(R.id.myData_password_new_ET);
        confirmPassET = (EditText) v.findViewById(R.id.myData_password_confirm_ET);

        Button changeData = (Button) v.findViewById(R.id.myData_password_changedata);

        // The edit icon is placed at the end of the change button and tinted with the standard
        // text colour.
        Drawable changeDataIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_edit);

        // Drawables loaded from the same resource share their state. mutate gives this instance
        // its own copy, so the colour filter below does not tint other uses of the icon.
        changeDataIcon.mutate();
        changeDataIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);

        changeData.setCompoundDrawablesWithIntrinsicBounds(null, null, changeDataIcon, null);

        changeData.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The only view that has this fragment as its click listener is the change button.
        switch (v.getId()){
            case R.id.myData_password_changedata:
                System.out.println("CLICKED");
                if(checkInputs())
                    changePassword();
                break;
        }
    }

    /**
     * Runs both password validators before combining their results. This way each field is checked
     * even when the first one fails.
     */
    private Boolean checkInputs(){

        PasswordValidator oldPasswordValidator = new PasswordValidator(oldPassET, getContext());
        PasswordValidator newPasswordValidator = new PasswordValidator(newPassET, getContext());

        oldPasswordValidator.checkPassword();
        newPasswordValidator.checkPassword();

        // && short-circuits, so checkPasswordRepeat on the confirmation field is only reached when
        // both the old and the new password passed their own checks.
        return(oldPasswordValidator.getCheckInput() && newPasswordValidator.getCheckInput() && newPasswordValidator.checkPasswordRepeat(confirmPassET));
    }

    private void changePassword(){
        // The request carries all three texts, including the confirmation. The string handed to
        // TallarioRestCallback comes from the address-change dialog resource, not a
        // password-specific one.
        new TallarioRetrofit(getContext()).get(true).create(MasterCustomerInterface.class)
                .changePassword(oldPassET.getText().toString(), newPassET.getText().toString(), confirmPassET.getText().toString())
                .enqueue(new TallarioRestCallback<Boolean>(getContext(), getResources().getString(R.string.mydata_address_change_dialog)) {
                    @Override
                    public void onSuccess(Response<APIResponse<Boolean>> response){
                        // The toast appears only on success and while the screen is still there;
                        // onError is empty, so a failure shows nothing beyond what
                        // TallarioRestCallback itself does.
                        if (isAdded()) {
                            new TallarioToaster(getContext())
                                    .initToast(getActivity(), getResources().getString(R.string.myData_password_changed_success), 1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                });
    }
}
