/*
 * Base for LoaderManager callbacks that keeps the context given at construction for subclasses.
 */
package com.welnelio.newyellowpage.callbacks;

import android.content.Context;
import android.support.v4.app.LoaderManager;

public abstract class YPLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<D> {
    protected Context mContext;

    public YPLoaderCallbacks(Context context) {
        mContext = context;
    }
}
