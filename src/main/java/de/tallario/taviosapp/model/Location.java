/*
 * Describes one facility address plus the ids of the facility types offered there. Jackson fills
 * it through the setters, and it travels as a Parcelable. writeToParcel and the Parcel constructor
 * handle the seven fields in one fixed order: id, street, number, zip, city, phoneLaw, then the
 * int array. A new field must go into the same place in both.
 */
package de.tallario.taviosapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One location (address) of a facility, with the ids of the facility types offered there.
 * Read by Jackson from the server, stored by Gson in the preferences and passed in Intents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location implements Parcelable {

    private Integer id;
    private String street;
    private String number;
    private String zip;
    private String city;
    private String phoneLaw;
    /**
     * Jackson derives the property name from setFacilitytype_array, so the JSON key matches the
     * field name. The elements are plain ints and cannot be null, but the array itself stays null
     * when the key is missing.
     */
    private int[] facilitytype_array;

    public Location() {
    }

    protected Location(Parcel in) {
        id = in.readInt();
        street = in.readString();
        number = in.readString();
        zip = in.readString();
        city = in.readString();
        phoneLaw = in.readString();
        // createIntArray reads back the length that writeIntArray stored before the elements, so a
        // null array written there comes back as null.
        facilitytype_array = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // id is unboxed here and must be non-null when parceling, while writeString accepts null
        // for every string field.
        parcel.writeInt(id);
        parcel.writeString(street);
        parcel.writeString(number);
        parcel.writeString(zip);
        parcel.writeString(city);
        parcel.writeString(phoneLaw);
        parcel.writeIntArray(facilitytype_array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneLaw() {
        return phoneLaw;
    }

    public void setPhoneLaw(String phoneLaw) {
        this.phoneLaw = phoneLaw;
    }

    public int[] getFacilitytype_array() {
        return facilitytype_array;
    }

    public void setFacilitytype_array(int[] facilitytype_array) {
        this.facilitytype_array = facilitytype_array;
    }
}
