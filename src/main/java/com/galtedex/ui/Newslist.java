/*
 * Shows one section of a paged web list in three WebViews held in a ViewFlipper, used as a ring so
 * the pages next to the visible one are already loading. onCreate maps the "page" extra to a
 * section and gets the page count, either from counts cached in Value or from a JSON request on a
 * worker thread. Both routes post message 1 to hand, which draws the "n/total" labels and loads
 * the first two pages. onFling then rotates the flipper, moves nowpage and refills the WebView
 * that will be shown next. Page JavaScript calls back through the "android" bridge to open a news
 * item, another list or the home screen.
 */
package com.galtedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.webkit.CacheManager;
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

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Newslist extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	
	/**
	 * Base address of the chosen section, set by loadurl; onFling later appends "?page=N" to it,
	 * so loadurl must run before any fling loads a page.
	 */
	String isthisurl;
	
	private WebView mywebview;
	private WebView mywebview1;
	private WebView mywebview2;

	/**
	 * Count endpoint; the worker thread in onCreate adds "?type=" plus typeid and reads "pagenum"
	 * from the JSON reply.
	 */
	private String url = Value.baseurl + "/list_news_api.php" ;
	private String jjdturl =Value.baseurl+"" ;
	private String myurl =Value.baseurl+"/wap-m/home.php" ;
	private String jjtgurl =Value.baseurl+"" ;
	private String bmfuurl =Value.baseurl+"/sivice-m.php" ;
	private String ykxyxurl =Value.baseurl+"/learnAnytime-m.php" ;
	private String testurl =Value.baseurl+"" ;
	
	/**
	 * A fling counts as a page turn only if it moves more than 150 pixels horizontally and its
	 * horizontal speed is over 150 pixels per second.
	 */
	private int SWIPE_MIN_DISTANCE = 150;  
	private int SWIPE_THRESHOLD_VELOCITY = 150; 
	private GestureDetector detector;
	private ViewFlipper flipper;
	
	/**
	 * One-based number of the visible page; onFling keeps it between 1 and pagenum, and page_show
	 * prints it against pagenum.
	 */
	private int nowpage=1;
	private int pagenum;
	
    /**
     * pageid is the "page" extra and chooses the section; typeid is derived from it in onCreate
     * and is sent both to the count request and to Newsview.
     */
    private int pageid; 
    private int typeid;
    ProgressBar pbar1;
    ProgressBar pbar2;
    ProgressBar pbar3;
    LinearLayout lout1;
    LinearLayout lout2;
    LinearLayout lout3;
    TextView  textView1;
    TextView  textView2;
    TextView  textView3;
    TextView  textView_n1;
    TextView  textView_n2;
    TextView  textView_n3;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle bd = getIntent().getExtras();
		pageid = bd.getInt("page");
		Log.i("url", "url:" + url);
		// Gets its events from onTouch, which every WebView forwards to it, and reports flings to
		// onFling.
		detector = new GestureDetector(this);
		setContentView(R.layout.viewflipper);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// The order of these calls fixes flipper children 0, 1 and 2 as mywebview, mywebview1 and
		// mywebview2; the index arithmetic in onFling depends on that order.
		flipper.addView(addView(R.layout.webview_load1));
		flipper.addView(addView(R.layout.webview_load2));
		flipper.addView(addView(R.layout.webview_load3));
		
		mywebview = (WebView) findViewById(R.id.webview_load1);
		mywebview1 = (WebView) findViewById(R.id.webview_load2); 
		mywebview2 = (WebView) findViewById(R.id.webview_load3); 
		
		pbar1=(ProgressBar)findViewById(R.id.progressBar1);
		pbar2=(ProgressBar)findViewById(R.id.progressBar2);
		pbar3=(ProgressBar)findViewById(R.id.progressBar3);

		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		textView_n1=(TextView)findViewById(R.id.textView_n1);
		textView_n2=(TextView)findViewById(R.id.textView_n2);
		textView_n3=(TextView)findViewById(R.id.textView_n3);
		textView_n1.setVisibility(View.VISIBLE);
		textView_n2.setVisibility(View.VISIBLE);
		textView_n3.setVisibility(View.VISIBLE);
		
		lout1=(LinearLayout) findViewById(R.id.lout1);
		lout2=(LinearLayout) findViewById(R.id.lout2);
		lout3=(LinearLayout) findViewById(R.id.lout3);
		// Each panel draws its own random background from Value.loadPicOther, so two panels can
		// get the same picture.
		Random random = new Random();
		int load_num = Math.abs(random.nextInt())%Value.loadPicOther.length;
		lout1.setBackgroundResource(Value.loadPicOther[load_num]);
		load_num = Math.abs(random.nextInt())%Value.loadPicOther.length;
		lout2.setBackgroundResource(Value.loadPicOther[load_num]);
		load_num = Math.abs(random.nextInt())%Value.loadPicOther.length;
		lout3.setBackgroundResource(Value.loadPicOther[load_num]);
		
		// The Activity handles touches on all three views so swipes reach the gesture detector.
		mywebview.setOnTouchListener(this); 
		mywebview1.setOnTouchListener(this); 
		mywebview2.setOnTouchListener(this); 
		mywebview.setHorizontalScrollBarEnabled(false); // 关闭水平滚动条的显示
		mywebview.setVerticalScrollBarEnabled(false);
		mywebview1.setHorizontalScrollBarEnabled(false); // 关闭水平滚动条的显示
		mywebview1.setVerticalScrollBarEnabled(false);
		mywebview2.setHorizontalScrollBarEnabled(false); // 关闭水平滚动条的显示
		mywebview2.setVerticalScrollBarEnabled(false);
		
		mywebview.getSettings().setJavaScriptEnabled(true); // 设置WebView支持JavaScript
		mywebview1.getSettings().setJavaScriptEnabled(true); // 设置WebView支持JavaScript
		mywebview2.getSettings().setJavaScriptEnabled(true); // 设置WebView支持JavaScript
		mywebview.getSettings().setPluginsEnabled(true); // 响应插件
		mywebview1.getSettings().setPluginsEnabled(true); // 响应插件
		mywebview2.getSettings().setPluginsEnabled(true); // 响应插件
		mywebview.getSettings().setSupportZoom(true); // 设置可以支持缩放
		mywebview1.getSettings().setSupportZoom(true); // 设置可以支持缩放
		mywebview2.getSettings().setSupportZoom(true); // 设置可以支持缩放
		mywebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mywebview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		mywebview2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		
		// Each view gets its own client, which routes every link through shouldOverrideUrlLoading.
		mywebview.setWebViewClient(new HelloWebViewClient()); // 指定在本WebView打开
		mywebview1.setWebViewClient(new HelloWebViewClient());
		mywebview2.setWebViewClient(new HelloWebViewClient());
		
		mywebview.setDownloadListener(new MyWebViewDownLoadListener());
		mywebview1.setDownloadListener(new MyWebViewDownLoadListener());
		mywebview2.setDownloadListener(new MyWebViewDownLoadListener());
		// Page scripts reach the AndroidBridge methods under the name "android" in each of the
		// three views.
		mywebview.addJavascriptInterface(new AndroidBridge(), "android");
		mywebview1.addJavascriptInterface(new AndroidBridge(), "android");
		mywebview2.addJavascriptInterface(new AndroidBridge(), "android");
		// Keeps the first panel's loading overlay visible with the percent done, and hides it only
		// when progress reaches 100.
		mywebview.setWebChromeClient(new WebChromeClient() { 
	    	public void onProgressChanged(WebView view, int progress) {
	    		textView1.setText("正在努力的为你加载，已经完成"+progress+"%");
	        	if (progress == 100) {
	        		lout1.setVisibility(View.GONE);
	        	}
	        	else{
	        		lout1.setVisibility(View.VISIBLE);
	        	}
	         } 
		});
		
		mywebview1.setWebChromeClient(new WebChromeClient() { 
	    	public void onProgressChanged(WebView view, int progress) {
	    		textView2.setText("正在努力的为你加载，已经完成"+progress+"%");
	    		if (progress == 100) {
	        		lout2.setVisibility(View.GONE);
	        	}
	        	else{
	        		lout2.setVisibility(View.VISIBLE);
	        	}
	         } 
		});
		
		mywebview2.setWebChromeClient(new WebChromeClient() { 
	    	public void onProgressChanged(WebView view, int progress) {
	    		textView3.setText("正在努力的为你加载，已经完成"+progress+"%");
	    		if (progress == 100) {
	        		lout3.setVisibility(View.GONE);
	        	}
	        	else{
	        		lout3.setVisibility(View.VISIBLE);
	        	}
	         } 
		});	

		// Sections map to type ids as 0 to 3, 2 to 4, 3 to 20 and 5 to 53; any other pageid leaves
		// typeid at 0.
		if(pageid ==0){
			typeid =3;
		}else if(2 ==pageid){
			typeid=4;
		}else if(3==pageid){
			typeid=20;
		}else if(5==pageid){
			typeid=53;
		}	
		Log.i("Main", "Value.load_statc:" + Value.load_statc);				
		Log.i("Main", "Value.jjdtcouuntpage:" + Value.jjdtcouuntpage);
		Log.i("Main", "Value.jjdtcouuntpage:" + Value.jtggcouuntpage);
		Log.i("Main", "Value.jjdtcouuntpage:" + Value.bmfucouuntpage);
		Log.i("Main", "Value.jjdtcouuntpage:" + Value.bmfucouuntpage);
		
		// When load_statc is 1 the page count comes from the count already kept in Value for the
		// section, and no request is made.
		if(Value.load_statc==1){
			if(pageid ==0){
				pagenum =Value.jjdtcouuntpage;
			}else if(2 ==pageid){
				pagenum=Value.jtggcouuntpage;
			}else if(3==pageid){
				pagenum=Value.bmfucouuntpage;
			}else if(5==pageid){
				pagenum=Value.yhxyxcouuntpage;
			}	
			hand.sendEmptyMessage(1);
		}else{
			// 在子线程中请求页数，完成后由hand显示页面
			new Thread(new Runnable() {
				// The request runs off the main thread; results come back only as messages to
				// hand, which runs them on the thread that created the Activity.
				public void run() {
					String result = HttpUtils.doGetNoPass(url+ "?type=" + typeid);
					Log.i("Main", "result:" + result);
					// Only a reply that is non-null, not empty and not "404" is parsed; if the
					// JSON lacks "pagenum", pagenum keeps its old value.
					if (result != "" && result != ""&& result != ""&& result != ""&& !"404".equals(result)&& result != null&& !"".equals(result)){
						try {
							JSONObject obj = new JSONObject(result);
							pagenum = obj.getInt("pagenum");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// A failed request sends -1 and then 1, so the pages are still loaded with
						// whatever pagenum holds.
						hand.sendEmptyMessage(-1);
					}
					hand.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * Walks the installed packages and stops at the first whose name matches the fixed package
	 * checked below; it returns false if none matches.
	 */
	private boolean check_kaoshi() {
		boolean isyes = false;
		List<PackageInfo> pinfo = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo p : pinfo) {
			String pname = p.packageName;
			if ("cn.arthur.drivertestlite".equals(pname)) {
				isyes = true;
				break;
			}
		}
		return isyes;
	}
	/**
	 * All three panels show the same "current/total" label, so whichever child is on screen shows
	 * the right page.
	 */
	private void page_show() {
		textView_n1.setText(String.valueOf(nowpage)+"/"+pagenum);
		textView_n2.setText(String.valueOf(nowpage)+"/" + pagenum);
		textView_n3.setText(String.valueOf(nowpage)+"/" + pagenum);		
	}
	/**
	 * Loads page one from the bare section address into child 0, and preloads page two into child
	 * 1 only when more than one page exists; child 2 stays empty until the first forward fling.
	 */
	private void loadurl() {	
		if(pageid ==0){
			isthisurl =jjdturl;
		}else if(pageid ==2){
			isthisurl =jjtgurl;
		}else if(pageid==3){
			isthisurl =bmfuurl;
		}else if(pageid==5){
			isthisurl =ykxyxurl;
		}	
		

		mywebview.loadUrl(isthisurl);
		if(pagenum >1){
			mywebview1.loadUrl(isthisurl+"?page="+(nowpage+1));
		}

	}

	/**
	 * Message 1 starts the display (labels, then pages); messages 2 and -1 only show a toast.
	 */
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				page_show();
				loadurl();
				break;
			case 2:
				Toast.makeText(Newslist.this, "", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(Newslist.this, "", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Inflates a layout with no parent so the ViewFlipper can take it as a child.
	 */
	private View addView(int layout) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
        View view = mInflater.inflate(layout, null);  
        return view;
	}

	/**
	 * Returns what the detector returns; since onDown returns false, this is false for a press, so
	 * the WebView still scrolls and follows links.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	/**
	 * i is the child that was on screen before the turn. Example with pagenum 5 on page 1 (i 0): a
	 * left swipe shows child 1, which already holds page 2, and sets nowpage to 2; then page 3 is
	 * loaded into child 2, two steps ahead of i.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int i= flipper.getDisplayedChild();

		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			Log.v("onFling","onFling");
			if(nowpage >=pagenum){
				Toast.makeText(Newslist.this, "已到最后一页", Toast.LENGTH_SHORT).show();
			}else{
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper.showNext();
				Log.v("",""+i);
				nowpage++;
				page_show();	
				// The child after the new one gets page nowpage+1, so i 0, 1 and 2 refill
				// mywebview2, mywebview and mywebview1; nothing is loaded on the last page.
				if(nowpage<pagenum){
					if(i == 0){
						Log.v("",""+jjdturl+"?page="+(nowpage+1));
						mywebview2.loadUrl(isthisurl+"?page="+(nowpage+1));
					}else if(i == 1){
						Log.v("",""+jjdturl+"?page="+(nowpage+1));
						mywebview.loadUrl(isthisurl+"?page="+(nowpage+1));
					}else if(i == 2){
						Log.v("",""+jjdturl+"?page="+(nowpage+1));
						mywebview1.loadUrl(isthisurl+"?page="+(nowpage+1));				
					}	
				}

			}

		}else if(e2.getX() - e1.getX()> SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
			Log.v("onFling1","onFling1");
			// Page 1 blocks a backward turn, so showPrevious never wraps from child 0 to child 2
			// while on the first page.
			if(nowpage ==1){
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}else{

				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				flipper.showPrevious();
				Log.v("",""+i);
				nowpage--;

				page_show();	
				// Mirror of the forward case: the child before the new one gets page nowpage-1.
				// Example: on page 3 with i 2, the flip shows child 1 (page 2), and mywebview
				// loads page 1.
				if(nowpage>1){
					if(i == 0){
						mywebview1.loadUrl(isthisurl+"?page="+(nowpage-1));
					}else if(i == 1){
						mywebview2.loadUrl(isthisurl+"?page="+(nowpage-1));
					}else if(i == 2){
						mywebview.loadUrl(isthisurl+"?page="+(nowpage-1));
					}	
				}		
			}
		}
		// Returning false leaves the fling to the WebView as well.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Returns true for every link, so a WebView never follows a link by itself; it loads only what
	 * this method passes to loadUrl.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("", ""+url);
			// The home address leaves the web list: it opens MainActivity and finishes this screen
			// with a left slide.
			if (url.equals(myurl)) {			
				Intent i1 = new Intent(Newslist.this, MainActivity.class);
				Newslist.this.startActivity(i1);
				Newslist.this.finish();	
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			else{
				// For the test address, if the app checked by check_kaoshi is missing a page loads
				// in the same view; if it is installed, its splash activity is started in place of
				// the link.
				if(url.equals(testurl)){
					if(!check_kaoshi()){
						view.loadUrl(Value.baseurl+"");
						return true;
					}
					if (check_kaoshi()) {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName cn = new ComponentName(
								"cn.arthur.drivertestlite",
								"cn.arthur.drivertestlite.ActivitySplash");
						i.setComponent(cn);
						Newslist.this.startActivity(i);
						return true;
					}
				}
				if(url.indexOf("")<0){
					view.loadUrl(url);
				}
			}
			// true tells the WebView the link is handled even when nothing was loaded.
			return true;
		}

		/**
		 * Posts the switch to FirstPart through a Handler, then finishes this screen after
		 * starting it.
		 */
		public void backhome() {
			Handler hand = new Handler();
			hand.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Log.i("", "url:");
					Intent i = new Intent(Newslist.this, FirstPart.class);		
					Newslist.this.startActivity(i);
					overridePendingTransition(R.anim.push_left_in_fast,
							R.anim.push_left_out_fast);
					Newslist.this.finish();
				}
			});
		}
	}
	/**
	 * Hands any download URL to the system as a view intent, so another app opens it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) { 
		Uri uri = Uri.parse(url); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		startActivity(intent); 
		} 
	} 
	/**
	 * Goes depth first and adds the deletions from each subfolder; a folder is removed only if it
	 * ends up empty. Any exception, such as listFiles returning null, ends the scan and returns
	 * the count so far.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// numDays is compared directly with lastModified milliseconds, so it works as
					// a cutoff timestamp and not as a number of days.
					if (child.lastModified() < numDays) {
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
		// On back, clears the WebView cache before the default handling, which closes the
		// Activity; other keys pass straight to super.
		if(keyCode ==KeyEvent.KEYCODE_BACK){		
			File appCacheDir = CacheManager.getCacheFileBaseDir();
			if (appCacheDir != null && appCacheDir.exists()
					&& appCacheDir.isDirectory()) {
				for (File item : appCacheDir.listFiles()) {
					item.delete();
				}
				// Only files directly in the cache folder are deleted, so this delete fails,
				// returning false, if a subfolder is left in it.
				appCacheDir.delete();
			}		
			deleteDatabase("");
			deleteDatabase("");
			return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	/**
	 * Methods called from page JavaScript; each posts its work through a new Handler and does not
	 * start activities inside the call.
	 */
	private class AndroidBridge {	
		
		 @JavascriptInterface
		 public void shownews(final int num ,int type) {
			Log.i("", "shownews"+num);
			Handler hand = new Handler();
			hand.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Log.i("", "url:");
					Intent i = new Intent(Newslist.this, Newsview.class);
					i.putExtra("myid", num);											
					i.putExtra("type", typeid);	
					Newslist.this.startActivity(i);
					overridePendingTransition(R.anim.push_left_in_fast,
							R.anim.push_left_out_fast);
				}
			});

			 
		 }
		 @JavascriptInterface
		 public void gotopage(final int page) {
			Handler hand = new Handler();
			hand.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Intent i = new Intent(Newslist.this, Newslist.class);
					i.putExtra("page", page);
					Newslist.this.startActivity(i);
					overridePendingTransition(R.anim.push_left_in_fast,
							R.anim.push_left_out_fast);
				}
			});
		 }
		 @JavascriptInterface
		 public void backhome() {
			Handler hand = new Handler();
			hand.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Log.i("", "url:");
					Intent i = new Intent(Newslist.this, FirstPart.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Newslist.this.startActivity(i);
					overridePendingTransition(R.anim.push_right_in_fast,
							R.anim.push_right_out_fast);
					Newslist.this.finish();					

				}
			});
			
		 }
	}
}
