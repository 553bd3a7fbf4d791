/*
 * Takes only the registration token from a registration reply; a "loginresults" property and any
 * other unknown ones are skipped.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(value="loginresults", ignoreUnknown = true)
public class RegistrationResult {
	
	private String registrationtoken;

	public String getRegistrationtoken() {
		return registrationtoken;
	}
	
	
	public void setRegistrationtoken(String registrationtoken) {
		this.registrationtoken = registrationtoken;
	}
	
	
}
