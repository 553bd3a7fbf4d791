package tallario.caldroid.caldroid;

import android.os.Bundle;
import android.view.View;

import java.util.Date;

/**
 * Calendar dialog built on the served Caldroid fragment. Adds a factory that takes the calendar
 * type ("search" or "filter") and accepts this package's {@link CaldroidListener}.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

    public static CaldroidFragment newInstance(String dialogTitle, int month, int year, String type) {
        CaldroidFragment fragment = new CaldroidFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, dialogTitle);
        args.putInt(MONTH, month);
        args.putInt(YEAR, year);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the served calendar's callbacks on to the given listener.
     */
    public void setCaldroidListener(final CaldroidListener listener) {
        super.setCaldroidListener(new com.roomorama.caldroid.CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                listener.onSelectDate(date, view);
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                listener.onLongClickDate(date, view);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                listener.onChangeMonth(month, year);
            }

            @Override
            public void onCaldroidViewCreated() {
                listener.onCaldroidViewCreated();
            }
        });
    }
}
