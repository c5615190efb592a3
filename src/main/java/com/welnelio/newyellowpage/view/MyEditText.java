/*
 * A single-line phone-number input that shows a clear icon on its right edge only while it holds
 * text. init sets the hint and gravity, resolves the icon and then removes all compound drawables.
 * onTextChanged puts the icon back once text exists. onTouch clears the text when a touch is
 * released over the icon's area.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welnelio.newyellowpage.R;

public class MyEditText extends EditText implements TextWatcher,
		View.OnTouchListener {

	/**
	 * Field initializers run after the superclass constructor, so these pick up drawables already
	 * set, for example from XML attributes. The int constructor then overwrites them.
	 */
	private Drawable right = getCompoundDrawables()[2];
	private Drawable left = getCompoundDrawables()[0];

	public MyEditText(Context context) {
		super(context);

		init();
	}

	public MyEditText(Context context, int left, int right) {
		super(context);
		this.right = getResources().getDrawable(right);
		this.left = getResources().getDrawable(left);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void setRightIcon(int resid) {
		this.right = getResources().getDrawable(resid);
		init();
	}

	public void setLeftIcon(int resid) {
		this.left = getResources().getDrawable(resid);
		init();
	}

	private void init() {
		setSingleLine();
		addTextChangedListener(this);
		setOnTouchListener(this);
		this.setHint("请输入11位手机号");
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Falls back to the built-in close icon when neither XML nor a setter supplied one, so
		// right is non-null after init.
		right = right == null ? getResources().getDrawable(R.drawable.icon_close)
				: right;
		// setCompoundDrawables draws with the bounds it is given, so without them the icon would
		// have no size.
		right.setBounds(0, 0, right.getIntrinsicWidth(),
				right.getIntrinsicHeight());
		setCompoundDrawables(null, null, null, null);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);

		
		String str = getText().toString();
		// Re-reads the whole current text: empty text shows no icon, and any other text shows it.
		setCompoundDrawables(null, null, TextUtils.isEmpty(str) ? null : right,
				null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (right != null) {
				// touch released over the clear icon on the right
				if (event.getX() > getWidth() - getTotalPaddingRight()
						&& (event.getX() < ((getWidth() - getPaddingRight())))) {
					this.getEditableText().clear();
					setCompoundDrawables(null, null, null, null);
				}
			}
		}
		// Returning false lets the normal EditText touch handling (cursor, focus, keyboard) go
		// ahead.
		return false;
	}

}
