package tallario.caldroid.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Interface for callbacks
 * 
 */

public abstract class CaldroidListener {

	/**
	 * Triggered when date item clicked
	 * 
	 * @param date
	 * @param view
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * Triggered when month changes
	 * 
	 * @param month
	 * @param year
	 */
	public void onChangeMonth(int month, int year) {
	};

	/**
	 * Inform activity when caldroid view is created
	 */
	public void onCaldroidViewCreated() {
	}

	/**
	 * Optional hook for long presses on a date; does nothing unless overridden.
	 */
	public void onLongClickDate(Date date, View view) {
	};

}
