/*
 * Collects a postal address on one page of a registration pager. onCreateView inflates the layout,
 * binds the spinner, the four text fields and the two buttons, and makes the fragment their click
 * handler. The host context must implement the nested listener, which onAttach checks and onDetach
 * clears. The contact button runs all five validators and, only when every one passes and a host
 * is attached, hands the five values to the host; otherwise a toast asks the user to check the
 * input. The other button sets the activity's pager to page 0.
 */
package de.tallario.taviosapp.registration.address;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.validators.CityValidator;
import de.tallario.taviosapp.validators.CountryValidator;
import de.tallario.taviosapp.validators.StreetValidator;
import de.tallario.taviosapp.validators.StreetnumberValidator;
import de.tallario.taviosapp.validators.ZIPCodeValidator;

public class RegistrationAddressFragment extends Fragment implements View.OnClickListener {

    private Spinner countrySpinner;
    private EditText zipCode;
    private EditText city;
    private EditText street;
    private EditText streetnumber;
    private Button personellButton;
    private Button contactButton;

    /**
     * Host callback, set in onAttach and reset to null in onDetach, so onClick checks it for null
     * before use.
     */
    private OnFragmentInteractionListener mListener;

    public RegistrationAddressFragment() {
        // Required empty public constructor
    }

    public static RegistrationAddressFragment newInstance() {
        return new RegistrationAddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_fragment_address, container, false);
        // Must run before the listeners are set, because the button fields stay null until
        // getAllViews fills them.
        getAllViews(rootView);
        personellButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time so a host without the callback never reaches onClick with no
            // way to receive the data.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void sendAddressData(String country, String zipCode, String city, String street, String streetnumber);
    }


    private void getAllViews(View rootView) {
        countrySpinner = rootView.findViewById(R.id.regCountrySpinner);
        zipCode = rootView.findViewById(R.id.regZIP);
        city = rootView.findViewById(R.id.regCity);
        street = rootView.findViewById(R.id.regStreet);
        streetnumber = rootView.findViewById(R.id.regStreetnumber);
        personellButton = rootView.findViewById(R.id.regPersonellButton);
        contactButton = rootView.findViewById(R.id.regContactButton);
    }

    /**
     * Builds a fresh validator per field on every call, so each check reads the current widget
     * contents.
     */
    private Boolean checkInputs() {

        CountryValidator countryValidator = new CountryValidator(getContext(), countrySpinner);
        ZIPCodeValidator zipCodeValidator = new ZIPCodeValidator(zipCode, getContext());
        CityValidator cityValidator = new CityValidator(city, getContext());
        StreetValidator streetValidator = new StreetValidator(street, getContext());
        StreetnumberValidator streetnumberValidator = new StreetnumberValidator(streetnumber, getContext());

        // Every check runs before any result is read, so all five fields are validated even when
        // an earlier one fails.
        countryValidator.checkCountry();
        cityValidator.checkCity();
        streetValidator.checkStreet();
        streetnumberValidator.checkStreetnumber();
        zipCodeValidator.checkZIPCode();

        // True only when all five validators report success; one failure, such as an invalid ZIP
        // code, gives false.
        return countryValidator.getCheckInput() && cityValidator.getCheckInput() && streetValidator.getCheckInput() && streetnumberValidator.getCheckInput() && zipCodeValidator.getCheckInput();
    }

    @Override
    public void onClick(View v) {

        Boolean allRight = false;

        switch(v.getId()) {
            case R.id.regContactButton: {
                allRight = checkInputs();
                if(allRight && mListener != null) {
                    // The country is sent as the text of the selected spinner item; the other
                    // fields are sent as their raw text.
                    mListener.sendAddressData(countrySpinner.getSelectedItem().toString(), zipCode.getText().toString(), city.getText().toString(), street.getText().toString(), streetnumber.getText().toString());
                }
                if(!allRight) {
                    TallarioToaster toaster = new TallarioToaster(getContext());
                    toaster.initToast(getActivity(), getResources().getString(R.string.reg_please_check_input), 2);
                }
                break;
            }
            case R.id.regPersonellButton: {
                // Looks the pager up in the host activity, so this fragment only works inside a
                // layout containing that pager.
                ViewPager pager = getActivity().findViewById(R.id.regViewPager);
                pager.setCurrentItem(0);
                break;
            }
        }
    }
}
