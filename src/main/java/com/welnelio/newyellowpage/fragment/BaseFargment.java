/*
 * Gives the tab fragments the context they were built with, a shared click listener and the
 * FragmentCommonInterface contract, and sets how their view is created.
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments. The view is built by initFragmentView and then handed to initViews,
 * so the subclasses' views exist before onViewCreated and onResume run.
 */
public abstract class BaseFargment extends Fragment implements
		View.OnClickListener, FragmentCommonInterface {

	/**
	 * Set only by the constructor; it is not refreshed when the fragment is attached.
	 */
	protected Context mContext;

	public BaseFargment(Context context) {
		this.mContext = context;
	}

	/**
	 * Inflates the fragment's layout.
	 */
	protected abstract View initFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * Finds and wires the views of the layout returned by initFragmentView.
	 */
	public abstract void initViews(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = initFragmentView(inflater, container, savedInstanceState);
		// initViews gets the view before it is returned, so it must look views up on v, because
		// the fragment's own getView still returns null here.
		initViews(v);
		return v;
	}

	/**
	 * Subclasses pass clicks here after their own handling; the base has nothing to do.
	 */
	@Override
	public void onClick(View v) {
	}
}
