/*
 * Feeds an alphabetically grouped contacts list in which position 0 is a fixed header view and
 * positions 1 to n map to contacts 0 to n-1. Each constructor and swapData rebuild the static
 * mNicks array alongside the list. Index 0 of mNicks holds "#" and each later index holds a
 * contact's pinyin name, so mNicks indices line up with list positions. getView shows a contact's
 * pinyin initial only where it changes from the previous contact. getPositionForSection searches
 * mNicks to jump to the first row with a given initial.
 */
package com.welnelio.newyellowpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<PhoneNumberModel> mlist;
	/**
	 * Static, so every instance of this adapter shares the array built most recently by any of
	 * them; index i matches adapter position i.
	 */
	public static String[] mNicks;

	private View list_header;
	private MyApplication mApp;

	/**
	 * Reloads contacts from the application object, which needs the constructor taking
	 * MyApplication because mApp is only set there. A null list leaves mNicks as it was.
	 */
	public void swapData() {
		mlist = mApp.getContacts();
		if (null != mlist) {
			mNicks = new String[mlist.size() + 1];
			mNicks[0] = "#";
			for (int i = 0; i < mlist.size(); i++) {
				mNicks[i + 1] = mlist.get(i).getPyName();
			}
		}
	}

	public void swapData(List<PhoneNumberModel> list) {
		mlist = list;
		if (null != mlist) {
			mNicks = new String[mlist.size() + 1];
			mNicks[0] = "#";
			for (int i = 0; i < mlist.size(); i++) {
				mNicks[i + 1] = mlist.get(i).getPyName();
			}
		}
	}

	public ContactsListAdapter(Context context, List<PhoneNumberModel> list) {
		this.mContext = context;
		mlist = list;
		if (null != mlist) {
			mNicks = new String[mlist.size() + 1];
			mNicks[0] = "#";
			for (int i = 0; i < mlist.size(); i++) {
				mNicks[i + 1] = mlist.get(i).getPyName();
			}
		}
	}

	public ContactsListAdapter(Context context, MyApplication app) {
		this.mContext = context;
		mApp = app;
		mlist = mApp.getContacts();
		if (null != mlist) {
			mNicks = new String[mlist.size() + 1];
			mNicks[0] = "#";
			for (int i = 0; i < mlist.size(); i++) {
				mNicks[i + 1] = mlist.get(i).getPyName();
			}
		}
	}

	@Override
	public int getCount() {
		if (mlist == null) {
			return 0;
		}
		// One extra row for the header, so three contacts give a count of 4.
		return mlist.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position <= 0) {
			return mlist.get(position);
		}
		// Positions above 0 are shifted down by one to skip the header.
		return mlist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holders = null;
		// The header is inflated once, and that same view is returned every time position 0 is
		// requested.
		if (list_header == null) {
			list_header = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_list_header, parent, false);
		}
		if (position == 0) {
			view = list_header;
		} else {

			int index = position - 1;
			PhoneNumberModel model = mlist.get(index);

			// The first contact always gets a freshly inflated row. Other rows reuse convertView
			// when it carries a ViewHolder tag, and a tagless one, such as the recycled header, is
			// replaced by a new row.
			if (convertView == null || index == 0) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.contacts_item, parent, false);
				holders = new ViewHolder();
				holders.name = (TextView) view
						.findViewById(R.id.contacts_item_name);
				holders.letter = (TextView) view
						.findViewById(R.id.contacts_item_letter);
				holders.state = (TextView) view
						.findViewById(R.id.contacts_item_state);
				view.setTag(holders);
			} else {
				view = convertView;
				holders = (ViewHolder) view.getTag();
				if (holders == null) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.contacts_item, parent, false);
					holders = new ViewHolder();
					holders.name = (TextView) view
							.findViewById(R.id.contacts_item_name);
					holders.letter = (TextView) view
							.findViewById(R.id.contacts_item_letter);
					holders.state = (TextView) view
							.findViewById(R.id.contacts_item_state);
					view.setTag(holders);
				}
			}
			// 获取当前position所对应的名字
			String name = model.getName();
			String catalog = model.getPyName();
			holders.name.setText(name);
			// 取拼音的首字母
			catalog = catalog.substring(0, 1);

			if (index == 0) {
				// 第一个联系人总是显示首字母
				holders.letter.setVisibility(View.VISIBLE);
				holders.letter.setText(catalog.toUpperCase());
			} else {
				// 获取前一个首字母
				String lastCatalog = mlist.get(index - 1).getPyName().substring(0, 1);
				// 如果首字母相同，则认为是同一组
				if (catalog.equals(lastCatalog)) {
					// 隐藏分组字母
					holders.letter.setVisibility(View.GONE);
				} else {
					// Reached when the initial differs from the previous contact's; for example
					// "li" followed by "wang" shows W. The comparison is case-sensitive, and only
					// the displayed letter is uppercased.
					holders.letter.setVisibility(View.VISIBLE);
					holders.letter.setText(catalog.toUpperCase());
				}
			}
		}

		return view;
	}

	public class ViewHolder {
		TextView name;
		TextView letter;
		TextView state;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		if (mNicks != null) {
			for (int i = 0; i < mNicks.length; i++) {
				// The stored initial and the section are compared as character codes. For pinyin
				// names ["li","wang"], mNicks is ["#","li","wang"], so section 'W' returns 2, the
				// list position of the "wang" row, and section '#' returns 0, the header.
				char firstChar = mNicks[i].toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		// -1 when no name starts with that character or when mNicks was never built.
		return -1;
	}

	/**
	 * Every position reports section 0 and getSections returns null, so only jumping from a
	 * section to a position is supported.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
