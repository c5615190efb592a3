/*
 * Reads call records on a plain thread through CallRecordsUtil.getCallRecords and then calls the
 * application's call-log listener from that thread. The returned list is not kept here. The
 * isLoading flag makes a request that arrives while a load runs do nothing.
 */
package com.welnelio.newyellowpage.callbacks;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.List;

public class CallLogAsyncLoader{
    private boolean isLoading;
    private MyApplication mApp;

    public void doInBackground(String... params) {
        if (mApp == null) {
            mApp = MyApplication.getMyApplication();
        }
        // A second call during a load is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initCallRecords();
                    // Cleared before the listener runs, so the listener can start a fresh load.
                    isLoading = false;

                    if (mApp.getCalLoadListrner() != null) {
                        mApp.getCalLoadListrner().onCallLogDataFinish();
                    }
                }
            }).start();
        }
    }

    private List<PhoneNumberModel> initCallRecords(){
        if (mApp == null) {
            mApp = MyApplication.getMyApplication();
        }

        return CallRecordsUtil.getCallRecords(mApp, mApp);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
