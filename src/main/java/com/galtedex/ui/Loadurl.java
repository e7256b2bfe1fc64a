/*
 * Shows a web page in a WebView, chosen by the page extra of the starting Intent, under a loading
 * overlay that reports progress until the page finishes. HelloWebViewClient intercepts every link:
 * a few exact URLs start an installed companion app found by the check methods, the home URL steps
 * back in history, pages on the app's own hosts load in place and other links go to an outside
 * app. Page scripts can also call AndroidBridge, registered as android, to open the news list,
 * Weibo or the first screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

public class Loadurl extends Activity {
	private WebView webview;
	String myurl = "file:///android_asset/home.html";
	/**
	 * These four URLs are matched by exact string equality in shouldOverrideUrlLoading, so a
	 * trailing slash or query string makes a link miss its special handling.
	 */
	String lukuangts = Value.baseurl + "/wap-m/lukuangts.html";
	String testurl = Value.baseurl + "/kaoshi2011-2.02.07.apk";
	String qiangua = "http://www.traffic-guide.example/wap-m/qianguo.html";
	String homeurl = "http://www.traffic-guide.example/wap-m/home.html";
	String rjrf_url = Value.baseurl + "/wap-m/jiaotzdts.php";
	String ssspjt_url = Value.baseurl + "/wap-m/shiping.php";
	String weibo_url = "http://weibo.cn/u/1000000001?vt=4";
	String jtwcy_url = Value.baseurl + "/wap-m/touSuJuBao.php";
	
	/**
	 * Read from the page extra: 1, 4, 6 and 7 select rjrf_url, ssspjt_url, weibo_url and
	 * jtwcy_url; any other value, including the 0 that getInt gives for an absent key, loads no
	 * URL.
	 */
	private int pageid;
	ProgressBar pbar1;
	TextView textView1;
	LinearLayout lout1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_load1);

		Bundle bundle = getIntent().getExtras();
		pageid = bundle.getInt("page");
		webview = (WebView) findViewById(R.id.webview_load1);
		// 取消滚动条
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// 告诉WebView启用JavaScript执行。默认的是false。
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes AndroidBridge to page scripts under the name android.
		webview.addJavascriptInterface(new AndroidBridge(), "android");

		webview.setWebViewClient(new HelloWebViewClient());
		pbar1 = (ProgressBar) findViewById(R.id.progressBar1);
		textView1 = (TextView) findViewById(R.id.textView1);
		lout1 = (LinearLayout) findViewById(R.id.lout1);

		Random random = new Random();
		// Picks a random loading background; with five entries, for example, a nextInt of 12 gives
		// index 12 % 5 = 2.
		int load_num = Math.abs(random.nextInt()) % Value.loadPicOther.length;
		lout1.setBackgroundResource(Value.loadPicOther[load_num]);

		// 在线下载内容
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				textView1.setText("正在努力的为你加载，已经完成" + progress + "%");
				// The overlay hides only at exactly 100 and reappears whenever a new load reports
				// less.
				if (progress == 100) {
					lout1.setVisibility(View.GONE);
				} else {
					lout1.setVisibility(View.VISIBLE);
				}
			}
		});
		
		if (1 == pageid) {
			webview.loadUrl(rjrf_url);
		}else if (4 == pageid) {
			webview.loadUrl(ssspjt_url);
		} else if (6 == pageid) {
			webview.loadUrl(weibo_url);
		}else if (7 == pageid) {
			webview.loadUrl(jtwcy_url);
		}
	}

	/***
	 * 检查考试系统是否存在
	 */
	private boolean check_kaoshi() {
		// 获取packagemanager
		PackageManager packageManager = getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(PackageManager.GET_SERVICES);
		// Linear scan for an exact package name; returns true on the first match and false when
		// none matches.
		for (PackageInfo packageInfo : packageInfos) {
			if ("cn.arthur.drivertestlite".equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 检查全国驾考是否存在
	 */
	private boolean check_quanguo() {
		// 获取packagemanager
		PackageManager packageManager = getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(PackageManager.GET_SERVICES);
		// Same scan as check_kaoshi, for another package.
		for (PackageInfo packageInfo : packageInfos) {
			if ("com.wxcs".equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/***
	 * 检查路况程序是否存在
	 */
	private boolean check_lukuang() {
		// 获取packagemanager
		PackageManager packageManager = getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo packageInfo : packageInfos) {
			if ("com.ztenv".equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	// 拦截链接：已安装的程序直接打开，其余在当前WebView中加载
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("hai","url:" + url);
			Log.i("hai","url:" + qiangua);
			
			// Each special URL is tried in turn; when its app is not installed, lukuangts and
			// testurl fall through to the generic handling below and load like any other link.
			if (url.equals(lukuangts)) {
				if (check_lukuang()) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName("com.ztenv","com.ztenv.ui.Login");
					intent.setComponent(cn);
					Loadurl.this.startActivity(intent);
					return true;
				}
			}else if( url.equals(testurl)) {
				if (check_kaoshi()) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName("cn.arthur.drivertestlite","cn.arthur.drivertestlite.ActivitySplash");
					intent.setComponent(cn);
					Loadurl.this.startActivity(intent);
					return true;
				}
			}else if(url.equals(qiangua)) {
				if (check_quanguo()) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName("com.wxcs","com.wxcs.wxcs");
					intent.setComponent(cn);
					Loadurl.this.startActivity(intent);
					return true;
				}else{
					// 未安装时加载安装包地址
					view.loadUrl(Value.baseurl +"/ssspjt.apk");
					return true;
				}
			}else if(url.equals(homeurl)) {
			    Log.i("homeurl","homeurl:===============");
					// With history, the WebView steps back and the screen is forced to portrait,
					// as the back key also does; with no history, homeurl falls through and loads
					// like a normal site link.
					if (Loadurl.this.webview.canGoBack()) {						
					    Log.i("homeurl","homeurl:------------");
						Loadurl.this.webview.goBack();
						Loadurl.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						return true;
					}
			}
			// tel: links are consumed with no action, because the method returns true for them
			// without loading anything.
			if (url.indexOf("tel:") < 0) {
				if (isSiteUrl(url)) {
					// 转向新的页面，刷新当前页面
					view.loadUrl(url);
				} else {
					// 其他网站交给外部应用打开，不在带有接口的WebView中加载
					try {
						// A link that no installed app can handle is only logged.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.i("hai", "no activity for url:" + url);
					}
				}
			}
			// Returning true always stops the WebView's own navigation, so every load goes through
			// the loadUrl calls above.
			return true;
		}

		// 门户、指南和微博的页面
		private boolean isSiteUrl(String url) {
			// getHost is null for links without a host, such as mailto:, and equals then gives
			// false, so those links go to an outside app.
			String host = Uri.parse(url).getHost();
			return Uri.parse(Value.baseurl).getHost().equals(host)
					|| Uri.parse(homeurl).getHost().equals(host)
					|| Uri.parse(weibo_url).getHost().equals(host);
		}
	}

	// 接口，返回js使用
	private class AndroidBridge {
		@JavascriptInterface
		public void gotopage(final int num) { // 跳转到地址
			Log.i("cet", "gotopage" + num);
			// The work runs in a Runnable posted to a Handler created in this call, not in the
			// script call itself.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					Log.i("cet", "url:");
					Intent i2 = new Intent(Loadurl.this, Newslist.class);
					// Passes the number under the same page key that onCreate reads here.
					i2.putExtra("page", num);
					Loadurl.this.startActivity(i2);
					Loadurl.this.overridePendingTransition(R.anim.push_left_in_fast, R.anim.push_left_out_fast);
				}
			});
		}

		@JavascriptInterface
		public void goweibo() { // 跳转到地址
			Log.i("cet", "cet:");
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					Log.i("cet", "url:");
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.cn/u/1000000001?vt=4"));
					Loadurl.this.startActivity(it);
				}
			});
		}

		@JavascriptInterface
		public void backhome() { // 跳转到地址
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					Log.i("cet", "url:");
					Intent i1 = new Intent(Loadurl.this, FirstPart.class);
					// 清除目标页面之上的页面
					i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Loadurl.this.startActivity(i1);
					Loadurl.this.overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
					Loadurl.this.finish();
				}
			});
		}
	}

	// 监听下载链接
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Only the URL is used; type, size and headers are ignored, and the viewing app
			// fetches the file.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	// 点击hard：回退历史记录
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back walks the WebView history first and forces portrait; the default handling runs
		 // only when no history is left.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
	          webview.goBack();
		      Loadurl.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          return true;
      }  
      return super.onKeyDown(keyCode, event);
  }  
}
