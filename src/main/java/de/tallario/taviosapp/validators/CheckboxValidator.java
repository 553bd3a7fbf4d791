/*
 * Requires a checkbox to be checked, setting an error on it otherwise. Each check also installs a
 * listener that clears or restores the error live as the user toggles the box.
 */
package de.tallario.taviosapp.validators;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.tallario.taviosapp.R;

/**
 * Validation for simple checkbox.  
 * Checkbox needs to be checked
 */
public class
CheckboxValidator {


    private CheckBox checkBox;
    /**
     * Held as Activity and used only to look up error strings.
     */
    private Activity activity;

    public CheckboxValidator(CheckBox checkbox, FragmentActivity activity) {
        this.checkBox = checkbox;
        this.activity = activity;
    }



    public Boolean checkCheckbox() {

        // setOnCheckedChangeListener replaces any previous listener, so repeated calls do not
        // stack, but another listener on this checkbox would be dropped.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    checkBox.setError(null);
                } else {
                    checkBox.setError(activity.getString(R.string.val_checkBox_please_accept));
                }
            }
        });

        // Reads the current state at call time, unlike the validators that capture text in their
        // constructor.
        if(!checkBox.isChecked()) {
            checkBox.setError(activity.getString(R.string.val_checkBox_please_accept));
            return false;
        } else {
            return true;
        }
    }

}
