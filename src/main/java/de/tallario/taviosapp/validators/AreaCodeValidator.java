/*
 * Checks that an area-code spinner no longer shows its placeholder entry. The constructor stores
 * the selected item's text; checkAreaCode compares it with the placeholder string, marks the
 * selected view red on failure and records the outcome for getCheckInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import de.tallario.taviosapp.R;

/**
 * Area code validator
 *
 * checks if an area code was chosen in the dropdown.
 */
public class
AreaCodeValidator {


    private Spinner areaCodeSpinner;
    private String areaCode;
    private Context context;
    /**
     * Boolean left null until checkAreaCode runs, so getCheckInput returns null before then.
     */
    private Boolean checkInput;

    public AreaCodeValidator(Context context, Spinner areaCode) {
        this.context = context;
        this.areaCodeSpinner = areaCode;

        // Text of the item selected at construction; a later selection is not seen by this
        // instance.
        this.areaCode = areaCode.getSelectedItem().toString();
    }

    /**
     * - check if the placeholder item is still selected
     */
    public void checkAreaCode() {

        if(areaCode.equals(context.getString(R.string.reg_please_choose_areaCode))) {
            // Assumes the spinner's selected view is a TextView; an empty error string still shows
            // the error marker, and the text is turned red.
            TextView errorText = (TextView)areaCodeSpinner.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText(R.string.reg_please_choose_areaCode);
            setCheckInput(false);
        } else {
            setCheckInput(true);
        }
    }

    public Boolean getCheckInput() {
        return checkInput;
    }

    public void setCheckInput(Boolean input) {
        this.checkInput = input;
    }


}
