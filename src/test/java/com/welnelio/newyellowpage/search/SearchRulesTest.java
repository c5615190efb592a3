/*
 * Calls the rules behind the screens directly: StringUtils.JsonToList turning a server reply into
 * models, DistanceComparator's order, CollectionDBHelper.listByOrigin's grouping, and
 * ShortcutManager's install broadcast. The reply test first starts LocUtil with a listener that
 * stores the location into the application and waits until it is there, so that distances exist
 * when the reply is parsed. The other tests need no location.
 */
package com.welnelio.newyellowpage.search;

import com.welnelio.newyellowpage.AppRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.comparator.DistanceComparator;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.ShortcutManager;
import com.welnelio.newyellowpage.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules under the result list, detail and collection: replies, distances, origins, shortcut. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchRulesTest {

	/**
	 * Every field is fixed except name, pinyin and position; poiX and poiY are written as quoted
	 * strings, so "null" and "0" arrive as text, not as JSON null or numbers.
	 */
	static String row(String name, String py, String poiX, String poiY) {
		return "{\"id\":\"1\",\"custName\":\"" + name + "\",\"logo\":\"logo/a.png\",\"tel\":\"0211\","
				+ "\"pyName\":\"" + py + "\",\"addr\":\"路1号\",\"custGroupId\":\"G9\",\"classname1\":\"餐饮\","
				+ "\"classname2\":\"快餐\",\"cityName\":\"上海\",\"areaCode\":\"021\",\"weixin\":\"wx\","
				+ "\"weibo\":\"wb\",\"url\":\"http://u\",\"poiX\":\"" + poiX + "\",\"poiY\":\"" + poiY + "\"}";
	}

	@Test
	public void replyRowsBecomeModelsNearestFirstWithoutUnknownPositions() throws Exception {
		Taps.phone();
		Taps.at(31.2300, 121.4500);
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		new LocUtil(app).startLocation(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				app.setLocModel(location);
			}

			@Override
			public void onLocationChanged(Location location) {
			}
		});
		// JsonToList is called only after the application holds a location model.
		AppRun.waitFor(() -> app.getLocModel() != null, 10000);
		String reply = "{\"flag\":true,\"data\":[" + row("远", "y", "31.30", "121.51") + ","
				+ row("无", "zz", "null", "null") + "," + row("零", "aa", "0", "0") + ","
				+ row("近", "j", "31.2295", "121.4521") + "]}";
		List<PhoneNumberModel> rows = StringUtils.JsonToList(app, new JSONObject(reply), true, app);
		List<String> names = new ArrayList<String>();
		for (PhoneNumberModel model : rows) {
			names.add(model.getName() + ":" + model.getPoiX() + ":" + model.getJuLi());
		}
		// 近 (207.0 m) comes before 远 (9637.0 m); rows whose position is "0" or "null" read back
		// with an empty poiX and a null distance and go last, 零 (pinyin aa) before 无 (zz).
		assertEquals("[近:31.2295:207.0, 远:31.30:9637.0, 零::null, 无::null]", names.toString());
		PhoneNumberModel near = rows.get(0);
		// Every other reply field is copied onto the model, and a server row's origin reads 网络.
		assertEquals(Arrays.asList("0211", "logo/a.png", "路1号", "G9", "餐饮", "快餐", "上海", "021", "wx",
				"wb", "http://u", "网络"), Arrays.asList(near.getNumber(), near.getLogo(),
				near.getAddress(), near.getGroupId(), near.getClassName1(), near.getClassName(),
				near.getCity(), near.getAreaCode(), near.getWeixin(), near.getWeibo(), near.getUrl(),
				near.getFrom()));
		// An empty data array and a false flag both give null rather than an empty list.
		assertNull(StringUtils.JsonToList(app, new JSONObject("{\"flag\":true,\"data\":[]}"), true, app));
		assertNull(StringUtils.JsonToList(app, new JSONObject("{\"flag\":false,\"errorCode\":\"010008\"}"), true, app));
	}

	/**
	 * Only name, pinyin and distance are set; the comparator and the collection inserts use
	 * nothing else.
	 */
	static PhoneNumberModel model(String name, String py, Double juLi) {
		PhoneNumberModel model = new PhoneNumberModel();
		model.setName(name);
		model.setPyName(py);
		model.setJuLi(juLi);
		return model;
	}

	@Test
	public void distanceSortPutsShopsWithoutADistanceLastByPinyinThenName() {
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>(Arrays.asList(
				model("b", "b", null), model("far", "f", 900.0), model("a", "a", null),
				model("near", "n", 15.0), model("same", "s", 15.0)));
		Collections.sort(list, new DistanceComparator());
		List<String> names = new ArrayList<String>();
		for (PhoneNumberModel model : list) {
			names.add(model.getName());
		}
		// Distances sort ascending, with the 15.0 tie ending near then same; the two rows without
		// a distance follow, by pinyin a before b.
		assertEquals("[near, same, far, a, b]", names.toString());
		// With both distances null, pinyin "a" sorts after the empty pinyin, so the result is
		// positive.
		assertTrue(new DistanceComparator().compare(model("y", "a", null), model("x", "", null)) > 0);
	}

	@Test
	public void collectionListsKnownOriginsGroupedAndKeepsEachRowsOrigin() {
		Taps.phone();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		CollectionDBHelper coll = new CollectionDBHelper(app);
		// An empty collection gives null, not an empty list.
		assertNull(coll.listByOrigin());
		coll.insert(model("好味道快餐", null, null), "品牌", "G001");
		coll.insert(model("静安店", null, null), "网络", "");
		coll.insert(model("人民广场店", null, null), "商铺", "C1001");
		coll.insert(model("李雷", null, null), "联系人", "7");
		coll.insert(model("陌生", null, null), "未知", "");
		List<String> rows = new ArrayList<String>();
		for (PhoneNumberModel model : coll.listByOrigin()) {
			rows.add(model.getName() + ":" + model.getFrom() + ":" + model.getOriginId());
		}
		// Origins come grouped as 联系人, 网络, 商铺, 品牌; the 未知 row is left out, and the empty origin id
		// stored for the 网络 row reads back as null.
		assertEquals("[李雷:联系人:7, 静安店:网络:null, 人民广场店:商铺:C1001, 好味道快餐:品牌:G001]",
				rows.toString());
	}

	@Test
	public void shortcutOpensTheDetailByItsNumber() {
		Taps.phone();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ShortcutManager.addShortCut(app, "好味道快餐(人民广场店)", "021-63201001");
		// Index 0 works because the shortcut is the only broadcast sent in this test.
		Intent install = Shadows.shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("好味道快餐(人民广场店)", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GroupNumDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("isFromShortcut", false));
		// The detail finds its number in the data URI's query rather than in an extra, and
		// isFromShortcut marks the launch.
		assertEquals("021-63201001", open.getData().getQueryParameter("number"));
	}
}
