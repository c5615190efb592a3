/*
 * Draws the letters in equal cells down its height and maps a touch's Y to a cell. When the
 * touched cell changes, showLetter updates the optional letter view and moves the optional
 * ListView. Both are wired through setters, and either may stay null. Subclasses pass their own
 * letters through the protected constructor.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条：竖排画出 "#"、A-Z，手指所在的字母让列表跳到该字母的第一行。
 * The list's adapter must be a SectionIndexer whose getPositionForSection takes the letter's
 * character code and returns a list position, or -1 when no row starts with it.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final String[] letters;
	private ListView listView;
	private TextView show_letters_dialog;
	private final Paint paint = new Paint();
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, LETTERS);
	}

	/**
	 * For subclasses that show another set of letters.
	 */
	protected SideBar(Context context, AttributeSet attrs, String[] letters) {
		super(context, attrs);
		this.letters = letters;
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * The view that shows the touched letter; visible only while the bar is touched.
	 */
	public void setShow_letters_dialog(TextView show_letters_dialog) {
		this.show_letters_dialog = show_letters_dialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice: a height of 540 with 27 letters gives 20 px cells and a
		// text size of min(16, width × 0.8).
		float cell = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color
					.parseColor("#8C8C8C"));
			// Each letter is centred in its cell; the baseline sits a third of the text size
			// below the cell centre.
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2
					+ paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Y maps to a cell index: y 45 of 540 with 27 letters gives (int) 2.25 = 2, which is
			// "B". The clamp keeps a finger above or below the bar on the first or last letter.
			int index = (int) (event.getY() / getHeight() * letters.length);
			index = Math.max(0, Math.min(letters.length - 1, index));
			// Only a change of letter triggers a jump, so moving within one cell does not reselect
			// the list on every MOVE.
			if (index != choose) {
				choose = index;
				showLetter(letters[index]);
				invalidate();
			}
			// Returning true on DOWN keeps the following MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (show_letters_dialog != null) {
				show_letters_dialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void showLetter(String letter) {
		if (show_letters_dialog != null) {
			show_letters_dialog.setText(letter);
			show_letters_dialog.setVisibility(View.VISIBLE);
		}
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		// With header or footer views the ListView wraps the adapter; its positions then start
		// after the headers.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The letter's char code is passed, so 'A' is 65 and '#' is 35. A result of -1 leaves
			// the list where it is.
			int pos = ((SectionIndexer) adapter).getPositionForSection(letter
					.charAt(0));
			if (pos >= 0) {
				// The header count is added back because the ListView's positions include its
				// header rows.
				listView.setSelection(pos + headers);
			}
		}
	}
}
