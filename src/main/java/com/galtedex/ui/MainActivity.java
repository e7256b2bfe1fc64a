/*
 * Shows five pages from the same site in a ViewFlipper, one WebView per child, and switches
 * between neighbouring pages on a horizontal fling. onCreate inflates the five layouts, loads one
 * URL into each WebView and gives every WebView the same touch listener, link handler, download
 * handler and a JavaScript bridge named "android". Touches pass from onTouch into the
 * GestureDetector, which calls onFling to change the displayed child. The back key steps back
 * through the history of whichever WebView is showing. Page scripts can call AndroidBridge to open
 * Newsview or to return to FirstPart.
 */
package com.galtedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import java.util.List;

public class MainActivity extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener{

	private ViewFlipper flipper;
	private GestureDetector detector;  
	private WebView webview1,webview2,webview3,webview4,webview5;
	/**
	 * myurl1 to myurl5 are loaded into webview1 to webview5 in that order, so each URL belongs to
	 * flipper child 0 to 4.
	 */
	String myurl1=Value.baseurl+"/index-m.php";
	String myurl2=Value.baseurl+"/tongGao-m.php";
	String myurl3=Value.baseurl+"/sivice-m.php";
	String myurl4=Value.baseurl+"/learnAnytime-m.php";
	String myurl5=Value.baseurl+"/wap-m/touSuJuBao.php";
	static final int FILE_SELECTED = 2; 
	String lukuang=Value.baseurl+"/wap-m/lukuang.php";
	String kaoshi=Value.baseurl+"/learnAnytime-m.php";
	String lukuangts=Value.baseurl+"/wap-m/lukuangts.html";
	/**
	 * This is the one link that shouldOverrideUrlLoading checks for the installed package instead
	 * of loading it; the match must be exact.
	 */
	String testurl=Value.baseurl+"/kaoshi.php";
	/**
	 * Holds the child index taken from the "page" extra; it is 0 when the activity is started
	 * without extras or without that key.
	 */
	private int page;
	String tag="[MainActivityLife]";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		int page1=bundle==null?0:bundle.getInt("page");
		page=page1;
		setContentView(R.layout.viewflipper);

		flipper=(ViewFlipper) findViewById(R.id.ViewFlipper01);
		// The order of these calls fixes the child indexes, and onKeyDown relies on child 0
		// holding webview1 through child 4 holding webview5.
		flipper.addView(addView(R.layout.webview1));
		flipper.addView(addView(R.layout.webview2));
		flipper.addView(addView(R.layout.webview3));
		flipper.addView(addView(R.layout.webview4));
		flipper.addView(addView(R.layout.webview5));
		flipper.setDisplayedChild(page1);

		// These lookups find the WebViews only because the inflated layouts were added to the
		// flipper, which is inside the content view.
		webview1=(WebView) findViewById(R.id.webview1);
		webview2=(WebView) findViewById(R.id.webview2);
		webview3=(WebView) findViewById(R.id.webview3);
		webview4=(WebView) findViewById(R.id.webview4);
		webview5=(WebView) findViewById(R.id.webview5);
		webview1.loadUrl(myurl1);
		webview2.loadUrl(myurl2);
		webview3.loadUrl(myurl3);
		webview4.loadUrl(myurl4);
		webview5.loadUrl(myurl5);
		// Each WebView forwards its touches to onTouch, so flings are detected over the page
		// content itself.
		webview1.setOnTouchListener(this);
		webview2.setOnTouchListener(this);
		webview3.setOnTouchListener(this);
		webview4.setOnTouchListener(this);
		webview5.setOnTouchListener(this);
		// The detector reports gestures back to this activity's OnGestureListener methods, and
		// onFling is the only one that acts on them.
		detector=new GestureDetector(this);
		webview1.setHorizontalScrollBarEnabled(false);
		webview1.setVerticalScrollBarEnabled(false);
		webview2.setHorizontalScrollBarEnabled(false);
		webview2.setVerticalScrollBarEnabled(false);
		webview3.setHorizontalScrollBarEnabled(false);
		webview3.setVerticalScrollBarEnabled(false);
		webview4.setHorizontalScrollBarEnabled(false);
		webview4.setVerticalScrollBarEnabled(false);
		webview5.setHorizontalScrollBarEnabled(false);
		webview5.setVerticalScrollBarEnabled(false);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview2.getSettings().setJavaScriptEnabled(true);
		webview3.getSettings().setJavaScriptEnabled(true);
		webview4.getSettings().setJavaScriptEnabled(true);
		webview5.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setPluginsEnabled(true);
		webview2.getSettings().setPluginsEnabled(true);
		webview3.getSettings().setPluginsEnabled(true);
		webview4.getSettings().setPluginsEnabled(true);
		webview5.getSettings().setPluginsEnabled(true);
		webview1.getSettings().setSupportZoom(true); //支持手动缩放
		webview2.getSettings().setSupportZoom(true);
		webview3.getSettings().setSupportZoom(true);
		webview4.getSettings().setSupportZoom(true);
		webview5.getSettings().setSupportZoom(true);
		webview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview3.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview4.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Each WebView gets its own AndroidBridge instance under the same name, so page scripts
		// call the same shownews and backhome methods whichever page they run on.
		webview1.addJavascriptInterface(new AndroidBridge(), "android");
		webview2.addJavascriptInterface(new AndroidBridge(), "android");
		webview3.addJavascriptInterface(new AndroidBridge(), "android");
	    webview4.addJavascriptInterface(new AndroidBridge(), "android");
		webview5.addJavascriptInterface(new AndroidBridge(), "android");
		webview1.setWebViewClient(new HelloWebViewClient ());
		webview2.setWebViewClient(new HelloWebViewClient ());
		webview3.setWebViewClient(new HelloWebViewClient ());
		webview4.setWebViewClient(new HelloWebViewClient ());
		webview5.setWebViewClient(new HelloWebViewClient ());
		// Downloads started by any page are handed to another app through ACTION_VIEW; the WebView
		// does not fetch the file itself.
		webview1.setDownloadListener(new MyWebViewDownLoadListener());
		webview2.setDownloadListener(new MyWebViewDownLoadListener());
		webview3.setDownloadListener(new MyWebViewDownLoadListener());
		webview4.setDownloadListener(new MyWebViewDownLoadListener());
		webview5.setDownloadListener(new MyWebViewDownLoadListener());
	}
	
	/**
	 * Decides where every clicked link goes and always returns true, so the WebView never follows
	 * a link by itself: same-site links are loaded explicitly and the rest are sent to other apps.
	 */
	private class HelloWebViewClient extends WebViewClient {
		 	@Override
		 	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 		Log.i("hai","url:"+url);
		 		Log.i("testurl","testurl:"+testurl);
		 		// For testurl, if the package is missing the view loads the package file from the
		 		// site instead, and if it is present its splash activity is started by explicit
		 		// component.
		 		if (url.equals(testurl)) {
		 	    	if(!check_kaoshi()){
		 	    		// 未安装考试应用时下载安装包
		 	    		view.loadUrl(Value.baseurl+"/kaoshi2011-2.02.07.apk");
		 	    		return true;  
		 	    	}else if(check_kaoshi()){
		 	    		Intent intent=new Intent(Intent.ACTION_MAIN); 
		 	    		intent.addCategory(Intent.CATEGORY_LAUNCHER); 
		 	    		ComponentName cn=new ComponentName("cn.arthur.drivertestlite", "cn.arthur.drivertestlite.ActivitySplash"); 
		 	    		intent.setComponent(cn); 
		 	    		startActivity(intent); 
		 	    		return true;
		 	    	}
		 		}
		 		// Any URL containing "tel:" anywhere is neither loaded nor passed on, and true is
		 		// still returned, so the page stays where it is.
		 		if (url.indexOf("tel:") < 0) { 
		 			if (isSiteUrl(url)) {
		 				view.loadUrl(url);
		 			} else {
		 				try {
		 					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		 				} catch (ActivityNotFoundException e) {
		 					Log.i("hai","no activity for url:"+url);
		 				}
		 			}
		 		}
		 		return true;
		 	}

		 	/**
		 	 * A URL counts as on the site when it equals Value.baseurl or begins with it followed
		 	 * by "/"; baseurl followed directly by other characters, such as a longer host name,
		 	 * does not count.
		 	 */
		 	private boolean isSiteUrl(String url) {
		 		return url.equals(Value.baseurl) || url.startsWith(Value.baseurl + "/");
		 	}

	}

	/**
	 * Hands the download URL to whatever app handles ACTION_VIEW for it; the user agent, content
	 * disposition, MIME type and length are ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
		}
		
	}
	
	/**
	 * Walks the whole installed-package list on every call and returns true on the first package
	 * name that matches.
	 */
	private boolean check_kaoshi(){
		List<PackageInfo> appList = MainActivity.this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for(PackageInfo apinfo : appList){
        	if ("cn.arthur.drivertestlite".equals(apinfo.packageName)){
        		return  true;
        	}
        }
        return false;
	}
	private View addView(int resource) {
		LayoutInflater factory=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the caller attaches the view to the flipper.
		View view=factory.inflate(resource, null);
		return view;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The displayed child picks which WebView's history the back key uses.
		int child=flipper.getDisplayedChild();
		Log.i("hai","child:"+child);
			if(child==0){
			   if ((keyCode == KeyEvent.KEYCODE_BACK) && webview1.canGoBack())   
				{   
				   webview1.goBack(); //goBack()表示返回WebView的上一页面
				   // The orientation is set back to portrait after every handled back step.
				   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				   return true; 
				}   
			}else if(child==1){
			   if ((keyCode == KeyEvent.KEYCODE_BACK) && webview2.canGoBack())  
			   {   
				 webview2.goBack(); //goBack()表示返回WebView的上一页面
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 return true;
			   }
			}else if(child==2){
			   if ((keyCode == KeyEvent.KEYCODE_BACK) && webview3.canGoBack())  
			   {   
				 webview3.goBack(); //goBack()表示返回WebView的上一页面
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 return true;
				}
			}else if(child==3){
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webview4.canGoBack())  
			{   
				webview4.goBack(); //goBack()表示返回WebView的上一页面
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			}else if(child==4){
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webview5.canGoBack())  
				{   
					webview5.goBack(); //goBack()表示返回WebView的上一页面
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return true;
				}
			}
		   // Reached by other keys, and by back when the shown WebView has no history, so the
		   // default back handling then takes over.
		   return super.onKeyDown(keyCode, event);
   }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish() ;
		Log.i(tag,"onDestroy");
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// All gesture callbacks here return false, so the detector passes false back and the
		// WebView still gets the event for its own scrolling and clicks.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * The distance is in pixels and the velocity in pixels per second; a fling must beat both.
	 */
	private int SWIPE_MIN_DISTANCE=150;
	private int SWIPE_THRESHOLD_VELOCITY=150;  
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		String TAG="onFling";
		// Example: a fling from x=400 to x=200 at 300 px/s gives 400-200=200 > 150 and 300 > 150,
		// so the next page slides in from the right.
		if(e1.getX()-e2.getX()>SWIPE_MIN_DISTANCE&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY){//向左滑
			Log.v(TAG, "onFling");
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();//显示下一个视图
		}else if(e2.getX()-e1.getX()>SWIPE_MIN_DISTANCE&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY){//向右滑
			/*这里velocityX是水平滑动速度，velocityY是垂直滑动速度，你可以通过滑动速度来实现一个用户抛动viewflipper，viewflipper滚出很远这种效果*/
			Log.v("onFling1", "onFling1");
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();//显示上一个视图
		}
		// Returning false leaves the fling to the WebView as well.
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

	/**
	 * Methods here are called from page JavaScript; each posts its work as a Runnable instead of
	 * starting the activity inline.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void shownews(final int num,final int type) { // must be final
			Log.i("cet","shownews"+num);
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					Log.i("cet","url:");
					Intent intent= new Intent(MainActivity.this,Newsview.class);
					Bundle bundle=new Bundle();
					bundle.putInt("myid",num);//传输数据到activity
					bundle.putInt("type",type);//传输数据到activity
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in_fast, R.anim.push_left_out_fast);
				}
			});
		}
		@JavascriptInterface
		public void backhome() {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					Log.i("cet","url:");
					Intent intent= new Intent(MainActivity.this,FirstPart.class);
					// CLEAR_TOP clears any activities above an existing FirstPart, and this
					// activity then finishes itself, so back does not return to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
					finish();
				}
			});
		}
	}
}
