/*
 * Read-only record of a prescription's id, activity names, date and remaining count; no setters
 * are declared.
 */
package de.tallario.taviosapp.model;

import java.util.Date;

public class Prescription {
	
	private Integer id;
	private String activitynames;
	private Date date;
	private Integer remaining;
	
	public Integer getRemaining() {
		return remaining;
	}
	public String getActivitynames() {
		return activitynames;
	}
	public Integer getId() {
		return id;
	}
	public Date getDate() {
		return date;
	}
	

}
