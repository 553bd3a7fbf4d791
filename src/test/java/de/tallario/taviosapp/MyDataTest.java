package de.tallario.taviosapp;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.stubserver.Store;
import de.tallario.taviosapp.mydata.MyDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 4: my data, personal and contact. */
public class MyDataTest extends AppTest {

    /** Second demo customer of stubs/server/data.json. */
    static final String OTHER_EMAIL = "thomas.weber@example.de";
    static final String OTHER_PASSWORD = "Herbst2023";

    @Test
    public void personalDataSavedAndShownAgain() throws Exception {
        logIn(EMAIL, PASSWORD);
        MyDataActivity data = start(MyDataActivity.class);
        data.findViewById(R.id.myData_personell_gender_button).performClick();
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
        pick(1);
        ((CheckBox) data.findViewById(R.id.private_checkbox)).setChecked(true);
        type(data, R.id.myData_personell_password, PASSWORD);
        data.findViewById(R.id.myData_personell_changedata).performClick();

        Store.Customer stored = server.store().customerByEmail(EMAIL);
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

        waitFor(() -> server.store().customerByEmail("t.weber@example.de") != null);
        assertEquals("+49 171 5550123", server.store().customerByEmail("t.weber@example.de").phonenumber);
        assertDialogText(data.getString(R.string.myData_contact_changed_success));
        MyDataActivity again = start(MyDataActivity.class);
        assertEquals("t.weber@example.de", text(again, R.id.myData_contact_email));
        assertEquals("+49 171 5550123", text(again, R.id.myData_contact_phonenumber));
    }

    /** Taps the entry at the position in the open list dialog. */
    static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tallario_simple_dialog_listview);
        waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    static void assertDialogText(String expected) {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text) != null);
        assertEquals(expected, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_dialog_text)).getText().toString());
    }
}
