/*
 * Checks that an EditText holds a postal code of exactly five digits and shows an error hint on
 * the field when it does not. The text is read once in the constructor and judged by checkZIPCode.
 * The result is kept in checkInput, which stays null until that method runs.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class validate the zip code of the user input
 */

public class ZIPCodeValidator {

    private String zipCode;
    private EditText zipCodeEditText;
    private Boolean checkInput;
    private Context context;

    //constructor
    public ZIPCodeValidator(EditText zipCodeEditText, Context context) {
        this.zipCodeEditText = zipCodeEditText;
        this.context = context;
        this.zipCode = zipCodeEditText.getText().toString();
    }

    //check zip code and sets an error hint if wrong
    public void checkZIPCode() {
            // Must be exactly five digits: "12345" passes, while "1234" or "123456" fail.
            String expression = "[0-9]{5}";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(zipCode);
            setCheckInput(true);
            if (!matcher.matches()) {
                // Unlike the street checks, a space separates the two joined messages.
                zipCodeEditText.setError(context.getString(R.string.val_valid) + " " + context.getString(R.string.prompt_sl_zip));
                setCheckInput(false);
            }
            // Empty text already fails the pattern, so it gets two setError calls and this later
            // one replaces the generic message with the required-field one.
            if (zipCode.isEmpty()) {
                zipCodeEditText.setError(context.getString(R.string.val_field_required));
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
