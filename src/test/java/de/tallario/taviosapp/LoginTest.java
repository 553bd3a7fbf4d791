package de.tallario.taviosapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Issue 2: log in with email and password. */
public class LoginTest extends AppTest {

    @Test
    public void logInOpensWelcomeWithName() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailView)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.passwordView)).setText(PASSWORD);
        login.findViewById(R.id.start_login_button).performClick();

        Intent next = waitForStarted(login);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(server.store().customerByEmail(EMAIL).getToken(), prefs.getString("token", null));

        WelcomeActivity welcome = start(next);
        assertEquals("Lena", ((TextView) welcome.findViewById(R.id.welcome_forename)).getText().toString());
        assertEquals("Hoffmann", ((TextView) welcome.findViewById(R.id.welcome_lastname)).getText().toString());
    }
}
