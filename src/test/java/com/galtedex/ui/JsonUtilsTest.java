/*
 * Feeds hand-built JSON to JsonUtils and checks the model objects it returns. PICTURE nests USER
 * twice, three IMAGE sizes, a location with a null address and one comment, so a single string
 * covers every nested parser; the last test shows what happens when keys are missing.
 */
package com.galtedex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {
	private static final String USER = "{\"id\":\"7\",\"username\":\"li\",\"full_name\":\"Li Ming\",\"profile_picture\":\"p.png\"}";
	/**
	 * A format template taking url, width and height, filled once per image size.
	 */
	private static final String IMAGE = "{\"url\":\"%s\",\"width\":%d,\"height\":%d}";
	private static final String PICTURE = "{\"id\":\"42\",\"created_time\":\"2012-05-01\",\"interval\":\"3h\",\"text\":\"jam\","
			+ "\"comments_count\":1,\"liked\":1,\"likes_count\":9,\"link\":\"http://x/42\",\"user\":" + USER
			+ ",\"images\":{\"low_resolution\":" + String.format(IMAGE, "low.jpg", 306, 306)
			+ ",\"thumbnail\":" + String.format(IMAGE, "thumb.jpg", 150, 150)
			+ ",\"standard_resolution\":" + String.format(IMAGE, "std.jpg", 612, 612) + "},"
			+ "\"location\":{\"id\":\"9\",\"name\":\"Bridge\",\"address\":null,\"latitude\":29.35,\"longitude\":104.77},"
			+ "\"comments\":{\"data\":[{\"id\":\"c1\",\"text\":\"slow\",\"created_time\":\"2012-05-02\",\"from\":" + USER + "}]}}";

	@Test
	public void parsesAPictureListWithUserImagesLocationAndComments() throws Exception {
		PictureList list = JsonUtils.parsePictureListJson(new JSONObject("{\"data\":[" + PICTURE + "]}"));
		assertEquals(1, list.getCount());
		Picture picture = list.getItem(0);
		assertEquals("42", picture.getID());
		assertEquals("3h", picture.getInterval());
		assertEquals(9, picture.getLikes_count());
		assertEquals("http://x/42", picture.getLink());
		assertEquals("Li Ming", picture.getUser().getFullName());
		assertEquals("thumb.jpg", picture.getImages().getThumbnail().getUrl());
		assertEquals(612, picture.getImages().getStandardResolution().getWidth());
		assertEquals(306, picture.getImages().getLowResolution().getHeight());
		assertEquals("Bridge", picture.getLocation().getName());
		// The JSON address is null, and the parser is expected to leave it as an empty string.
		assertEquals("", picture.getLocation().getAddress());
		assertEquals(104.77, picture.getLocation().getLongitude(), 0);
		Comment comment = picture.getCommentList().getItem(0);
		assertEquals("slow", comment.getText());
		assertEquals("li", comment.getFromUser().getUserName());
		// The regex swaps the location object for null; [^}]* stops at its own closing brace
		// because it holds no nested object, and comments must still parse after it.
		Picture nowhere = JsonUtils.parsePictureJson(new JSONObject(PICTURE.replaceFirst("\"location\":\\{[^}]*}", "\"location\":null")));
		assertNull(nowhere.getLocation());
		assertEquals("slow", nowhere.getCommentList().getItem(0).getText());
	}

	@Test
	public void parsesAUserDetailWithLocationAndPhotos() throws Exception {
		// Detail JSON uses other keys than a plain user, such as name and profile_image_url, and
		// its location holds only a distance.
		UserDetail user = JsonUtils.parseUserDetailJson(new JSONObject("{\"id\":\"7\",\"name\":\"li\","
				+ "\"description\":\"driver\",\"profile_image_url\":\"p.png\",\"created_at\":\"2011\",\"email\":\"li@x\","
				+ "\"time_zone\":\"+8\",\"location\":{\"distance\":120},\"photos\":{\"count\":\"1\",\"data\":[" + PICTURE + "]}}"));
		assertEquals("driver", user.getDescription());
		assertEquals("+8", user.getTimeZone());
		assertEquals(120, user.getLocation().getDistance());
		assertEquals("1", user.getPhotosCount());
		assertEquals("jam", user.getPictureList().getItem(0).getText());
	}

	@Test
	public void parsesAPlaceCategoryAndGsonModels() throws Exception {
		PlaceCategory category = JsonUtils.parsePlaceCategoryJson(new JSONObject(
				"{\"id\":\"3\",\"type_name\":\"parking\",\"icon\":\"p.png\"}"));
		assertEquals("parking", category.getTypeName());
		assertEquals("p.png", category.getIcon());
		// The anonymous TypeToken subclass keeps the generic type LinkedList<KindBean>, so Gson
		// builds KindBean elements rather than maps.
		LinkedList<KindBean> kinds = JsonUtils.parseUserFromJsons("[{\"id\":5},{\"id\":8}]",
				new TypeToken<LinkedList<KindBean>>() {
				}.getType());
		assertEquals(8, kinds.get(1).getId());
		assertEquals(5, JsonUtils.parseUserFromJson("{\"id\":5}", KindBean.class).getId());
	}

	@Test
	public void aMissingKeyLeavesTheRestAtTheirDefaults() throws Exception {
		// Parsing is expected to stop at the first absent key: interval is missing, so text stays
		// empty though present, and likes_count and images keep their defaults.
		Picture picture = JsonUtils.parsePictureJson(new JSONObject("{\"id\":\"42\",\"created_time\":\"t\",\"text\":\"jam\"}"));
		assertEquals("t", picture.getCreatedTime());
		assertEquals("", picture.getText());
		assertEquals(0, picture.getLikes_count());
		assertNull(picture.getImages());
		User user = JsonUtils.parseUserJson(new JSONObject("{\"id\":\"7\",\"full_name\":\"Li Ming\"}"));
		assertEquals("7", user.getID());
		// Same rule: username is absent, so full_name is never read and stays empty.
		assertEquals("", user.getFullName());
		// width is missing, so the height of 5 is skipped and stays 0.
		assertEquals(0, JsonUtils.parseImageJson(new JSONObject("{\"url\":\"u\",\"height\":5}")).getHeight());
		// With no data key, the list parser returns null rather than an empty list.
		assertNull(JsonUtils.parsePictureListJson(new JSONObject("{}")));
	}
}
