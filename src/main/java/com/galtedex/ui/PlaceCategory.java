/*
 * Plain holder for a place category's ID, type name and icon string, each defaulting to an empty
 * string.
 */
package com.galtedex.ui;

public class PlaceCategory {
	private String ID = "";
	private String typeName = "";
	private String icon = "";

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getID() {
		return this.ID;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}
}
