package de.tallario.taviosapp.model;

/**
 * One event the app wrote to a device calendar, or read back from it. Stored as JSON (Gson) in the
 * shared preferences under "calendarEvents", so the event id can be found again for deletion.
 * Two events are equal when start, description and location are equal.
 */
public class CalendarEvent {

    private long id;
    private String startTime;
    private String description;
    private String location;
    private String deleted;

    public CalendarEvent() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarEvent)) {
            return false;
        }
        CalendarEvent other = (CalendarEvent) o;
        return equal(startTime, other.startTime)
                && equal(description, other.description)
                && equal(location, other.location);
    }

    @Override
    public int hashCode() {
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
