package de.tallario.taviosapp.registration;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.validators.EMailValidator;
import de.tallario.taviosapp.validators.PasswordValidator;
import de.tallario.taviosapp.validators.PhonenumberValidator;

/**
 * Second registration page: collects e-mail, phone number and password and hands them to the host
 * activity once every validator passes.
 */
public class RegistrationContactFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener  {

    private OnFragmentInteractionListener mListener; //Interface to communicate between activity and fragment

    private Drawable nextDrawable,backDrawable; //Drawable to store the buttons which steer the Viewpager

    //View attributes
    private EditText email, phonenumber, password, passwordRepeat;
    private Spinner areaCodeSpinner;
    private Button personellButton, confirmationButton;
    private CheckBox insuCheckBox;

    /**
     * Standard empty constructor
     */
    public RegistrationContactFragment() {
        // Required empty public constructor
    }

    /**
     * Initiates the creation of the fragment
     * @return the new fragment instance
     */
    public static RegistrationContactFragment newInstance(){
        RegistrationContactFragment contactFragment = new RegistrationContactFragment();

        return contactFragment;
    }

    /**
     * Creation method. Used to initialise values as soon as the fragment is created (it also receives values)
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This method creates a view. Used for initialising view elements
     * @param inflater Used to inflate the view
     * @param container
     * @param savedInstanceState
     * @return returns the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.registration_fragment_contact, container, false);
        //Initialise the views
        initViews(v);

        // Runs on every layout pass of the window, so the nav bar follows the soft keyboard as it
        // opens and closes.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);

                // The visible frame shrinks while a keyboard is up; the gap to the root height is
                // the space the keyboard takes. On a 2000 px root with r.bottom at 1200 the gap is
                // 800 px, well over the 300 px threshold.
                int heightDiff = v.getRootView().getHeight() - r.bottom;

                // Looked up again on each layout pass rather than held in a field.
                LinearLayout lin = (LinearLayout)v.findViewById(R.id.registration_fragment_contact_navLayout);

                if (heightDiff > v.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    lin.setVisibility(View.GONE);
                } else {
                    lin.setVisibility(View.VISIBLE);
                }
            }
        });

        //Return the finished view
        return v;
    }

    /**
     * Method to communicate with the activity
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once rather than at the first click.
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
        // Cleared so no callback reaches an activity that has been detached; onClick checks for
        // null before sending.
        mListener = null;
    }

    /**
     * This method initialises all views and their listeners
     * @param view The view which holds the views, needed for the method "findViewById"
     */
    public void initViews(View view){
        // Only phone number and both password fields get the focus listener; e-mail focus changes
        // are ignored.
        email = (EditText)view.findViewById(R.id.regEmail);
        phonenumber = (EditText)view.findViewById(R.id.regPhonenumber);
        phonenumber.setOnFocusChangeListener(this);
        password = (EditText)view.findViewById(R.id.regPassword);
        password.setOnFocusChangeListener(this);
        passwordRepeat = (EditText)view.findViewById(R.id.regPasswordRepeat);
        passwordRepeat.setOnFocusChangeListener(this);
        insuCheckBox = (CheckBox)view.findViewById(R.id.private_checkbox);

        personellButton = (Button)view.findViewById(R.id.regPersonellButton);
        personellButton.setOnClickListener(this);
        confirmationButton = (Button)view.findViewById(R.id.regConfirmButton);
        confirmationButton.setOnClickListener(this);
    }

    /**
     * This method checks, if all inputs are validated.If yes, it returns true - if the inputs
     * does not matches the expected inputs, it returns false
     * @return Returns true, if input match expectations.
     */
    public Boolean checkInputs(){
        // All three validators run before their results are read, so each field shows its own
        // error even when an earlier one already failed.
        EMailValidator eMailValidator = new EMailValidator(email, getContext());
        PhonenumberValidator phonenumberValidator = new PhonenumberValidator(phonenumber, getContext());
        PasswordValidator passwordValidator = new PasswordValidator(password, getContext());

        eMailValidator.checkEmail();
        phonenumberValidator.checkPhonenumber();
        passwordValidator.checkPassword();

        Boolean res = false;

        // The repeat check is short-circuited: it runs only once e-mail, phone number and password
        // have each passed.
        if (eMailValidator.getCheckInput() && phonenumberValidator.getCheckInput() &&
                passwordValidator.getCheckInput() && passwordValidator.checkPasswordRepeat(passwordRepeat))
            res = true;

        return res;
    }

    /**
     * This method sends the interface values or fragment values to the chosen script
     * @param v The view which sends the event (in this case a button)
     */
    @Override
    public void onClick(View v) {
        System.out.println("CLICK BUTTON");
        switch (v.getId()){
            case R.id.regConfirmButton:

                // Validation runs once; the two branches below share the result, so exactly one of
                // them applies.
                Boolean check = checkInputs();

                if (check) {
                    if (mListener != null){
                        // Sending all contact data to activity
                        mListener.sendContactData(email.getText().toString(), phonenumber.getText().toString(), password.getText().toString());
                        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }

                if (!check){
                    // On failure the form jumps to the top, where the first fields and their error
                    // marks are.
                    ScrollView scrollView = (ScrollView)getView().findViewById(R.id.registration_fragment_contact_scrollview);
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    (new TallarioToaster(getContext())).initToast(getActivity(), getResources().getString(R.string.reg_please_check_input), 2);
                }
                break;
            case R.id.regPersonellButton:
                // The pager belongs to the activity, not this fragment, so it is found through
                // getActivity(); page 0 holds the personal data.
                ViewPager mViewPager = (ViewPager)getActivity().findViewById(R.id.regViewPager);
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * On focus change listener. Used to move views upwards, when a new edittext gets focused
     * @param v The view with the focus
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Looked up through getView(), so this only works while the fragment's view exists.
        ScrollView scrollView = (ScrollView)getView().findViewById(R.id.registration_fragment_contact_scrollview);

        switch(v.getId()){
            case R.id.regPassword:
                if(hasFocus) {
                    System.out.println("WIRD AUSGEFÜHRT");
                    scrollView.smoothScrollBy(0, passwordRepeat.getBottom()); //Move the scrollview to the next edittext
                }
                break;
            case R.id.regPasswordRepeat:
                if(hasFocus)
                    scrollView.smoothScrollBy(0, confirmationButton.getBottom());
                break;
        }
    }

    /**
     * This interface is used to communicate with the activity (for passing data)
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the raw field text; the password is passed on as typed.
         */
        void sendContactData(String email, String phonenumber, String password);
    }
}
