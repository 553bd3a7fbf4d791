/*
 * Drives the reminder settings screen in two tests, using the login and server helpers inherited
 * from AppTest. The first test grants both calendar permissions, switches on automatic adding,
 * picks a calendar and four reminder options, and saves. It then checks what the server's customer
 * record received, the success toast, and that a newly started screen shows the saved choices
 * again. The second test starts the screen with no calendar permission and expects a permission
 * dialog that its cancel button closes.
 */
package de.tallario.taviosapp;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import de.tallario.calendarstub.CalendarStubProvider;
import de.tallario.taviosapp.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static de.tallario.taviosapp.MyDataTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminder settings. */
public class SettingsTest extends AppTest {

    @Test
    public void remindersKeptAndEmailChoicesSent() throws Exception {
        // Granted before the screen starts; the second test shows that without these permissions a
        // permission dialog comes up instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        logIn(EMAIL, PASSWORD);
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.autoAppAddSwitch).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.reminders_choose_cal_container).getVisibility());
        settings.findViewById(R.id.reminders_calendar_button).performClick();
        // Chooses the first row of what the calendar button opened; the check on the second screen
        // expects that row to be the one named CALENDAR_DISPLAY_NAME.
        pick(0);
        // The save button comes last in the array, so every reminder choice is made before the
        // settings are sent.
        for (int id : new int[]{R.id.radio_on_day_calendar, R.id.radio_on_2hours_calendar, R.id.radio_on_email_remind,
                R.id.radio_on_2hours_email, R.id.save_settings_but}) {
            settings.findViewById(id).performClick();
        }

        Map<String, String> sent = server.store().customerByEmail(EMAIL).settings;
        // The map is fetched once, so this wait relies on the store filling that same map object
        // when the save arrives.
        waitFor(() -> sent.containsKey("emailhourbefore"));
        // The four values are joined with spaces, so "1 1 0 0" means both email keys hold 1 and
        // both sms keys hold 0.
        assertEquals("1 1 0 0", sent.get("emaildaybefore") + " " + sent.get("emailhourbefore") + " "
                + sent.get("smsdaybefore") + " " + sent.get("smshourbefore"));
        assertEquals(settings.getString(R.string.settings_successfull),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));

        // A second instance has to show the choices from what was saved, not from the first
        // screen's views.
        SettingsActivity again = start(SettingsActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.autoAppAddSwitch)).isChecked());
        assertEquals(CalendarStubProvider.CALENDAR_DISPLAY_NAME, text(again, R.id.reminders_calendar_button));
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_on_day_calendar)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_on_2hours_calendar)).isChecked());
    }

    @Test
    public void withoutCalendarPermissionOpensAndExplains() throws Exception {
        logIn(EMAIL, PASSWORD);
        SettingsActivity settings = start(SettingsActivity.class);
        Dialog permission = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.my_appointments_edit_cal_permission_title),
                text(permission.getWindow().getDecorView(), R.id.standard_dialog_title));
        permission.findViewById(R.id.standard_dialog_cancel_but).performClick();
        // Cancelling must close the dialog rather than leave it on screen.
        assertFalse(permission.isShowing());
    }
}
