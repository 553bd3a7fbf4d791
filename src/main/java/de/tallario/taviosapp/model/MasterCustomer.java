/*
 * Mirrors the customer record for both JSON libraries the app uses, Jackson and Gson. Field names
 * serve as JSON keys for both, except customerStatus, whose key is pinned to "customerstatus"
 * separately for each library. id has only a getter, so outside code can read it but never set it.
 * city, zip, street and number have setters but no getters.
 */
package de.tallario.taviosapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in customer as the server sends it (Jackson) and as it is kept in the shared
 * preferences (Gson). Gender: 1 men, 2 women; customer status: 1 statutory, 3 private insurance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterCustomer {

    /**
     * Boxed numbers stay null when a key is absent, which tells "not sent" apart from 0.
     */
    private Integer id;
    private String email;
    private String firstname;
    private String lastname;
    private String title;
    private String birthday;
    private Integer gender;
    @JsonProperty("customerstatus")
    @SerializedName("customerstatus")
    private Integer customerStatus;
    private String phonenumber;
    private String city;
    private String zip;
    private String street;
    private String number;

    public MasterCustomer() {
    }

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(Integer customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * Gson serializes fields directly, so the address values set here are still stored in the
     * preferences even though no getter exposes them.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
