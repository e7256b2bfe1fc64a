/*
 * Wraps an ArrayList of Picture with a separate count that every method here keeps equal to the
 * list's size, and can merge another PictureList before or after the current items.
 */
package com.galtedex.ui;

import java.util.ArrayList;
import java.util.List;

public class PictureList {

	private List<Picture> list;
	private int count = 0;

	public PictureList() {
		list = new ArrayList<Picture>();
	}

	public void clear() {
		list.clear();
		count = 0;
	}

	public int addItem(Picture cell) {
		list.add(cell);
		count++;
		return count;
	}
	// state=0 addList中的Picture插入到列表原有Picture之前
	// state=1 addList中的Picture插入到列表原有Picture之后
	public int addList(PictureList addList,int state) {
		// A null or empty addList changes nothing. With state 0, this list's items are first
		// appended to addList, so addList itself is modified, and then everything is copied back.
		// For example, [A,B] merged with [C] gives [C,A,B] in both lists. Any other state simply
		// appends.
		if(addList==null||addList.getCount()<=0)
			return count;
		int i;
		if(state==0){
			for (i = 0; i < count; i++) {
				addList.addItem(list.get(i));
			}
			list.clear();
			count=0;
			for (i = 0; i < addList.getCount(); i++) {
				list.add(addList.getItem(i));
				count++;
			}
		}
		else{
			for (i = 0; i < addList.getCount(); i++) {
				list.add(addList.getItem(i));
				count++;				
			}
		}
		return count;
	}

	public void deleteItem(String ID) {
		int i;
		for (i = 0; i < count; i++) {
			// Removes only the first Picture whose ID matches; when nothing matches, the list is
			// left unchanged.
			if (((list.get(i)).getID()).equals(ID)) {
				list.remove(i);
				count--;
				break;
			}

		}
	}

	public Picture getItem(int position) {
		return list.get(position);
	}

	/**
	 * Returns the backing list itself, so changes made through it bypass count.
	 */
	public List<Picture> getAllItems() {
		return list;
	}

	public int getCount() {
		return count;
	}

}
