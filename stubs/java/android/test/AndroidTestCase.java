/*
 * Unlike android.test.AndroidTestCase, which extends junit's TestCase, this class has no
 * superclass.
 */
package android.test;

import android.content.Context;

/**
 * Stand-in for android.test.AndroidTestCase (not in the android-all jar; junit is not on the
 * main class path): only the context the subclass reads with getContext().
 */
public class AndroidTestCase {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
