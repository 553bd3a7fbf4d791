/*
 * Checks a forename field captured at construction against a regular expression and records pass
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
 * Validate String grammatically. Uses regular expressions.
 * <p/>
 * - setting error if any
 * - check if text is empty
 */
public class
ForenameValidator {

    private EditText fnEditText;
    private String forename;
    private Context context;
    private Boolean checkInput;

    public ForenameValidator(EditText editText, Context context) {
        this.fnEditText = editText;
        this.context = context;
        this.forename = editText.getText().toString();
    }

    /**
     * Regular expression to check if String match
     */

    public void checkForename() {
        Pattern pattern;
        Matcher matcher;

        // First character A–Z or ÄÖÜ, then ASCII letters, lowercase umlauts, spaces or hyphens:
        // "Anna-Lena" and "Jürgen" pass, "anna" fails, and "ANNÄ" fails since uppercase umlauts
        // are allowed only first.
        String FORENAME_PATTERN = "[A-ZÄÖÜ][A-Za-zäöü -]*";
        pattern = Pattern.compile(FORENAME_PATTERN);
        matcher = pattern.matcher(forename);

        // Reset on each call so only this run's checks decide.
        setCheckInput(true);

        if (!matcher.matches()) {
            fnEditText.setError(
                    context.getString(R.string.val_valid)
                            + context.getString(R.string.prompt_sl_forename));
            setCheckInput(false);
        }

        // Checked last so its message replaces the pattern error, which empty text also triggers.
        if (forename.isEmpty()) {
            fnEditText.setError(context.getString(R.string.val_field_required));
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
