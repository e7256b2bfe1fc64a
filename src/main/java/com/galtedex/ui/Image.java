/*
 * Holds one image's URL and pixel size as plain mutable fields; until a setter runs, they read as
 * an empty URL and a width and height of 0.
 */
package com.galtedex.ui;

public class Image {
	private String url = "";
	private int width = 0;
	private int height = 0;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
