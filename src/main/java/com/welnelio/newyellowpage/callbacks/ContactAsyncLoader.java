/*
 * Fills the application's shared contact list from ContactsDBHelper.selectAll on a plain thread,
 * then calls the application's contact listener from that thread. When the shared list is already
 * non-empty it is kept as is and the database rows are not read. Each row is mapped by column name
 * into a PhoneNumberModel tagged with the contacts_tag string. isLoading makes a request during a
 * running load do nothing.
 */
package com.welnelio.newyellowpage.callbacks;

import android.database.Cursor;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.ArrayList;
import java.util.List;

public class ContactAsyncLoader {

    private MyApplication mApp;

    /**
     * Set on the calling thread and cleared on the worker thread.
     */
    private boolean isLoading = false;


    public void doInBackground(String... params) {
        if (mApp == null) {
            mApp = MyApplication.getMyApplication();
        }
        if (!isLoading) {
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The built list is stored on the application, which is where the listener is
                    // expected to read it.
                    initContacts();

                    if (mApp.getConLoadListener() != null) {
                        mApp.getConLoadListener().onContactDataFinish();
                    }

                    // Cleared after the listener returns, so a load started from inside the
                    // listener is ignored.
                    isLoading = false;
                }
            }).start();
        }
    }

    private List<PhoneNumberModel> initContacts(){
        List<PhoneNumberModel> numberModels = MyApplication.getMyApplication().getContacts();
        ContactsDBHelper contactsDBHelper = new ContactsDBHelper(mApp, mApp);
        // The cursor is opened even when the cache is reused; the else branch below closes it
        // unread.
        Cursor c = contactsDBHelper.selectAll();
        // An empty cached list counts as not loaded, so an empty contacts table is queried on
        // every call.
        if (numberModels == null || numberModels.size()<=0) {
            numberModels = new ArrayList<PhoneNumberModel>();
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
                    model.setFrom(mApp.getString(R.string.contacts_tag));
                    numberModels.add(model);
                }
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        // Stores the list even when it was the cached one, so the application always holds what
        // this method returns.
        MyApplication.getMyApplication().setContacts(numberModels);
        return numberModels;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
