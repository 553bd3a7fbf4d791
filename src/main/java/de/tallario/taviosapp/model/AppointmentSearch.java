/*
 * Receives the suggested appointment slots of a search reply from JSON, ignoring unknown
 * properties. The list starts empty, so a reply without suggestions yields an empty list rather
 * than null.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentSearch {

    private ArrayList<AppointmentSuggestion> suggestions = new ArrayList<>();

    public AppointmentSearch () {}

    public ArrayList<AppointmentSuggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ArrayList<AppointmentSuggestion> suggestions) {
        this.suggestions = suggestions;
    }


}
