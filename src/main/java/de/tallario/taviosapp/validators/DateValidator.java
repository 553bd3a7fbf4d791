/*
 * Validates a birth-date field in dd.MM.yyyy form that must not lie in the future. Error messages
 * are written into the field's own text in red, so a later check may receive one of its own
 * messages, and it recognises them rather than parsing them. A first stage handles empty or
 * message text, and a second stage compares any parsed date with now and may override the first.
 */
package de.tallario.taviosapp.validators;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import de.tallario.taviosapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date validator.
 * Checks if date from form is correctly and in the past.
 * <p/>
 * - set error if any & check if text is empty
 */
public class DateValidator {

    private Context context;
    private String dateString;
    private EditText dateEditText;
    private DateFormat dateFormat;
    private Date date;
    private Boolean checkInput;


    public DateValidator(Context context, EditText text) {
        this.context = context;
        this.dateEditText = text;
        this.dateString = text.getText().toString();
        // Starts false; only checkDate can make it true.
        this.checkInput = false;
    }

    /**
     * - check if date is correctly and in the past
     * <p/>
     * - Error messages visually:
     * 1. is in future
     * 2. field is empty
     */
    public void checkDate() {
        // Not lenient, so "32.01.2000" fails instead of parsing as 1 February 2000.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        dateFormat.setLenient(false);
        System.out.println("DATESTRING :" + dateString);
        // The text may be one of this method's own messages from an earlier run, so both message
        // strings are treated as failures, not dates.
        if (dateString.isEmpty()
                || dateString.equals(context.getResources().getString(R.string.val_input_required)
        ) || dateString.equals(context.getResources().getString(R.string.val_birthdate_future))) {
            dateEditText.setError("");
            if (dateString.equals(context.getResources().getString(R.string.val_input_required))
                    || dateString.isEmpty()) {
                // The user's text is replaced by the message itself; empty text and the required
                // message both lead here.
                dateEditText.setText(R.string.val_input_required);
            } else {
                dateEditText.setText(R.string.val_birthdate_future);
            }
            dateEditText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            checkInput = false;
        }else{
            dateEditText.setError(null);
            dateEditText.setTextColor(ContextCompat.getColor(context, R.color.colorStandardText));
            // Text that is not a date in dd.MM.yyyy form is marked in red and fails the check.
            try {
                date = dateFormat.parse(dateString);
                this.checkInput = true;
            } catch (ParseException e) {
                e.printStackTrace();
                dateEditText.setError("");
                dateEditText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            }

        }

        // Runs only when a date was parsed and decides the final result, e.g. "01.01.2999" is
        // after now, so the text becomes the future message and checkInput false.
        if (date != null) {
            if (date.after(new Date()) || dateString.equals(context.getResources().getString(R.string.val_birthdate_future))) {
                dateEditText.setError("");
                dateEditText.setText(R.string.val_birthdate_future);
                dateEditText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                checkInput = false;
            } else {
                dateEditText.setError(null);
                dateEditText.setTextColor(ContextCompat.getColor(context, R.color.colorStandardText));
                checkInput = true;
            }

        }
    }


    public Boolean getCheckInput() {
        return checkInput;
    }

    public void setCheckInput(Boolean input) {
        this.checkInput = input;
    }


}
