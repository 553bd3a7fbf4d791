/*
 * Checks that a country spinner no longer shows its placeholder entry. The constructor stores the
 * selected item's text; checkCountry compares it with the placeholder string, marks the selected
 * view red on failure and records the outcome for getCheckInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import de.tallario.taviosapp.R;

/**
 * Country validator
 *
 * checks if a country was chosen in the dropdown.
 */
public class CountryValidator {

    private Spinner countrySpinner;
    private String country;
    private Context context;
    /**
     * Null until checkCountry runs.
     */
    private Boolean checkInput;

    public CountryValidator(Context context, Spinner country) {
        this.context = context;
        this.countrySpinner = country;

        // Text of the item selected at construction; a later selection is not seen by this
        // instance.
        this.country = country.getSelectedItem().toString();
    }


    /**
     * - check if the placeholder item is still selected
     */
    public void checkCountry() {
        if(country.equals(context.getString(R.string.reg_please_choose_country))) {
            // Assumes the selected view is a TextView; its error is a fixed English literal, not a
            // string resource.
            TextView errorText = (TextView)countrySpinner.getSelectedView();
            errorText.setError("Please choose country");
            errorText.setTextColor(Color.RED);
            errorText.setText(R.string.reg_please_choose_country);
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
