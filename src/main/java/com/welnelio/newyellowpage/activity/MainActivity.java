/*
 * Shows a loading layout while a background thread copies bundled databases from raw resources
 * into place, then moves on to DialListActivity. Each copy is guarded by a version number kept in
 * shared preferences, so it runs on first launch and again only when the constant in code is
 * raised. The data thread starts a second thread for group data once the group database has been
 * copied. It also loads the call log once per application object and posts ININT_FINISHED to a
 * handler that opens the dialer and finishes this screen.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.callbacks.CallLogAsyncLoader;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.db.ShopModelDBHelper;
import com.welnelio.newyellowpage.locallist.Constants;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;

public class MainActivity extends BaseActivity {
    private static final int ININT_FINISHED = 5;
    private boolean timeDone = false;
    private boolean dataDone = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ININT_FINISHED:
                    everythingIsOK();
                    break;

                default:
                    break;
            }
        }

    };
    Runnable runnableData = new Runnable() {
        @Override
        public void run() {
            initCityDB();
            initProClassDB();
            initGroupDB();
            // This thread is not joined, so it may still be running when the finish message is
            // sent.
            threadPyAndNum.start();// group.db is in place
            initGroupCustDB();
            initStockDB();
            ShopModelDBHelper shopModelDBHelper = new ShopModelDBHelper(mContext);
            shopModelDBHelper.writeFRU2Map(mApp);
            initNumberLocationDB();
            // Stored on the application object, so the call log is loaded only by the first
            // activity to get here. doInBackground is called directly, so it runs on this thread
            // before the finish message is posted.
            if(mApp.callLogAsyncTask == null){
                mApp.callLogAsyncTask = new CallLogAsyncLoader();
                mApp.callLogAsyncTask.doInBackground();
            }
            handler.sendEmptyMessage(ININT_FINISHED);
        }
    };
    Runnable runnablePyAndNum = new Runnable() {
        @Override
        public void run() {
            GroupDBHelper groupDBHelper = new GroupDBHelper(mContext);
            groupDBHelper.createPyNameAndNum();
        }
    };
    Thread threadData = new Thread(runnableData);
    Thread threadPyAndNum = new Thread(runnablePyAndNum);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("loader  activity 启动成功");
        setContentView(R.layout.loading);
        threadData.start();
    }

    private void initCityDB() {
        // A missing key reads as 0, so the first launch always copies. Example: a stored 1 with
        // newVersion 2 copies city.db and stores 2, and the next launch compares 2 > 2 and skips.
        int oldVersion = SharedUtils.getInteger(mContext, "DB_CITY", 0);
        int newVersion = 2;
        LogUtils.d("city数据库版本newVersion : oldVersion = " + newVersion + " : "
                   + oldVersion);
        if (newVersion > oldVersion) {
            InputStream citydb_is = getResources().openRawResource(
                    R.raw.city);
            // The new version is stored only when the copy reports success, so a failed copy is
            // tried again on the next launch.
            if (Constants.copyNativeDB(this, citydb_is, "city.db")) {
                SharedUtils.setInteger(mContext, "DB_CITY", newVersion);
            }
        }
    }

    private void initStockDB() {
        int oldVersion = SharedUtils.getInteger(mContext, "DB_STOCK", 0);
        int newVersion = 1;
        LogUtils.d("stock数据库版本newVersion : oldVersion = " + newVersion + " : "
                + oldVersion);
        if (newVersion > oldVersion) {
            InputStream stockdb_is = getResources().openRawResource(
                    R.raw.stock);
            if (Constants.copyNativeDB(this, stockdb_is, "stock.db")) {
                SharedUtils.setInteger(mContext, "DB_STOCK", newVersion);
            }
        }
    }

    private void initProClassDB() {
        int oldVersion = SharedUtils.getInteger(mContext, "DB_CLASS", 0);
        int newVersion = 10;
        LogUtils.d("ProClass数据库版本newVersion : oldVersion = " + newVersion + " : "
                + oldVersion);
        if (newVersion > oldVersion) {
            InputStream classdb_is = getResources().openRawResource(
                    R.raw.pro_class);
            if (Constants.copyNativeDB(this, classdb_is, "pro_class.db")) {
                SharedUtils.setInteger(mContext, "DB_CLASS", newVersion);
            }
        }
    }

    private void initNumberLocationDB() {
        int oldVersion = SharedUtils.getInteger(mContext, "DB_LOCATION", 0);
        int newVersion = 1;
        if (newVersion > oldVersion) {
            InputStream locationdb_is = getResources().openRawResource(
                    R.raw.numlocation);
            if (Constants.copyNativeDB(this, locationdb_is, "numlocation.db")) {
                SharedUtils.setInteger(mContext, "DB_LOCATION", newVersion);
            }
        }
    }

    private void initGroupDB() {
        int oldVersion = SharedUtils.getInteger(mContext, "DB_GROUP", 0);
        // Raising this constant is what makes existing installs copy the bundled group.db again on
        // their next launch.
        int newVersion = 14;
        Log.e("GroupDBHelper数据库版本",
                "newVersion : oldVersion = " + newVersion + " : "
                + oldVersion);
        if (newVersion > oldVersion) {
            Log.e("city", "初始化GroupDBHelper");
            InputStream groupdb_is = getResources().openRawResource(R.raw.group);
            if (Constants.copyNativeDB(this, groupdb_is, "group.db")) {
                SharedUtils.setInteger(mContext, "DB_GROUP", newVersion);
            }
        }
    }

    private void initGroupCustDB() {
        int oldVersion = SharedUtils.getInteger(mContext, "DB_GROUP_CUST", 0);
        int newVersion = 16;
        Log.e("GroupCustDBHelper数据库版本",
                "newVersion : oldVersion = " + newVersion
                + " : " + oldVersion);
        if (newVersion > oldVersion) {
            InputStream groupcust_db_is = getResources().openRawResource(
                    R.raw.group_customer);
            if (Constants.copyNativeDB(this, groupcust_db_is, "group_customer.db")) {
                SharedUtils.setInteger(mContext, "DB_GROUP_CUST", newVersion);
            }
        }
    }

    private void everythingIsOK() {
        Intent intent = new Intent(mContext, DialListActivity.class);
        startActivity(intent);
        // Back from the dialer leaves the app instead of coming back to this loading screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when both flags are true; on the normal path the dialer is opened from the
        // handler instead.
        if (timeDone && dataDone) {
            Intent intent = new Intent(mContext, DialListActivity.class);
            startActivity(intent);
        }
    }
}
