package de.tallario.taviosapp.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles all User-Date-Inputs
 */

public class DateFormatter {

    /**
     * These fields are overwritten on every call, so one instance must not be shared across
     * threads.
     */
    private SimpleDateFormat simpleDateFormat;
    private Date date;
    private String formDate;

    /**
     * Creates the date string for the MyAppointmentsActivity.
     * MyAppointmentsAllFragment; MyAppointmentsFilter, ...
     * @param date The date to format.
     * @return The date formatted as dd.MM.yyyy.
     */
    public String formatAppDate(Date date){
        // dd.MM.yyyy matches the strings parsed by formatStringToDate and by the filter calendar;
        // 3 March 2024 becomes 03.03.2024.
        simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        formDate = simpleDateFormat.format(date.getTime());

        return formDate;
    }

    public String formatServerDateTime(Date date) {
        // The literal T separates date and time, for example 2024-03-03T14:05:00.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.GERMAN);
        formDate = simpleDateFormat.format(date.getTime());

        return formDate;
    }

    public String formatServerDateOnly(Date date) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.GERMAN);
        formDate = simpleDateFormat.format(date.getTime());

        return formDate;
    }

    /**
     * Converts a generic string to a Date.
     * @param  dateString The string to convert.
     * @return       The desired Date.
     */
    public Date formatStringToDate(String dateString){
        System.out.println("DATESTRING: " + dateString);
        simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns null when the string is not dd.MM.yyyy, so callers must check the result.
            date = null;
        }

        return date;
    }

    /**
     * Converts a english generic string to a Date.
     * @param  dateString The string to convert.
     * @return The desired Date.
     */
    public Date formatENStringToDate(String dateString){
        System.out.println("DATESTRING: " + dateString);
        // Expects a space between date and time, unlike the T in formatServerDateTime; null is
        // returned on mismatch.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);

        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date;
    }

}
