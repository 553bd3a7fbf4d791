/*
 * Checks a street number typed into an EditText, marking the field with an error hint and keeping
 * the result in checkInput. The text is read once in the constructor. checkStreetnumber judges
 * that stored text, so it must be called before getCheckInput, which returns null until then.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class validate the street number of the user input
 */

public class StreetnumberValidator {

    private String streetnumber;
    private EditText streetnrEditText;
    private Boolean checkInput;
    private Context context;

    public StreetnumberValidator(EditText streetnrEditText, Context context) {
        this.streetnrEditText = streetnrEditText;
        this.context = context;
        // Text is copied here once, so edits made later are ignored by the check.
        this.streetnumber = streetnrEditText.getText().toString();
    }

    public void checkStreetnumber() {
            // Only ASCII letters and digits may appear: "12a" passes, while "12 a" or "12-14" fail
            // on the space or hyphen. The star also lets an empty string match.
            String expression = "[A-Za-z0-9]*";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(streetnumber);
            // Set to true first, so the result becomes false only if one of the two checks below
            // fails.
            setCheckInput(true);
            if (!matcher.matches()) {
                streetnrEditText.setError(context.getString(R.string.val_valid) + context.getString(R.string.prompt_sl_streetnumber));
                setCheckInput(false);
            }
            // Empty text slips through the pattern, so this separate check gives it the
            // required-field message.
            if (streetnumber.isEmpty()) {
                streetnrEditText.setError(context.getString(R.string.val_field_required));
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
