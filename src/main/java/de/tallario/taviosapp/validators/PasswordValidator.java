/*
 * Checks a password field captured at construction: empty text or text failing the strength
 * pattern sets an error and records false for getCheckInput. checkPasswordRepeat separately
 * compares a second field with the captured password and returns the result, without touching
 * checkInput.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validate String grammatically for a "Passwort".
 * Password can have special characters and numbers and length of min 8 chars.
 */
public class PasswordValidator {

    // reg expression => password MUST have 1 lowercase, 1 upperCase, 1 number, min 8 chars
    private static final String PASSWORD_PATTERN ="^(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z])(?=.*).{8,}$";
    private EditText passwordEditText;
    private String password;
    /**
     * Filled by checkPasswordRepeat from the field passed to it.
     */
    private String passwordRepeat;
    private EditText passwordRepeatEditText;
    private Context context;
    private Boolean checkInput;


    public PasswordValidator( EditText passwordEditText, Context context) {
        this.passwordEditText = passwordEditText;
        // Captured once; both checks below use this snapshot, not the field's current text.
        this.password = passwordEditText.getText().toString();
        this.context = context;


    }

    /**
     * -Check if pattern meets requirements
     */
    public void checkPassword() {
        Matcher matcher;
        Pattern pattern;

        // Reset before checking; empty input returns early so only the required message is shown.
        setCheckInput(true);
        if(password.isEmpty()) {
            passwordEditText.setError(context.getString(R.string.password_required));
            setCheckInput(false);
            return;
        }

        // checks password over pattern
        pattern = Pattern.compile(PASSWORD_PATTERN);
        // Each lookahead needs at least one uppercase letter, digit and lowercase letter; (?=.*)
        // always holds, and .{8,} needs eight or more characters: "Abcdefg1" passes, "abcdefg1"
        // lacks an uppercase letter, "Abc1" is too short.
        matcher = pattern.matcher(password);

        if(!matcher.matches()) {
            passwordEditText.setError(
                    context.getString(R.string.password_requirements));
            setCheckInput(false);
        }


    }

    /**
     *
     * @param passwordRepeatET
     * @return true if editText passwordRepeat is equals with editText password
     */
    public Boolean checkPasswordRepeat(EditText passwordRepeatET) {
        // Compared with the password captured at construction, not with the current password
        // field.
        this.passwordRepeat = passwordRepeatET.getText().toString();
        // An empty repeat gets the required-input error, which the mismatch error below replaces
        // whenever the password is non-empty.
        if(passwordRepeat.isEmpty()) {
            passwordRepeatET.setError(context.getString(R.string.val_input_required));

        }

        if (!passwordRepeat.equals(this.password)) {
            passwordRepeatET.setError(context.getString(R.string.val_passwort_no_match));
            return false;
        } else {
            return true;
        }


    }


    public Boolean getCheckInput() {
        return checkInput;
    }

    public void setCheckInput(Boolean input) {
        this.checkInput = input;
    }
}
