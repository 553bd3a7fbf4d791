/*
 * Screen for viewing and editing the master customer's personal data. onCreateView inflates a
 * phone or tablet layout, initViews looks up the fields and attaches listeners, and setViews fills
 * them from the MasterCustomer held by TallarioApplication. Gender and insurance are picked in
 * dialogs that write the chosen label into their buttons. getSelectedGender and
 * getSelectedInsuranceType turn those labels back into numeric codes. The change button validates
 * every field, then sends changeBasicData, and on success stores the same values locally and shows
 * a dialog. The host activity must implement OnFragmentInteractionListener, or attaching fails.
 */
package de.tallario.taviosapp.mydata;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.tallario.taviosapp.Helper.DateFormatter;
import de.tallario.taviosapp.Helper.GenderInsuranceDialogCreator;
import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioDatePickerDialog;
import de.tallario.taviosapp.Helper.TallarioInfoDialogCreator;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.TallarioApplication;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.MasterCustomer;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;
import de.tallario.taviosapp.validators.CheckboxValidator;
import de.tallario.taviosapp.validators.DateValidator;
import de.tallario.taviosapp.validators.ForenameValidator;
import de.tallario.taviosapp.validators.LastnameValidator;
import de.tallario.taviosapp.validators.PasswordValidator;
import de.tallario.taviosapp.validators.SalutationValidator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

public class MyDataPersonellFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener{

    /**
     * All fields are looked up in initViews. setViews, the click and focus handlers and the submit
     * code all read them afterwards.
     */
    private EditText firstnameET, lastnameET, birthdateET, titleET, passwordET;
    private Button genderButton, insuranceButton, changeData;
    private DateFormatter dateFormatter;
    /**
     * Recreated on every birthday click. The date picker callback writes the picked date into it.
     */
    private Calendar birthdayCal;
    /**
     * Null until the private-insurance row has been shown once. After that it keeps pointing at
     * the checkbox, even when the row is hidden again.
     */
    private CheckBox insuCheckBox;
    /**
     * Set from the stored birthday in setViews and replaced whenever the user picks a date.
     */
    private Date birthDate;
    /**
     * dateFormat is the dotted display form, for example 23.04.1980, and isoDateFormat is the
     * server form, for example 1980-04-23. Both are created in setViews.
     */
    private DateFormat dateFormat, isoDateFormat;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Holds the host activity between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public MyDataPersonellFragment() {

    }

    public static MyDataPersonellFragment newInstance() {
        MyDataPersonellFragment fragment = new MyDataPersonellFragment();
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
        if(new TabletPhoneDetect().isPhone(getActivity())) {
            v = inflater.inflate(R.layout.mydata_fragment_personell, container, false);
        }
        else {
            v = inflater.inflate(R.layout.tablet_mydata_fragment_personell, container, false);
        }

        initViews(v);
        // setViews writes into the views that initViews has just looked up, so it must come
        // second.
        setViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface. Otherwise attaching throws a
        // RuntimeException that names the context.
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
        // Dropping the reference on detach keeps the fragment from holding on to the activity.
        mListener = null;
    }

    private void initViews(final View v){

        titleET = (EditText) v.findViewById(R.id.myData_personell_title);
        titleET.setOnFocusChangeListener(this);

        lastnameET = (EditText) v.findViewById(R.id.myData_personell_lastname);
        lastnameET.setOnFocusChangeListener(this);

        firstnameET = (EditText) v.findViewById(R.id.myData_personell_firstename);
        firstnameET.setOnFocusChangeListener(this);

        birthdateET = (EditText) v.findViewById(R.id.myData_personell_birthday);
        birthdateET.setOnClickListener(this);

        genderButton = (Button) v.findViewById(R.id.myData_personell_gender_button);
        genderButton.setOnClickListener(this);

        insuranceButton = (Button) v.findViewById(R.id.myData_personell_insurance_button);
        insuranceButton.setOnClickListener(this);

        // Keeps the private-insurance confirmation row in step with the insurance button's label.
        // This covers both the dialog choice and the setText call in setViews.
        insuranceButton.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String insuText = s.toString();
                // The labels are compared after trimming both sides, so surrounding spaces in the
                // resource or the button text do not matter.
                if (insuText.trim().equals(getResources().getString(R.string.prompt_private_insurance).trim())) {
                    LinearLayout privateCheckLayout = (LinearLayout) v.findViewById(R.id.personell_private_check);
                    privateCheckLayout.setVisibility(View.VISIBLE);
                    insuCheckBox = (CheckBox) privateCheckLayout.findViewById(R.id.private_checkbox);
                }
                else{
                    // Hiding the row does not clear insuCheckBox, which is why checkInputs tests
                    // isShown as well as null.
                    v.findViewById(R.id.personell_private_check).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}

        });

        passwordET = (EditText) v.findViewById(R.id.myData_personell_password);
        passwordET.setOnFocusChangeListener(this);

        changeData = (Button) v.findViewById(R.id.myData_personell_changedata);

        Drawable changeDataIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_edit);
        // mutate gives this icon its own state, so tinting it leaves other drawables loaded from
        // the same resource unchanged.
        changeDataIcon.mutate();
        changeDataIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorStandardText), PorterDuff.Mode.SRC_IN);

        changeData.setCompoundDrawablesWithIntrinsicBounds(null, null, changeDataIcon, null);

        changeData.setOnClickListener(this);
    }

    private void setViews(View v){
        // The customer comes from application-wide state, so this needs the fragment to be
        // attached to an activity.
        MasterCustomer customer = ((TallarioApplication) getActivity().getApplication()).getMasterCustomer();

        titleET.setText(customer.getTitle());
        lastnameET.setText(customer.getLastname());
        firstnameET.setText(customer.getFirstname());
        dateFormatter = new DateFormatter();

        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);

        // The stored birthday may come in either form. ISO is tried first: "1980-04-23" parses
        // there, while "23.04.1980" fails the strict ISO parse and is then tried with the dotted
        // format.
        String dateInput = customer.getBirthday();
        if(isDateFormat(dateInput, isoDateFormat)) {
            try {
                isoDateFormat.setLenient(false);
                birthDate = isoDateFormat.parse(dateInput);
            } catch (ParseException e1) {

            }
        }
        else if(isDateFormat(dateInput, dateFormat)) {
            try {
                dateFormat.setLenient(false);
                birthDate = dateFormat.parse(dateInput);
            } catch (ParseException e1) {
            }
        }

        // Whatever form the stored date had, the field always shows it in dotted form.
        birthdateET.setText(dateFormat.format(birthDate));
        // Gender code 1 shows the men label and any other value the women label. This mirrors
        // getSelectedGender, which maps back to 1 or 2.
        if(customer.getGender().equals(1))
            genderButton.setText(getResources().getString(R.string.prompt_men));
        else
            genderButton.setText(getResources().getString(R.string.prompt_women));

        // Customer status 3 means private insurance. In that case the confirmation row is shown
        // with its box already ticked. Any other status shows the statutory label, which
        // getSelectedInsuranceType maps back to 1.
        if(customer.getCustomerStatus() == 3) {
            insuranceButton.setText(getResources().getString(R.string.prompt_private_insurance));
            LinearLayout insurance_check = (LinearLayout) v.findViewById(R.id.personell_private_check);
            insurance_check.setVisibility(View.VISIBLE);
            insuCheckBox =(CheckBox) insurance_check.findViewById(R.id.private_checkbox);
            insuCheckBox.setChecked(true);
        }
        else
            insuranceButton.setText(getResources().getString(R.string.prompt_statutory_insurance));

    }

    /**
     * Reports whether text parses with df. As a side effect, df is left non-lenient for later
     * parses. DateFormat.parse(String) only has to match from the start of the text, so trailing
     * characters do not make this return false.
     */
    public static boolean isDateFormat(String text, DateFormat df){
        try {
            df.setLenient(false);
            df.parse(text);
            return true;
        } catch (ParseException pe) {
            return false;
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * All five validators are run before the combined test, so every field is checked even after
     * one fails. The private-insurance checkbox is only validated while its row is visible. The
     * method returns true only when all checks passed.
     */
    public Boolean checkInputs(){
        ForenameValidator forenameValidator = new ForenameValidator(firstnameET, getContext());
        LastnameValidator lastnameValidator = new LastnameValidator(lastnameET, getContext());
        SalutationValidator salutationValidator = new SalutationValidator(getContext(), genderButton);
        PasswordValidator passwordValidator = new PasswordValidator(passwordET, getContext());
        DateValidator dateValidator = new DateValidator(getContext(), birthdateET);
        Boolean validPrivateInsurance = true;

        // The checkbox counts only when it exists and is currently on screen. When statutory
        // insurance is selected, the hidden box is ignored.
        if((insuCheckBox != null && insuCheckBox.isShown())) {
            System.out.println("CHECKBOXCHECK!!!!");
            CheckboxValidator checkboxValidator = new CheckboxValidator(insuCheckBox, getActivity());
            validPrivateInsurance = checkboxValidator.checkCheckbox();
        }else
            System.out.println("ELSE PRIVATECHECK");
        forenameValidator.checkForename();
        lastnameValidator.checkLastname();
        salutationValidator.checkSalutation();
        dateValidator.checkDate();
        passwordValidator.checkPassword();

        if(!forenameValidator.getCheckInput() || !lastnameValidator.getCheckInput()||
                !salutationValidator.getCheckInput() || !dateValidator.getCheckInput() || !passwordValidator.getCheckInput() ||
                !validPrivateInsurance)
            return false;
        else
            return true;
    }

    /**
     * When one of the text fields gains focus, the scroll view is moved so the fields below come
     * into view. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScrollView scroll = (ScrollView) getView().findViewById(R.id.mydata_fragment_personell_scrollview);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        switch(v.getId()){
            case R.id.myData_personell_title:
                if (hasFocus){
                    // smoothScrollBy is relative. With the title focused, the view scrolls down by
                    // the bottom coordinate of the first-name field, measured within that field's
                    // parent.
                    scroll.smoothScrollBy(0, firstnameET.getBottom());
                }
                break;

            case R.id.myData_personell_firstename:
                if (hasFocus){
                    scroll.smoothScrollBy(0, lastnameET.getBottom());
                }
                break;


            case R.id.myData_personell_lastname:
                if (hasFocus){
                    scroll.smoothScrollBy(0, birthdateET.getBottom());
                }
                break;

            case R.id.myData_personell_password:
                if (hasFocus){
                    // The password is the last field, so the view jumps straight to the bottom.
                    scroll.fullScroll(View.FOCUS_DOWN);
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.myData_personell_gender_button:
                // Men comes first and women second. This matches the male and female icons the
                // list adapter in this package shows at positions 0 and 1.
                ArrayList<String> genderList = new ArrayList<>();
                genderList.add(getResources().getString(R.string.prompt_men));
                genderList.add(getResources().getString(R.string.prompt_women));

                GenderInsuranceDialogCreator genderDialog = new GenderInsuranceDialogCreator(getActivity(), genderButton, genderList, "Gender");
                genderDialog.initDialog();
                break;

            case R.id.myData_personell_birthday:
                dateFormatter = new DateFormatter();
                // The calendar starts at the current moment. set(year, month, day) keeps the
                // current time of day, and the month is zero-based, as DatePicker reports it.
                birthdayCal = Calendar.getInstance();

                TallarioDatePickerDialog dialog = TallarioDatePickerDialog.newInstance("Geburtsdatum", "myDataPersonellFragment");
                dialog.setOnDateSetListener(new TallarioDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        birthdayCal.set(year, monthOfYear, dayOfMonth);
                        birthDate = birthdayCal.getTime();
                        // The field text written here is what the submit code parses back with
                        // formatStringToDate.
                        birthdateET.setText(dateFormatter.formatAppDate(birthdayCal.getTime()));
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
                break;

            case R.id.myData_personell_insurance_button:
                ArrayList<String> insuranceList = new ArrayList<>();
                // Statutory comes first and private second. Picking private triggers the button's
                // TextWatcher, which shows the confirmation row.
                insuranceList.add(getResources().getString(R.string.prompt_statutory_insurance));
                insuranceList.add(getResources().getString(R.string.prompt_private_insurance));

                GenderInsuranceDialogCreator insuranceDialog = new GenderInsuranceDialogCreator(getActivity(), insuranceButton, insuranceList, "INSURANCE");
                insuranceDialog.initDialog();

                break;

            case R.id.myData_personell_changedata:
                // Nothing is sent unless every validator passed. The birthday is taken from the
                // field text, not from birthDate.
                if(checkInputs()) {
                    // The birthday the field shows (picked, or restored after the screen turned) is
                    // sent in ISO form, for example 1980-04-23.
                    new TallarioRetrofit(getContext()).get(true).create(MasterCustomerInterface.class)
                            .changeBasicData(getSelectedGender(), firstnameET.getText().toString(), lastnameET.getText().toString(),
                                    titleET.getText().toString(), isoDateFormat.format(dateFormatter.formatStringToDate(birthdateET.getText().toString())), getSelectedInsuranceType(),
                                    passwordET.getText().toString())
                            .enqueue(new TallarioRestCallback<Boolean>(getContext(), getResources().getString(R.string.mydata_personal_change_dialog)) {
                                @Override
                                public void onSuccess(Response<APIResponse<Boolean>> response) {
                                    // The local copy is updated only after the server accepts the
                                    // change, also when the user has left the screen meanwhile, and
                                    // it stores the birthday as shown in the field, not in ISO form.
                                    new SharedPreferenceHelper(TallarioApplication.getInstance()).setMasterCustomerPersonell(
                                            getSelectedGender(), titleET.getText().toString(), firstnameET.getText().toString(),
                                            lastnameET.getText().toString(), birthdateET.getText().toString(), getSelectedInsuranceType());

                                    // The success dialog needs the screen.
                                    if (isAdded()) {
                                        new TallarioInfoDialogCreator(getActivity(),
                                                getResources().getString(R.string.myData_personal_changed_success),
                                                getResources().getString(R.string.prompt_success))
                                                .createAlertDialog(true);
                                    }

                                }

                                @Override
                                public void onError(Throwable t) {

                                }
                            });
                }
        }
    }

    /**
     * The statutory label, after trimming both sides, maps to 1. Any other label maps to 3, the
     * same status setViews treats as private.
     */
    public Integer getSelectedInsuranceType(){
        Integer insuType = 1;

        if(insuranceButton.getText().toString().trim().equals(insuranceButton.getResources().getString(R.string.prompt_statutory_insurance).trim()))
            insuType = 1;
        else
            insuType = 3;

        return insuType;
    }

    /**
     * The men label maps to 1 and anything else to 2, matching the codes setViews reads from the
     * customer.
     */
    public int getSelectedGender(){
        int gender = 1;
        if(genderButton.getText().equals(genderButton.getResources().getString(R.string.prompt_men)))
            gender = 1;
        else
            gender = 2;

        return gender;
    }
}
