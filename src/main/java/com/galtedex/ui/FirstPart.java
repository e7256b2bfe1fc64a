/*
 * Runs the home screen, with eight navigation buttons and a self-update flow. onCreate starts a
 * thread that fetches the server's version number and file size. A newer version posts message 1,
 * and confirming the dialog starts a background download. The download posts message 2 after each
 * chunk for progress and message 3 on an I/O failure, and the retry button restarts it through
 * message 4. A finished archive is installed only if its signatures match this installed app.
 * Navigation waits on Value.load_statc: while it is 0, a polling thread posts message 5 once
 * loading ends, and gotoSelfClass then opens the page for the last button pressed.
 */
package com.galtedex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FirstPart extends Activity implements View.OnClickListener {
	/**
	 * Update-progress panel, shown when the user confirms the update and hidden again when
	 * progress reaches 100.
	 */
	private LinearLayout updata_lout1;
	/**
	 * Loading panel, shown while a navigation click waits for Value.load_statc to become nonzero;
	 * its visibility also stops a second polling thread from being started.
	 */
	private LinearLayout load_api_lout2;
	/**
	 * Last URL passed to getFile; a repeat call with the same URL makes getFile run getDataSource
	 * first.
	 */
	private String currentFilePath = "";
	private String currentTempFilePath = "";
	/**
	 * URL the retry path (message 4) downloads from; set when the user confirms the update.
	 */
	private String strURL = "";
	private String fileEx = "";// 定义文件扩展名
	private String fileName = "";// 定义文件名称
	/**
	 * Bytes written so far. The download thread adds to it and the main thread reads it for
	 * progress; it is reset to 0 only when a retry starts.
	 */
	private int downLoadFileSize = 0;// 定义已下载文件大小
	/**
	 * 1 while an update download is in progress; onClick ignores navigation buttons while it is 1.
	 */
	private int updataing = 0;
	/**
	 * Id of the most recently clicked view, read by message 5 once loading ends, so the last click
	 * before loading finishes decides the page.
	 */
	private int onclik_id;
	/**
	 * Gate for the version check in onCreate; the version read from the server goes into the
	 * request thread's own field, not into this one.
	 */
	private int banben = 0;
	private Thread mytread;
	private Button updata_retry;
	private TextView updata_text;
	/**
	 * Expected download size in bytes, taken from the server's size field by the version-check
	 * thread and used as the divisor for progress.
	 */
	int fileSize;
	/**
	 * Main-thread handler that all background work reports to by message code: 1 offers the
	 * update, 2 redraws progress, 3 reports a lost connection, 4 restarts the download, 5
	 * navigates after loading.
	 */
	private Handler hand = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Log.i("what", "what=" + what);
			if (what == 1) {
				Dialog alertDialog = new AlertDialog.Builder(FirstPart.this)
						.setTitle("软件更新？")
						.setMessage("发现新版本，你要更新吗？")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Marks the update as running, so navigation clicks are
										// ignored until progress reaches 100.
										updataing = 1;
										updata_lout1.setVisibility(View.VISIBLE);
										strURL = "http://www.update-host.example/zigong.apk";
										// Splits the URL's last segment: for a URL ending in
										// /zigong.apk, fileEx becomes apk and fileName becomes
										// zigong, and both name the temp file.
										fileEx = strURL
												.substring(
														strURL.lastIndexOf('.') + 1,
														strURL.length())
												.toLowerCase();
										fileName = strURL.substring(strURL
												.lastIndexOf('/') + 1, strURL
												.lastIndexOf('.'));
										getFile(strURL);
									}
								}

						)
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}

						).create();
				alertDialog.show();
			} else if (what == 2) {
				ProgressBar updataBar = (ProgressBar) findViewById(R.id.updataBar);
				// fileSize comes from the server's "size" and must be non-zero. Example: 512000 of
				// 1024000 bytes gives 50. The product is taken in long, so large files don't overflow.
				int progress_num = (int) (downLoadFileSize * 100L / fileSize);
				updata_text.setText("正在下载，请勿退出" + "\n" + "已下载"
						+ progress_num + "%");
				updataBar.setProgress(progress_num);
				// Only an exact 100 ends the update state, hiding the panel and re-enabling
				// navigation.
				if (progress_num == 100) {
					updata_lout1.setVisibility(View.GONE);
					updataing = 0;
				}
			} else if (what == 3) {
				// The download thread stopped on an I/O error; the retry button restarts it
				// through message 4.
				updata_text.setText("网络已经断开……");
				updata_retry.setVisibility(View.VISIBLE);

			} else if (what == 4) {
				// The count restarts at zero because the retry writes a fresh temp file instead of
				// resuming the old one.
				downLoadFileSize = 0;
				updata_retry.setVisibility(View.GONE);
				// Same download steps as getFile, run on a new thread against the stored strURL.
				Runnable r = new Runnable() {
					public void run() {

						try {

							// 构造URL
							URL myUrl = new URL(strURL);
							// 打开连接
							URLConnection conn = myUrl.openConnection();
							conn.setConnectTimeout(60 * 1000);
							conn.setReadTimeout(60 * 1000);
							// 输入流
							conn.connect();
							InputStream is = conn.getInputStream();
							if (is == null) {
								throw new RuntimeException("stream is null");
							}
							Log.i("fileName", "fileName=" + fileName + "."
									+ fileEx);
							// 建立一个临时文件来保存下载的内容
							File myTempFile = File.createTempFile(fileName, "."
									+ fileEx, Environment.getExternalStorageDirectory());
							// createTempFile above inserts a unique part between fileName and the
							// extension, so each attempt writes a new file in external storage
							// instead of overwriting an earlier one.
							currentTempFilePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							// 将输入流写入到临时文件里
							// 把数据存入路径+文件名
							FileOutputStream fos = new FileOutputStream(
									myTempFile);
							byte buf[] = new byte[1024];
							int numread = 0;
							// Reads up to 1 KB at a time, and each chunk sends message 2 so the
							// progress bar redraws from downLoadFileSize.
							while ((numread = is.read(buf)) > 0) {
								fos.write(buf, 0, numread);
								downLoadFileSize += numread;// 把下载文件大小付给变量
								Log.i("downLoadFileSize", "downLoadFileSize="
										+ downLoadFileSize);
								Message msg = new Message();
								msg.what = 2;
								Log.i("msg.what", "msg.what=" + msg.what);
								hand.sendMessage(msg);
							}
							fos.close();
							// The output file is closed before openFile, so the package check
							// reads the complete archive.
							openFile(myTempFile);
							is.close();
						}

						catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (IOException e) {
							Log.i("fileName", "已断开2");
							Message msg = new Message();
							msg.what = 3;

							hand.sendMessage(msg);
							e.printStackTrace();
						}

					}
				};
				// mytread holds only the latest download thread; it is replaced, not joined.
				mytread = new Thread(r);
				mytread.start();

			} else if (what == 5) {
				load_api_lout2.setVisibility(View.GONE);
				gotoSelfClass(onclik_id);
			}
		}
	};

	/**
	 * Starts the update download on a background thread. When strPath equals the URL from the
	 * previous call, getDataSource first downloads it on the calling thread, and the thread below
	 * then downloads it again.
	 */
	private void getFile(final String strPath) {
		if (currentFilePath.equals(strPath)) {

			getDataSource(strPath);
		}
		currentFilePath = strPath;
		Runnable r = new Runnable() {
			public void run() {

				try {

					// 构造URL
					URL myUrl = new URL(strPath);
					// 打开连接
					URLConnection conn = myUrl.openConnection();
					// Both connect and read give up after 60 seconds, which surfaces as an
					// IOException and so as message 3.
					conn.setConnectTimeout(60 * 1000);
					conn.setReadTimeout(60 * 1000);
					// 输入流
					conn.connect();
					InputStream is = conn.getInputStream();
					if (is == null) {
						throw new RuntimeException("stream is null");
					}
					Log.i("fileName", "fileName=" + fileName + "." + fileEx);
					// 建立一个临时文件来保存下载的内容
					File myTempFile = File.createTempFile(fileName, "."
							+ fileEx, Environment.getExternalStorageDirectory());
					currentTempFilePath = Environment
							.getExternalStorageDirectory().getAbsolutePath();
					// 将输入流写入到临时文件里
					// 把数据存入路径+文件名
					FileOutputStream fos = new FileOutputStream(myTempFile);
					byte buf[] = new byte[1024];
					int numread = 0;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;// 把下载文件大小付给变量
						Log.i("downLoadFileSize", "downLoadFileSize="
								+ downLoadFileSize);
						Message msg = new Message();
						msg.what = 2;
						Log.i("msg.what", "msg.what=" + msg.what);
						hand.sendMessage(msg);
					}
					fos.close();
					openFile(myTempFile);
					is.close();
				}

				catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					Log.i("fileName", "已断开2");
					Message msg = new Message();
					msg.what = 3;

					hand.sendMessage(msg);
					e.printStackTrace();
				}

			}
		};
		mytread = new Thread(r);
		mytread.start();

	};

	/**
	 * Same download, progress and install steps as the thread in getFile, but run directly on
	 * whatever thread calls it.
	 */
	private void getDataSource(final String url) {

		try {

			// 构造URL
			URL myUrl = new URL(url);
			// 打开连接
			URLConnection conn = myUrl.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			// 输入流
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			Log.i("fileName", "fileName=" + fileName + "." + fileEx);
			// 建立一个临时文件来保存下载的内容
			File myTempFile = File.createTempFile(fileName, "." + fileEx, Environment.getExternalStorageDirectory());
			currentTempFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// 将输入流写入到临时文件里
			// 把数据存入路径+文件名
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[1024];
			int numread = 0;
			while ((numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;// 把下载文件大小付给变量
				Log.i("downLoadFileSize", "downLoadFileSize=" + downLoadFileSize);
				Message msg = new Message();
				msg.what = 2;
				Log.i("msg.what", "msg.what=" + msg.what);
				hand.sendMessage(msg);
			}
			fos.close();
			openFile(myTempFile);
			is.close();
		}

		catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			Log.i("fileName", "已断开2");
			Message msg = new Message();
			msg.what = 3;

			hand.sendMessage(msg);
			e.printStackTrace();
		}

	};

	// 打开软件下载完成后的apk

	private void openFile(File file) {
		// An archive that fails the signature check is deleted and never handed to the installer.
		if (!isSignedLikeInstalledPackage(file)) {
			Log.i("fileName", "package check failed");
			file.delete();
			return;
		}
		// Hands the file to the system installer through ACTION_VIEW with the package-archive MIME
		// type; NEW_TASK starts the installer in its own task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// 跳转
		startActivity(intent); // 这里最好try一下，有可能会报错。
		// 比如说你的MIME类型是打开RAR文件，但是你手机里面没有安装RAR软件，就会报错。
	}

	/**
	 * Accepts the archive only if it parses, carries at least one signature, has this app's
	 * package name, and has a signature array equal to the installed app's, element by element and
	 * in order. Example: an archive with this package name but signed with a different certificate
	 * fails the final Arrays.equals and returns false.
	 */
	private boolean isSignedLikeInstalledPackage(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup of the installed package counts as a mismatch.
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstpart);
		updata_lout1 = (LinearLayout) findViewById(R.id.updata_lout1);

		load_api_lout2 = (LinearLayout) findViewById(R.id.load_api_lout2);
		updata_retry = (Button) findViewById(R.id.updata_retry);
		updata_text = (TextView) findViewById(R.id.updata_text);
		updata_retry.setOnClickListener(this);

		findViewById(R.id.logout1).setOnClickListener(this);
		findViewById(R.id.logout2).setOnClickListener(this);
		findViewById(R.id.logout3).setOnClickListener(this);
		findViewById(R.id.logout4).setOnClickListener(this);
		findViewById(R.id.logout5).setOnClickListener(this);
		findViewById(R.id.logout6).setOnClickListener(this);
		findViewById(R.id.logout7).setOnClickListener(this);
		findViewById(R.id.logout8).setOnClickListener(this);

		// The check runs on its own thread because HttpUtils.doGetNoPass blocks until the response
		// arrives.
		if (banben == 0) {
			new Thread(new Runnable() {
				// This field shadows the activity's banben, so the server version is stored only
				// here.
				private int banben;

				public void run() {

					// The response must be a JSON object with integer banben and size entries.
					String result = HttpUtils
							.doGetNoPass("http://www.update-host.example/banben.php");
					Log.i("Main", "result:" + result);
					try {
						JSONObject o = new JSONObject(result);
						banben = o.getInt("banben");
						fileSize = o.getInt("size");
						Log.i("fileSize", "fileSize" + fileSize);
						// An update is offered only when the server version is strictly greater
						// than Value.banben; an equal version does nothing.
						if (banben > Value.banben) {
							Log.i("Main", "result:aaaaaaaaaaaaaaaaaaaaaaa"
									+ banben);
							Message msg = new Message();
							msg.what = 1;
							hand.sendMessage(msg);
						}
					} catch (JSONException e) {
						// A malformed response or a missing key skips the update offer, and
						// fileSize keeps whatever it held before.
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Posts the same progress refresh that the download loops send after each chunk.
	 */
	private void onProgressChanged() {
		Message msg = new Message();
		msg.what = 2;
		hand.sendMessage(msg);
	}

	/**
	 * Scans every installed package for one fixed package name and returns true on the first
	 * match, false if none matches.
	 */
	private boolean check_kaoshi() {
		List<PackageInfo> infoList = getPackageManager()
				.getInstalledPackages(
						PackageManager.GET_SERVICES); // 获取手机中已经安装的所有软件
		for (PackageInfo info : infoList) {
			if ("cn.arthur.drivertestlite".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as check_kaoshi, for a different fixed package name.
	 */
	private boolean check_quanguo() {
		List<PackageInfo> infoList = getPackageManager()
				.getInstalledPackages(
						PackageManager.GET_SERVICES); // 获取手机中已经安装的所有软件
		for (PackageInfo info : infoList) {
			if ("com.wxcs".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as check_kaoshi, for a different fixed package name.
	 */
	private boolean check_lukuang() {
		List<PackageInfo> infoList = getPackageManager()
				.getInstalledPackages(
						PackageManager.GET_SERVICES); // 获取手机中已经安装的所有软件
		for (PackageInfo info : infoList) {
			if ("com.ztenv".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any key, not only Back, ends the whole process with System.exit, so the super call is never
	 * reached.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.exit(0);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Records the clicked id first, so a click made while loading is pending still decides where
	 * message 5 navigates.
	 */
	public void onClick(View view) {
		int id = view.getId();
		onclik_id = id;
		// Retry is handled even during an update; every other button is ignored while updataing is
		// 1.
		if (id == R.id.updata_retry) {
			Message msg = new Message();
			msg.what = 4;

			hand.sendMessage(msg);
		} else {
			if (updataing != 1) {
				if (Value.load_statc == 0) {
					// Checking for GONE keeps repeat clicks from starting more polling threads;
					// those clicks only update onclik_id.
					if (load_api_lout2.getVisibility() == View.GONE) {
						load_api_lout2.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {

							public void run() {
								// Polls every 100 ms until Hello's loader sets Value.load_statc,
								// then passes navigation to the main thread.
								while (Value.load_statc == 0) {
									SystemClock.sleep(100);
								}
								Message msg = new Message();
								msg.what = 5;
								hand.sendMessage(msg);
							}
						}).start();

					}
				} else {

					gotoSelfClass(id);
				}
			}
		}
	}

	/**
	 * Maps logout1 to logout8 onto pages 0 to 7 (an unknown id stays 0) and picks the target:
	 * pages 1, 4 and 7 open Loadurl, page 6 opens a fixed external web page in a viewer, and the
	 * rest open Newslist. Every intent carries the page number.
	 */
	public void gotoSelfClass(int buttionid) {
		int num = 0;
		Intent i;
		if (buttionid == R.id.logout1) {
			num = 0;
		} else if (buttionid == R.id.logout2) {
			num = 1;
		} else if (buttionid == R.id.logout3) {
			num = 2;
		} else if (buttionid == R.id.logout4) {
			num = 3;
		} else if (buttionid == R.id.logout5) {
			num = 4;
		} else if (buttionid == R.id.logout6) {
			num = 5;
		} else if (buttionid == R.id.logout7) {
			num = 6;
		} else if (buttionid == R.id.logout8) {
			num = 7;
		}
		if (buttionid == R.id.logout2 || buttionid == R.id.logout5
				|| buttionid == R.id.logout8) {

			i = new Intent(this, Loadurl.class);

		} else if (buttionid == R.id.logout7) {
			i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://weibo.cn/u/1000000000?vt=4"));
		} else {
			i = new Intent(this, Newslist.class);
		}
		i.putExtra("page", num);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in_fast,
				R.anim.push_left_out_fast);

	}

	/**
	 * Passes any WebView download to whatever app handles its URL through ACTION_VIEW, rather than
	 * downloading inside this activity.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			FirstPart.this.startActivity(intent);

		}
	}

	/**
	 * Navigates by page number with the same mapping as gotoSelfClass: 1, 4 and 7 go to Loadurl, 6
	 * goes to the external page, and the rest go to Newslist.
	 */
	private class AndroidBridge {
		public void gotopage(final int num) {
			Log.i("cet", "gotopage" + num);
			// The Handler is built on the calling thread, so the posted navigation runs on that
			// thread's looper, and that thread must have one.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void run() {
					Log.i("cet", "url:");
					Intent intent;
					if (1 == num || 4 == num || 7 == num) {
						intent = new Intent(FirstPart.this, Loadurl.class);
					} else if (6 == num) {
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://weibo.cn/u/1000000000?vt=4"));
						// Returns early because this branch starts its own intent, without the
						// page extra or the slide transition.
						startActivity(it);
						return;
					} else {
						intent = new Intent(FirstPart.this, Newslist.class);

					}
					intent.putExtra("page", num);
					FirstPart.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in_fast,
							R.anim.push_left_out_fast);
				}

			});
		}

		public void goweibo() {
			Log.i("cet", "cet:");
			Handler handler = new Handler();
			handler.post(new Runnable() {

				public void run() {
					Log.i("cet", "url:");

					Intent it = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://weibo.cn/u/1000000000?vt=4"));
					startActivity(it);
				}

			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("onDestroy", "onDestroy");
	}

}
