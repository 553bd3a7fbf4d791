/*
 * Keeps one suggested slot with its start times as text and turns them into Date values on each
 * read.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentSuggestion {

	private String start;
	private String roundedstart;
	private Integer main_ressource;

	public AppointmentSuggestion () {}

	/**
	 * Parses with a new formatter on each call, so no formatter is shared between threads. On text
	 * that does not match the pattern, it prints the stack trace and returns the current time
	 * instead of failing.
	 */
	public Date getStart() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
		try {
			return dateFormat.parse(this.start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * Same parsing and fallback as getStart, applied to roundedstart.
	 */
	public Date getRoundedstart() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN);
		try {
			return dateFormat.parse(this.roundedstart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public void setRoundedstart(String roundedstart) {
		this.roundedstart = roundedstart;
	}

	public Integer getMain_ressource() {
		return main_ressource;
	}

	public void setMain_ressource(Integer main_ressource) {
		this.main_ressource = main_ressource;
	}

	public void setStart(String start) {
		this.start = start;
	}


}
