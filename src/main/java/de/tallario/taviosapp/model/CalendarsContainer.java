/*
 * Pairs a calendar's display name with its numeric id. The two-argument constructor sets both
 * through the setters; the empty one leaves the name null and the id 0.
 */
package de.tallario.taviosapp.model;

public class CalendarsContainer {
	
	private String calendarName;
	private long calendarId;
	
	public CalendarsContainer() {
	}
	
	public CalendarsContainer(String calendarName, long calendarId) {
		setCalendarName(calendarName);
		setCalendarId(calendarId);
	}

	public String getCalendarName() {
		return calendarName;
	}

	public long getCalendarId() {
		return calendarId;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public void setCalendarId(long calendarId) {
		this.calendarId = calendarId;
	}

}
