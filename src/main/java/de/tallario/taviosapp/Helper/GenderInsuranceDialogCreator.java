/*
 * Builds a fresh dialog on every initDialog call from the tallario_listview_dialog layout and
 * hides its info view. It then picks the icon, title and list mode from the mode string given to
 * the constructor. The dialog, the target button and the values are handed to
 * TallarioInsuranceGenderListAdapter, which fills the list.
 */
package de.tallario.taviosapp.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.tallario.taviosapp.R;
import de.tallario.taviosapp.mydata.TallarioInsuranceGenderListAdapter;

import java.util.ArrayList;

/**
 * Opens a list dialog for choosing either a salutation (gender) or an insurance type. The chosen
 * value is written to the given button by TallarioInsuranceGenderListAdapter.
 */
public class GenderInsuranceDialogCreator {

    /**
     * initDialog compares the mode against these strings with equals; any mode other than "Gender"
     * takes the insurance branch.
     */
    private String GENDER_MODE = "Gender";
    private String INSURANCE_MODE = "Insurance";
    private Activity activity;
    private Button button;
    /**
     * Passed unchanged to the list adapter as the entries to choose from.
     */
    private ArrayList<String> values;
    /**
     * Must not be null, because initDialog calls equals on it.
     */
    private String mode;

    public GenderInsuranceDialogCreator(Activity activity, Button button, ArrayList<String> values, String mode){
        this.activity = activity;
        this.button = button;
        this.values = values;
        this.mode = mode;
    }

    public void initDialog(){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tallario_listview_dialog);

        ImageView image = (ImageView) dialog.findViewById(R.id.tallario_simple_dialog_title_icon);
        TextView title = (TextView) dialog.findViewById(R.id.tallario_simple_dialog_title);
        View notificationInfo = dialog.findViewById(R.id.tallario_simple_dialog_info);
        // With the info view hidden, the dialog shows only its header and the list.
        notificationInfo.setVisibility(View.GONE);
        ListView listView = (ListView) dialog.findViewById(R.id.tallario_simple_dialog_listview);

        if (mode.equals(GENDER_MODE)) {
            Drawable editIcon = ContextCompat.getDrawable(activity, R.drawable.ic_human_male_female_black_24dp);
            // SRC_IN keeps the icon's shape and replaces its color with white.
            editIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            image.setImageDrawable(editIcon);

            title.setText(activity.getResources().getString(R.string.reg_please_choose_salutation));

            listView.setAdapter(new TallarioInsuranceGenderListAdapter(activity, dialog, button, values, GENDER_MODE));
        }else {
            Drawable editIcon = ContextCompat.getDrawable(activity, R.drawable.ic_book);
            editIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            image.setImageDrawable(editIcon);

            title.setText(activity.getResources().getString(R.string.reg_please_choose_insurance_type));

            // INSURANCE_MODE is passed even when mode held some other non-gender string.
            listView.setAdapter(new TallarioInsuranceGenderListAdapter(activity, dialog, button, values, INSURANCE_MODE));
        }
        // Set before show() so the window opens with DialogTheme's animations.
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        dialog.show();
    }
}
