/*
 * Confirms a pending account with a code and then signs the user in. The code can be typed, passed
 * in the activationCode extra (onStart), or delivered by the SmsMessage.intent.MAIN broadcast
 * while the screen is resumed. The last two submit it at once through the activate button.
 * activateAccount sends the code with confirmRegistration. On success it stores the token and
 * master customer on TallarioApplication, marks the account as registered in shared preferences,
 * moves to the next screen and finishes. If the preferences hold a phone number for an
 * unregistered account, an extra section lets the user edit that number. sendCode then asks
 * resendActivation for a new code, using the stored registration token.
 */
package de.tallario.taviosapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.tallario.taviosapp.Helper.HelperFunctions;
import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioToaster;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;
import de.tallario.taviosapp.registration.RegistrationActivity;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity in which user starts the account activation process
 */
public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so the SMS receiver and onStart can trigger activation through performClick.
     * That path goes through onClick and so through the same empty-code check as a manual tap.
     */
    private Button activateButton;
    private EditText activationCodeET;
    /**
     * True only when the starting intent carries the extra activation set to true. It then fills
     * email, password and phone from the intent, hides the registration hint and the home icon,
     * and makes onBackPressed do nothing.
     */
    private boolean activation;

    private PhoneNumberUtil phoneNumberUtil;

    /**
     * Last parsed number; each parse in onCreate or sendCode overwrites it. A failed parse in
     * onCreate leaves the previous value, which starts as null.
     */
    private Phonenumber.PhoneNumber mobile;
    private String phoneNumber;
    private String email;
    private String password;
    /**
     * Assigned only in the phone-change branch of onCreate when the stored number parses; sendCode
     * reads the number the user edits here.
     */
    private EditText phoneResendET;

    /**
     * A new receiver is built on every onResume and unregistered in onPause, so SMS codes are only
     * taken while the screen is in the foreground.
     */
    private BroadcastReceiver mIntentReceiver;
    private IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");

    /**
     * Read from shared preferences in the phone-change branch and sent with resendActivation to
     * identify the pending registration.
     */
    private String registrationToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabletPhoneDetect detect = new TabletPhoneDetect();

        setContentView(R.layout.activation_activity);

        // The single layout holds both a phone and a tablet section; only the matching one is made
        // visible.
        if (detect.isPhone(this)) {
            findViewById(R.id.activation_phone_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activation_tablet_layout).setVisibility(View.VISIBLE);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        activateButton = findViewById(R.id.activation_activateButtonView);
        activateButton.setOnClickListener(this);
        findViewById(R.id.activation_registrationButtonView).setOnClickListener(this);

        activationCodeET = findViewById(R.id.activation_activationCode);

        // The field's initial false is the default, so a missing extra gives the plain activation
        // screen.
        activation = getIntent().getBooleanExtra("activation", activation);
        phoneNumberUtil = PhoneNumberUtil.getInstance();


        if (activation) {
            email = getIntent().getStringExtra("email");
            password = getIntent().getStringExtra("password");
            phoneNumber = getIntent().getStringExtra("phoneNumber");

            TextView infoView = findViewById(R.id.activationInfoView);

            try {
                // DE is the default region for numbers written without an international prefix; a
                // number starting with + keeps its own country.
                mobile = phoneNumberUtil.parse(phoneNumber, "DE");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }

            EditText phoneNrET = findViewById(R.id.activation_phoneNumberET);
            phoneNrET.setText(phoneNumberUtil.format(mobile, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            infoView.setText(getResources().getString(R.string.activation_sentinfo));

            findViewById(R.id.registerInfoView).setVisibility(View.GONE);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        }

        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);

        // Runs after the activation branch. When the preferences hold a phone number and the
        // account is not yet registered, it replaces the intent's phoneNumber and mobile and shows
        // the section for requesting a new code.
        if (!helper.getAlreadyRegistered() && helper.getMobilePhoneNumber() != null) {
            findViewById(R.id.activation_phoneChange_layout).setVisibility(View.VISIBLE);
            Button button = findViewById(R.id.activation_send_new_code_button);
            button.setOnClickListener(this);

            registrationToken = helper.getRegistrationToken();
            phoneNumber = helper.getMobilePhoneNumber();
            try {
                mobile = phoneNumberUtil.parse(phoneNumber, "DE");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }

            if(mobile != null) {
            // This is the same EditText the activation branch fills, so the stored number
            // overwrites one taken from the intent.
            phoneResendET = findViewById(R.id.activation_phoneNumberET);
            phoneResendET.setText(phoneNumberUtil.format(mobile, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            phoneResendET.clearFocus();
        }
    }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The action string must match the one the SMS broadcast is sent with, or onReceive is
        // never called.
        IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");

        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String activationCode = intent.getStringExtra("smscode");
                Log.v("ActivationActivity","sms received!");
                // Fills the code field from the smscode extra, and the next line submits it
                // without waiting for the user.
                activationCodeET.setText(activationCode);

                activateButton.performClick();

            }
        };

        registerReceiver(mIntentReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again each time the activity becomes visible, so a code
        // in the activationCode extra is submitted on every start while the intent is unchanged.
        // Codes of zero or one character are ignored.
        String activationCode = getIntent().getStringExtra("activationCode");

        if (activationCode != null && activationCode.length() > 1) {
            activationCodeET.setText(getIntent().getStringExtra("activationCode"));

            activateButton.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // In activation mode the back key is swallowed, so the user leaves only through a
        // successful activation or the toolbar's home item.
        if (!activation)
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switch-Case Statement to differentiate for multiple buttons on this layout
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activation_activateButtonView:
                activateAccount();
                break;
            case R.id.activation_registrationButtonView:
                startActivity(new Intent(this, RegistrationActivity.class));
                break;
            case R.id.activation_send_new_code_button:
                // Falls into default, which only breaks.
                sendCode();
            default:
                break;
        }
    }

    /**
     * Sends a request to the Server, if successful, the user gets a Token.
     */
    private void activateAccount() {
        TallarioRetrofit tallarioRetrofit = new TallarioRetrofit(this);
        Retrofit retrofit = tallarioRetrofit.get(false);
        MasterCustomerInterface masterCustomerInterface = retrofit.create(MasterCustomerInterface.class);

        // An empty code marks the field with an error and sends no request. The text is not
        // trimmed, so a single space is submitted.
        if (activationCodeET.getText().toString().equals("")) {
            activationCodeET.setError(getResources().getString(R.string.val_input_required));
            return;
        }
       Call<APIResponse<LoginResult>> confirmReg = masterCustomerInterface.confirmRegistration(activationCodeET.getText().toString());

        confirmReg.enqueue(new TallarioRestCallback<LoginResult>(this,"Logging in") {
            @Override
            public void onSuccess(Response<APIResponse<LoginResult>> response) {
                LoginResult loginResult = response.body().getReturnvalue();
                TallarioApplication tavApp = (TallarioApplication) ActivationActivity.this.getApplication();
                // Stores the returned token and master customer on the application object, where
                // later screens read them.
                tavApp.setTokenAndMasterCustomer(loginResult.getToken(), loginResult.getMasterCustomer());
                SharedPreferenceHelper sharedCache = new SharedPreferenceHelper(ActivationActivity.this);
                // With this flag set, onCreate no longer shows the phone-change section on later
                // visits.
                sharedCache.saveAlreadyRegistered(true);

                Log.v("Activation", "CustomerID" + loginResult.getMasterCustomer().getId());
                HelperFunctions.decideWelcomeOrReplace(ActivationActivity.this, false);
                // Finishing after the next screen is chosen keeps this activity off the back
                // stack.
                ActivationActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void sendCode() {
        Log.d("ActivationActivity", "SEND NEW CODE");
        Retrofit retrofit = new TallarioRetrofit(this).get(false);

        try {
            // Re-parses whatever the user typed, so a corrected number is used. Unparsable input
            // shows a validation error and sends nothing.
            mobile = phoneNumberUtil.parse(phoneResendET.getText().toString(), "DE");
        } catch (NumberParseException e) {
            e.printStackTrace();
            phoneResendET.setError(getString(R.string.val_valid) + getString(R.string.prompt_sl_phonenumber));
            return;
        }

        retrofit.create(MasterCustomerInterface.class)
                .resendActivation(registrationToken,phoneNumberUtil.format(mobile, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                ).enqueue(new TallarioRestCallback<Boolean>(this,getResources().getString(R.string.activation_requesting_code)) {
            @Override
            public void onSuccess(Response<APIResponse<Boolean>> response) {
                Boolean result = response.body().getReturnvalue();
                // A toast appears only for a true return value; false gives no feedback here.
                if (result){
                    TallarioToaster tallarioToaster = new TallarioToaster(ActivationActivity.this);
                    tallarioToaster.initToast(ActivationActivity.this,ActivationActivity.this.getString(R.string.reg_complete_activation_code_info),1);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

    }
}
