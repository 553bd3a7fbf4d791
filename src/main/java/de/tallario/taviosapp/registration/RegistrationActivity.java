/*
 * Runs a two-page registration wizard whose pages cannot be swiped, so only the page callbacks
 * move between them. The personal-data page calls sendPersonellData, which stores the values in
 * fields and advances to page 1. The contact page then calls sendContactData, which combines those
 * fields with the contact data in a single register request. The order matters because
 * sendContactData reads the fields that sendPersonellData set. On success the token and phone
 * number are saved, and the activation screen replaces the wizard.
 */
package de.tallario.taviosapp.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import de.tallario.taviosapp.ActivationActivity;
import de.tallario.taviosapp.Helper.DateFormatter;
import de.tallario.taviosapp.Helper.SharedPreferenceHelper;
import de.tallario.taviosapp.Helper.TallarioLogoAdder;
import de.tallario.taviosapp.Helper.TallarioRestCallback;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.Helper.WizardViewPager;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.RegistrationResult;
import de.tallario.taviosapp.restAPI.MasterCustomerInterface;

import java.util.Date;

import retrofit2.Response;

/**
 * Registration wizard: page 0 collects the personal data, page 1 the contact data. With both it
 * registers the account and hands over to ActivationActivity, where the SMS code is entered.
 */
public class RegistrationActivity extends AppCompatActivity implements
        RegistrationPersonellFragment.OnFragmentInteractionListener,
        RegistrationContactFragment.OnFragmentInteractionListener {

    /**
     * Custom pager whose page changes happen only through setCurrentItem, because swiping is
     * switched off in onCreate.
     */
    private WizardViewPager mViewPager;

    // Personal data kept from page 0 until the contact data arrive
    private Integer gender;
    private String title;
    private String forename;
    private String lastname;
    private Date birthday;
    private Integer insurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new TallarioLogoAdder(this, getSupportActionBar()).setLogo();

        mViewPager = (WizardViewPager) findViewById(R.id.regViewPager);
        // With swiping off, the contact page can only be reached after the personal data have been
        // handed over through sendPersonellData.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the personal data (gender mapped to 1 men / 2 women) and shows the contact page.
     */
    @Override
    public void sendPersonellData(String mGender, String mTitle, String mForename, String mLastname,
                                  Date mBirthday, Integer mInsurance) {
        // The gender is compared with the current resource string, so only an exact match gives 1
        // and any other text gives 2.
        gender = mGender.equals(getResources().getString(R.string.prompt_men)) ? 1 : 2;
        title = mTitle;
        forename = mForename;
        lastname = mLastname;
        birthday = mBirthday;
        insurance = mInsurance;
        mViewPager.setCurrentItem(1);
    }

    /**
     * Registers the account with the kept personal data and the given contact data. On success the
     * registration token and phone number are stored for a later code resend, and the activation
     * screen is opened.
     */
    @Override
    public void sendContactData(final String email, final String phonenumber, final String password) {
        // The birthday kept from page 0 is turned into the server's date-only text when the
        // request is built, so sendPersonellData must have run first. The request is enqueued and
        // answers asynchronously.
        new TallarioRetrofit(this).get(false).create(MasterCustomerInterface.class)
                .register(password, insurance, email, phonenumber, title, gender, forename, lastname,
                        new DateFormatter().formatServerDateOnly(birthday))
                .enqueue(new TallarioRestCallback<RegistrationResult>(this, getResources().getString(R.string.reg_registering)) {
                    @Override
                    public void onSuccess(Response<APIResponse<RegistrationResult>> response) {
                        SharedPreferenceHelper helper = new SharedPreferenceHelper(RegistrationActivity.this);
                        // onSuccess expects the response to carry a body with a return value here,
                        // and it reads the registration token from that value.
                        helper.saveRegistrationToken(response.body().getReturnvalue().getRegistrationtoken());
                        helper.saveMobilePhoneNumber(phonenumber);
                        // A fresh registration is stored with the already-registered flag set to
                        // false.
                        helper.saveAlreadyRegistered(false);

                        Intent intent = new Intent(RegistrationActivity.this, ActivationActivity.class);
                        intent.putExtra("activation", true);
                        intent.putExtra("email", email);
                        intent.putExtra("password", password);
                        intent.putExtra("phoneNumber", phonenumber);
                        startActivity(intent);
                        // finish takes the wizard off the back stack, so going back from the
                        // activation screen does not return to a registration the server already
                        // holds.
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    /**
     * Page 0 personal data, page 1 contact data.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager creates pages on demand. Any position other than 0 yields the contact
            // page, and getCount limits positions to 0 and 1.
            if (position == 0) {
                return RegistrationPersonellFragment.newInstance();
            }
            return RegistrationContactFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
