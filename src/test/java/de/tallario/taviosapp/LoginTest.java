/*
 * Covers the entry and login screens against the stub server, checking the intents they start, the
 * dialogs they show and the values written to default SharedPreferences. prefs() reads the same
 * preferences the app writes, under keys such as token, loginmail, autologin and serverSelection,
 * so tests seed them before starting a screen and read them afterwards.
 * serverErrorStatusHidesTheLoadingDialog points the app at a throwaway HttpServer through the
 * tallario.baseurl system property and, in finally, restores it to the stub server's URL so the
 * tests after it reach the right server.
 */
package de.tallario.taviosapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.tallario.taviosapp.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen, logging in (with password or stored token), logging out, the server choice. */
public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void entryButtonsOpenTheirScreens() {
        EntryActivity entry = start(EntryActivity.class);
        // With no stored mail, the entry screen waits for a button instead of opening login by
        // itself.
        assertNull(shadowOf(entry).getNextStartedActivity());
        entry.findViewById(R.id.entry_login_button).performClick();
        // Each click queues one intent; getNextStartedActivity takes them off in the order they
        // were started.
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(entry).getNextStartedActivity()));
        entry.findViewById(R.id.entry_register_button).performClick();
        assertEquals(RegistrationActivity.class.getName(), startedClass(shadowOf(entry).getNextStartedActivity()));
        entry.findViewById(R.id.entry_activate_account).performClick();
        assertEquals(ActivationActivity.class.getName(), startedClass(shadowOf(entry).getNextStartedActivity()));
    }

    @Test
    public void entryOpensLoginByItselfWithStoredMailUnlessComingBackFromIt() {
        // A stored login mail makes the entry screen jump straight to login.
        prefs().edit().putString("loginmail", EMAIL).apply();
        EntryActivity entry = start(EntryActivity.class);
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(entry).getNextStartedActivity()));

        // The cameFromLogin extra suppresses that jump even though the mail is still stored.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).putExtra("cameFromLogin", true);
        EntryActivity cameBack = Robolectric.buildActivity(EntryActivity.class, back).setup().get();
        assertNull(shadowOf(cameBack).getNextStartedActivity());
    }

    @Test
    public void logInOpensWelcomeWithName() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailView)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.passwordView)).setText(PASSWORD);
        login.findViewById(R.id.start_login_button).performClick();

        Intent next = waitForStarted(login);
        assertEquals(WelcomeActivity.class.getName(), startedClass(next));
        // The token saved on the device must equal the one the server holds for this customer.
        assertEquals(server.store().customerByEmail(EMAIL).getToken(), prefs().getString("token", null));
        assertEquals(EMAIL, prefs().getString("loginmail", null));

        WelcomeActivity welcome = start(next);
        assertEquals("Lena", ((TextView) welcome.findViewById(R.id.welcome_forename)).getText().toString());
        assertEquals("Hoffmann", ((TextView) welcome.findViewById(R.id.welcome_lastname)).getText().toString());
        // a release build writes neither the password nor the token to the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log message is passed as the assertion message, so a failure shows the offending
            // line.
            assertFalse(item.msg, item.msg.contains(PASSWORD) || item.msg.contains(prefs().getString("token", null)));
        }
    }

    @Test
    public void serverErrorStatusHidesTheLoadingDialog() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with status 500
        // and no body, since length -1 means none.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The app reads its base URL from this property, so login now hits the failing server.
        System.setProperty("tallario.baseurl", "http://localhost:" + failing.getAddress().getPort() + "/");
        try {
            LoginActivity login = start(LoginActivity.class);
            ((EditText) login.findViewById(R.id.emailView)).setText(EMAIL);
            ((EditText) login.findViewById(R.id.passwordView)).setText(PASSWORD);
            login.findViewById(R.id.start_login_button).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog appears as soon as the button is clicked, before any response.
            assertTrue(loading.isShowing());
            waitFor(() -> !loading.isShowing());
            // After the error, the dialog is gone and no screen was started.
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            System.setProperty("tallario.baseurl", server.getBaseUrl());
            failing.stop(0);
        }
    }

    @Test
    public void emptyFieldsShowErrorsAndWrongPasswordShowsServerError() {
        LoginActivity login = start(LoginActivity.class);
        EditText email = login.findViewById(R.id.emailView);
        EditText password = login.findViewById(R.id.passwordView);
        // With both fields empty, the client marks each one as required and sends no request.
        login.findViewById(R.id.start_login_button).performClick();
        assertEquals(login.getString(R.string.val_field_required), email.getError().toString());
        assertEquals(login.getString(R.string.val_field_required), password.getError().toString());

        email.setText(EMAIL);
        password.setText("Falsch123");
        login.findViewById(R.id.start_login_button).performClick();
        // The null check comes first because no dialog may exist yet while the request runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertFalse(((TextView) info.findViewById(R.id.info_dialog_text)).getText().toString().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login must leave no token behind.
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void stayLoggedInLogsInWithStoredToken() {
        // Autologin plus a stored token lets login go through without a password being typed.
        prefs().edit().putBoolean("autologin", true).putString("loginmail", EMAIL)
                .putString("token", server.store().customerByEmail(EMAIL).getToken()).apply();
        EntryActivity entry = start(EntryActivity.class);
        Intent loginIntent = shadowOf(entry).getNextStartedActivity();
        // Built from the entry screen's own intent so that any extras it sets reach login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        assertEquals(WelcomeActivity.class.getName(), startedClass(waitForStarted(login)));
        assertTrue(prefs().getBoolean("autologin", false));
        // The logged-in customer is loaded into the application singleton.
        assertEquals("Lena", TallarioApplication.getInstance().getMasterCustomer().getFirstname());
    }

    @Test
    public void logOutFromDrawerOpensPrefilledLogin() throws Exception {
        logIn(EMAIL, PASSWORD);
        // Set to true first so the logout has to actively clear it.
        prefs().edit().putBoolean("autologin", true).apply();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        android.support.design.widget.NavigationView drawer = welcome.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);

        assertNull(prefs().getString("token", null));
        // Read with default true: it passes only if false is actually stored, not merely if the
        // key is absent.
        assertFalse(prefs().getBoolean("autologin", true));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), startedClass(next));
        LoginActivity login = start(next);
        // The login screen opens with the last mail filled in.
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.emailView)).getText().toString());
    }

    @Test
    public void tappingLogoFiveTimesChoosesServer() {
        LoginActivity login = start(LoginActivity.class);
        // Five taps on the logo open the server choice dialog.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.login_tallario_logo).performClick();
        }
        ListView servers = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        // Item 0 stores testserver and item 1 stores liveserver; clicking a second time overwrites
        // the first choice.
        shadowOf(servers).performItemClick(0);
        assertEquals("testserver", prefs().getString("serverSelection", null));
        shadowOf(servers).performItemClick(1);
        assertEquals("liveserver", prefs().getString("serverSelection", null));
    }
}
