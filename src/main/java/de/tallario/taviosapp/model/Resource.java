/*
 * Jackson data holder for one resource; id, name, description and picture are filled through the
 * setters, and any other key in the JSON is skipped.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A resource (therapist) of a facility; picture is "" or the absolute URL of a photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource {

    private Integer id;
    private String name;
    private String description;
    /**
     * Besides the empty-string case, this stays null when the JSON has no picture key.
     */
    private String picture;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
