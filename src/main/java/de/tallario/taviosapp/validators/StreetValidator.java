/*
 * Checks a street name typed into an EditText and reports the outcome both on the field and
 * through checkInput. The constructor reads the field's text once, and checkStreet then judges
 * that stored text and shows an error hint for invalid or empty input. Callers run checkStreet
 * before reading getCheckInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class validate the street name of the user input
 */

public class StreetValidator {
    private String street;
    private EditText streetEditText;
    /**
     * Stays null until checkStreet has run, so getCheckInput returns null before then.
     */
    private Boolean checkInput;
    private Context context;

    //constructor
    public StreetValidator(EditText streetEditText, Context context) {
        this.streetEditText = streetEditText;
        this.context = context;
        // Text changes made after construction are not seen by checkStreet.
        this.street = streetEditText.getText().toString();
    }

    //check the street and sets an error hint if wrong
    public void checkStreet() {
        // Allows Latin and German letters, dots and spaces only, so "Hauptstr. 5" fails on the
        // digit; the star also lets the empty string match.
        String expression = "[A-ZÄÖÜa-zäöüß. ]*";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(street);
        setCheckInput(true);
        if (!matcher.matches()) {
            streetEditText.setError(context.getString(R.string.val_valid) + context.getString(R.string.prompt_sl_street));
            setCheckInput(false);
        }
        // Empty input passes the pattern above, so this second check alone marks it invalid with
        // the required-field message.
        if (street.isEmpty()) {
            streetEditText.setError(context.getString(R.string.val_field_required));
            setCheckInput(false);
        }
    }

    public Boolean getCheckInput() {
        return checkInput;
    }

    public void setCheckInput(Boolean checkInput) {
        this.checkInput = checkInput;
    }
}
