package de.tallario.taviosapp.recovery;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.validators.EMailValidator;

import retrofit2.Response;

/**
 * First recovery page: sends the entered email address to the server, which mails a recovery code,
 * and then moves on to the page where the code and the new password are entered.
 */
public class RequestRecoveryFragment extends Fragment implements View.OnClickListener {
    private EditText emailET;

    public RequestRecoveryFragment() {
    }

    public static RequestRecoveryFragment newInstance() {
        return new RequestRecoveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        TabletPhoneDetect tabletPhoneDetect = new TabletPhoneDetect();
        if (tabletPhoneDetect.isPhone(getActivity())) {
            view = inflater.inflate(R.layout.recovery_request_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.tablet_recovery_request_fragment, container, false);
        }

        emailET = (EditText) view.findViewById(R.id.recovery_email_ET);
        Button requestBut = (Button) view.findViewById(R.id.recovery_request_button);
        requestBut.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recovery_request_button) {
            EMailValidator eMailValidator = new EMailValidator(emailET, getContext());
            eMailValidator.checkEmail();
            if (eMailValidator.getCheckInput()) {
                requestRecovery();
            }
        }
    }

    /**
     * Asks the server to send a recovery code to the entered address; on success the pager moves
     * to the new-password page.
     */
    private void requestRecovery() {
        new TallarioRetrofit(getContext())
                .get(false)
                .create(MasterCustomerInterface.class)
                .requestRecovery(emailET.getText().toString().trim())
                .enqueue(new TallarioRestCallback<Boolean>(getActivity(),
                        getResources().getString(R.string.recovery_requesting_code)) {
                    @Override
                    public void onSuccess(Response<APIResponse<Boolean>> response) {
                        // Not when the user has left the recovery screen meanwhile.
                        if (isAdded()) {
                            ((PasswordRecoveryActivity) getActivity()).getmViewPager().setCurrentItem(1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
