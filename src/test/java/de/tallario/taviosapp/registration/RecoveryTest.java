package de.tallario.taviosapp.registration;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import de.tallario.taviosapp.AppTest;
import de.tallario.taviosapp.LoginActivity;
import de.tallario.taviosapp.R;
import de.tallario.taviosapp.WelcomeActivity;
import de.tallario.taviosapp.recovery.PasswordRecoveryActivity;

import org.junit.Test;

import static de.tallario.taviosapp.registration.RegistrationTest.NEW_PASSWORD;
import static de.tallario.taviosapp.registration.RegistrationTest.infoDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: requesting a recovery code and setting a new password with it. */
public class RecoveryTest extends AppTest {

    /** Opens recovery from the login screen and requests a code for the demo customer. */
    private static PasswordRecoveryActivity requestCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_forgot_password).performClick();
        PasswordRecoveryActivity recovery = start(shadowOf(login).getNextStartedActivity());
        waitFor(() -> recovery.findViewById(R.id.recovery_email_ET) != null);
        type(recovery, R.id.recovery_email_ET, EMAIL);
        recovery.findViewById(R.id.recovery_request_button).performClick();
        ViewPager pager = recovery.findViewById(R.id.container);
        waitFor(() -> pager.getCurrentItem() == 1);
        return recovery;
    }

    @Test
    public void requestingCodeMovesToNewPasswordPage() throws Exception {
        PasswordRecoveryActivity recovery = requestCode();
        assertNotNull(server.store().customerByEmail(EMAIL).getRecoveryCode());
        assertEquals(recovery.getString(R.string.recovery_recover_password),
                recovery.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void newPasswordWithCodeLogsInAndSaysSo() throws Exception {
        PasswordRecoveryActivity recovery = requestCode();
        String code = server.store().customerByEmail(EMAIL).getRecoveryCode();
        type(recovery, R.id.recovery_code_ET, "0" + code);
        type(recovery, R.id.recovery_paswword_ET, NEW_PASSWORD);
        type(recovery, R.id.recovery_confirm_password_ET, NEW_PASSWORD);
        recovery.findViewById(R.id.recovery_recover_button).performClick();
        assertEquals("Der Wiederherstellungscode ist ungültig.", infoDialog());
        assertNull(shadowOf(recovery).getNextStartedActivity());

        type(recovery, R.id.recovery_code_ET, code);
        recovery.findViewById(R.id.recovery_recover_button).performClick();
        Intent next = waitForStarted(recovery);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(recovery.isFinishing());
        WelcomeActivity welcome = start(next);
        assertEquals(welcome.getString(R.string.recovery_password_successfully_changed), toast());
        assertEquals(NEW_PASSWORD, server.store().customerByEmail(EMAIL).password);
        logIn(EMAIL, NEW_PASSWORD);
    }
}
