/*
 * Checks a last-name field captured at construction against a regular expression and records pass
 * or fail for getCheckInput. A mismatch sets a validity error, and empty text sets a required
 * message.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validate String grammatically for a lastname
 * Regular expression can be inspected
 * <p/>
 * - setting error if any
 * - check if text is empty
 */
public class LastnameValidator {

    private EditText lnEditText;
    private String lastname;
    private Context context;
    private Boolean checkInput;

    public LastnameValidator(EditText lnEditText, Context context) {
        this.lnEditText = lnEditText;
        this.context = context;
        // Snapshot of the field text; later edits need a new instance.
        this.lastname = lnEditText.getText().toString();

    }


    /**
     * Regular expression to check if String match
     */
    public void checkLastname() {
        Pattern pattern;
        Matcher matcher;

        // The nested class is a union, so this is any run of A–Z, ÄÖÜ, a–z, äöü, spaces or
        // hyphens: "von Berg" passes, "O'Neil" fails on the apostrophe, and empty text matches.
        String LASTNAME_PATTERN = "[A-ZÄÖÜ[a-zäöü -]]*";
        pattern = Pattern.compile(LASTNAME_PATTERN);
        matcher = pattern.matcher(lastname);
        // Reset on each call so only this run's checks decide.
        setCheckInput(true);
        if (!matcher.matches()) {
            lnEditText.setError(
                    context.getString(R.string.val_valid)
                            + context.getString(R.string.prompt_sl_lastname));
            setCheckInput(false);
        }

        // The pattern accepts empty text, so this check alone rejects it.
        if (lastname.isEmpty()) {
            lnEditText.setError(context.getString(R.string.val_field_required));
            setCheckInput(false);
        }
    }

    public Boolean getCheckInput() {
        return checkInput;
    }

    public void setCheckInput(Boolean input) {
        this.checkInput = input;
    }
}
