/*
 * Carries one place as plain mutable fields: ID, name and address start as empty strings, and
 * distance, latitude and longitude start at 0 until a setter runs.
 */
package com.galtedex.ui;

public class Location {
	private String ID = "";
	private String name = "";
	private String address = "";
	/**
	 * An int, so a fractional distance has to be rounded or cut by the caller before setDistance.
	 */
	private int distance = 0;
	private double latitude = 0;
	private double longitude = 0;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return this.ID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
