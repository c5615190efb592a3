/*
 * Lists the call records for one number passed in the intent and lets the user delete them all.
 * onCreate runs initView before initData, because initData fills the list view and uses views
 * found there. The delete button opens a confirmation dialog, and confirming calls deleteAll.
 * deleteAll removes the records on a worker thread, tells the application's call-log listener,
 * then sends message 0 to the handler. The handler, made on the main thread, hides the progress
 * view and empties the shown list.
 */
package com.welnelio.newyellowpage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.CallRecordsAdapter;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

/**
 * 通话详情( 拨号记录)
 */
public class CallRecordsActivity extends BaseActivity
{

    private SwipeListView slv;
    private TextView title, delete;
    private List<PhoneNumberModel> recordsList;
    private String number;
    private MyApplication mApp;
    private LinearLayout progressBar;
    private Handler handler;
    /**
     * Set only by deleteAll's worker thread, which makes a new Message for each delete.
     */
    private Message msg;
    private CallRecordsAdapter adapter;
    // 屏幕宽
    public static int deviceWidth;
    private LinearLayout view;
    private Dialog dialog;
    private LayoutInflater inflater;
    private TextView details, yes, no;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_records);

        initView();

        initData();
    }

    private void initView()
    {
        slv = (SwipeListView) findViewById(R.id.example_lv_list);
        mBack = findViewById(R.id.btn_back);
        delete = (TextView) findViewById(R.id.records_delete);
        progressBar = (LinearLayout) findViewById(R.id.progress);

        inflater = getLayoutInflater();
        // The dialog body is inflated once with no parent. The Dialog that wraps it is made on
        // the first delete click and shown again on later ones.
        view = (LinearLayout) inflater.inflate(R.layout.dialog_dial, null);
        details = (TextView) view.findViewById(R.id.dialog_dia_number);
        yes = (TextView) view.findViewById(R.id.dialog_dial);
        no = (TextView) view.findViewById(R.id.dialog_cancel);
        // The confirm label is set in code, replacing whatever the dialog_dial layout gives that
        // view.
        yes.setText("确定");

        if (mBack != null)
        {
            mBack.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    CallRecordsActivity.this.finish();
                }
            });
        }

        delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog == null) {
                    dialog = new Dialog(CallRecordsActivity.this, R.style.dialog);
                    dialog.setContentView(view);
                }
                dialog.show();
            }
        });
        yes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteAll();

            }
        });

        no.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dialog is not null here, since this button is only visible inside a dialog the
                // delete click has already created.
                dialog.dismiss();
            }
        });
    }

    private void initData()
    {
        mApp = MyApplication.getMyApplication();
        // The same number, without spaces and hyphens, drives both the query and the delete.
        number = getIntent().getStringExtra("number");
        // The query gets the number exactly as passed in the intent; only deleteAll strips spaces
        // and hyphens from it.
        recordsList = CallRecordsUtil.getCallRecordsByNumber(this, mApp,
                number);
        adapter = new CallRecordsAdapter(CallRecordsActivity.this,
                recordsList, slv);
        slv.setAdapter(adapter);

        // Clearing recordsList, the list handed to the adapter, and then notifying it is what
        // empties the screen once the worker finishes.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        progressBar.setVisibility(View.GONE);
                        recordsList.clear();
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };

    }

    @Override
    protected void onDestroy()
    {
        Intent intent = getIntent();
        // The caller gets RESULT_CANCELED along with the intent that started this activity.
        setResult(RESULT_CANCELED, intent);
        super.onDestroy();
    }

    /**
     * Dismisses the dialog and shows progress first. The delete and listener call then run off
     * the main thread. The list clear and UI refresh are posted back as message 0.
     */
    public void deleteAll()
    {

        dialog.dismiss();
        progressBar.setVisibility(View.VISIBLE);
        new Thread()
        {
            public void run()
            {
                // Stripping turns an intent value such as 12-34 56 into 123456 before the delete
                // call.
                PhoneUtil.deleteDialRecords(mApp, number.replaceAll(" ", "").replaceAll("-", ""));
                // Called after the delete returns, so the listener runs once the records are gone.
                mApp.getCalLoadListrner().onCallLogDataFinish();
                msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
