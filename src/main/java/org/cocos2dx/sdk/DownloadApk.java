/*
 * Downloads an APK from a URL on a background thread while a non-cancelable progress dialog is
 * shown, then hands the file to the system package installer. showDownloadDialog is the entry
 * point: it creates the dialog and progress bar that mHandler later touches, and then starts the
 * thread. The thread reports progress, failure, missing storage or low space to mHandler as
 * integer codes. mHandler updates the bar, dismisses the dialog, shows a toast or starts the
 * install. strurl and urlname are static, so every instance shares them.
 */
package org.cocos2dx.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApk {   	
	public static String strurl;
	public static String urlname;
	private ProgressBar mProgressBar;
	private Dialog mDownloadDialog;
	private Context mContext;
	private String mSavePath;
	private int progress;

	public static final int DOWNLOAD_ING = 3;
	public static final int DOWNLOAD_FAILED = 4;
	public static final int DOWNLOAD_SUCCESS = 5;
	public static final int NO_SDCARD = 1;
	public static final int INSUFFICIENT_STORAGE = 2;

	/**
	 * The save path and file name are set only when external storage is mounted at construction
	 * time.
	 */
	public DownloadApk(Context context,String str)
	{
		strurl = str;
		this.mContext = context;

		if(isSdcardExist())
		{
			mSavePath = getSDcardPath()+"/"+mContext.getPackageName()+"/download";
			urlname = mContext.getPackageName()+".apk";
		}
	}

	private String getSDcardPath() {
		File sdDir = null;
		if (isSdcardExist()) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// This returns null when storage is not mounted.
		return sdDir != null ? sdDir.toString() : null;
	}
	
	private boolean isSdcardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * The no-argument Handler delivers messages on the looper of the thread that built this
	 * object. Every case except progress dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_ING:
				mProgressBar.setProgress(progress);
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败,请检查网络", Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_SUCCESS:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case NO_SDCARD:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_LONG).show();
				break;
			case INSUFFICIENT_STORAGE:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "sd卡存储空间不足", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");

		LinearLayout linearLayout = new LinearLayout(mContext);
		ProgressBar progressBar = new ProgressBar(mContext,null,android.R.attr.progressBarStyleHorizontal);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(progressBar,300,20);
		View v = linearLayout;
		mProgressBar = progressBar;
		builder.setView(v);

		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		mDownloadDialog.setCancelable(false);
		// The download starts only after the dialog exists, so handler messages find it.
		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	private void installApk() {
		// This reads mSavePath after the download thread has rewritten it to the storage root plus
		// "/download".
		File apkfile = new File(mSavePath, urlname);
		if (!apkfile.exists()) {
			return;
		}
		chmod("777",apkfile.getAbsolutePath());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	private void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
		}
	}

	private class downloadApkThread extends Thread {
		private long leftStore;

		public downloadApkThread() {
			// Free space is measured once, when the thread object is created.
			leftStore = getAvailableStore(getSDcardPath());
		}

		/**
		 * This returns bytes, or -1 when storage is not mounted. For example, 1000 available
		 * blocks of 4096 bytes give 4,096,000.
		 */
		public long getAvailableStore(String filePath) {
			if (!isSdcardExist()) {
				return -1;
			}
			StatFs statFs = new StatFs(filePath);

			long blocSize = statFs.getBlockSize();
			long availaBlock = statFs.getAvailableBlocks();

			return availaBlock * blocSize;
		}

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			try {
				if (!isSdcardExist()) {
					Message msg = new Message();
					msg.what = NO_SDCARD;
					mHandler.sendEmptyMessage(msg.what);
					return;
				}

				File f=new File(mSavePath);
				if(!f.exists()){
					f.mkdirs();
				}

				String sdpath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdpath + "download";
				URL url = new URL(strurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				// getContentLength returns -1 when the server omits the length, so an unknown size
				// is never blocked here.
				if (length > leftStore) {
					Message msg = new Message();
					msg.what = INSUFFICIENT_STORAGE;
					mHandler.sendEmptyMessage(msg.what);
					return;
				}
				is = conn.getInputStream();

				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}

				File apkFile = new File(mSavePath, urlname);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					// read returns -1 at the end of the stream.
					int numread = is.read(buf);
					count += numread;
					// For example, count 512000 of length 1024000 gives 50.
					progress = (int) (((float) count / length) * 100);	
					
					Message msg = new Message();
					msg.what = DOWNLOAD_ING;
					mHandler.sendEmptyMessage(msg.what);
					// A non-positive read ends the loop and signals success.
					if (numread <= 0) {						
						msg = new Message();
						msg.what = DOWNLOAD_SUCCESS;
						mHandler.sendEmptyMessage(msg.what);
						mDownloadDialog.dismiss();
						fos.close();
						is.close();
						// already closed, nothing left for the cleanup below
						fos = null;
						is = null;
						break;
					}
					fos.write(buf, 0, numread);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = DOWNLOAD_FAILED;
				mHandler.sendEmptyMessage(msg.what);
			} finally {
				// Only streams still open reach here, because the success path nulls them after
				// closing.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
