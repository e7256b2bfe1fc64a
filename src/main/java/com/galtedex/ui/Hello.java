/*
 * Splash screen that shows a random background, loads category data in the background and then
 * opens FirstPart. A worker thread fetches one JSON object from the API and stores four page
 * counts and four lists of category ids in static fields of Value. It then sets Value.load_statc
 * to 1 and posts message 1. A 2-second timer also opens FirstPart, and Value.is_jump lets only the
 * first of the two paths open it.
 */
package com.galtedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Hello extends Activity {
	/**
	 * Milliseconds before the fallback timer opens FirstPart, whether or not loading has finished.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	private Handler hand = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Log.i("what", "what=" + what);
			if (what == 1) {
				// This handler and the timer both run on the main thread, so checking and setting
				// is_jump here cannot interleave with the timer's check.
				if (Value.is_jump == 0) {
					Intent mainIntent = new Intent(Hello.this, FirstPart.class);
					Hello.this.startActivity(mainIntent);
					Hello.this.overridePendingTransition(
							R.anim.push_left_in_fast, R.anim.push_left_out_fast);
					Value.is_jump = 1;
					Hello.this.finish();
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Random random = new Random();
		// Picks one entry of Value.loadPicHome at random as the splash background.
		int load_num = Math.abs(random.nextInt()) % Value.loadPicHome.length;
		findViewById(R.id.ld).setBackgroundResource(Value.loadPicHome[load_num]);

		new Thread(new Runnable() {
			private String api_url = Value.baseurl + "/zigong_api.php";
			private LinkedList<KindBean> kinds = new LinkedList<KindBean>();

			// Gson needs this TypeToken to keep the LinkedList<KindBean> element type at run time
			// for parsing.
			private Type listType = new TypeToken<LinkedList<KindBean>>() {
			}.getType();

			public void run() {
				// Blocking request on the worker thread; the response must be one JSON object
				// holding four page-count integers and four arrays.
				String result = HttpUtils.doGetNoPass(api_url);
				Log.i("Main", "result:" + result);
				try {
					JSONObject o = new JSONObject(result);
					Value.jjdtcouuntpage = o.getInt("jjdt_pagenum");
					Log.i("jjdtcouuntpage", "jjdtcouuntpage:"
							+ Value.jjdtcouuntpage);
					Value.jtggcouuntpage = o.getInt("jjtg_pagenum");
					Log.i("jtggcouuntpage", "jjdtcouuntpage:"
							+ Value.jtggcouuntpage);
					Value.bmfucouuntpage = o.getInt("bmfu_pagenum");
					Log.i("bmfucouuntpage", "bmfucouuntpage:"
							+ Value.bmfucouuntpage);
					Value.yhxyxcouuntpage = o.getInt("ykxyx_pagenum");
					Log.i("yhxyxcouuntpage", "yhxyxcouuntpage:"
							+ Value.yhxyxcouuntpage);
					// Each array is parsed into KindBean objects and only their ids are kept, in
					// array order: three objects with ids 5, 9 and 2 give jjdtlist {5, 9, 2}.
					JSONArray array = o.getJSONArray("jjdt");
					String jsonData = array.toString();
					kinds = JsonUtils.parseUserFromJsons(jsonData, listType);
					int index = 0;
					Value.jjdtlist = new int[kinds.size()];
					for (KindBean bean : kinds) {
						Value.jjdtlist[index] = bean.getId();
						Log.i("jjdtlist",
								"jjdtlist:" + Value.jjdtlist[index]);
						index++;

					}
					// The next three arrays go through the same steps, each into its own list on
					// Value.
					jsonData = o.getJSONArray("jjtg").toString();
					kinds = JsonUtils.parseUserFromJsons(jsonData, listType);
					index = 0;
					Value.jtgg_list = new int[kinds.size()];
					for (KindBean bean : kinds) {
						Value.jtgg_list[index] = bean.getId();
						Log.i("jtgg_list", "jtgg_list:"
								+ Value.jtgg_list[index]);
						index++;

					}
					jsonData = o.getJSONArray("bmfu").toString();
					kinds = JsonUtils.parseUserFromJsons(jsonData, listType);
					index = 0;
					Value.bmfulist = new int[kinds.size()];
					for (KindBean bean : kinds) {
						Value.bmfulist[index] = bean.getId();
						Log.i("bmfulist",
								"bmfulist:" + Value.bmfulist[index]);
						index++;

					}
					jsonData = o.getJSONArray("ykxyx").toString();
					kinds = JsonUtils.parseUserFromJsons(jsonData, listType);
					index = 0;
					Value.yhxyxlist = new int[kinds.size()];
					for (KindBean bean : kinds) {
						Value.yhxyxlist[index] = bean.getId();
						Log.i("yhxyxlist",
								"yhxyxlist:" + Value.yhxyxlist[index]);
						index++;

					}
					// Set only after all four lists are stored; FirstPart's polling thread waits
					// on this flag before it navigates.
					Value.load_statc = 1;
					Message msg = new Message();
					msg.what = 1;
					hand.sendMessage(msg);
				} catch (JSONException e) {
					// On a parse error, load_statc is not set and no message is sent; the splash
					// timer still opens FirstPart.
					e.printStackTrace();
				}

			}
		}).start();

		// Fallback path: after 2 seconds FirstPart opens even if loading has not finished, unless
		// message 1 has already opened it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (Value.is_jump == 0) {
					Intent mainIntent = new Intent(Hello.this, FirstPart.class);
					Hello.this.startActivity(mainIntent);
					Hello.this.overridePendingTransition(
							R.anim.push_left_in_fast, R.anim.push_left_out_fast);
					Value.is_jump = 1;
					Hello.this.finish();
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

}
