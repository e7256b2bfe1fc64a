/*
 * Holds a user summary as four strings that start empty rather than null; in the tests
 * JsonUtils.parseUserJson fills it, and it serves as both a picture's poster and a comment's
 * author.
 */
package com.galtedex.ui;

public class User {
	private String ID = "";
	private String userName = "";
	private String fullName = "";
	private String profilePicture = "";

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

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getProfilePicture() {
		return profilePicture;
	}
}
