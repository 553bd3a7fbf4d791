/*
 * Shows a date picker in a dialog fragment and hands the chosen date to a registered
 * OnDateSetListener when OK is pressed. newInstance stores title and type in the arguments, which
 * onCreate reads back, so they also survive recreation.
 */
package de.tallario.taviosapp.Helper;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import de.tallario.taviosapp.R;

import java.util.Calendar;

public class TallarioDatePickerDialog extends DialogFragment {

    private DatePicker datePicker;
    private String title;
    private String fragmentType;
    /**
     * Set through setOnDateSetListener before the dialog is shown; onDestroy clears it, so a
     * recreated dialog needs it set again.
     */
    private OnDateSetListener mListener;
    private String REGISTRATION_FRAGMENT = "registrationPersonellFragment";




    public static TallarioDatePickerDialog newInstance(String title, String fragmentType) {
        TallarioDatePickerDialog tallarioDatePickerDialog = new TallarioDatePickerDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("fragmentType", fragmentType);
        tallarioDatePickerDialog.setArguments(args);
        return tallarioDatePickerDialog;
    }




    public interface OnDateSetListener {

        /**
         * monthOfYear comes from DatePicker.getMonth and is zero-based, 0 for January through 11
         * for December.
         */
        void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = getArguments().getString("title");
        this.fragmentType = getArguments().getString("fragmentType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.datepicker_dialog, container, false);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // registration starts 30 years back
        if (this.fragmentType.equals(this.REGISTRATION_FRAGMENT)) {
            // With today's year Y the picker opens at Y − 30 on the same month and day; other
            // types keep the picker's own starting date.
            Calendar dateCal = Calendar.getInstance();
            int year = dateCal.get(Calendar.YEAR);
            int month = dateCal.get(Calendar.MONTH);
            int day = dateCal.get(Calendar.DAY_OF_MONTH);
            datePicker.updateDate(year - 30, month, day);
        }

        View okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling sends nothing; only OK reports a date, and both close the dialog.
                mListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dismiss();
            }
        });

        View abortButton = view.findViewById(R.id.abort);
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getDialog().getWindow().setWindowAnimations(R.style.DialogTheme);

        return view;
    }


    public void setOnDateSetListener(OnDateSetListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mListener = null;

    }


    public DatePicker getDatePicker() {
        return this.datePicker;
    }
}
