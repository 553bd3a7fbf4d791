package de.tallario.taviosapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.calendarstub.CalendarStubProvider;
import de.tallario.taviosapp.Helper.TallarioRetrofit;
import de.tallario.taviosapp.model.APIResponse;
import de.tallario.taviosapp.model.LoginResult;
import de.tallario.taviosapp.restAPI.LoginInterface;
import de.tallario.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stub server per test class on a free port, the base-URL property
 * pointing at it, the device-calendar stand-in registered, and bounded waits for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /** Demo customer of stubs/server/data.json. */
    protected static final String EMAIL = "lena.hoffmann@example.de";
    protected static final String PASSWORD = "Sommer2024";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("tallario.baseurl", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("tallario.baseurl");
    }

    @Before
    public void registerCalendar() {
        CalendarStubProvider.register();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity has started another one and returns that Intent. */
    protected static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity of the Intent as the app would, through create, start and resume. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    /** Taps a row of the app's list dialog (salutation, insurance, filter, calendar ...). */
    protected static void tapDialogRow(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own login call and stores token and customer as LoginActivity does. */
    protected static void logIn(String email, String password) throws Exception {
        APIResponse<LoginResult> answer = new TallarioRetrofit(RuntimeEnvironment.getApplication()).get(false)
                .create(LoginInterface.class).getUser(email, password, "1").execute().body();
        if (!answer.getErrorcode().isEmpty()) {
            fail(answer.getErrorstring());
        }
        TallarioApplication.getInstance().setTokenAndMasterCustomer(answer.getReturnvalue().getToken(),
                answer.getReturnvalue().getMasterCustomer());
    }
}
