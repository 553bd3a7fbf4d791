/*
 * Drives real account screens against the test server set up by AppTest. The first test logs in
 * and changes the password on the third page of my data. It then checks the new password by
 * logging in with it. The second test tries to delete a second customer's account, first with a
 * wrong password, which must keep the customer in the server store and start no screen. It then
 * uses the right password, after which the login screen opens, the customer is gone and a new
 * login returns LOGIN_FAILED.
 */
package de.tallario.taviosapp;

import android.content.Intent;

import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.mydata.MyDataActivity;
import de.tallario.taviosapp.restAPI.LoginInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static de.tallario.taviosapp.MyDataTest.OTHER_EMAIL;
import static de.tallario.taviosapp.MyDataTest.OTHER_PASSWORD;
import static de.tallario.taviosapp.MyDataTest.assertDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My data, password; my account, deleting the account. */
public class AccountTest extends AppTest {

    @Test
    public void newPasswordLogsIn() throws Exception {
        logIn(EMAIL, PASSWORD);
        MyDataActivity data = start(MyDataActivity.class);
        ((android.support.v4.view.ViewPager) data.findViewById(R.id.container)).setCurrentItem(2);
        // The pager builds the password page only after setCurrentItem and a run of the looper, so
        // the field exists only after the wait.
        waitFor(() -> data.findViewById(R.id.myData_password_old_ET) != null);
        type(data, R.id.myData_password_old_ET, PASSWORD);
        type(data, R.id.myData_password_new_ET, "Winter2025");
        type(data, R.id.myData_password_confirm_ET, "Winter2025");
        data.findViewById(R.id.myData_password_changedata).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(data.getString(R.string.myData_password_changed_success),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        // logIn fails the test on any error code, so this call is the check that the server now
        // accepts the new password.
        logIn(EMAIL, "Winter2025");
    }

    @Test
    public void deleteAccountRefusesWrongPasswordThenLogsOut() throws Exception {
        logIn(OTHER_EMAIL, OTHER_PASSWORD);
        MyAccountActivity account = start(MyAccountActivity.class);
        assertEquals(OTHER_EMAIL, text(account, R.id.myaccount_email));
        type(account, R.id.myaccount_password, "Falsch2024");
        account.findViewById(R.id.myaccount_delete_Button).performClick();
        assertDialogText("Das Passwort ist falsch.");
        assertNotNull(server.store().customerByEmail(OTHER_EMAIL));
        // No started Intent means the refused attempt left the user on the account screen.
        assertNull(shadowOf(account).getNextStartedActivity());

        type(account, R.id.myaccount_password, OTHER_PASSWORD);
        account.findViewById(R.id.myaccount_delete_Button).performClick();
        Intent next = waitForStarted(account);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.store().customerByEmail(OTHER_EMAIL));
        assertEquals("LOGIN_FAILED", new TallarioRetrofit(RuntimeEnvironment.getApplication()).get(false).create(LoginInterface.class)
                .getUser(OTHER_EMAIL, OTHER_PASSWORD, "1").execute().body().getErrorcode());
        assertEquals(account.getString(R.string.myaccount_deleted),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }
}
