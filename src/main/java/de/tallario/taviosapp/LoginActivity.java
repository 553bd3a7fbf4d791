/*
 * Signs a user in and opens the next screen. attemptLogin builds one of two calls: a token login
 * when autologin was stored at creation, or an email and password login from the form. Before each
 * attempt it stores the checkbox state as autologin. On success it saves the email as loginmail,
 * sets token and master customer on TallarioApplication, picks the next screen and finishes. Other
 * links start registration, activation or password recovery. The home item returns to
 * EntryActivity with cameFromLogin, and five logo taps open a tester dialog.
 */
package de.tallario.taviosapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.tallario.taviosapp.Helper.HelperFunctions;
import de.tallario.taviosapp.Helper.TabletPhoneDetect;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.TallarioTesterDialog;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;
import de.tallario.taviosapp.recovery.PasswordRecoveryActivity;
import de.tallario.taviosapp.registration.RegistrationActivity;
import de.tallario.taviosapp.restAPI.LoginInterface;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Login activity for existing users. Login needs email and password. User gets navigated to the main
 * activity (Welcome) if login is successfull
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    // UI references.
    private AutoCompleteTextView mEmailView;
    private View mProgressView;
    private View mLoginFormView;
    private TextView regButton;
    private TextView activationButton;
    private TextView forgotPassword;
    private EditText mPasswordView;
    private View mProgressLoadView;
    private Context mContext;
    private Boolean activationLogin = false;

    /**
     * Counts taps on the logo; it is reset only after the fifth tap, not over time.
     */
    private int click = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        Uri data = getIntent().getData();

        // A data Uri is present only when the activity is opened through a link. Its path, last
        // segment and whether a key parameter exists are only logged.
        if (data != null) {

            Log.v("LoginActivity", "Intent Path: " + data.getPath());
            Log.v("LoginActivity", "Uri data: " + data.getLastPathSegment());
            Log.v("LoginActivity", "Uri key present: " + (data.getQueryParameter("key") != null));
        }

        if (new TabletPhoneDetect().isPhone(this)) {
            setContentView(R.layout.login_activity);
        } else {
            setContentView(R.layout.tablet_login_activity);
        }
        // Set up the login form.

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        mProgressLoadView = findViewById(R.id.login_progress_container);

        // Called before the email field is looked up. Token login needs no field values, and its
        // success callback, which reads the email field, runs asynchronously after onCreate has
        // finished.
        checkAutoLogin();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        // Tapping the logo five times opens the tester dialog
        findViewById(R.id.login_tallario_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.click++;

                // On the fifth tap the tester dialog opens and the counter restarts, so taps ten
                // and fifteen open it again.
                if (LoginActivity.this.click == 5) {
                    new TallarioTesterDialog(LoginActivity.this).createDialog();
                    LoginActivity.this.click = 0;
                }
            }
        });

        mEmailView = (AutoCompleteTextView) findViewById(R.id.emailView);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String loginMail = settings.getString("loginmail", "");
        // Prefills the email saved by the last successful login.
        if (!loginMail.isEmpty()){
            mEmailView.setText(loginMail);
        }

        mPasswordView = (EditText) findViewById(R.id.passwordView);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the custom login IME action or IME_NULL, as sent for the enter key,
                // submits the form.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin(false);
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.start_login_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin(false);
            }
        });

        activationButton = (TextView) findViewById(R.id.start_activation_button);
        activationButton.setOnClickListener(this);


        regButton = (TextView) findViewById(R.id.start_register_button);
        regButton.setOnClickListener(this);


        forgotPassword = findViewById(R.id.login_forgot_password);
        forgotPassword.setOnClickListener(this);

    }

    private void checkAutoLogin() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean autologin = settings.getBoolean("autologin", false);
        if (autologin) {
            attemptLogin(true);
        }
    }

    /**
     * Attempt the Login process, check if given input is valid, then send request to Server.
     */
    private void attemptLogin(Boolean loginviaToken) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Every attempt, including the automatic one, overwrites autologin with the checkbox's
        // current state. A token login started from onCreate therefore stores whatever state the
        // freshly inflated checkbox has.
        settings.edit().putBoolean("autologin", ((CheckBox) findViewById(R.id.login_stay_loggedin)).isChecked()).apply();

        TallarioRetrofit tallarioRetrofit = new TallarioRetrofit(this);
        Retrofit retrofit = tallarioRetrofit.get(true);
        LoginInterface loginInterface = retrofit.create(LoginInterface.class);

        Call<APIResponse<LoginResult>> logincall;

        if (loginviaToken) {
            // Token login sends no credentials here; it passes the same literal that getUser gets
            // as its third argument.
            logincall = loginInterface.loginToken("1");
        } else {
            // Reset errors.
            mEmailView.setError(null);
            mPasswordView.setError(null);

            boolean cancel = false;
            View focusview = null;

            String email = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();

            // Password is checked before email. When both are empty, both fields show an error and
            // focus goes to the email field, the later assignment.
            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.val_field_required));
                focusview = mPasswordView;
                cancel = true;
            }

            if (TextUtils.isEmpty(email)) {
                mEmailView.setError(getString(R.string.val_field_required));
                focusview = mEmailView;
                cancel = true;
            }

            // Any missing field stops before a request is built.
            if (cancel) {
                focusview.requestFocus();
                return;
            } else {
                logincall = loginInterface.getUser(email, password, "1");
            }
        }
        logincall.enqueue(new TallarioRestCallback<LoginResult>(LoginActivity.this, getResources().getString(R.string.login_logginIn)) {
            @Override
            public void onSuccess(Response<APIResponse<LoginResult>> response) {
                LoginResult result = response.body().getReturnvalue();
                // Saves the trimmed email for prefilling and for EntryActivity's shortcut. After a
                // token login this is whatever the field holds, usually the prefilled loginmail.
                settings.edit().putString("loginmail", mEmailView.getText().toString().trim()).apply();

                TallarioApplication tavApp = (TallarioApplication) LoginActivity.this.getApplication();
                tavApp.setTokenAndMasterCustomer(result.getToken(), result.getMasterCustomer());
                Log.v("Login", "CustomerID" + result.getMasterCustomer().getId());

                // Then picks the next screen and finishes, so login is not left on the back stack.
                HelperFunctions.decideWelcomeOrReplace(LoginActivity.this, false);
                LoginActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Determines which button was pressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_register_button:
                startActivity(new Intent(this, RegistrationActivity.class));
                break;
            case R.id.start_activation_button:
                startActivity(new Intent(this, ActivationActivity.class));
                break;
            case R.id.login_forgot_password:
                startActivity(new Intent(this, PasswordRecoveryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // CLEAR_TOP finishes activities above an existing EntryActivity. In standard
                // launch mode that EntryActivity is also recreated, so its onCreate sees
                // cameFromLogin and does not reopen login.
                Intent intent = new Intent(this, EntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cameFromLogin", true);

                startActivity(intent);
                // After the break, the call still reaches the superclass handler, whose result is
                // returned.
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
