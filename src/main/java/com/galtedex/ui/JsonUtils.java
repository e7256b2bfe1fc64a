/*
 * Turns server JSON into the app's model objects, with Gson for whole documents and org.json for
 * hand-mapped objects. The hand parsers nest: a picture list parses each picture, which parses its
 * user, images, location and comments, and a user detail reuses the location and picture-list
 * parsers. Each hand parser creates its result first and fills fields in a fixed order inside one
 * try block. A missing or mistyped required key stops the fill there, and the partly filled object
 * is returned instead of an exception; only the picture list returns null.
 */
package com.galtedex.ui;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	// 数组list 解析
	public static <T> LinkedList<T> parseUserFromJsons(String jsonData,
			Type listType) {
		// Starts as an empty list so that a Gson failure, which is only printed, still returns an
		// empty list.
		LinkedList<T> list = new LinkedList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonData, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static Image parseImageJson(JSONObject imageJson) {
		Image image = new Image();
		try {
			// url, width and height are read in that order; if width is missing, height is skipped
			// and only url stays set.
			image.setUrl(imageJson.getString("url"));
			image.setWidth(imageJson.getInt("width"));
			image.setHeight(imageJson.getInt("height"));
		} catch (Exception e) {
		}
		return image;
	}

	/**
	 * Unlike the list variant, Gson errors reach the caller here.
	 */
	public static <T> T parseUserFromJson(String jsonData, Class<T> entity)
			throws Exception {
		Gson gson = new Gson();
		T object = gson.fromJson(jsonData, entity);
		return object;
	}

	public static UserDetail parseUserDetailJson(JSONObject json) {
		UserDetail user = new UserDetail();
		try {
			user.setID(json.getString("id"));
			user.setUserName(json.getString("name"));
			user.setDescription(json.getString("description"));
			user.setProfilePicture(json.getString("profile_image_url"));
			user.setCreatedAt(json.getString("created_at"));
			user.setEmail(json.getString("email"));
			user.setTimeZone(json.getString("time_zone"));
			// location is required: if it is missing or not an object, the photos block is
			// skipped, so the picture list and photo count stay unset.
			JSONObject locationJson = json.getJSONObject("location");
			user.setLocation(parseLocationJson(locationJson));
			if (json.has("photos")) {
				JSONObject photosJson = json.getJSONObject("photos");
				if (photosJson.has("count")) {
					user.setPhotosCount(photosJson.getString("count"));
				}
				// Can receive null, because parsePictureListJson returns null when photos has no
				// data array.
				user.setPictureList(parsePictureListJson(photosJson));
			}

		} catch (Exception e) {
		}
		return user;
	}

	public static Images parseImagesJson(JSONObject imagesJson) {
		Images images = new Images();
		try {

			// The sizes are read in this order; a missing low_resolution leaves all three unset.
			JSONObject lowImageJson = imagesJson.getJSONObject("low_resolution");
			images.setLowResolution(parseImageJson(lowImageJson));

			JSONObject thumbnailImageJson = imagesJson.getJSONObject("thumbnail");
			images.setThumbnail(parseImageJson(thumbnailImageJson));

			JSONObject standardImageJson = imagesJson.getJSONObject("standard_resolution");
			images.setStandardResolution(parseImageJson(standardImageJson));

		} catch (Exception e) {
		}
		return images;
	}

	public static Picture parsePictureJson(JSONObject pictureJson) {
		Picture picture = new Picture();
		try {
			// These eight keys are required and read in order; a missing interval, for example,
			// leaves text, the counts, link and everything below unset.
			picture.setID(pictureJson.getString("id"));
			picture.setCreatedTime(pictureJson.getString("created_time"));
			picture.setInterval(pictureJson.getString("interval"));
			picture.setText(pictureJson.getString("text"));
			picture.setComments_count(pictureJson.getInt("comments_count"));
			picture.setLiked(pictureJson.getInt("liked"));
			picture.setLikes_count(pictureJson.getInt("likes_count"));
			picture.setLink(pictureJson.getString("link"));

			// user is checked only for presence, so a JSON null there throws and skips images,
			// location and comments.
			if (pictureJson.has("user")) {
				JSONObject userJson = pictureJson.getJSONObject("user");
				picture.setUser(parseUserJson(userJson));
			}

			JSONObject imagesJson = pictureJson.getJSONObject("images");
			picture.setImages(parseImagesJson(imagesJson));

			// location may be absent or JSON null; both leave it unset without stopping the parse.
			if (pictureJson.has("location") && !pictureJson.isNull("location")) {
				JSONObject locationJson = pictureJson.getJSONObject("location");
				picture.setLocation(parseLocationJson(locationJson));
			}

			if (pictureJson.has("comments")) {
				JSONObject commentsJson = pictureJson.getJSONObject("comments");
				picture.setCommentList(parseCommentListJson(commentsJson));
			}

		} catch (Exception e) {
		}
		return picture;
	}

	public static PictureList parsePictureListJson(JSONObject pictureListJson) {
		PictureList pictureList = new PictureList();
		try {
			JSONArray pictureListJSONArray = pictureListJson.getJSONArray("data");

			for (int i = 0; i < pictureListJSONArray.length(); i++) {
				// Per-item try: an entry that is not an object is skipped and the loop goes on
				// with the next index.
				try{
					JSONObject temp = pictureListJSONArray.getJSONObject(i);
					pictureList.addItem(parsePictureJson(temp));
				}catch(Exception e){}
				
			}
		} catch (Exception e) {
			// Reached only when data is missing or not an array.
			pictureList = null;
		}

		return pictureList;
	}

	public static PlaceCategory parsePlaceCategoryJson(JSONObject placeCategoryJson) {
		PlaceCategory placeCategory = new PlaceCategory();
		try {
			placeCategory.setID(placeCategoryJson.getString("id"));
			placeCategory.setTypeName(placeCategoryJson.getString("type_name"));
			placeCategory.setIcon(placeCategoryJson.getString("icon"));
		} catch (Exception e) {
		}
		return placeCategory;
	}

	public static Location parseLocationJson(JSONObject locationJson) {
		Location location = new Location();
		try {
			// Each key is guarded against absence and JSON null on its own, so a missing distance
			// does not stop address or name; only a value of the wrong type ends the remaining
			// reads.
			if (locationJson.has("distance") && !locationJson.isNull("distance"))
				location.setDistance(locationJson.getInt("distance"));
			if (locationJson.has("address") && !locationJson.isNull("address"))
				location.setAddress(locationJson.getString("address"));
			if (locationJson.has("id") && !locationJson.isNull("id"))
				location.setID(locationJson.getString("id"));
			if (locationJson.has("latitude") && !locationJson.isNull("latitude"))
				location.setLatitude(locationJson.getDouble("latitude"));
			if (locationJson.has("longitude") && !locationJson.isNull("longitude"))
				location.setLongitude(locationJson.getDouble("longitude"));
			if (locationJson.has("name") && !locationJson.isNull("name"))
				location.setName(locationJson.getString("name"));
		} catch (Exception e) {
		}
		return location;
	}

	public static User parseUserJson(JSONObject userJson) {
		User user = new User();
		try {
			// Keys here are username and full_name, not name as in parseUserDetailJson.
			user.setID(userJson.getString("id"));
			user.setUserName(userJson.getString("username"));
			user.setFullName(userJson.getString("full_name"));
			user.setProfilePicture(userJson.getString("profile_picture"));
		} catch (Exception e) {
		}
		return user;
	}

	public static Comment parseCommentJson(JSONObject commentJson) {
		Comment comment = new Comment();
		try {
			comment.setCreated_time(commentJson.getString("created_time"));
			comment.setText(commentJson.getString("text"));
			comment.setID(commentJson.getString("id"));
			comment.setCreated_time(commentJson.getString("created_time"));

			// from is required; without it the comment keeps its time, text and id but no user.
			JSONObject userJson = commentJson.getJSONObject("from");
			comment.setFromUser(parseUserJson(userJson));
		} catch (Exception e) {
		}
		return comment;
	}

	public static CommentList parseCommentListJson(JSONObject commentsJson) {
		CommentList commentList = new CommentList();
		try {
			JSONArray commentJSONArray = commentsJson.getJSONArray("data");

			// No per-item try here: an entry that is not an object ends the loop, keeping the
			// comments before it, and a missing data array gives an empty list, not null.
			for (int i = 0; i < commentJSONArray.length(); i++) {
				JSONObject commentTemp = commentJSONArray.getJSONObject(i);
				commentList.addItem(parseCommentJson(commentTemp));
			}
		} catch (Exception e) {
		}

		return commentList;
	}
}
