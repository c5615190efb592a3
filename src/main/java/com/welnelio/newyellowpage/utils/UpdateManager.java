/*
 * Checks for a newer app version and offers a download. updateCheck reads the installed
 * versionName on a background thread, fetches and parses an XML description through
 * getInfoFromServer and getInfoFromIs, and sends message 1 when isNewer reports a higher version.
 * The handler then shows the dialog on the thread that built the manager, which must therefore
 * have a Looper. The dialog is held in a static field, so all instances share at most one.
 */
package com.welnelio.newyellowpage.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.view.YPDownLoadManager;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager {

	private Context context;
	// 更新信息的类
	private UpdateInfo updateInfo;
	
	/**
	 * Message 1 shows the updateInfo that the background thread stored before sending; message 0
	 * toasts msg.arg1, and this handler is also passed to YPDownLoadManager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, msg.arg1 + "", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				showDialog(updateInfo);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Null means no dialog is built; the button listeners and the dismiss listener reset it so the
	 * next showDialog builds a fresh one.
	 */
	private static AlertDialog alertDialog;
	public UpdateManager(Context context) {
		this.context = context;
	}

	public void updateCheck() {
		PackageManager manager = context.getPackageManager();
		try {
			// The package lookup and the network request run off the calling thread, and only the
			// dialog comes back through the handler.
			new Thread() {
				public void run() {
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(context.getPackageName(),
								0);
					} catch (Exception e) {
						System.out.println("version-------------");
						e.printStackTrace();
					}
					String version = info.versionName;
					
					System.out.println("version-------------" + version);
					updateInfo = getInfoFromServer();
					if (updateInfo != null) {
						String versionNew = updateInfo.getVersion();
						if (isNewer(versionNew, version)) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Whether versionNew is above version, comparing their dotted parts as numbers (1.10 > 1.9). */
	public static boolean isNewer(String versionNew, String version) {
		String[] news = versionNew.split("\\."), olds = version.split("\\.");
		for (int i = 0; i < Math.max(news.length, olds.length); i++) {
			// A missing part counts as 0, so 1.2 and 1.2.0 are equal and give false, while 1.2.1
			// against 1.2 reaches n=1, o=0 and gives true.
			String n = i < news.length ? news[i] : "0", o = i < olds.length ? olds[i] : "0";
			int c = n.matches("\\d+") && o.matches("\\d+")
					? Long.compare(Long.parseLong(n), Long.parseLong(o)) : n.compareTo(o);
			if (c != 0) {
				return c > 0;
			}
		}
		return false;
	}

	public UpdateInfo getInfoFromServer() {
		HttpClient client = new DefaultHttpClient();

		// The reply is parsed only on HTTP 200; any other status or an exception yields null,
		// which updateCheck treats as no update.
		String url = context.getResources().getString(R.string.update_url);

		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("ISO-8859-1", "utf-8"));

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			LogUtils.d("开始获取信息" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				return getInfoFromIs(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private UpdateInfo getInfoFromIs(InputStream is) {
		UpdateInfo info = null;

		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();

			// Expects an update element holding version, name, url and infos, whose info children
			// become the text lines. nextText moves to the element's end tag, so the next() below
			// continues after it.
			xmlPullParser.setInput(is, "utf-8");

			int type = xmlPullParser.getEventType();

			List<String> infos = null;

			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();

				switch (type) {
				case XmlPullParser.START_TAG:
					if ("update".equals(tag)) {
						info = new UpdateInfo();
					} else if ("version".equals(tag)) {
						info.setVersion(xmlPullParser.nextText());
					} else if ("name".equals(tag)) {
						info.setName(xmlPullParser.nextText());
					} else if ("url".equals(tag)) {
						info.setUrl(xmlPullParser.nextText());
					} else if ("infos".equals(tag)) {
						infos = new ArrayList<String>();
						info.setInfos(infos);
					} else if ("info".equals(tag) && infos != null) {
						infos.add(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				type = xmlPullParser.next();
			}
			is.close();
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On an exception, whatever info was filled so far is returned.
		return info;
	}

	public void showDialog(final UpdateInfo info) {
		StringBuffer message = new StringBuffer();

		LinearLayout itemlinearLayout = new LinearLayout(context);
		itemlinearLayout.setOrientation(LinearLayout.VERTICAL);
		itemlinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// info must carry an infos list, which exists only when the XML had an infos element.
		for (String text : info.getInfos()) {
			TextView itemTextView = new TextView(context);
			itemTextView.setText(text);
			itemTextView.setPadding(CommUtils.dip2px(CommUtils.getScreenDensity(context), 8), CommUtils.dip2px(CommUtils.getScreenDensity(context), 8), CommUtils.dip2px(CommUtils.getScreenDensity(context), 8), CommUtils.dip2px(CommUtils.getScreenDensity(context), 8));
			itemlinearLayout.addView(itemTextView,params);
		}
		// A dialog already held is shown again as built, keeping the earlier info's lines and
		// download URL.
		if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(context)
					.setTitle("有新版本")
					.setPositiveButton("更新",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									YPDownLoadManager downLoadManager=new YPDownLoadManager(handler,context);
									downLoadManager.beginDown(info.getUrl());
									
									alertDialog=null;
								}
							})
					.setNegativeButton("下次再说",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									alertDialog=null;
								}
							}).setView(itemlinearLayout).create();
			// Closed any way (Back, a tap outside), the next check builds its dialog again.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The identity check stops a late dismiss of an older dialog from clearing a
					// newer one.
					if (alertDialog == dialog) {
						alertDialog = null;
					}
				}
			});
		}
			alertDialog.show();
		

	}


	/**
	 * Plain holder filled by getInfoFromIs; toString leaves out the infos list.
	 */
	public static class UpdateInfo {
		private String version;
		private String name;
		private String url;
		private List<String> infos;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<String> getInfos() {
			return infos;
		}

		public void setInfos(List<String> infos) {
			this.infos = infos;
		}

		@Override
		public String toString() {
			return "UpdateInfo [version=" + version + ", name=" + name
					+ ", url=" + url + "]";
		}
	}

}
