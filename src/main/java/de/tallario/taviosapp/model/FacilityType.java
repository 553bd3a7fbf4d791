/*
 * Carries an id and a name that Jackson reads from JSON. It is also a Parcelable, whose parcel
 * holds the id first and the name second, and CREATOR rebuilds instances from a parcel in that
 * same order.
 */
package de.tallario.taviosapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A facility type (e.g. a department of a facility); passed in Intents as a list element.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacilityType implements Parcelable {

    private Integer id;
    private String name;

    public FacilityType() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a change to one side
     * needs the same change on the other.
     */
    protected FacilityType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeInt unboxes id, so id must be set before the object is parceled.
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FacilityType> CREATOR = new Creator<FacilityType>() {
        @Override
        public FacilityType createFromParcel(Parcel in) {
            return new FacilityType(in);
        }

        @Override
        public FacilityType[] newArray(int size) {
            return new FacilityType[size];
        }
    };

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
