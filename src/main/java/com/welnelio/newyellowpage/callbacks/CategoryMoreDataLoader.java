/*
 * Loader that builds PageModel entries typed "TYPE_WHOLE" from the first-level category cursor,
 * column 0 as code and column 1 as name. The list is cached in the loader; onStartLoading
 * redelivers it and only reloads when content changed or nothing is cached.
 */
package com.welnelio.newyellowpage.callbacks;

import android.content.Context;
import android.database.Cursor;

import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.model.PageModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryMoreDataLoader extends YPLoaders<List<PageModel>> {

    private ProClassDBHelper proDB;
    private List<PageModel> models;

    public CategoryMoreDataLoader(Context context) {
        super(context);
        proDB = new ProClassDBHelper(mContext);
    }

    @Override
    public List<PageModel> loadInBackground() {
        initFirstCategory();
        return models;
    }

    private void initFirstCategory(){
        // Each load opens a new helper, replacing the one made in the constructor.
        proDB = new ProClassDBHelper(mContext);

        Cursor cursorFirst = proDB.getWholeFirst();
        if (models == null) {
            // The same list instance is reused and cleared, so the object handed out earlier
            // changes contents on reload.
            models = new ArrayList<>();
        }else{
            models.clear();
        }
        // An empty cursor leaves the list empty, which still counts as cached in onStartLoading.
        if (cursorFirst != null && cursorFirst.getCount() > 0) {
            cursorFirst.moveToFirst();
            PageModel model = null;
            do {
                model = new PageModel();
                model.setCode(cursorFirst.getString(0));
                model.setName(cursorFirst.getString(1));
                model.setType("TYPE_WHOLE");
                models.add(model);
            } while (cursorFirst.moveToNext());
        }
        cursorFirst.close();
    }

    @Override
    protected void onStartLoading() {
        if (models != null) {
            deliverResult(models);
        }

        if (takeContentChanged() || models == null) {
            forceLoad();
        }
    }
}
