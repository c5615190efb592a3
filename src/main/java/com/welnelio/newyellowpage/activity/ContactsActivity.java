/*
 * Shows the phone's contacts in a searchable list with a letter side bar, and lets the user open,
 * favourite, dial or delete a contact. onCreate builds the views, then initContacts attaches the
 * adapter and listeners to whatever list mApp already holds. If that list is still empty, a
 * loading view stays up until onContactDataFinish refreshes the list on the UI thread. The search
 * box's TextWatcher filters mContactsList through PhoneSearchUtil and swaps the adapter data. The
 * context menu works on the adapter item at the pressed position, and deleting removes the contact
 * from the provider, the list and the favourites table.
 */
package com.welnelio.newyellowpage.activity;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.ContactsListAdapter;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.locallist.PhoneSearchUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.view.SideBar;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseBottomActivity {

	protected Context mContext;
	private TextView show_letters_dialog;
	private ImageView contacts_plus;
	private EditText search_text;
	private ListView contacts_list;
	private SideBar sideBar;
	private ContactsListAdapter contactsListAdapter;
	
	/**
	 * Ids counted up from Menu.FIRST so the three context menu entries stay distinct;
	 * onContextItemSelected switches on them.
	 */
	private static final int ADD_FAVOURIATE = Menu.FIRST + 1;
	private static final int ADD_DIAL = ADD_FAVOURIATE + 1;
	private static final int DELETE = ADD_DIAL + 1;
	
	private PhoneNumberModel clickedModel;
	private CollectionDBHelper mCollDB;
	
	/**
	 * Number shown in the search hint; it stays 0 until a non-empty list arrives, so onResume can
	 * show a count of 0 before loading finishes.
	 */
	private int contactsSize;

	/**
	 * Full contact list that searches filter against; it is replaced again in onContactDataFinish.
	 */
	private List<PhoneNumberModel> mContactsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		LogUtils.d("here is onCreate");
		mContext = this;
		initView();
		initContacts();		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.d("onRestoreInstanceState");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Must run before initContacts, which uses contacts_list, search_text and loadingView set
	 * here.
	 */
	private void initView() {
		loadingView = findViewById(R.id.LinearLayout1);
		initBottomView();
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setOnClickListener(this);
		contacts_plus = (ImageView) findViewById(R.id.contacts_plus);
		show_letters_dialog = (TextView) findViewById(R.id.contacts_show_letters);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		contacts_list = (ListView) findViewById(R.id.contacts_list);
		sideBar.setListView(contacts_list);
		sideBar.setShow_letters_dialog(show_letters_dialog);
		contacts_list.requestFocus();
		search_text.addTextChangedListener(watcher);
		// The hint is cleared while typing and shows the contact count again when focus leaves.
		search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			      if(hasFocus){
			    	  search_text.setHint("");
			      }else{
			    	  search_text.setHint("共"+contactsSize+ "个联系人");
			      }
			}
		});
		contacts_plus.setOnClickListener(this);
	}

	/**
	 * The adapter is created once and reused. It gets its data through swapData() rather than from
	 * mContactsList directly.
	 */
	private void initContacts() {
		// 加载联系人数据
		mContactsList = mApp.getContacts();

		// 初始化联系人列表，第一次加载注意数据为空的情况
		if (contactsListAdapter == null) {
			contactsListAdapter = new ContactsListAdapter(mContext,mApp);
		}

		contacts_list.setAdapter(contactsListAdapter);

		// With null or empty data only the loading view is shown; onContactDataFinish later fills
		// the list and hides it.
		if (mContactsList != null && mContactsList.size() > 0) {
			contactsSize = mContactsList.size();
			search_text.setHint("共"+contactsSize+ "个联系人");
			contactsListAdapter.swapData();

		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		registerForContextMenu(contacts_list);

		contacts_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							// Row 0 is the favourites entry and opens CollectionActivity; every
							// other row opens the detail screen for its model.
							if (position == 0) {
								Intent intent = new Intent(ContactsActivity.this,CollectionActivity.class);
								startActivity(intent);
							} else {
								clickedModel = (PhoneNumberModel) contacts_list.getAdapter().getItem(position);
								Intent detailIntent = new Intent(mContext,GroupNumDetailActivity.class);
								detailIntent.putExtra("isFromContact", true);
								detailIntent.putExtra("model", clickedModel);
								mContext.startActivity(detailIntent);
							}
					}
				});
		contacts_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Returning true for row 0 consumes the long press so no context menu
						// opens for it; other rows return false and get the registered menu.
						if (position == 0) {
							return true;
						}
						return false;
					}
				});
		contacts_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Hiding the keyboard and moving focus to the list when a touch scroll begins ends
				// search typing without clearing the query.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					// 隐藏软键盘
					CommUtils.hideInputMethod(ContactsActivity.this);
					contacts_list.requestFocus();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks handled here also fall through to the base class's onClick after the switch.
		switch (v.getId()) {
		case R.id.contacts_search:
			search_text.setFocusable(true);
			search_text.requestFocus();
			break;
		case R.id.contacts_plus:
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			// The current search text is passed as the new contact's phone number, so a number
			// typed into search is prefilled.
			intent.putExtra("phone", search_text.getText().toString());
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}

	private TextWatcher watcher = new TextWatcher() {

		private CharSequence enteredText;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			enteredText = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// Input is capped at 25 characters. For example, a 28-character text with the cursor at 28
		// deletes characters 25 to 28 and moves the cursor back by 3 to 25.
		public void afterTextChanged(Editable s) {
			// 输入最多保留25个字符
			editStart = search_text.getSelectionStart();
			editEnd = search_text.getSelectionEnd();
			int tempSelection = editStart;

			if (enteredText.length() > 25) {
				tempSelection -= enteredText.length() - 25;// 光标随删去的字符前移
				s.delete(editStart - (enteredText.length() - 25), editEnd);
				search_text.setText(s);
			}
			search_text.setSelection(tempSelection);

			// Reads the text after trimming, so the search uses the capped query.
			String msg = search_text.getText().toString();
			if (mContactsList != null) {
				List<PhoneNumberModel> listContact = PhoneSearchUtil
						.searchContactsAC(mContext, msg, mContactsList);
				// An empty query restores the full data; otherwise the adapter shows only the
				// matches from searchContactsAC.
				if (TextUtils.isEmpty(msg)) {
					contactsListAdapter.swapData();
				} else {
					contactsListAdapter.swapData(listContact);
				}
				contactsListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows in case contacts or favourites changed while another screen was in front.
		contactsListAdapter.notifyDataSetChanged();
		contacts_list.requestFocus();
		search_text.setHint("共"+contactsSize+ "个联系人");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ContactsDB comes from the base class and is only closed if it was set.
		if (ContactsDB != null) {
			ContactsDB.close();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Arguments are group, id, order and title; all three share order 0, so they appear in the
		// order added.
		menu.add(0, ADD_FAVOURIATE, 0, "收藏");// group,id,order,name
		menu.add(0, ADD_DIAL, 0, "拨号");
		menu.add(0, DELETE, 0, "删除");
		menu.setHeaderTitle("请选择");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position comes from the long-pressed list row, and the model is read from the
		// adapter at that position.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		PhoneNumberModel model = (PhoneNumberModel) contactsListAdapter
				.getItem(menuInfo.position);
		mCollDB = new CollectionDBHelper(mContext);
		switch (item.getItemId()) {
		case ADD_FAVOURIATE:
			Long result = mCollDB.insert(model, model.getContactId() + "");
			// The success toast appears only when insert returns a non-zero row id.
			if (result != 0) {
				showToast("收藏成功");
			}
			break;
		case ADD_DIAL:
			PhoneUtil.DialDialog(getLayoutInflater(), mContext, model.getNumber(),
					model.getName());
			break;
		case DELETE:
			delContact(model);
			// 模拟更新
			mApp.getContacts().remove(
					contactsListAdapter.getItemId(menuInfo.position));
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Deletes every raw contact and data row whose contact_id matches in a single applyBatch. The
	 * in-memory list and the favourites record are updated only after the batch succeeds. If it
	 * throws, nothing else changes.
	 */
	private void delContact(PhoneNumberModel model) {
		String contactId = model.getContactId() + "";
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection("contact_id=" + contactId, null).build());
		ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection("contact_id=" + contactId, null).build());
		LogUtils.d("delete contact: " + contactId);
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			mContactsList.remove(model);
			contactsListAdapter.notifyDataSetChanged();
			CollectionDBHelper collectionDBHelper = new CollectionDBHelper(
					mContext);
			// 删除收藏联系人
			collectionDBHelper.deleteByOriginId(contactId);
		} catch (Exception e) {
		}
	}

	/**
	 * Can be called off the UI thread, so every view update is posted through runOnUiThread. It
	 * reloads the list from mApp and updates the count and hint before swapping the adapter data.
	 */
	public void onContactDataFinish() {
		runOnUiThread(new Runnable() {
			public void run() {
				mContactsList = mApp.getContacts();
				contactsSize = mContactsList.size();
				search_text.setHintTextColor(getResources().getColor(R.color.hint_grey));
				search_text.setHint("共"+contactsSize+ "个联系人");
				
				if (contactsListAdapter != null && contacts_list != null) {
					contactsListAdapter.swapData();
					contactsListAdapter.notifyDataSetChanged();
					contacts_list.requestFocus();
					loadingView.setVisibility(View.GONE);
				}
				// Hides the loading view even if the adapter or list view has not been set.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onCallLogDataFinish() {
		
	}
}
