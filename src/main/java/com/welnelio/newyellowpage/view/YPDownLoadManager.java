/*
 * Downloads a file over HttpURLConnection on its own thread and writes it to update.apk in app
 * storage. Progress is posted to the given Handler as the bytes arrive. When download returns a
 * file, beginDown hands it to the system with ACTION_VIEW as a package archive. When it returns
 * null, the thread simply ends.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后交给系统安装器。
 * Handler messages: what=0 with arg1 = progress percent (sent at every 10%). A failed download
 * sends none (the user can check again).
 */
public class YPDownLoadManager {
	private final Handler handler;
	private final Context context;

	public YPDownLoadManager(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Downloads apkUrl on a new thread.
	 */
	public void beginDown(final String apkUrl) {
		new Thread() {
			public void run() {
				File apk = download(apkUrl);
				if (apk == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				// The flag is needed because the context may not be an Activity, and the call is
				// made from the worker thread.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}.start();
	}

	/**
	 * @return the downloaded file, or null on any failure
	 */
	private File download(String apkUrl) {
		// App-specific external storage is used when it is available, otherwise the internal
		// cache. Because the file name is fixed, each download replaces the last one.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File apk = new File(dir, "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 ends without a file and without any progress message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength returns -1 when the server sends no length.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastStep = 0;
				int n;
				while ((n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
					done += n;
					// Without a length header no progress can be told.
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						// A message is sent only when a new tenth is crossed. For 1,000,000 bytes,
						// 105,000 gives 10%. A read that jumps from 19% to 31% sends a single
						// message carrying 31, and the final read sends 100.
						if (percent / 10 > lastStep) {
							lastStep = percent / 10;
							Message msg = handler.obtainMessage(0);
							msg.arg1 = percent;
							handler.sendMessage(msg);
						}
					}
				}
			} finally {
				os.close();
				is.close();
			}
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including the early return on a non-200
			// status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
