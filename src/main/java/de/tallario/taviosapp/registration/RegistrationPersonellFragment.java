/*
 * Collects the personal part of a registration (salutation, title, names, birthday and insurance
 * type), validates it and passes it to the hosting activity through OnFragmentInteractionListener.
 * initViews binds the fields and buttons to this fragment's onClick and onFocusChange handlers and
 * adds text watchers. The choice dialogs write the selected option into a button's text, and the
 * validators and checkInsurance read that text back later. onAttach requires the host to implement
 * the listener and onDetach clears it, so onClick checks for null before sending. A global layout
 * listener fades the navigation bar out while the visible window is much shorter than the root
 * view.
 */
package de.tallario.taviosapp.registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.DateFormatter;
import de.tallario.taviosapp.Helper.GenderInsuranceDialogCreator;
import de.tallario.taviosapp.Helper.TallarioDatePickerDialog;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.validators.CheckboxValidator;
import de.tallario.taviosapp.validators.DateValidator;
import de.tallario.taviosapp.validators.ForenameValidator;
import de.tallario.taviosapp.validators.InsuranceValidator;
import de.tallario.taviosapp.validators.LastnameValidator;
import de.tallario.taviosapp.validators.SalutationValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements both listener interfaces so that one onClick and one onFocusChange handle every
 * button and field wired up in initViews.
 */
public class RegistrationPersonellFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not attached
     * to a host.
     */
    private OnFragmentInteractionListener mListener;

    //Personal data
    private EditText forename, lastname, date, title;
    private Button insuranceButton;
    private Button contactButton, backButton, genderButton;
    /**
     * Assigned only once the private insurance option has been shown, so it stays null until then;
     * checkInputs treats null as nothing to validate.
     */
    private CheckBox insuCheckBox;

    //Date Selection
    private Calendar birthdayCal;
    /**
     * Created anew each time the date picker opens and kept in a field so the picker's callback
     * can use it.
     */
    private DateFormatter dateFormatter;

    //Insurance
    private  Integer insurance;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public RegistrationPersonellFragment() {

    }

    public static RegistrationPersonellFragment newInstance() {
        RegistrationPersonellFragment fragment = new RegistrationPersonellFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.registration_fragment_personell, container, false);
        initViews(view);

        // Runs on every layout pass and compares the visible window frame with the root height to
        // guess whether the soft keyboard is open. For example, with a root height of 2000 px and
        // r.bottom at 1200, heightDiff is 800, which is more than 300 (15%), so the bar fades out.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard check
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                int heightDiff = view.getRootView().getHeight() - r.bottom;

                final LinearLayout lin = (LinearLayout)view.findViewById(R.id.registration_fragment_personell_navLayout);

                if (heightDiff > view.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    // Visibility is changed only in onAnimationEnd, so the bar fades first and
                    // only then gives up its layout space.
                    lin.animate().alpha(0.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    lin.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // The bar is set back to VISIBLE when this fade ends, so it must already be
                    // visible for the alpha change to show.
                    lin.animate().alpha(1.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    lin.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; if it does not, attaching fails at once
        // rather than at the first send.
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
     * Init views and set on click listeners where necessary
     * @param view The layoutview (initialised in the onCreateView method)
     */
    private void initViews(final View view){
        title = (EditText)view.findViewById(R.id.regTitle);
        title.setOnFocusChangeListener(this);
        forename = (EditText)view.findViewById(R.id.regForename);
        forename.setOnFocusChangeListener(this);
        lastname = (EditText)view.findViewById(R.id.regLastname);
        lastname.setOnFocusChangeListener(this);
        // The keyboard action on the last name field either closes the keyboard or, when the date
        // is still missing, opens the date picker.
        lastname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("EDITORACTION");

                // The date counts as missing when it is blank or equals the val_input_required
                // string.
                if (date.getText().toString().trim().length()>0 &&
                        !date.getText().toString().trim().equals(getResources().getString(R.string.val_input_required)))
                    ((InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                else{ //If there is no or an invalid date
                    // callOnClick sends the click to onClick's regDate case, which opens the
                    // picker dialog.
                    date.callOnClick();
                }
                return true;
            }
        });
        date = (EditText)view.findViewById(R.id.regDate);
        date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Colours the date as it is typed. Only text that contains a dot is parsed; a parsed
            // date earlier than now gets the standard colour, and any other gets red.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Temp object for usage of the formatter
                DateFormatter tempFormatter = new DateFormatter();
                //Now check if its maybe a date (check if it contains a point, because there is a mask etc. and then if its before the current date)
                if (s.toString().contains(".")){
                    Date tempDate = tempFormatter.formatStringToDate(s.toString());
                    if (tempDate.before(new Date())) {
                        date.setTextColor(ContextCompat.getColor(getContext(), R.color.colorStandardText));
                    } else {
                        date.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A click on the date field opens the picker instead of relying only on typing.
        date.setOnClickListener(this);
        genderButton = (Button)view.findViewById(R.id.regGenderButton);
        genderButton.setOnClickListener(this);
        // This prompt text is the unselected state; the gender dialog replaces it with the chosen
        // option.
        genderButton.setText(getResources().getString(R.string.reg_please_choose_salutation));
        genderButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().trim().equals(R.string.reg_please_choose_salutation)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        genderButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.standard_button_style));
                    }else{
                        genderButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        insuranceButton = (Button)view.findViewById(R.id.regInsuranceButton);
        insuranceButton.setOnClickListener(this);
        // The button text holds the chosen insurance type, which the watcher, checkInsurance and
        // InsuranceValidator all read back.
        insuranceButton.setText(getResources().getString(R.string.reg_please_choose_insurance_type));
        insuranceButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().equals(R.string.reg_please_choose_insurance_type)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        insuranceButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.standard_button_style));
                    }else{
                        insuranceButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    }
                }
                // Choosing private insurance shows an extra checkbox row; any other text hides it
                // again.
                if (s.toString().trim().equals(getResources().getString(R.string.prompt_private_insurance).trim())){
                    LinearLayout lin = (LinearLayout)view.findViewById(R.id.personell_private_check);
                    lin.setVisibility(View.VISIBLE);

                    // The checkbox is looked up only here, which is why checkInputs must allow for
                    // a null reference.
                    insuCheckBox = (CheckBox)view.findViewById(R.id.private_checkbox);

                }else{
                    LinearLayout lin = (LinearLayout)view.findViewById(R.id.personell_private_check);
                    // With the row GONE, isShown() returns false, so checkInputs skips the
                    // checkbox after a switch back to statutory insurance.
                    lin.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backButton = (Button)view.findViewById(R.id.reg_personell_back_button);
        backButton.setOnClickListener(this);
        contactButton = (Button)view.findViewById(R.id.regContactButton);
        contactButton.setOnClickListener(this);
    }

    /**
     * On focus change listener. Used to move views upwards, when a new edittext gets focused
     * @param v The view with the focus
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Looked up on each focus change, so this relies on getView() being non-null while the
        // fields exist.
        final ScrollView scrollView = (ScrollView)getView().findViewById(R.id.reg_fragment_personell_scrollview);

        switch (v.getId()){
            // When a field gains focus, the scroll view moves down by the bottom edge of the next
            // field so that field is brought into view.
            case R.id.regTitle:
                if (hasFocus)
                    scrollView.smoothScrollBy(0,forename.getBottom());
                break;
            case R.id.regForename:
                if (hasFocus)
                    scrollView.smoothScrollBy(0,lastname.getBottom());
                break;
            case R.id.regLastname:
                if (hasFocus){
                    scrollView.smoothScrollBy(0,date.getBottom());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //On change view
            case R.id.regContactButton:
                // Runs every validator first; data is sent only if all of them pass and a listener
                // is attached.
                Boolean check = checkInputs();

                if (check){
                    if (mListener!=null){
                        // checkInsurance maps the button text to "M", "PM" or an empty string.
                        String insuType = checkInsurance(insuranceButton.getText().toString());
                        // Maps "PM" to code 3; "M", an empty string and any other result all
                        // become 1.
                        if (insuType == "PM") {
                            insurance = 3;
                        }
                        else {
                            insurance = 1;
                        }
                        // The birthday is the date the field shows, which the date validator has
                        // checked, whether it came from the picker or was restored.
                        mListener.sendPersonellData(
                                genderButton.getText().toString()
                                ,title.getText().toString()
                                ,forename.getText().toString()
                                ,lastname.getText().toString()
                                ,new DateFormatter().formatStringToDate(date.getText().toString())
                                ,insurance);
                    }
                }

                // On failure the user gets a toast and stays on this page.
                if (!check){
                    (new TallarioToaster(getContext())).initToast(getActivity(), getResources().getString(R.string.reg_please_check_input), 2);
                }
                break;
            case R.id.reg_personell_back_button:
                // The back button closes the whole registration activity instead of moving to
                // another page.
                getActivity().finish();
                break;
            case R.id.regDate:
                dateFormatter = new DateFormatter();
                // The calendar starts at the current moment; onDateSet replaces only year, month
                // and day. DatePicker and Calendar both count months from zero, so monthOfYear can
                // be passed as it is.
                birthdayCal = Calendar.getInstance();
                TallarioDatePickerDialog dateDialog = TallarioDatePickerDialog.newInstance("Geburtsdatum", "registrationPersonellFragment");
                dateDialog.setOnDateSetListener(new TallarioDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        birthdayCal.set(year, monthOfYear, dayOfMonth);
                        // Writing the formatted date into the field also triggers its TextWatcher,
                        // which recolours it.
                        date.setText(dateFormatter.formatAppDate(birthdayCal.getTime()));
                    }
                });
                dateDialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.regGenderButton:
                // Builds the options shown in the dialog; GenderInsuranceDialogCreator gets the
                // button so it can report the choice through it.
                ArrayList<String> genderList = new ArrayList<>();
                genderList.add(getResources().getString(R.string.prompt_men));
                genderList.add(getResources().getString(R.string.prompt_women));

                (new GenderInsuranceDialogCreator(getActivity(), genderButton, genderList, "Gender")).initDialog();
                break;
            case R.id.regInsuranceButton:
                ArrayList<String> insuranceList = new ArrayList<>();
                insuranceList.add(getResources().getString(R.string.prompt_statutory_insurance));
                insuranceList.add(getResources().getString(R.string.prompt_private_insurance));

                (new GenderInsuranceDialogCreator(getActivity(), insuranceButton, insuranceList, "Insurance")).initDialog();
                break;
        }
    }

    /**
     * Maps the selected insurance text to its type code ("M", "PM" or empty)
     * @param insuranceString Value with "which insurance"
     */
    private String checkInsurance(Object insuranceString){
        String insuType = "";
        if (insuranceString.equals(getResources().getString(R.string.prompt_statutory_insurance)))
            insuType = "M";
        if ((insuranceString.toString()).equals((getResources().getString(R.string.prompt_private_insurance))))
            insuType = "PM";

        Log.v("RegPersFrag", "Check insurance! Value: " + insuType);
        return insuType;
    }

    public Boolean checkInputs(){
        ForenameValidator forenameValidator = new ForenameValidator(forename, getContext());
        LastnameValidator lastnameValidator = new LastnameValidator(lastname, getContext());
        SalutationValidator salutationValidator = new SalutationValidator(getContext(), genderButton);
        DateValidator dateValidator = new DateValidator(getContext(), date);
        InsuranceValidator insuranceValidator = new InsuranceValidator(getContext(), insuranceButton);
        // The checkbox is validated only while it is on screen, so a hidden or never-shown
        // checkbox counts as passed.
        Boolean insuCheck = true; //Set it by default to true
        //Check if the checkbox is shown (if its not shown, its unnecessary)
        if (insuCheckBox!=null) {
            if (insuCheckBox.isShown()) {
                CheckboxValidator insuCheckboxValidator = new CheckboxValidator(insuCheckBox, getActivity());
                insuCheck = insuCheckboxValidator.checkCheckbox();
            }
        }

        // Each check method is called before any result is read, so every validator runs even when
        // an earlier one has already failed.
        forenameValidator.checkForename();
        lastnameValidator.checkLastname();
        dateValidator.checkDate();
        salutationValidator.checkSalutation();

        // A failed salutation check scrolls the form back to the top.
        if (!salutationValidator.getCheckInput()){ //If salutation has wrong input
            ScrollView scrollView = (ScrollView)getView().findViewById(R.id.reg_fragment_personell_scrollview);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        insuranceValidator.checkInsurance();

        // The result starts as true and becomes false if any of the six checks fails, including
        // the optional checkbox check.
        Boolean res = true;
        if (!forenameValidator.getCheckInput() || !lastnameValidator.getCheckInput() || !salutationValidator.getCheckInput()
                || !dateValidator.getCheckInput() || !insuranceValidator.getCheckInput() || !insuCheck) //If one of these checks failed
            res = false;

        return res;
    }


    /**
     * This interface is used to communicate with the activity (for passing data)
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called once per successful submit; the activity gets the birthday already parsed to a
         * Date and the insurance as code 1 or 3.
         */
        void sendPersonellData(String mGender, String mTitle, String mForename, String mLastname,
                               Date mBirthday, Integer mInsurance);
    }
}
