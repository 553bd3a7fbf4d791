/*
 * Robolectric tests of the personal, contact and password pages of the data screen against the
 * server's store. Each test logs in, types into the fields, sends the change, then checks the
 * stored customer, the success dialog and the values shown when the screen opens again. Other
 * cases cover an answer that arrives after the screen was destroyed and a picked birthday that
 * survives recreation. The tests share the server's store, so a test that changes the password
 * sets it back.
 */
package de.tallario.taviosapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.stubserver.Store;
import de.tallario.taviosapp.mydata.MyDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My data, personal and contact. */
public class MyDataTest extends AppTest {

    /** Second demo customer of stubs/server/data.json. */
    static final String OTHER_EMAIL = "thomas.weber@example.de";
    /**
     * Used only by the contact case, so the default customer's contact data stays unchanged for
     * the other cases.
     */
    static final String OTHER_PASSWORD = "Herbst2023";

    @Test
    public void personalDataSavedAndShownAgain() throws Exception {
        logIn(EMAIL, PASSWORD);
        MyDataActivity data = start(MyDataActivity.class);
        data.findViewById(R.id.myData_personell_gender_button).performClick();
        // The first gender entry is stored as gender 1 and is shown again as the prompt_men text.
        pick(0);
        type(data, R.id.myData_personell_title, "Dr.");
        type(data, R.id.myData_personell_firstename, "Lena Marie");
        type(data, R.id.myData_personell_lastname, "Hoffmann-Berg");
        data.findViewById(R.id.myData_personell_birthday).performClick();
        waitFor(() -> data.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog picker = ((DialogFragment) data.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1986, 4, 20);
        picker.findViewById(R.id.ok).performClick();
        data.findViewById(R.id.myData_personell_insurance_button).performClick();
        // The second insurance entry comes back as the prompt_private_insurance text.
        pick(1);
        ((CheckBox) data.findViewById(R.id.private_checkbox)).setChecked(true);
        type(data, R.id.myData_personell_password, PASSWORD);
        data.findViewById(R.id.myData_personell_changedata).performClick();

        Store.Customer stored = server.store().customerByEmail(EMAIL);
        // The stored fields are compared only once the store shows status 3.
        waitFor(() -> stored.customerstatus == 3);
        assertEquals("Dr. Lena Marie Hoffmann-Berg 1986-05-20 1",
                stored.title + " " + stored.firstname + " " + stored.lastname + " " + stored.birthday + " " + stored.gender);
        assertDialogText(data.getString(R.string.myData_personal_changed_success));

        MyDataActivity again = start(MyDataActivity.class);
        assertEquals("Dr.", text(again, R.id.myData_personell_title));
        assertEquals("Lena Marie", text(again, R.id.myData_personell_firstename));
        assertEquals("Hoffmann-Berg", text(again, R.id.myData_personell_lastname));
        assertEquals("20.05.1986", text(again, R.id.myData_personell_birthday));
        assertEquals(again.getString(R.string.prompt_men), text(again, R.id.myData_personell_gender_button));
        assertEquals(again.getString(R.string.prompt_private_insurance), text(again, R.id.myData_personell_insurance_button));
        assertTrue(((CheckBox) again.findViewById(R.id.private_checkbox)).isChecked());
    }

    @Test
    public void contactDataSavedAndShownAgain() throws Exception {
        logIn(OTHER_EMAIL, OTHER_PASSWORD);
        MyDataActivity data = start(MyDataActivity.class);
        type(data, R.id.myData_contact_email, "t.weber@example.de");
        type(data, R.id.myData_contact_phonenumber, "+49 171 5550123");
        type(data, R.id.myData_contact_password, OTHER_PASSWORD);
        data.findViewById(R.id.mydata_contact_changeBut).performClick();

        // A changed e-mail address moves the customer to the new key, so waiting until that lookup
        // succeeds waits for the save.
        waitFor(() -> server.store().customerByEmail("t.weber@example.de") != null);
        assertEquals("+49 171 5550123", server.store().customerByEmail("t.weber@example.de").phonenumber);
        assertDialogText(data.getString(R.string.myData_contact_changed_success));
        MyDataActivity again = start(MyDataActivity.class);
        assertEquals("t.weber@example.de", text(again, R.id.myData_contact_email));
        assertEquals("+49 171 5550123", text(again, R.id.myData_contact_phonenumber));
    }

    /** The answer to a change arrives after the user left the screen. */
    @Test
    public void changesAnsweredAfterLeavingTheScreenAreKept() throws Exception {
        logIn(EMAIL, PASSWORD);
        ActivityController<MyDataActivity> personal = open();
        type(personal.get(), R.id.myData_personell_firstename, "Lena Sophie");
        type(personal.get(), R.id.myData_personell_password, PASSWORD);
        leaveWhileSending(personal, R.id.myData_personell_changedata);
        assertEquals("Lena Sophie", server.store().customerByEmail(EMAIL).firstname);
        // Both the store and the application's master customer must hold the new value, though the
        // screen that sent it is gone.
        assertEquals("Lena Sophie", TallarioApplication.getInstance().getMasterCustomer().getFirstname());

        ActivityController<MyDataActivity> contact = open();
        type(contact.get(), R.id.myData_contact_phonenumber, "+49 171 5550999");
        type(contact.get(), R.id.myData_contact_password, PASSWORD);
        leaveWhileSending(contact, R.id.mydata_contact_changeBut);
        assertEquals("+49 171 5550999", server.store().customerByEmail(EMAIL).phonenumber);
        assertEquals("+49 171 5550999", TallarioApplication.getInstance().getMasterCustomer().getPhonenumber());

        ActivityController<MyDataActivity> password = open();
        ((ViewPager) password.get().findViewById(R.id.container)).setCurrentItem(2);
        waitFor(() -> password.get().findViewById(R.id.myData_password_old_ET) != null);
        type(password.get(), R.id.myData_password_old_ET, PASSWORD);
        type(password.get(), R.id.myData_password_new_ET, "Winter2025");
        type(password.get(), R.id.myData_password_confirm_ET, "Winter2025");
        leaveWhileSending(password, R.id.myData_password_changedata);
        assertEquals("Winter2025", server.store().customerByEmail(EMAIL).password);
        server.store().customerByEmail(EMAIL).password = PASSWORD; // as the other cases expect
    }

    /** A birthday picked before the screen turned is the one sent. */
    @Test
    public void birthdayPickedBeforeTurningTheScreenIsSent() throws Exception {
        logIn(EMAIL, PASSWORD);
        ActivityController<MyDataActivity> screen = open();
        screen.get().findViewById(R.id.myData_personell_birthday).performClick();
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog picker = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1973, 0, 15);
        picker.findViewById(R.id.ok).performClick();
        screen.recreate();
        MyDataActivity data = screen.get();
        assertEquals("15.01.1973", text(data, R.id.myData_personell_birthday));
        type(data, R.id.myData_personell_password, PASSWORD);
        data.findViewById(R.id.myData_personell_changedata).performClick();
        assertDialogText(data.getString(R.string.myData_personal_changed_success));
        assertEquals("1973-01-15", server.store().customerByEmail(EMAIL).birthday);
    }

    private static ActivityController<MyDataActivity> open() {
        return Robolectric.buildActivity(MyDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class)).setup();
    }

    /** Sends the change, then leaves the screen before the answer is there, which then arrives. */
    private static void leaveWhileSending(ActivityController<MyDataActivity> screen, int button) {
        screen.get().findViewById(button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        waitFor(() -> !loading.isShowing());
    }

    /** Taps the entry at the position in the open list dialog. */
    static void pick(int position) {
        // List items appear after layout, so the wait ensures the child at the position exists
        // before it is clicked.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    static void assertDialogText(String expected) {
        // Waits until the latest dialog holds the info text view, then compares its text.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        assertEquals(expected, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text)).getText().toString());
    }
}
