/*
 * Exercises PictureList and CommentList in plain JUnit: adding in front or behind, deleting by ID,
 * counting and clearing, with IDs concatenated so the order reads as one string.
 */
package com.galtedex.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemListTest {
	private static Picture picture(String id) {
		Picture picture = new Picture();
		picture.setID(id);
		return picture;
	}

	private static Comment comment(String id) {
		Comment comment = new Comment();
		comment.setID(id);
		return comment;
	}

	private static String ids(PictureList list) {
		StringBuilder ids = new StringBuilder();
		for (Picture picture : list.getAllItems()) {
			ids.append(picture.getID());
		}
		return ids.toString();
	}

	@Test
	public void pictureListAddsBeforeOrAfterAndDeletesById() {
		PictureList list = new PictureList();
		list.addItem(picture("c"));
		PictureList before = new PictureList();
		before.addItem(picture("a"));
		before.addItem(picture("b"));
		// Position 0 puts the added list in front and 1 behind; the return is the new count, so
		// "ab" before "c" gives 3 and "abc".
		assertEquals(3, list.addList(before, 0));
		assertEquals("abc", ids(list));
		PictureList after = new PictureList();
		after.addItem(picture("d"));
		assertEquals(4, list.addList(after, 1));
		assertEquals("abcd", ids(list));
		// An empty list adds nothing and the count stays 4.
		assertEquals(4, list.addList(new PictureList(), 0));
		list.deleteItem("b");
		// An ID no item has, like "x", changes nothing.
		list.deleteItem("x");
		assertEquals("acd", ids(list));
		assertEquals(3, list.getCount());
		list.clear();
		assertEquals(0, list.getCount());
	}

	@Test
	public void commentListAddsToTheFrontAndDeletesById() {
		CommentList list = new CommentList();
		list.addItem(comment("b"));
		// addItemToFirst also returns the new count, here 2.
		assertEquals(2, list.addItemToFirst(comment("a")));
		assertEquals("a", list.getItem(0).getID());
		assertEquals("b", list.getItem(1).getID());
		list.deleteItem("a");
		assertEquals(1, list.getCount());
		assertEquals("b", list.getItem(0).getID());
		list.clear();
		assertEquals(0, list.getAllItems().size());
	}
}
