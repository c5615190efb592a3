/*
 * Base for the three bottom-tab screens: ContactsActivity, DialListActivity and PageActivity1.
 * initBottomView binds the bar's views, makes this the click listener, and sets enabled state,
 * icons and label colours by the runtime type of the subclass. For the contacts and dial-list
 * screens it also registers with the application as the load listener and, if the shared cache is
 * empty, shows loadingView and runs the matching loader. Subclasses must set their content view
 * and assign loadingView before calling initBottomView. Back sends the user to the home screen
 * instead of finishing, and destroying a tab screen starts PhoneStateListenerService.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.callbacks.CallLogAsyncLoader;
import com.welnelio.newyellowpage.callbacks.ContactAsyncLoader;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.service.PhoneStateListenerService;

/**
 * 底部页面切换
 */
public abstract class BaseBottomActivity extends BaseActivity implements BaseActivity.DataLoadListener{
	public View bottom;
	public LinearLayout dial_dial_bottom;
	private TextView tv_dial, tv_contacts, tv_page;
	private ImageView img_dial, img_page;
	public ImageView img_contacts;
	protected RelativeLayout bottomDial, bottomContacts, bottomPage;
	public LinearLayout bottom_one;
	public TextView tv_contacts1, tv_contacts2;
	public TextView tv_show, tv_hind;
	public ImageView dial_keydown, dial_keydown_hind;
	private ImageView img_dialbtn;
	public RelativeLayout rl_keyboard;
	protected ContactsDBHelper ContactsDB;
	protected View loadingView;
	final protected int CONTACT_LOADERID = 1;
	final protected int CALL_LOADERID = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	protected void initBottomView() {
		bottom = findViewById(R.id.bottom);
		dial_dial_bottom = (LinearLayout) findViewById(R.id.dial_dial_bottom);
		bottomDial = (RelativeLayout) findViewById(R.id.bottom_dial);
		bottomContacts = (RelativeLayout) findViewById(R.id.bottom_contacts);
		bottomPage = (RelativeLayout) findViewById(R.id.bottom_page);
		bottom_one = (LinearLayout) findViewById(R.id.bottom_one);
		tv_dial = (TextView) findViewById(R.id.tv_dial);
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_contacts1 =  (TextView) findViewById(R.id.tv_contacts1);
		tv_contacts2 =  (TextView) findViewById(R.id.tv_contacts2);
		tv_hind =  (TextView) findViewById(R.id.tv_hind);
		tv_show =  (TextView) findViewById(R.id.tv_show);
		img_dial =  (ImageView) findViewById(R.id.img_dial);
		img_contacts =  (ImageView) findViewById(R.id.img_contacts);
		img_page =  (ImageView) findViewById(R.id.img_page);
		
		img_dialbtn = (ImageView) findViewById(R.id.dial_dialbtn);
		dial_keydown = (ImageView) findViewById(R.id.dial_keydown);
		rl_keyboard = (RelativeLayout) findViewById(R.id.rl_keyboard);
		
		
		bottomDial.setOnClickListener(this);
		bottomContacts.setOnClickListener(this);
		bottomPage.setOnClickListener(this);
		img_dialbtn.setOnClickListener(this);
		rl_keyboard.setOnClickListener(this);
		// The bottom_dial tab opens ContactsActivity, so on that screen it is disabled and drawn
		// pressed while the other two stay enabled.
		if (this instanceof ContactsActivity) {
			bottomDial.setEnabled(false);
			bottomContacts.setEnabled(true);
			bottomPage.setEnabled(true);
			img_dial.setImageResource(R.drawable.bottom_dial_press);
			img_contacts.setImageResource(R.drawable.bottom_dial_normal);
			img_page.setImageResource(R.drawable.bottom_page_normal);
			
			tv_contacts1.setVisibility(View.GONE);
			tv_contacts2.setVisibility(View.GONE);
			
			setTextColor(tv_dial,tv_contacts,tv_page);
			// The listener is registered before loading starts so the finished load can notify
			// this screen.
			mApp.setConLoadListener(this);
			if(mApp.getContacts()==null||mApp.getContacts().size()<=0){
				loadingView.setVisibility(View.VISIBLE);
				// The loader is created once and kept on the application object, so later screens
				// reuse it; doInBackground is called directly.
				if(mApp.contactAsyncTask==null){
					mApp.contactAsyncTask = new ContactAsyncLoader();
				}
				mApp.contactAsyncTask.doInBackground();
			}
		} else if (this instanceof DialListActivity) {
			bottomDial.setEnabled(true);
			bottomContacts.setEnabled(true);
			bottomPage.setEnabled(true);
			// On the dial list the middle tab shows a keyboard icon and an empty label, because
			// clicking it there toggles the keypad rather than opening a screen.
			img_dial.setImageResource(R.drawable.bottom_contacts_normal);
			img_contacts.setImageResource(R.drawable.dial_keyboard_up_normal1);
			img_page.setImageResource(R.drawable.bottom_page_normal);
			tv_contacts.setText("");
			
			mApp.setCalLoadListrner(this);
			setTextColor(tv_contacts,tv_dial,tv_page);
			
			// Loading runs only when the shared call record list is null or empty; otherwise the
			// cached records are kept.
			if(mApp.getCallRecords()==null||mApp.getCallRecords().size()<=0){
				loadingView.setVisibility(View.VISIBLE);
				if(mApp.callLogAsyncTask==null){
					mApp.callLogAsyncTask = new CallLogAsyncLoader();
				}
				mApp.callLogAsyncTask.doInBackground();
			}
		} else if (this instanceof PageActivity1) {
			bottomDial.setEnabled(true);
			bottomContacts.setEnabled(true);
			bottomPage.setEnabled(false);
			img_dial.setImageResource(R.drawable.bottom_contacts_normal);
			img_contacts.setImageResource(R.drawable.bottom_dial_normal);
			img_page.setImageResource(R.drawable.bottom_page_press);
			
			tv_contacts1.setVisibility(View.GONE);
			tv_contacts2.setVisibility(View.GONE);
			setTextColor(tv_page,tv_dial,tv_contacts);
		}

	}
	/**
	 * The first view gets the highlight colour and the other two get the normal bottom-bar colour.
	 */
	private void setTextColor(TextView tv1,TextView tv2,TextView tv3){
		tv1.setTextColor(getResources().getColor(R.color.contacts_bule));
		tv2.setTextColor(getResources().getColor(R.color.bottom_color));
		tv3.setTextColor(getResources().getColor(R.color.bottom_color));
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bottom_dial://联系人
			intent.setClass(mContext, ContactsActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the tab forward instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
			break;
		case R.id.bottom_contacts://通话记录
			if (this instanceof DialListActivity) {
				((DialListActivity) this).swithcKeyBoard();
			} else {
				intent.setClass(mContext, DialListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
			}
			break;
		case R.id.bottom_page://黄页首页
			intent.setClass(mContext, PageActivity1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
		// Runs after the tab handling so the base class can still act on ids not handled here.
		super.onClick(v);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so a tab screen is never finished by the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkQuit() {
		// Launching the home screen sends the app to the background while this activity stays in
		// the task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	
	protected void onDestroy() {
		super.onDestroy();
		// Runs whenever any tab screen is destroyed, after the base teardown.
		startService(new Intent(this, PhoneStateListenerService.class));
	}
	
}
