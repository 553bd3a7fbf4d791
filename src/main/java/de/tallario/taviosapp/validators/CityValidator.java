/*
 * Checks a city field captured at construction against a regular expression and records pass or
 * fail for getCheckInput. An error is set on the field when the text does not match, and a
 * required message when it is empty.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validate String grammatically. Uses regular expressions.
 *
 * - setting error if any
 * - check if text is empty
 */
public class CityValidator {

    private EditText cityEditText;

    /**
     * Snapshot of the field text taken in the constructor.
     */
    private String city;
    private Context context;
    private Boolean checkInput;

    public CityValidator(EditText cityEditText, Context context) {
        this.cityEditText = cityEditText;
        this.context = context;
        this.city = cityEditText.getText().toString();
    }


    /**
     * Regular expression to check if String match
     */
    public void checkCity() {
        Pattern pattern;
        Matcher matcher;

        // An uppercase first letter, then letters, umlauts, dots, hyphens or spaces, so "Köln",
        // "Bad Homburg" and "Frankfurt am Main" pass.
        String CITY_PATTERN = "[A-ZÄÖÜ][A-ZÄÖÜa-zäöüß.\\- ]*";
        pattern = Pattern.compile(CITY_PATTERN);
        matcher = pattern.matcher(city);

        // Reset first so a failure from an earlier call on this instance does not stick.
        setCheckInput(true);

        if(!matcher.matches()) {
            cityEditText.setError(context.getString(R.string.val_valid)
            + " " + context.getString(R.string.prompt_sl_city));
            setCheckInput(false);


        }

        // Empty text also fails the pattern; checking it last lets the required message replace
        // the pattern error.
        if(city.isEmpty()){
            cityEditText.setError(context.getString(R.string.val_field_required));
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
