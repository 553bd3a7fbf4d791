/*
 * Holds one appointment as read from JSON and passes it between Android components as a
 * Parcelable. Jackson fills it through the constructor whose parameters carry JSON property names,
 * skipping an "activities" property and any unknown one. The parcel path keeps only a subset of
 * fields, so an appointment that was parcelled and rebuilt lacks ressource, activity,
 * customernotice, revision and itemPosition. inCalendar and itemPosition never come from JSON and
 * are set by callers.
 */
package de.tallario.taviosapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(value = "activities", ignoreUnknown = true)
public class Appointment implements Parcelable {

    private int[] appointments;
    private String[] identifiers;
    private Location location;
    private Integer facility;
    private Integer ressource;
    private Integer activity;
    private Integer appointmentstatus;
    private String customernotice;
    private String start;
    private Integer editable;
    private Integer revision;
    private String activityname;
    private String ressourcename;
    private String facilityname;
    private String picture;
    /**
     * Not a JSON property; it starts false and is the only client-side flag that survives
     * parcelling.
     */
    private Boolean inCalendar = false;
    /**
     * Set only through its setter and not written to the parcel, so it is null after unparcelling.
     */
    private Integer itemPosition;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * places. ressource, activity, customernotice and revision are not in the parcel and come back
     * null.
     */
    public Appointment(Parcel in) {
        setAppointments(in.createIntArray());
        setIdentifiers(in.createStringArray());
        setFacility(in.readInt());
        setStart(in.readString());
        setActivityname(in.readString());
        setRessourcename(in.readString());
        setFacilityname(in.readString());
        setAppointmentstatus(in.readInt());
        setPicture(in.readString());
        setLocation(in.readParcelable(Location.class.getClassLoader()));
        // The flag travels as a one-element boolean array, matching writeToParcel, so index 0
        // holds the value.
        setInCalendar(in.createBooleanArray()[0]);
        // Read as a nullable value because writeToParcel uses writeValue, so a null editable
        // survives the round trip.
        editable = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android rebuilds appointments from parcels through this field; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    /**
     * Every JSON property named here is passed by name, so a missing one arrives as null.
     */
    public Appointment(
            @JsonProperty("appointments") int[] appointments,
            @JsonProperty("identifiers") String[] identifiers,
            @JsonProperty("location") Location location,
            @JsonProperty("facility") Integer facility,
            @JsonProperty("ressource") Integer ressource,
            @JsonProperty("activity") Integer activity,
            @JsonProperty("appointmentstatus") Integer appointmentstatus,
            @JsonProperty("customernotice") String customernotice,
            @JsonProperty("start") String start,
            @JsonProperty("editable") Integer editable,
            @JsonProperty("revision") Integer revision,
            @JsonProperty("activityname") String activityname,
            @JsonProperty("ressourcename") String ressourcename,
            @JsonProperty("facilityname") String facilityname,
            @JsonProperty("picture") String picture) {
        this.appointments = appointments;
        this.identifiers = identifiers;
        this.location = location;
        this.facility = facility;
        this.ressource = ressource;
        this.activity = activity;
        this.appointmentstatus = appointmentstatus;
        this.customernotice = customernotice;
        this.start = start;
        this.editable = editable;
        this.revision = revision;
        this.activityname = activityname;
        this.ressourcename = ressourcename;
        this.facilityname = facilityname;
        this.picture = picture;
    }


    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // facility and appointmentstatus go through writeInt and start through toString, so these
        // three must be non-null here. editable is the one boxed field written so that it may be
        // null.
        parcel.writeIntArray(appointments);
        parcel.writeStringArray(identifiers);
        parcel.writeInt(facility);
        parcel.writeString(start.toString());
        parcel.writeString(activityname);
        parcel.writeString(ressourcename);
        parcel.writeString(facilityname);
        parcel.writeInt(appointmentstatus);
        parcel.writeString(picture);
        parcel.writeParcelable(location, flags);
        parcel.writeBooleanArray(new boolean[]{inCalendar});
        parcel.writeValue(editable);
    }


    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getFacilityname() {
        return facilityname;
    }

    public void setFacilityname(String facilityname) {
        this.facilityname = facilityname;
    }

    /**
     * Unboxes the stored Integer, so a status must have been set.
     */
    public int getAppointmentstatus() {
        return appointmentstatus;
    }

    public void setAppointmentstatus(int appointmentstatus) {
        this.appointmentstatus = appointmentstatus;
    }

    public Integer getFacility() {
        return facility;
    }

    public void setFacility(Integer facility) {
        this.facility = facility;
    }

    public String getRessourcename() {
        return ressourcename;
    }

    public void setRessourcename(String ressourcename) {
        this.ressourcename = ressourcename;
    }

    public int[] getAppointments() {
        return appointments;
    }

    public void setAppointments(int[] appointments) {
        this.appointments = appointments;
    }

    public String[] getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(String[] identifiers) {
        this.identifiers = identifiers;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Integer getEditable() {
        return editable;
    }

    /**
     * Joins the location parts as street, number, comma, zip and city. For example, street
     * Hauptstr, number 5, zip 12345 and city Berlin give "Hauptstr 5, 12345 Berlin". A location
     * must be set, and a null part prints as the word null.
     */
    public String getAddressLine() {
        return getLocation().getStreet() + " "
                + getLocation().getNumber() + ", "
                + getLocation().getZip() + " "
                + getLocation().getCity();
    }

    public Boolean getInCalendar() {
        return inCalendar;
    }

    public void setInCalendar(Boolean inCalendar) {
        this.inCalendar = inCalendar;
    }

    public Integer getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(Integer itemPosition) {
        this.itemPosition = itemPosition;
    }
}
