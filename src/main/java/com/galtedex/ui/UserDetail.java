/*
 * Gathers a user's profile as mutable fields: plain strings that start empty, plus a nested
 * Location and PictureList with no initializer. JsonUtils.parseUserDetailJson fills it from one
 * JSON object, whose location and photos entries feed the two nested objects.
 */
package com.galtedex.ui;

public class UserDetail {
	private String ID = "";
	private String userName = "";
	private String description = "";
	private String profilePicture = "";
	private String createdAt = "";
	private String email = "";
	private String timeZone = "";
	/**
	 * Null until setLocation runs, unlike the string fields, so a reader must check it before
	 * asking for distance or coordinates.
	 */
	private Location location;
	/**
	 * Kept as text, not a number: a photo count of "1" in the JSON stays the string "1".
	 */
	private String photosCount = "";
	/**
	 * Null until set; the data array under photos becomes this list.
	 */
	private PictureList pictureList;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return this.ID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void setPhotosCount(String photosCount) {
		this.photosCount = photosCount;
	}

	public String getPhotosCount() {
		return photosCount;
	}

	public void setPictureList(PictureList pictureList) {
		this.pictureList = pictureList;
	}

	public PictureList getPictureList() {
		return pictureList;
	}
}
