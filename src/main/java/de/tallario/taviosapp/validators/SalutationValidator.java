/*
 * Checks that a salutation button no longer shows its placeholder text. The constructor keeps the
 * button's text, and checkSalutation compares it with the placeholder string. On failure the
 * button is coloured red and the outcome is recorded for getCheckInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import de.tallario.taviosapp.R;

/**
 * Salutation validator
 *
 * checks if a salutation was chosen.
 */
public class SalutationValidator {

    private Button salutationButton;
    private String salutation;
    private Context context;
    private Boolean checkInput;

    public SalutationValidator(Context context, Button salutation) {
        this.context = context;
        this.salutationButton = salutation;

        // Button text at construction; a choice made afterwards is not seen by this instance.
        this.salutation = salutation.getText().toString();
    }

    /**
     * - check if the button still shows the placeholder text
     */
    public void checkSalutation() {

        if (salutation.equals(
                context.getString(R.string.reg_please_choose_salutation))) {
            // setBackground exists from API 16 (JELLY_BEAN) on; older devices get a plain red
            // colour instead of the drawable.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
                salutationButton.setBackground(ContextCompat.getDrawable(context, R.drawable.red_button_style));
            } else {
                salutationButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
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
