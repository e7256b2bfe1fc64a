/*
 * Plain holder for one comment's creation time, text, ID and author; the setters and getters apply
 * no checks.
 */
package com.galtedex.ui;

public class Comment {
	/**
	 * Starts as an empty string, so getCreated_time returns "" instead of null before it is set;
	 * the other fields start as null.
	 */
	private String created_time = "";
	private String text;
	private String ID;
	private User fromUser;

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}

	public User getFromUser() {
		return fromUser;
	}

}
