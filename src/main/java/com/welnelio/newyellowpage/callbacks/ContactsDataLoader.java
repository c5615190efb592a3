/*
 * Loader version of the contact loading: initContacts returns the application's shared contact
 * list, querying the database only when that list is null or empty and then storing the new list
 * back on the application. A helper passed to the constructor is used, or one is built when none
 * is given. onStartLoading redelivers a non-empty result at once and forces a load when content
 * changed or the result is missing or empty.
 */
package com.welnelio.newyellowpage.callbacks;

import android.content.Context;
import android.database.Cursor;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsDataLoader extends YPLoaders<List<PhoneNumberModel>>  {
    private List<PhoneNumberModel> numberModels;
    private ContactsDBHelper contactsDBHelper;
    /**
     * A null dbHelper makes the loader build its own helper.
     */
    public ContactsDataLoader(Context context, ContactsDBHelper dbHelper) {
        super(context);
        contactsDBHelper = dbHelper;
        if (contactsDBHelper == null) {
            contactsDBHelper = new ContactsDBHelper(context, MyApplication.getMyApplication());
        }
    }

    @Override
    public List<PhoneNumberModel> loadInBackground() {
        LogUtils.d("loader loadInBackground");
        numberModels = initContacts();
        LogUtils.d("loader loadInBackgroundfinish");
        // The loader framework delivers the returned list on the main thread.
        return numberModels;
    }

    @Override
    protected void onStartLoading() {
        if (numberModels != null && numberModels.size()>0) {
            deliverResult(numberModels);
        }

        // An empty result is treated like no result, so an empty contacts table triggers a reload
        // on every start.
        if (takeContentChanged() || numberModels == null || numberModels.size()<=0) {
            forceLoad();
        }
    }

    private List<PhoneNumberModel> initContacts(){
        List<PhoneNumberModel> numberModels = MyApplication.getMyApplication().getContacts();
        // The cache is shared with ContactAsyncLoader through MyApplication; whichever fills it
        // first decides what both return.
        if (numberModels == null || numberModels.size()==0) {
            numberModels = new ArrayList<PhoneNumberModel>();
            // Unlike ContactAsyncLoader, the cursor is opened only when the cache must be rebuilt.
            Cursor c = contactsDBHelper.selectAll();
            if (c != null) {
                while (c.moveToNext()) {
                    PhoneNumberModel model = new PhoneNumberModel();
                    model.setContactId(c.getString(c
                            .getColumnIndex("CONTACT_ID")));
                    model.setName(c.getString(c
                            .getColumnIndex("NAME")));
                    model.setNumber(c.getString(c
                            .getColumnIndex("NUMBER")));
                    model.setPyName(c.getString(c
                            .getColumnIndex("PY_NAME")));
                    model.setPyNameNum(c.getString(c
                            .getColumnIndex("PY_NAME_NUM")));
                    model.setEmail(c.getString(c
                            .getColumnIndex("EMAIL")));
                    // mContext comes from YPLoaders and is the context given to the constructor.
                    model.setFrom(mContext.getString(R.string.contacts_tag));
                    numberModels.add(model);
                }
                c.close();
            }
            MyApplication.getMyApplication().setContacts(numberModels);
        }
        return numberModels;
    }
}
