package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A pain region the patient can choose when searching an appointment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pain {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
