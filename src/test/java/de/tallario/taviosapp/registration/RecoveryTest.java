/*
 * Covers password recovery started from the login screen's forgotten-password link. sendEmail
 * opens the recovery screen from the intent the login screen started, types the demo email and
 * requests a code; requestCode then also waits until the pager reaches the new-password page. The
 * tests read the recovery code straight from the server's customer record. They check that a wrong
 * code is refused, that the right one changes the password and opens the welcome screen, and that
 * answers arriving after the screen is destroyed still change the password.
 */
package de.tallario.taviosapp.registration;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import de.tallario.taviosapp.AppTest;
import de.tallario.taviosapp.LoginActivity;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.WelcomeActivity;
import de.tallario.taviosapp.recovery.PasswordRecoveryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static de.tallario.taviosapp.registration.RegistrationTest.NEW_PASSWORD;
import static de.tallario.taviosapp.registration.RegistrationTest.infoDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requesting a recovery code and setting a new password with it. */
public class RecoveryTest extends AppTest {

    /** Opens recovery from the login screen and requests a code for the demo customer. */
    private static ActivityController<PasswordRecoveryActivity> requestCode() throws Exception {
        ActivityController<PasswordRecoveryActivity> screen = sendEmail();
        ViewPager pager = screen.get().findViewById(R.id.container);
        // Index 1 is the page with the code and new password fields; the tests type into them only
        // after this wait.
        waitFor(() -> pager.getCurrentItem() == 1);
        return screen;
    }

    private static ActivityController<PasswordRecoveryActivity> sendEmail() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_forgot_password).performClick();
        // Built from the intent the login screen started, so the recovery screen gets the same
        // extras a real tap would give it.
        ActivityController<PasswordRecoveryActivity> screen = Robolectric.buildActivity(PasswordRecoveryActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        PasswordRecoveryActivity recovery = screen.get();
        // The email field may not exist right after setup, so the test waits for it before typing.
        waitFor(() -> recovery.findViewById(R.id.recovery_email_ET) != null);
        type(recovery, R.id.recovery_email_ET, EMAIL);
        recovery.findViewById(R.id.recovery_request_button).performClick();
        return screen;
    }

    @Test
    public void requestingCodeMovesToNewPasswordPage() throws Exception {
        PasswordRecoveryActivity recovery = requestCode().get();
        assertNotNull(server.store().customerByEmail(EMAIL).getRecoveryCode());
        assertEquals(recovery.getString(R.string.recovery_recover_password),
                recovery.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void newPasswordWithCodeLogsInAndSaysSo() throws Exception {
        PasswordRecoveryActivity recovery = requestCode().get();
        String code = server.store().customerByEmail(EMAIL).getRecoveryCode();
        // A leading 0 makes a different string, for example code 4711 becomes 04711, which the
        // server must refuse.
        type(recovery, R.id.recovery_code_ET, "0" + code);
        type(recovery, R.id.recovery_paswword_ET, NEW_PASSWORD);
        type(recovery, R.id.recovery_confirm_password_ET, NEW_PASSWORD);
        recovery.findViewById(R.id.recovery_recover_button).performClick();
        assertEquals("Der Wiederherstellungscode ist ungültig.", infoDialog());
        // A refused code must not leave the recovery screen.
        assertNull(shadowOf(recovery).getNextStartedActivity());

        // Only the code is retyped; both password fields still hold NEW_PASSWORD from the first
        // attempt.
        type(recovery, R.id.recovery_code_ET, code);
        recovery.findViewById(R.id.recovery_recover_button).performClick();
        Intent next = waitForStarted(recovery);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The recovery screen must finish itself, so going back does not return to it.
        assertTrue(recovery.isFinishing());
        WelcomeActivity welcome = start(next);
        assertEquals(welcome.getString(R.string.recovery_password_successfully_changed), toast());
        assertEquals(NEW_PASSWORD, server.store().customerByEmail(EMAIL).password);
        // Logging in with the new password proves the server accepts it, beyond the store field
        // checked above.
        logIn(EMAIL, NEW_PASSWORD);
    }

    /** The answers arrive after the user left the recovery screen. */
    @Test
    public void answersAfterLeavingRecoveryAreTakenWithoutTheScreen() throws Exception {
        // The first request's screen is destroyed before its answer comes; a second request then
        // follows on a fresh screen.
        leaveWhileSending(sendEmail());

        ActivityController<PasswordRecoveryActivity> screen = requestCode();
        PasswordRecoveryActivity recovery = screen.get();
        // Read after the second request, so this is the code the server holds now.
        type(recovery, R.id.recovery_code_ET, server.store().customerByEmail(EMAIL).getRecoveryCode());
        type(recovery, R.id.recovery_paswword_ET, "Herbst2026");
        type(recovery, R.id.recovery_confirm_password_ET, "Herbst2026");
        recovery.findViewById(R.id.recovery_recover_button).performClick();
        leaveWhileSending(screen);
        // The destroyed screen must not start the welcome screen, yet the login below shows the
        // new password still took effect.
        assertNull(shadowOf(recovery).getNextStartedActivity());
        logIn(EMAIL, "Herbst2026");
    }

    /** Leaves the screen before the answer is there, which then arrives. */
    private static void leaveWhileSending(ActivityController<PasswordRecoveryActivity> screen) {
        // Captured while the request is open; its closing is taken as the sign that the answer was
        // handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Pause, stop and destroy run in the order Android uses when the user leaves and the
        // activity is finished.
        screen.pause().stop().destroy();
        waitFor(() -> !loading.isShowing());
    }
}
