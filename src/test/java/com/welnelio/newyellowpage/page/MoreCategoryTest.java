/*
 * Follows the industry grid on pager page 2 into MoreCategoryActivity and from one of its kinds to
 * the list screen. The grid and the left list both hold thirteen industries. Tapping industry 2
 * opens the screen with that industry marked and its three kinds on the right. The last step reads
 * the Intent the kind starts rather than the screen itself.
 */
package com.welnelio.newyellowpage.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.MoreCategoryActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.activity.PageListActivity;
import com.welnelio.newyellowpage.model.PageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import host.Phone;

/** The more-categories page of the yellow-pages tab and the industry screen it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MoreCategoryTest {

	@Test
	public void industryOpensWithItsKindsAndItselfMarked() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		GridView industries = (GridView) Pages.pageView(page, 2).findViewById(R.id.hot_gridView);
		assertEquals(13, industries.getAdapter().getCount());
		Activity more = Pages.tap(industries, 2);
		assertEquals(MoreCategoryActivity.class, more.getClass());
		ListView left = (ListView) more.findViewById(R.id.first_list);
		ListView right = (ListView) more.findViewById(R.id.second_list);
		assertEquals(13, left.getAdapter().getCount());
		assertTrue(Pages.texts(more).containsAll(Arrays.asList("金融贸易", "党政团体", "银行", "证券", "保险")));
		assertEquals(3, right.getAdapter().getCount());
		// Among the first three left rows, only the tapped row 2 has a white background.
		for (int i = 0; i < 3; i++) {
			int color = ((ColorDrawable) left.getChildAt(i).getBackground()).getColor();
			assertEquals("row " + i, i == 2, color == Color.WHITE);
		}
		right.performItemClick(right.getChildAt(1), 1, 1);
		Intent list = Phone.nextIntent(500);
		assertEquals(PageListActivity.class.getName(), list.getComponent().getClassName());
		// The kind at right position 1 is passed on as a PageModel extra whose code is B0302.
		assertEquals("B0302", ((PageModel) list.getSerializableExtra("model")).getCode());
	}
}
