/*
 * Holds a list of appointments with a timestamp string, built by Jackson through the annotated
 * constructor or rebuilt from a parcel. Each appointment is parcelled through its own
 * writeToParcel and read back with the Appointment class loader. As a result, the field subset
 * that Appointment keeps in a parcel also limits what survives here.
 */
package de.tallario.taviosapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class MyAppointments implements Parcelable {

	private ArrayList<Appointment> appointments;
	private String timestamp;
	
	public MyAppointments(@JsonProperty("appointments") ArrayList<Appointment> appointments,
			@JsonProperty("timestamp") String timestamp) {
		this.appointments = appointments;
		this.timestamp = timestamp;
	}

	
	public ArrayList<Appointment> getAppointments() {
		return appointments;
	}
	
	public void setAppointments(ArrayList<Appointment> appointments) {
		this.appointments = appointments;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(String timeStamp) {
		this.timestamp = timeStamp;
	}


	public MyAppointments(Parcel in) {
		// The Appointment class loader is needed to find Appointment's CREATOR when the list
		// elements are rebuilt.
		setAppointments(in.readArrayList(Appointment.class.getClassLoader()));
		setTimestamp(in.readString());
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// same order as read by the Parcel constructor
		dest.writeList(appointments);
		dest.writeString(timestamp);
    }

	public static final Creator<MyAppointments> CREATOR = new Creator<MyAppointments>() {
		@Override
		public MyAppointments createFromParcel(Parcel in) {
			return new MyAppointments(in);
		}

		@Override
		public MyAppointments[] newArray(int size) {
			return new MyAppointments[size];
		}
	};
}
