/*
 * Checks that an insurance-type button no longer shows its placeholder text. The constructor keeps
 * the button's text, and checkInsurance compares it with the
 * placeholder string. On failure the button is coloured red and the outcome is recorded for
 * getCheckInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import de.tallario.taviosapp.R;

/**
 * Insurance type validator
 *
 * checks if an insurance type was chosen.
 */
public class InsuranceValidator {

    private Button insuranceButton;
    private String insurance;
    private Context context;
    private Boolean checkInput;

    public InsuranceValidator(Context context, Button insurance) {
        this.context = context;
        this.insuranceButton = insurance;

        // Button text at construction; a choice made afterwards is not seen by this instance.
        this.insurance = insurance.getText().toString();
    }

    /**
     * - check if the button still shows the placeholder text
     */
    public void checkInsurance() {

        if (insurance.equals(context.getString(R.string.reg_please_choose_insurance_type))) {
            // setBackground exists from API 16 (JELLY_BEAN) on; older devices get a plain red
            // colour instead of the drawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                insuranceButton.setBackground(ContextCompat.getDrawable(context, R.drawable.red_button_style));
            } else {
                insuranceButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
            }
                setCheckInput(false);
        } else {
            // Only the failure path touches the background; success just records true.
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
