/*
 * STAND-IN for the device's calendar provider (authority "com.android.calendar", the
 * android.provider.CalendarContract tables). Robolectric, the app's host on these machines, has no
 * calendar provider, so this small in-memory ContentProvider answers the calls that
 * TallarioCalendarHelper makes: it holds one visible local calendar and serves the tables
 * calendars, events and reminders (query, insert returning ".../<table>/<id>", update and delete
 * by id or by a simple selection). As on a device, reading needs READ_CALENDAR and writing
 * WRITE_CALENDAR (else a SecurityException), and an event's colour key must be one of its
 * account's colours, of which the local calendar has none (else an IllegalArgumentException).
 * Nothing is persisted; each registration starts empty. It is
 * not part of the app: it lives in the test class path and is registered by the tests and the
 * start through register().
 */
package de.tallario.calendarstub;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory stand-in for the calendar provider; see the comment at the top of this file.
 */
public class CalendarStubProvider extends ContentProvider {

    public static final String AUTHORITY = CalendarContract.AUTHORITY;

    /** Id and display name of the one calendar the stand-in holds. */
    public static final long CALENDAR_ID = 1;
    public static final String CALENDAR_DISPLAY_NAME = "My calendar";

    private static final String CALENDARS = "calendars";
    private static final String EVENTS = "events";
    private static final String REMINDERS = "reminders";

    /** Columns returned when a query names no projection. */
    private static final Map<String, String[]> DEFAULT_COLUMNS = new HashMap<>();

    static {
        DEFAULT_COLUMNS.put(CALENDARS, new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.VISIBLE,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CALENDAR_TIME_ZONE});
        DEFAULT_COLUMNS.put(EVENTS, new String[]{
                CalendarContract.Events._ID,
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_TIMEZONE,
                CalendarContract.Events.EVENT_COLOR_KEY,
                CalendarContract.Events.ORIGINAL_ID,
                CalendarContract.Events.DELETED});
        DEFAULT_COLUMNS.put(REMINDERS, new String[]{
                CalendarContract.Reminders._ID,
                CalendarContract.Reminders.EVENT_ID,
                CalendarContract.Reminders.MINUTES,
                CalendarContract.Reminders.METHOD});
    }

    /** Rows per table, each a column-to-value map that holds its "_id". */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();

    /**
     * Registers a fresh instance for the authority "com.android.calendar" with Robolectric's
     * content resolver and returns it.
     */
    public static CalendarStubProvider register() {
        return Robolectric.setupContentProvider(CalendarStubProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        for (String table : DEFAULT_COLUMNS.keySet()) {
            tables.put(table, new ArrayList<Map<String, Object>>());
            nextIds.put(table, 1L);
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "Europe/Berlin");
        insertRow(CALENDARS, calendar);
        return true;
    }

    /** Never returns null: an unknown table gives an IllegalArgumentException, no rows an empty cursor. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        enforce(Manifest.permission.READ_CALENDAR);
        String table = table(uri);
        String[] columns = projection != null ? projection : DEFAULT_COLUMNS.get(table);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : matchingRows(uri, table, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        String table = table(uri);
        if (values.containsKey(CalendarContract.Events.EVENT_COLOR_KEY)) {
            throw new IllegalArgumentException("Color index " + values.get(CalendarContract.Events.EVENT_COLOR_KEY)
                    + " does not exist for account " + CALENDAR_DISPLAY_NAME);
        }
        long id = insertRow(table, values);
        return ContentUris.withAppendedId(tableUri(table), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        String table = table(uri);
        List<Map<String, Object>> rows = matchingRows(uri, table, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            for (String key : values.keySet()) {
                if (!CalendarContract.Events._ID.equals(key)) {
                    row.put(key, values.get(key));
                }
            }
        }
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        enforce(Manifest.permission.WRITE_CALENDAR);
        String table = table(uri);
        List<Map<String, Object>> rows = matchingRows(uri, table, selection, selectionArgs);
        tables.get(table).removeAll(rows);
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        boolean single = uri.getPathSegments().size() > 1;
        return (single ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table;
    }

    private void enforce(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    private long insertRow(String table, ContentValues values) {
        long id = nextIds.get(table);
        nextIds.put(table, id + 1);
        Map<String, Object> row = new LinkedHashMap<>();
        if (EVENTS.equals(table)) {
            row.put(CalendarContract.Events.DELETED, 0);
        }
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        row.put(CalendarContract.Events._ID, id);
        tables.get(table).add(row);
        return id;
    }

    /** The table named by the URI's first path segment ("events", "events/5", ...). */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || segments.isEmpty() || !tables.containsKey(segments.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    private static Uri tableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /**
     * Rows of the table matching the id in the URI (if any) and the selection. A selection is a
     * list of "column = value" terms joined by AND, each value a literal or "?" taken from
     * selectionArgs in order; values are compared as strings.
     */
    private List<Map<String, Object>> matchingRows(Uri uri, String table, String selection, String[] selectionArgs) {
        List<String[]> terms = new ArrayList<>();
        if (uri.getPathSegments().size() > 1) {
            terms.add(new String[]{CalendarContract.Events._ID, uri.getPathSegments().get(1)});
        }
        if (selection != null && !selection.trim().isEmpty()) {
            int arg = 0;
            for (String term : selection.split("(?i)\\s+AND\\s+")) {
                String[] parts = term.split("=", 2);
                if (parts.length != 2) {
                    throw new IllegalArgumentException("Unsupported selection " + selection);
                }
                String column = parts[0].trim().replaceAll("^\\(+", "");
                String value = parts[1].trim().replaceAll("\\)+$", "");
                if (value.equals("?")) {
                    value = selectionArgs[arg++];
                } else if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                terms.add(new String[]{column, value});
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : tables.get(table)) {
            boolean matches = true;
            for (String[] term : terms) {
                Object value = row.get(term[0]);
                if (value == null || !String.valueOf(value).equals(term[1])) {
                    matches = false;
                }
            }
            if (matches) {
                result.add(row);
            }
        }
        return result;
    }
}
