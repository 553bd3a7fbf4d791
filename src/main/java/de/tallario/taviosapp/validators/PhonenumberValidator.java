/*
 * Checks a phone-number field captured at construction by parsing it with the libphonenumber
 * library, using Germany as the default region. The outcome is recorded for getCheckInput, with a
 * validity error when parsing fails and a required message for empty text.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.tallario.taviosapp.R;

/**
 * Phonenumber validator
 *
 * checks if phonenumber is the correctly format. Uses https://github.com/googlei18n/libphonenumber library
 * for phonenumber formation check
 */
public class PhonenumberValidator {

    private EditText phonenrEditText;
    private String phonenumber;
    private Context context;
    private Boolean checkInput;

    public PhonenumberValidator(EditText phonenr, Context context) {
        this.phonenrEditText = phonenr;
        this.context = context;
        this.phonenumber = phonenr.getText().toString();
    }

    /**
     * check phonenumber with GOOGLE phone number library
     */
    public void checkPhonenumber() {

        // Stays true unless parsing throws.
        Boolean correctPhonenumber = true;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // "DE" is the region used for numbers written without a leading +, e.g. "030 123456";
            // the code counts any parsable text as correct and makes no separate validity call.
            phoneUtil.parse(phonenumber.trim(), "DE");
        } catch (NumberParseException e) {
            correctPhonenumber = false;
            e.printStackTrace();
        }

        // Set after parsing so each call starts fresh before the failures below lower it.
        setCheckInput(true);
        if(!correctPhonenumber) {
            phonenrEditText.setError(
                    context.getString(R.string.val_valid)
                    +
                    context.getString(R.string.prompt_sl_phonenumber));
            setCheckInput(false);
        }
        // Checked last, so empty text gets the required message even when the parse error was set
        // first.
        if(phonenumber.isEmpty()){
            phonenrEditText.setError(
                    context.getString(R.string.val_field_required));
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
