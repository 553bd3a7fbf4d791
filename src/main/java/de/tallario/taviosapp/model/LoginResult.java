/*
 * Carries the token and master customer from a login reply, ignoring unknown JSON properties; both
 * are read-only once set.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult {
	
	private String token;
	private MasterCustomer masterCustomer;

	public String getToken() {
		return token;
	}

	public MasterCustomer getMasterCustomer() {
		return masterCustomer;
	}
	
}
