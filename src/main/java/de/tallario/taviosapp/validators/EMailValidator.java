/*
 * Checks an e-mail field captured at construction with Android's built-in address pattern. The
 * result starts true and each check can only lower it, setting an error on the field for a bad
 * address or a required message for empty text.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import de.tallario.taviosapp.R;

/**
 * E-mail validator
 * <p/>
 * - setting error if any
 * - check if text is empty
 */
public class
EMailValidator {

    private EditText emailEditText;
    private String email;
    private Boolean checkInput;
    private Context context;


    public EMailValidator(EditText emailEditText, Context context) {
        // Starts true, and checkEmail only ever sets false, so once an instance fails it stays
        // failed.
        this.checkInput = true;
        this.emailEditText = emailEditText;
        this.context = context;
        this.email = emailEditText.getText().toString();
    }

    /**
     * -check if email correctly.
     */
    public void checkEmail() {
        boolean correctEmail = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();

        if (!correctEmail) {
            emailEditText.setError(context.getString(R.string.val_valid_email));
            setCheckInput(false);
        }

        // Empty text fails the pattern too; this check comes last so the required message wins.
        if (email.isEmpty()) {
            emailEditText.setError(context.getString(R.string.val_field_required));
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
