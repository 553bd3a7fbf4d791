/*
 * Checks an address field against a regular expression, marks the field with an error when it
 * fails or is empty, and returns whether the pattern matched. The text is read once, in the
 * constructor.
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
public class AddressValidator {

    private EditText addressEditText;
    private String address;
    private Context context;


    public AddressValidator(EditText addressEditText, Context context) {
        this.addressEditText = addressEditText;
        this.context = context;
            // The text is captured here, so edits made after construction need a new validator.
            this.address = addressEditText.getText().toString();
    }

    /**
     * Regular expression to check if String match
     */
    public boolean checkAddress() {
        Pattern pattern;
        Matcher matcher;

        // matches() tests the whole string: the street (letters, dots, hyphens, spaces), a space,
        // then the house number, e.g. "Hauptstraße 12" or "Am Markt 3a".
        String ADDRESS_PATTERN = "[A-ZÄÖÜa-zäöüß.\\- ]+ [0-9]+[a-zA-Z]?";
        pattern = Pattern.compile(ADDRESS_PATTERN);
        matcher = pattern.matcher(address);

        if (!matcher.matches()) {
            addressEditText.setError(
                    context.getString(R.string.val_valid)
                            + context.getString(R.string.prompt_sl_address));
        }

        // Runs after the pattern check so that for empty text its required message replaces the
        // pattern error.
        if (address.length() == 0) {
            addressEditText.setError(context.getString(R.string.val_field_required));
        }

        return matcher.matches();
    }

}
