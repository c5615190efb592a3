/*
 * Shows saved phone entries from CollectionDBHelper.listByOrigin and lets the user dial them or
 * delete them. The text on contacts_plus is the mode. In "编辑" mode, tapping an entry dials it
 * through PhoneUtil.DialDialog, and pressing the button swaps in PageChanalListAdapter1 and
 * relabels it "删除". In that mode, taps toggle entries into checkedModels and ids, and pressing the
 * button removes the selected models from the list and their ids from the database. onRestart
 * reloads from the database and resets the mode, and an empty list shows the empty image and hides
 * the button.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.PageChanalListAdapter;
import com.welnelio.newyellowpage.adapter.PageChanalListAdapter1;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏界面
 */
public class CollectionActivity extends BaseActivity {
	
	private TextView search_text,contacts_plus;
	
	private ImageView backIv = null;//返回图标
	
	protected Context mContext;
	
	private List<PhoneNumberModel> mCollectionList;
	
	private ListView conlletion_list;
	
	private CollectionDBHelper mDB;
	
	ContactsDBHelper ContactsDB;
	
	private PageChanalListAdapter  Cadapter;

	private PageChanalListAdapter1  Cadapter1;
	
	/**
	 * checkedModels and ids record the same selection. The models are removed from the list, and the
	 * ids are deleted from the database.
	 */
	private Set<PhoneNumberModel> checkedModels=new HashSet<PhoneNumberModel>();
	
	private  ArrayList<String> ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		ids=new ArrayList<String>();
		mContext = this;
		initView();
		initCollection();
		//判断显示无收藏图片
		if (null != Cadapter && Cadapter.getCount() == 0) {
			((ImageView)findViewById(R.id.imageView2)).setVisibility(View.VISIBLE);
			contacts_plus.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The list and the list adapter are rebuilt from the database each time the activity
		// restarts, out of edit mode.
		contacts_plus.setText("编辑");
		search_text.setText("我的收藏");
		checkedModels.clear();
		ids.clear();
		mDB = new CollectionDBHelper(mContext);
		// The adapter built here has no data set observer, unlike the one from initCollection, so
		// after a restart the empty state after deletion is handled by the check in onClick.
		mCollectionList = mDB.listByOrigin();
		Cadapter = new PageChanalListAdapter(mContext, mCollectionList);
		conlletion_list.setAdapter(Cadapter);
	}
	private void initView() {
		search_text = (TextView) findViewById(R.id.search_text);
		contacts_plus = (TextView) findViewById(R.id.contacts_plus);
		backIv = (ImageView) findViewById(R.id.imageView1);
		conlletion_list = (ListView) findViewById(R.id.collection_list);
		conlletion_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contacts_plus.setOnClickListener(this);
		backIv.setOnClickListener(this);

	}
	/**
	 * 加载收藏内容
	 */
	private void initCollection() {
		mDB = new CollectionDBHelper(mContext);
		mCollectionList = mDB.listByOrigin();
		Cadapter = new PageChanalListAdapter(mContext, mCollectionList);
		conlletion_list.setAdapter(Cadapter);
		Cadapter.registerDataSetObserver(new DataSetObserver() {  //adapter内数据源改变，dataSetObserver才被调用
			
			@Override
			public void onChanged() {
				super.onChanged();
				if (Cadapter != null && Cadapter.getCount() == 0) {
					((ImageView)findViewById(R.id.imageView2)).setVisibility(View.VISIBLE);
					contacts_plus.setVisibility(View.GONE);
					search_text.setText("我的收藏");
					
				}
			}
		});
		conlletion_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The mode is read from the button text, so this literal must match the one set in
				// onClick.
				if(contacts_plus.getText().toString().equals("删除")){
					CheckBox checkBox=(CheckBox) view.findViewById(R.id.collection_img);

					// The branch uses the selection state from before addSelectItems is called for
					// this position.
					if(Cadapter1.isItemSelected(position)){
						Toast.makeText(mApp, "去除", Toast.LENGTH_SHORT).show();
						checkBox.setButtonDrawable(R.drawable.sc_defaule);
						checkBox.setChecked(false);
						checkedModels.remove(mCollectionList.get(position));
						// Removes the first id equal to this entry's id.
						ids.remove(mCollectionList.get(position).getId());
					}else{
						Toast.makeText(mApp, "添加", Toast.LENGTH_SHORT).show();
						checkBox.setButtonDrawable(R.drawable.sc_press);
						checkBox.setChecked(true);
						ids.add(mCollectionList.get(position).getId());
						checkedModels.add(mCollectionList.get(position));
					}
					Cadapter1.addSelectItems(position);
					
					searchTextChange();
				}else{
					// In "编辑" mode, the tapped entry's number and name open the dial dialog.
					PhoneNumberModel pn = (PhoneNumberModel)conlletion_list.getItemAtPosition(position);
					String num = pn.getNumber();
					LayoutInflater inflater = getLayoutInflater();
					PhoneUtil.DialDialog(inflater, mContext, num, pn.getName());					
				}
			
			}
			private void searchTextChange(){
				// Builds the header by replacing the '?' with checkedModels.size(); three
				// selections give "已选中 3 个".
				StringBuffer buffer=new StringBuffer("已选中 ? 个");
				int count=checkedModels.size();
				int index=buffer.lastIndexOf("?");
				
				buffer.replace(index, index+1, String.valueOf(count));
				
				search_text.setText(buffer.toString());
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			this.finish();
		break;
		case R.id.contacts_plus:
			
			if(contacts_plus.getText().toString().equals("删除")){

				// The set holds the same objects taken from mCollectionList, so removeAll drops
				// exactly the selected rows from the list both adapters were built on.
				mCollectionList.removeAll(checkedModels);
				Cadapter1.notifyDataSetChanged();
				
				CollectionDBHelper mCollDB=new CollectionDBHelper(mContext);
				// Each selected id deletes its row in the database.
				for (String id: ids) {
					mCollDB.deleteBy(id);
				}
				// If nothing is left after deletion, the empty image shows; otherwise the first
				// adapter is reattached and the mode goes back to "编辑".
				if (null != Cadapter && Cadapter.getCount() == 0) {
					((ImageView)findViewById(R.id.imageView2)).setVisibility(View.VISIBLE);
					contacts_plus.setVisibility(View.GONE);
					search_text.setText("我的收藏");
				}else{
					search_text.setText("我的收藏");
					contacts_plus.setText("编辑");
					checkedModels.clear();
					conlletion_list.setAdapter(Cadapter);
				}
				
			}else{
				// Entering delete mode builds a new selection adapter over the same list and
				// relabels the button, which the item click listener reads.
				Cadapter1=new PageChanalListAdapter1(mContext, mCollectionList);
				conlletion_list.setAdapter(Cadapter1);
				contacts_plus.setText("删除");
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every view, including after finish() on the back icon.
		super.onClick(v);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ContactsDB!=null){
			ContactsDB.close();
		}
	}

}
