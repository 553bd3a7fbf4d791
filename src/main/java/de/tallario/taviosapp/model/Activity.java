/*
 * Plain data holder that Jackson fills through its setters from the keys id, name and
 * onlineinfotext; any other key is ignored.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A bookable activity (treatment) of a facility, with an optional info text shown online.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity {

    /**
     * Boxed Integer, so an absent or null id stays null instead of becoming 0.
     */
    private Integer id;
    private String name;
    private String onlineinfotext;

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

    public String getOnlineinfotext() {
        return onlineinfotext;
    }

    public void setOnlineinfotext(String onlineinfotext) {
        this.onlineinfotext = onlineinfotext;
    }
}
