/*
 * Runs the app update flow. checkUpdate keeps a map with name and url entries and asks the user.
 * Accepting shows a progress dialog and starts a worker thread that streams the APK into the app's
 * external files directory. The result goes back to the main thread, which closes the dialog and
 * opens the installer. mCancel is volatile because the cancel button sets it on the main thread
 * while the loop reads it on the worker thread.
 */
package com.sollator.ddc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollator.ddc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 软件更新：询问是否更新，后台下载安装包并显示进度，下载完成后打开安装界面.
 */
public class UpdateManager {

	private Context mContext;
	/** version、url、name */
	private HashMap<String, String> mHashMap;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private volatile boolean mCancel;
	/**
	 * Bound to the main looper, so progress and dialog updates posted from the download thread run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** 询问是否更新 */
	public void checkUpdate(HashMap<String, String> hashMap) {
		mHashMap = hashMap;
		DialogUtil.showDialogButton(mContext, R.string.soft_update_info,
				R.string.soft_update_updatebtn, R.string.soft_update_later,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissAlertDialog();
						showDownloadDialog();
					}
				});
	}

	private void showDownloadDialog() {
		DialogUtil.showDialogProgress(mContext, R.string.soft_updating,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消下载
						mCancel = true;
						DialogUtil.dismissAlertDialog();
					}
				}, new DialogUtil.ProgressBarCallback() {
					@Override
					public void updateProgressBar(ProgressBar progressBar,
							TextView progressText) {
						// The dialog hands over its bar and label, which the posted progress
						// updates write to.
						mProgressBar = progressBar;
						mProgressText = progressText;
					}
				});
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	/** 在后台线程下载，进度和结果交给主线程 */
	private void downloadApk() {
		final File apkFile = new File(mContext.getExternalFilesDir(null),
				mHashMap.get("name"));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					mHashMap.get("url")).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int read;
			// mCancel is checked before each 4 KB read, so a cancel stops the download after at
			// most one more chunk.
			while (!mCancel && (read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
				count += read;
				// getContentLength is -1 when the server sends no length, and then no progress is
				// shown.
				if (length > 0) {
					// The multiplication is done in long because 30,000,000 bytes times 100 would
					// overflow an int. For example, 2,048,000 of 8,192,000 bytes gives 25.
					final int progress = (int) (count * 100L / length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setProgress(progress);
							mProgressText.setText(progress + "%");
						}
					});
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			// A failed download is treated like a cancel, so the installer is not opened.
			mCancel = true;
		}
		// Captured once, so the posted task acts on the outcome as it stood when the loop ended.
		final boolean done = !mCancel;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissAlertDialog();
				if (done) {
					installApk(apkFile);
				}
			}
		});
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
