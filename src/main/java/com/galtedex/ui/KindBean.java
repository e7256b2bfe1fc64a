/*
 * Plain holder for one integer id with its accessors.
 */
package com.galtedex.ui;

public class KindBean {
	private int id ;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
