/*
 * Holds three lists that Jackson reads from the server's answer through the setters. Unknown JSON
 * keys are skipped, so extra fields in the answer do not make parsing fail.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The activities, pain regions and prescriptions a facility offers the customer (getactpain).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActPainPres {

    /**
     * Each list stays null when its key is absent from the JSON, because its setter is then never
     * called, so callers must check for null before iterating.
     */
    private ArrayList<Activity> activities;
    private ArrayList<Pain> pains;
    private ArrayList<Prescription> prescriptions;

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    public ArrayList<Pain> getPains() {
        return pains;
    }

    public void setPains(ArrayList<Pain> pains) {
        this.pains = pains;
    }

    public ArrayList<Prescription> getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(ArrayList<Prescription> prescriptions) {
        this.prescriptions = prescriptions;
    }
}
