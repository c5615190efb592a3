/*
 * Resolves phone numbers over the network in the background and copies each result into the
 * application's call-record list. Callers enqueue numbers with addTask, which also posts
 * ASYN_DATA_CHANGE to the Handler given at construction. doInBackground drains the shared queue,
 * queries NumberQueryUtil in dial mode for each number, updates the first call record whose number
 * matches, and notifies the application's call-log listener. The value returned is the lookup
 * result for the last number taken from the queue, which may be null.
 */
package com.welnelio.newyellowpage.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.NumberQueryUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class AsyncLoaderExecutor extends AsyncTask<String,String,ShopModel> {

    private Context mContext;
    private MyApplication mApp;
    private Handler handler;
    public static final int ASYN_DATA_CHANGE = 0X1100;

    /**
     * Static, so every instance reads and writes one queue; the concurrent deque lets addTask
     * append from one thread while doInBackground pops on the worker thread.
     */
    private static ConcurrentLinkedDeque<String> linkList = new ConcurrentLinkedDeque<String>();

    public AsyncLoaderExecutor(Context mContext) {
        super();
        this.mContext = mContext;
        this.mApp = MyApplication.getMyApplication();
    }

    /**
     * addTask sends its message through this handler, so instances that enqueue numbers need this
     * constructor.
     */
    public AsyncLoaderExecutor(Context mContext,Handler handler) {
        this(mContext);
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    ShopModel model;
    NumberQueryUtil queryUtil = new NumberQueryUtil();
    @Override
    protected ShopModel doInBackground(String... params) {
        ShopModel model = null;

        if (linkList!=null) {
            // Loops until the queue is empty, so numbers added while the task runs are handled by
            // the same run.
            while (linkList.size()>0){
                String number = linkList.pop();
                model = queryUtil.queryFromNet(number, mContext, mApp, NumberQueryUtil.MODE_DAIL);
                if (model != null) {
                    // A missing list is replaced by an empty one stored on the application, so the
                    // search below finds nothing and the result is dropped.
                    List<PhoneNumberModel> list= mApp.getCallRecords();
                    if (list == null) {
                        list = new ArrayList<>();
                        mApp.setCallRecords(list);
                    }
                    // Only the first record with an equal number is updated and announced; later
                    // duplicates keep their old name.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNumber().equals(number)) {
                            list.get(i).setName(model.getName());
                            list.get(i).setShopModel(model);
                            LogUtils.d(list.get(i).toString());

                            if (mApp.getCalLoadListrner() != null) {
                                mApp.getCalLoadListrner().onCallLogDataFinish();
                            }

                            break;
                        }
                    }
                }
            }
        }else{
            return null;
        }

        return model;
    }

    @Override
    protected void onPostExecute(ShopModel shopModel) {
        super.onPostExecute(shopModel);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        LogUtils.d("你好我在更新数据");
    }

    /**
     * add appends at the tail and pop takes from the head, so numbers are looked up in arrival
     * order.
     */
    public void addTask(String phoneNum){
        linkList.add(phoneNum);
        handler.sendEmptyMessage(ASYN_DATA_CHANGE);
    }
}
