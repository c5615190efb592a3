/*
 * Base for AsyncTaskLoader subclasses that keeps the constructor's context in mContext for loading
 * code.
 */
package com.welnelio.newyellowpage.callbacks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class YPLoaders<D> extends AsyncTaskLoader<D> {

    protected Context mContext;

    public YPLoaders(Context context) {
        super(context);
        mContext = context;
    }
}
