/*
 * Describes a facility with its locations and facility types, filled by Jackson from JSON or
 * rebuilt from a parcel. The parcel constructor reads id, name, locations, isdisabled and types in
 * the same order writeToParcel writes them. The nested arrays are handled by the element types'
 * own CREATOR fields. Both constructors set the name before the types, so the name that
 * setFacilityTypes prints is the real one.
 */
package de.tallario.taviosapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Facility implements Parcelable {
	
	private Integer id;
	private String name;
	private Location[] locations;
	private FacilityType[] facilityTypes;
	/**
	 * Kept as text, not parsed into a flag.
	 */
	private String isdisabled;
	
	public Facility() {};
	
	public Facility (Integer id, String name, Location[] location, String isdisabled, FacilityType[] facilityTypes) {
		setId(id);
		setName(name);
		setLocations(location);
		setIsdisabled(isdisabled);
		setFacilityTypes(facilityTypes);
	}
	
	
	public Facility(Parcel in) {
		setId(in.readInt());
		setName(in.readString());
		// A null locations array written by writeTypedArray comes back null here.
		setLocations(in.createTypedArray(Location.CREATOR));
		setIsdisabled(in.readString());
		setFacilityTypes(in.createTypedArray(FacilityType.CREATOR));
	}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
		// id must be non-null because writeInt unboxes it.
		parcel.writeInt(getId());
		parcel.writeString(getName());
		parcel.writeTypedArray(getLocations(), 0);
		parcel.writeString(getIsdisabled());
		parcel.writeTypedArray(getFacilityTypes(), 0);
    }

	public FacilityType[] getFacilityTypes() {
		return facilityTypes;
	}

	/**
	 * facilityTypes may be null, for a facility without types; each element must be non-null. The
	 * name is printed here, so when the name is set after this call it prints
	 * null.
	 */
	public void setFacilityTypes(FacilityType[] facilityTypes) {
		this.facilityTypes = facilityTypes;
		System.out.println(getName());
		for(int i=0; this.facilityTypes != null && i< this.facilityTypes.length; i++) {
			System.out.println(this.facilityTypes[i].getId());
			System.out.println(this.facilityTypes[i].getName());
		}
	}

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
	
	public Location[] getLocations() {
		return locations;
	}
	
	public void setLocations(Location[] location) {
		this.locations = location;
	}

	/**
	 * Replaces any existing locations with a one-element array holding the given location.
	 */
	public void setSingleLocation(Location location) {
		this.locations = new Location[1];
		locations[0] = location;
	}
	
	public String getIsdisabled() {
		return isdisabled;
	}
	
	public void setIsdisabled(String isdisabled) {
		this.isdisabled = isdisabled;
	}

    /**
     * Used by Android to rebuild facilities from a parcel; newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel parcel) {
            return new Facility(parcel);
        }

        @Override
        public Facility[] newArray(int i) {
            return new Facility[i];
        }
    };
}
