/*
 * Shows one news article at a time in a three-page ViewFlipper and lets the user swipe to the next
 * or previous article in a list of article ids. onCreate sets up the three WebViews and loads the
 * requested article into the first page. It then fills newsidlist, either from arrays already held
 * in Value or from a background HTTP request, and either way message 1 to hand finds the article's
 * index and preloads its neighbours. The pages work as a ring: the displayed child holds now_id,
 * the child after it holds the following article and the child before it holds the preceding one.
 * onFling rotates the ring and reloads the page that ends up two steps away. Page scripts can call
 * back through the android bridge, and the home-page link and downloads are sent to other
 * activities.
 */
package com.galtedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Newsview extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Flipper children in order: mywebview is child 0, mywebview1 is child 1 and mywebview2 is
	 * child 2, matching the order the layouts are added in onCreate.
	 */
	private WebView mywebview, mywebview1, mywebview2;
	ProgressBar pbar1, pbar2, pbar3;
	TextView textView1, textView2, textView3;
	LinearLayout lout1, lout2, lout3;
	private int myid, typeid;
	private int[] newsidlist = new int[0]; // 整个新闻列表，根据typeid，从服务器上获得（这里JJDT本为给定）
	private String url = Value.baseurl + "/view_news_api.php";// 服务器端获取数据url
	/**
	 * Every loadUrl call here appends the article id straight after this URL, with no separator.
	 */
	private String newsview = Value.baseurl
			+ "/view_jiaojindongtai-m.php"; // 浏览新闻url
	/**
	 * When a page link equals this URL exactly, HelloWebViewClient switches to MainActivity
	 * instead of loading it.
	 */
	private String myurl = Value.baseurl + "/wap-m/home.php"; // 返回我的主页
	private LinkedList<KindBean> kinds = new LinkedList<KindBean>();
	/**
	 * Gson TypeToken that captures the generic type LinkedList<KindBean>, which a plain class
	 * literal cannot express, for JsonUtils to parse into.
	 */
	private Type listType = new TypeToken<LinkedList<KindBean>>() {
	}.getType();
	/**
	 * Both thresholds are in pixels: the fling's horizontal travel and its horizontal speed in
	 * pixels per second must each exceed 150 before onFling turns the page.
	 */
	private int SWIPE_MIN_DISTANCE = 150;
	private int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector detector;
	private ViewFlipper flipper;
	/**
	 * Index in newsidlist of the article on the displayed page; it stays 0 when the list is empty
	 * or does not contain myid.
	 */
	private int now_id = 0;

	private Handler hand = new Handler() {

		public void handleMessage(Message msg) {// 主线程
			super.handleMessage(msg);
			switch (msg.what) {

			// Runs after newsidlist is filled. It finds myid's index, then preloads the previous
			// article into child 2 and the next one into child 1, the two ring neighbours of child
			// 0. Example: with list {11,12,13,14} and myid 12, now_id becomes 1, mywebview2 loads
			// 11 and mywebview1 loads 13.
			case 1:
				for (int i = 0; i < newsidlist.length; i++) {
					if (newsidlist[i] == myid) {
						now_id = i;
						break;
					}
				}

				if (now_id != 0)
					mywebview2.loadUrl(newsview + "" + newsidlist[now_id - 1]);

				// These bounds keep both preloads inside the array; at either end of the list the
				// matching neighbour page is left unloaded.
				if (now_id < newsidlist.length - 1)
					mywebview1.loadUrl(newsview + "" + newsidlist[now_id + 1]);

				break;

			case 2:

				Toast.makeText(Newsview.this, "", Toast.LENGTH_SHORT).show();
				break;

			case -1:// 网络问题
				Toast.makeText(Newsview.this, "", Toast.LENGTH_SHORT).show();
				break;

			}

		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {// 初始化
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		// A missing extra reads as 0 through Bundle.getInt.
		myid = bundle.getInt("myid");
		typeid = bundle.getInt("type");
		Log.i("url", "url:" + url);
		/* 监听手势事件 */
		detector = new GestureDetector(this);

		setContentView(R.layout.viewflipper);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);

		/* 将三个网页布局添加到flipper中 */
		flipper.addView(addView(R.layout.webview_load1));
		flipper.addView(addView(R.layout.webview_load2));
		flipper.addView(addView(R.layout.webview_load3));

		// The WebViews are looked up only after the three layouts are attached to the flipper,
		// because before that they are not part of the activity's view tree.
		mywebview = (WebView) this.findViewById(R.id.webview_load1);
		mywebview1 = (WebView) this.findViewById(R.id.webview_load2);
		mywebview2 = (WebView) this.findViewById(R.id.webview_load3);

		pbar1 = (ProgressBar) findViewById(R.id.progressBar1);
		pbar2 = (ProgressBar) findViewById(R.id.progressBar2);
		pbar3 = (ProgressBar) findViewById(R.id.progressBar3);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		lout1 = (LinearLayout) findViewById(R.id.lout1);
		lout2 = (LinearLayout) findViewById(R.id.lout2);
		lout3 = (LinearLayout) findViewById(R.id.lout3);

		// Gives each page's loading layer a randomly chosen background from Value.loadPicOther.
		Random rand = new Random();
		int load_num = Math.abs(rand.nextInt())% Value.loadPicOther.length;
		lout1.setBackgroundResource(Value.loadPicOther[load_num]);
		load_num =  Math.abs(rand.nextInt())% Value.loadPicOther.length;
		lout2.setBackgroundResource(Value.loadPicOther[load_num]);
		load_num =  Math.abs(rand.nextInt())% Value.loadPicOther.length;
		lout3.setBackgroundResource(Value.loadPicOther[load_num]);

		// All three WebViews pass their touches to the gesture detector, so a horizontal fling on
		// any page can switch articles.
		mywebview.setOnTouchListener(this);
		mywebview1.setOnTouchListener(this);
		mywebview2.setOnTouchListener(this);

		mywebview.setHorizontalScrollBarEnabled(false);
		mywebview.setVerticalScrollBarEnabled(false);

		mywebview1.setHorizontalScrollBarEnabled(false);
		mywebview1.setVerticalScrollBarEnabled(false);

		mywebview2.setHorizontalScrollBarEnabled(false);
		mywebview2.setVerticalScrollBarEnabled(false);

		mywebview.getSettings().setJavaScriptEnabled(true);
		mywebview1.getSettings().setJavaScriptEnabled(true);
		mywebview2.getSettings().setJavaScriptEnabled(true);

		mywebview.getSettings().setPluginsEnabled(true);
		mywebview1.getSettings().setPluginsEnabled(true);
		mywebview2.getSettings().setPluginsEnabled(true);

		mywebview.getSettings().setSupportZoom(true);
		mywebview1.getSettings().setSupportZoom(true);
		mywebview2.getSettings().setSupportZoom(true);

		mywebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mywebview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mywebview2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mywebview.setWebViewClient(new HelloWebViewClient());
		mywebview1.setWebViewClient(new HelloWebViewClient());
		mywebview2.setWebViewClient(new HelloWebViewClient());

		mywebview.setDownloadListener(new MyWebViewDownLoadListener());
		mywebview1.setDownloadListener(new MyWebViewDownLoadListener());
		mywebview2.setDownloadListener(new MyWebViewDownLoadListener());
		// Exposes an AndroidBridge to each page's scripts as the global object android, so a page
		// can call android.backhome().
		mywebview.addJavascriptInterface(new AndroidBridge(), "android"); // 为网页注册AndroidBridge类
		mywebview1.addJavascriptInterface(new AndroidBridge(), "android"); // 为网页注册AndroidBridge类
		mywebview2.addJavascriptInterface(new AndroidBridge(), "android"); // 为网页注册AndroidBridge类

		// Each chrome client writes the load percentage into its page's text view. It hides that
		// page's loading layer only at 100 and shows it again for any later load.
		mywebview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				textView1.setText("正在努力的为你加载，已经完成" + progress + "%");
				if(progress==100){
					lout1.setVisibility(View.GONE);
				}
				else{
					lout1.setVisibility(View.VISIBLE);
				}

			}
		});

		mywebview1.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				textView2.setText("正在努力的为你加载，已经完成" + progress + "%");
				if(progress==100){
					lout2.setVisibility(View.GONE);
				}
				else{
					lout2.setVisibility(View.VISIBLE);
				}
				

			}
		});

		mywebview2.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				textView3.setText("正在努力的为你加载，已经完成" + progress + "%");
				if(progress==100){
					lout3.setVisibility(View.GONE);
				}
				else{
					lout3.setVisibility(View.VISIBLE);
				}
				

			}
		});
		// When Value.load_statc is 1, the id list is taken from Value and chosen by typeid 3, 4,
		// 20 or 53. Any other typeid leaves newsidlist empty, so no neighbours are preloaded and
		// both fling directions report the end of the list.
		if (Value.load_statc == 1) {
			if (typeid == 3) {
				newsidlist = Value.jjdtlist;

			}
			else if (4== typeid) {
				newsidlist = Value.jtgg_list;
			} 
			else if (20 == typeid) {
				newsidlist = Value.bmfulist;
			}
			else if (53 == typeid) {
				newsidlist = Value.yhxyxlist;
			}
			hand.sendEmptyMessage(1);
		}
		else {
			// 在子线程中请求新闻列表，完成后由hand预载前后新闻
			new Thread(new Runnable() {
				public void run() {
					// The request runs off the main thread, and its result reaches the UI only
					// through hand messages.
					String result = HttpUtils.doGetNoPass(url + "?type=" + typeid);
					Log.i("Main", "result:" + result);

					if (result == "" || result == "" || result == "" || result == ""
							|| "404".equals(result) || result == null || "".equals(result)) {
						hand.sendEmptyMessage(-1);
					} else {

						JSONArray ja = null;
						String str = "";

						try {
							JSONObject jsonObjs = new JSONObject(result);

							// Expects a JSON object whose list array holds KindBean records; only
							// each record's id is kept, in the order the server returns them.
							ja = jsonObjs.getJSONArray("list");
							str = ja.toString();

							kinds = JsonUtils.parseUserFromJsons(str, listType);
							newsidlist = new int[kinds.size()];

							int i = 0;

							for (KindBean per : kinds) {
								newsidlist[i] = per.getId();

								i++;
							}

						} catch (JSONException e) {
							// On a parse error newsidlist keeps whatever it held before.
							e.printStackTrace();
						}

					}
					// This is also sent after the error message, so the neighbour preload step
					// always runs once the request finishes.
					hand.sendEmptyMessage(1);
				}
			}).start();

		}
		// The requested article loads into child 0 straight away, without waiting for the id list.
		mywebview.loadUrl(newsview + "" + myid);
		Log.i("url", "url:"+newsview + "" + myid);
	}

	/* 使ViewFlipper添加View */
	private View addView(int resource_id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resource_id, null);
		return view;
	}

	/* 使控件具有手势识别功能 */
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's callbacks here all return false, so this returns false and the touch also
		// reaches the WebView; pages still scroll while flings are detected.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// child is read before showNext or showPrevious, so it is the page that was on screen when
		// the fling began.
		int child = flipper.getDisplayedChild(); // 获取当前的child
		// 右->左(屏幕)：startX > endX

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {// 手指左滑界面右移，获取下一条数据
			Log.v("onFling", "onFling");
			
			// now_id is already the last index, or the list is empty, so there is no next article
			// to show.
			if (now_id >= newsidlist.length - 1) {
				Toast.makeText(Newsview.this, "已到最后一页", Toast.LENGTH_SHORT)
						.show();
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				// 下一个View
				flipper.showNext();
				Log.v("", "" + child);
				// After showNext, the old previous page (the child before the old one, wrapping
				// around) sits two steps ahead and gets the article after the new now_id.
				// Continuing the example: from child 0 with now_id 1, the flipper moves to child 1
				// showing 13, now_id becomes 2, and mywebview2 (child 2) loads newsidlist[3] = 14
				// in place of 11.
				now_id++;
				if (now_id < newsidlist.length - 1) {
					if (child == 0)
						mywebview2.loadUrl(newsview + ""
								+ newsidlist[now_id + 1]);

					else if (child == 1)
						mywebview.loadUrl(newsview + ""
								+ newsidlist[now_id + 1]);
					else if (child == 2)
						mywebview1.loadUrl(newsview + ""
								+ newsidlist[now_id + 1]);
				}

			}

		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {// 手指右滑界面左移，获取上一条数据
			Log.v("onFling1", "onFling1");

			if (now_id == 0) {

				Toast.makeText(Newsview.this, "", Toast.LENGTH_SHORT).show();

			} else { // 展示上一个view ,设置导入动画效果与导出动画效果，使其可见
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				Log.v("", "" + child);
				// This mirrors the forward case: the page after the old child is reused for the
				// article before the new now_id, and nothing is loaded once now_id reaches 0.
				now_id--;
				if (now_id > 0) {
					if (child == 0)
						mywebview1.loadUrl(newsview + ""
								+ newsidlist[now_id - 1]);

					else if (child == 1)
						mywebview2.loadUrl(newsview + ""
								+ newsidlist[now_id - 1]);
					else if (child == 2)
						mywebview.loadUrl(newsview + ""
								+ newsidlist[now_id - 1]);
				}

			}
		}
		// Returning false leaves the touch to the WebView as well.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@SuppressLint("NewApi")
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returning true means the WebView does not follow a link by itself; a page loads only
		 * through the explicit calls in this method.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 点击返回我的主页按钮后，直接将Activity转为MainActivity。即呈现我的主页面
			Log.i("", "" + url);
			if (url.equals(myurl)) {
				// Opens MainActivity and finishes this activity, so Back does not return to the
				// article pages.
				Intent intent = new Intent(Newsview.this, MainActivity.class);
				Newsview.this.startActivity(intent);
				Newsview.this.finish();
				Newsview.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			} else if (url.indexOf("") < 0) {

				view.loadUrl(url);
			}
			return true;
		}

		public void backhome() {

			Handler hand = new Handler();
			hand.post(new Runnable() {

				@Override
				@SuppressLint("NewApi")
				public void run() {

					Log.i("", "url:");
					Intent intent = new Intent(Newsview.this,
							FirstPart.class);
					Newsview.this.startActivity(intent);
					Newsview.this.overridePendingTransition(
							R.anim.push_left_in_fast, R.anim.push_left_out_fast);
					Newsview.this.finish();

				}
			});
		}

	}

	/**
	 * Holds methods for page JavaScript; on newer platform versions scripts can reach only the
	 * methods annotated with JavascriptInterface.
	 */
	private class AndroidBridge {

		// web JavaScript 通过此方法调用Activity

		@JavascriptInterface
		public void backhome() {

			Handler hand = new Handler();
			// The navigation is posted through a Handler created on the calling thread instead of
			// running inline.
			hand.post(new Runnable() {

				@Override
				@SuppressLint("NewApi")
				public void run() {

					Log.i("", "url:");
					Intent intent = new Intent(Newsview.this,
							FirstPart.class);
					// If a FirstPart is already in the task, the activities above it are cleared
					// rather than a new copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Newsview.this.startActivity(intent);
					Newsview.this.overridePendingTransition(
							R.anim.push_right_in_fast, R.anim.push_right_out_fast);
					Newsview.this.finish();

				}
			});
		}
	}

	/**
	 * Downloads are not handled in the app: the URL goes to whichever app handles ACTION_VIEW for
	 * it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 交给外部应用打开下载链接
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			Newsview.this.startActivity(intent);  
		}
	}

	private int clearCacheFolder(File dir, long now) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, now);
					}
					if (child.lastModified() < now) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches pass the key to the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
