/*
 * Shows a non-cancelable list dialog with two entries, test server and live server, and stores the
 * user's choice through SharedPreferenceHelper.setServerSelection. The tapped list position picks
 * the stored value: position 0 stores "testserver" and any other position stores "liveserver".
 * After storing, a positive TallarioToaster message confirms the choice and the dialog closes, so
 * picking an entry is the only way to leave it.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.taviosapp.R;

/**
 * TallarioTesterDialog to change the application server between testserver & liveserver,
 */

public class TallarioTesterDialog {

    private Activity activity;

    /**
     * TallarioTesterDialog constructor
     *
     * @param activity currently used activity to access certain features
     *                 e.g. getString()
     */
    public TallarioTesterDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the dialog for the app-server selection
     */
    public void createDialog() {
        final Dialog servSelDialog = new Dialog(activity);

        servSelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so the dialog stays open until an entry is
        // chosen.
        servSelDialog.setCancelable(false);
        servSelDialog.setContentView(R.layout.tallario_listview_dialog);

        ((TextView) servSelDialog.findViewById(R.id.tallario_simple_dialog_title)).setText(R.string.tester_title);
        ((TextView) servSelDialog.findViewById(R.id.tallario_simple_dialog_info)).setText(R.string.tester_info);

        ListView listView = servSelDialog.findViewById(R.id.tallario_simple_dialog_listview);

        // The array order fixes the position mapping in the click listener: index 0 is the test
        // server, index 1 the live server.
        String[] stringArray = new String[]{activity.getString(R.string.tester_testserver), activity.getString(R.string.tester_liveserver)};
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, stringArray);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferenceHelper prefHelper = new SharedPreferenceHelper(activity);
                TallarioToaster tallarioToaster = new TallarioToaster(activity);
                if (position == 0){
                    prefHelper.setServerSelection("testserver");
                    // Result state 1 selects the toaster's positive style with a check icon.
                    tallarioToaster.initToast(activity, activity.getResources().getString(R.string.tester_testserver_choosen), 1);
                    servSelDialog.dismiss();
                } else {
                    prefHelper.setServerSelection("liveserver");
                    tallarioToaster.initToast(activity, activity.getResources().getString(R.string.tester_liveserver_choosen), 1);
                    servSelDialog.dismiss();
                }
            }
        });
        servSelDialog.show();
    }


}
