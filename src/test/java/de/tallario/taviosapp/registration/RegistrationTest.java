/*
 * Tests registration across the two-page form, activation with the SMS code, and resending that
 * code, checking both the screens and the customer record in the server store. openRegistration
 * starts the form from the entry screen; fillPersonalPage and sendContactPage fill its pages in
 * that order. register chains these steps and returns the intent that opens activation. infoDialog
 * and NEW_PASSWORD are package-visible so RecoveryTest can reuse them. Store.Customer objects are
 * read once and checked again after later requests, so the tests rely on the store updating those
 * same objects.
 */
package de.tallario.taviosapp.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.tallario.stubserver.Store;
import de.tallario.taviosapp.ActivationActivity;
import de.tallario.taviosapp.AppTest;
import de.tallario.taviosapp.EntryActivity;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.WelcomeActivity;
import de.tallario.taviosapp.restAPI.LoginInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, activating the account with the SMS code, resending the code. */
public class RegistrationTest extends AppTest {

    /**
     * Used for both password fields on every registration, and as the new password in
     * RecoveryTest.
     */
    static final String NEW_PASSWORD = "Winter2025";

    /** Waits for the red info dialog with the server's message and returns that message. */
    static String infoDialog() {
        // All three conditions are needed: the latest dialog may already be closed, or may be a
        // dialog without the info text view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        String message = text(info.getWindow().getDecorView(), R.id.info_dialog_text);
        // Dismissing it makes isShowing false, so a later call cannot return this same message
        // again and instead waits for a new dialog.
        info.dismiss();
        return message;
    }

    /** Fills page 0 (Frau, private insurance, birthday from the picker's default) and goes on. */
    private static void fillPersonalPage(RegistrationActivity reg) {
        reg.findViewById(R.id.regGenderButton).performClick();
        // Row 1 is the second entry; registerKeepsTokenAndOpensActivation expects gender 2 on the
        // server after it.
        tapDialogRow(1);
        // Every registration uses this forename, which is why the welcome check for mia.klein
        // expects Jonas.
        type(reg, R.id.regForename, "Jonas");
        type(reg, R.id.regLastname, "Weber");
        reg.findViewById(R.id.regDate).performClick();
        // The picker is a fragment tagged "dialog" whose view appears later, so the test waits for
        // both the fragment and its view before clicking ok.
        waitFor(() -> reg.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && reg.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        Fragment picker = reg.getSupportFragmentManager().findFragmentByTag("dialog");
        // Accepting without changing the date keeps the picker's default, which the tests expect
        // to be today minus 30 years.
        picker.getView().findViewById(R.id.ok).performClick();
        reg.findViewById(R.id.regInsuranceButton).performClick();
        tapDialogRow(1);
        // Looked up inside the personell_private_check container rather than in the whole
        // activity.
        reg.findViewById(R.id.personell_private_check).findViewById(R.id.private_checkbox).performClick();
        // Moves to the contact page only when page 0 validates;
        // badInputShowsValidatorMessagesAndTakenEmailIsRefused checks both outcomes.
        reg.findViewById(R.id.regContactButton).performClick();
    }

    private static RegistrationActivity openRegistration() throws Exception {
        EntryActivity entry = start(EntryActivity.class);
        entry.findViewById(R.id.entry_register_button).performClick();
        // Started from the intent that the entry screen's register button produced.
        RegistrationActivity reg = start(shadowOf(entry).getNextStartedActivity());
        // Fields of both pages must exist before filling starts.
        waitFor(() -> reg.findViewById(R.id.regForename) != null && reg.findViewById(R.id.regEmail) != null);
        return reg;
    }

    /** Registers through both pages from the entry screen; returns the Intent that opens activation. */
    static Intent register(String email, String phone) throws Exception {
        RegistrationActivity reg = openRegistration();
        fillPersonalPage(reg);
        sendContactPage(reg, email, phone);
        // Returns whatever the registration screen starts next;
        // registerKeepsTokenAndOpensActivation checks that it is ActivationActivity.
        return waitForStarted(reg);
    }

    private static void sendContactPage(RegistrationActivity reg, String email, String phone) {
        type(reg, R.id.regEmail, email);
        type(reg, R.id.regPhonenumber, phone);
        type(reg, R.id.regPassword, NEW_PASSWORD);
        type(reg, R.id.regPasswordRepeat, NEW_PASSWORD);
        reg.findViewById(R.id.regConfirmButton).performClick();
    }

    private static void activate(ActivationActivity act, String code) {
        ((EditText) act.findViewById(R.id.activation_activationCode)).setText(code);
        act.findViewById(R.id.activation_activateButtonView).performClick();
    }

    @Test
    public void registerKeepsTokenAndOpensActivation() throws Exception {
        Intent next = register("jonas.weber@example.de", "0151 2345678");

        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // The activation screen receives the registration data as extras, checked one by one here.
        assertTrue(next.getBooleanExtra("activation", false));
        assertEquals("jonas.weber@example.de", next.getStringExtra("email"));
        assertEquals(NEW_PASSWORD, next.getStringExtra("password"));
        assertEquals("0151 2345678", next.getStringExtra("phoneNumber"));
        Store.Customer c = server.store().customerByEmail("jonas.weber@example.de");
        assertFalse(c.active);
        assertEquals("Jonas", c.firstname);
        assertEquals(2, c.gender);
        assertEquals(3, c.customerstatus);
        // LocalDate.toString gives ISO yyyy-MM-dd, the form the store's birthday is compared in;
        // the expected value is the picker's default of today minus 30 years.
        assertEquals(LocalDate.now().minusYears(30).toString(), c.birthday);
        // The registration token saved under "registrationToken" in the default shared preferences
        // must match the server's.
        assertEquals(c.getRegistrationToken(), PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("registrationToken", null));

        ActivationActivity act = start(next);
        // The phone typed as 0151 2345678 is shown here as +49 1512345678.
        assertEquals("+49 1512345678", text(act.getWindow().getDecorView(), R.id.activation_phoneNumberET));
        assertEquals(View.VISIBLE, act.findViewById(R.id.activation_phoneChange_layout).getVisibility());
    }

    @Test
    public void badInputShowsValidatorMessagesAndTakenEmailIsRefused() throws Exception {
        RegistrationActivity reg = openRegistration();
        ViewPager pager = reg.findViewById(R.id.regViewPager);
        reg.findViewById(R.id.regContactButton).performClick();
        // With nothing filled in, the forename gets an error, the date button's text turns into
        // the required-input message, and a toast asks the user to check the input.
        assertEquals(reg.getString(R.string.val_field_required), ((EditText) reg.findViewById(R.id.regForename)).getError());
        assertEquals(reg.getString(R.string.val_input_required), text(reg.getWindow().getDecorView(), R.id.regDate));
        assertEquals(reg.getString(R.string.reg_please_check_input), toast());
        assertEquals(0, pager.getCurrentItem());
        // A swipe must not get past page 0 while that page is invalid.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        fillPersonalPage(reg);
        assertEquals(1, pager.getCurrentItem());
        // Both the email and the repeated password are wrong here; only the email error is
        // asserted after this click.
        type(reg, R.id.regEmail, "lena.hoffmann@");
        type(reg, R.id.regPhonenumber, "0151 2345678");
        type(reg, R.id.regPassword, NEW_PASSWORD);
        type(reg, R.id.regPasswordRepeat, "Winter2026");
        reg.findViewById(R.id.regConfirmButton).performClick();
        assertEquals(reg.getString(R.string.val_valid_email), ((EditText) reg.findViewById(R.id.regEmail)).getError());

        // EMAIL belongs to the demo customer who is already registered, so once the passwords
        // match, the server refuses the registration.
        type(reg, R.id.regEmail, EMAIL);
        reg.findViewById(R.id.regConfirmButton).performClick();
        assertEquals(reg.getString(R.string.val_passwort_no_match),
                ((EditText) reg.findViewById(R.id.regPasswordRepeat)).getError());

        type(reg, R.id.regPasswordRepeat, NEW_PASSWORD);
        reg.findViewById(R.id.regConfirmButton).performClick();
        assertEquals("Diese E-Mail-Adresse ist bereits registriert.", infoDialog());
        // A refused registration must not open activation.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void activationCodeLogsInAndWelcomes() throws Exception {
        Intent next = register("mia.klein@example.de", "0151 7654321");
        Store.Customer c = server.store().customerByEmail("mia.klein@example.de");
        // Calls the login API synchronously through Retrofit's execute, bypassing the screens, to
        // see the server report NOT_ACTIVATED before activation.
        assertEquals("NOT_ACTIVATED", new TallarioRetrofit(RuntimeEnvironment.getApplication()).get(false)
                .create(LoginInterface.class).getUser("mia.klein@example.de", NEW_PASSWORD, "1").execute().body().getErrorcode());

        ActivationActivity act = start(next);
        // Prefixing 0 gives a code the server does not hold, and the server refuses it with its
        // own message.
        activate(act, "0" + c.getActivationCode());
        assertEquals("Der Aktivierungscode ist ungültig.", infoDialog());
        assertNull(shadowOf(act).getNextStartedActivity());

        activate(act, c.getActivationCode());
        Intent welcomeIntent = waitForStarted(act);
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        // c was fetched before activation, so this holds only if the store changes that same
        // object.
        assertTrue(c.active);
        // After activation, the customer's login token must be saved under "token" in the default
        // shared preferences.
        assertEquals(c.getToken(), PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("token", null));
        WelcomeActivity welcome = start(welcomeIntent);
        assertEquals("Jonas", text(welcome.getWindow().getDecorView(), R.id.welcome_forename));
        assertEquals(welcome.getString(R.string.activation_welcome), toast());
    }

    @Test
    public void resentCodeToChangedNumberReplacesTheOldOne() throws Exception {
        Intent next = register("paul.richter@example.de", "0151 1112223");
        Store.Customer c = server.store().customerByEmail("paul.richter@example.de");
        String oldCode = c.getActivationCode();

        ActivationActivity act = start(next);
        // An empty number must be refused on the device. The error is val_valid followed directly
        // by prompt_sl_phonenumber, and String.valueOf turns the CharSequence error into a String
        // for comparison.
        type(act, R.id.activation_phoneNumberET, "");
        act.findViewById(R.id.activation_send_new_code_button).performClick();
        assertEquals(act.getString(R.string.val_valid) + act.getString(R.string.prompt_sl_phonenumber),
                String.valueOf(((EditText) act.findViewById(R.id.activation_phoneNumberET)).getError()));

        type(act, R.id.activation_phoneNumberET, "0170 9998887");
        act.findViewById(R.id.activation_send_new_code_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(act.getString(R.string.reg_complete_activation_code_info), toast());
        // The server keeps the new number with +49 in place of the leading 0: 0170 9998887 becomes
        // +49 170 9998887.
        assertEquals("+49 170 9998887", c.phonenumber);
        // Resending must issue a new activation code.
        assertNotEquals(oldCode, c.getActivationCode());

        // After the resend, the old code must be refused and only the new one accepted.
        activate(act, oldCode);
        assertEquals("Der Aktivierungscode ist ungültig.", infoDialog());
        activate(act, c.getActivationCode());
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(act).getComponent().getClassName());
    }

    /** The birthday sent is the one the field shows, after a cancelled picker or a turn. */
    @Test
    public void birthdayShownIsSentAfterCancelledPickerOrTurnedScreen() throws Exception {
        // Expected in both halves of the test: the picker's default date, chosen once in
        // fillPersonalPage.
        String birthday = LocalDate.now().minusYears(30).toString();
        RegistrationActivity reg = openRegistration();
        fillPersonalPage(reg);
        // Back to page 0, then the picker is opened and aborted; the date field must keep the
        // earlier choice.
        reg.findViewById(R.id.regPersonellButton).performClick();
        reg.findViewById(R.id.regDate).performClick();
        waitFor(() -> reg.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && reg.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        reg.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.abort).performClick();
        reg.findViewById(R.id.regContactButton).performClick();
        sendContactPage(reg, "lea.brandt@example.de", "0151 2345678");
        waitForStarted(reg);
        assertEquals(birthday, server.store().customerByEmail("lea.brandt@example.de").birthday);

        EntryActivity entry = start(EntryActivity.class);
        entry.findViewById(R.id.entry_register_button).performClick();
        // Built through an ActivityController so that recreate() can destroy and rebuild the
        // activity as a screen turn does.
        ActivityController<RegistrationActivity> turned = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup();
        waitFor(() -> turned.get().findViewById(R.id.regForename) != null);
        fillPersonalPage(turned.get());
        turned.recreate();
        // recreate() yields a new activity instance, so views are looked up on this one, not on
        // the old one.
        RegistrationActivity again = turned.get();
        waitFor(() -> again.findViewById(R.id.regPersonellButton) != null);
        again.findViewById(R.id.regPersonellButton).performClick();
        // Gender and insurance are chosen again (insurance now row 0), but the date is not. The
        // birthday sent must therefore come from the state kept across recreate.
        again.findViewById(R.id.regGenderButton).performClick();
        tapDialogRow(1);
        again.findViewById(R.id.regInsuranceButton).performClick();
        tapDialogRow(0);
        again.findViewById(R.id.regContactButton).performClick();
        sendContactPage(again, "ben.brandt@example.de", "0151 2345678");
        waitForStarted(again);
        assertEquals(birthday, server.store().customerByEmail("ben.brandt@example.de").birthday);
    }

    private static void swipeLeft(View pager) {
        // Synthetic drag: down at 90% of the width and half the height, ten moves 10 ms apart each
        // shifting left by right/12, then up at right/12 after 110 ms. For a width of 720, right
        // is 648, the moves end at 108 and the up comes at 54.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float right = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * right / 12, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, right / 12, y, 0));
        // Idling the main looper lets the pager finish reacting to the drag before the page index
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
