/*
 * Holds one picture post's data as plain fields with getters and setters. Strings default to empty
 * and counts to zero, while the nested images, location, user and commentList stay null until they
 * are set. No setter checks or transforms its argument; each stores exactly the reference or value
 * it is given.
 */
package com.galtedex.ui;

public class Picture {

	private String ID = "";
	private String createdTime = "";
	private String interval = "";
	private int comments_count = 0;
	/**
	 * liked is an int, so any number the source supplies is kept as it is rather than reduced to a
	 * flag.
	 */
	private int liked = 0;
	private int likes_count = 0;
	private String link = "";
	private Images images;
	private Location location;
	private User user;
	private String text = "";
	private CommentList commentList;
	
	public void setID(String str) {
		this.ID = str;
	}

	public String getID() {
		return this.ID;
	}
	
	public void setCreatedTime(String createdTime) {
		this.createdTime=createdTime;
	}
	
	public String getCreatedTime() {
		return createdTime;
	}
	public void setComments_count(int comments_count) {
		this.comments_count=comments_count;
	}
	public int getComments_count() {
		return comments_count;
	}
	
	public void setLiked(int liked) {
		this.liked=liked;
	}
	public int getLiked() {
		return liked;
	}
	public void setLikes_count(int likes_count) {
		this.likes_count=likes_count;
	}
	public int getLikes_count() {
		return likes_count;
	}
	public void setLink(String link) {
		this.link=link;
	}
	public String getLink() {
		return link;
	}
	public void setImages(Images images) {
		this.images=images;
	}
	public Images getImages() {
		return images;
	}
	public void setLocation(Location location) {
		this.location=location;
	}
	public Location getLocation() {
		return location;
	}
	public void setUser(User user) {
		this.user=user;
	}
	public User getUser() {
		return user;
	}
	public void setText(String text) {
		this.text=text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setCommentList(CommentList commentList) {
		this.commentList=commentList;
	}
	public CommentList getCommentList() {
		return commentList;
	}
	public void setInterval(String interval) {
		this.interval=interval;
	}
	public String getInterval() {
		return interval;
	}
}
