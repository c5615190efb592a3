/*
 * Base for the bottom-tab fragments. It picks each tab's layout from the runtime subclass and
 * sends taps on the bottom-bar ids to their activities through the superclass's mContext. The
 * three subclasses shown here override onClick without calling this version, so this handler runs
 * only for a subclass that keeps it.
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.ContactsActivity;
import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;

/**
 * Acitivty 下面的几个选项卡fragment的基类 全部继承自 BaseFarment
 *
 */
public abstract class BaseBottomFragment extends BaseFargment {

    public static final int CONTACT_LOADERID = 1;
    public static final int CONTACT_HEADER_LOADERID = 2;
    protected View loadingView;

    public BaseBottomFragment(Context context) {
        super(context);
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen by instanceof on this, not by an argument; any other subclass,
        // MyAccountFragment included, gets null back.
        View v = null;
        if (this instanceof YellowPageListFragment) {// 黄页列表
            v = inflater.inflate(R.layout.activity_page, container, false);
        } else if (this instanceof MyPageFragment) {
            v = inflater.inflate(R.layout.activity_mypage, container, false);
        } else if (this instanceof MoreCategoryFragment) {
            v = inflater.inflate(R.layout.fragment_page_more, container, false);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Each bottom id opens its activity with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance
        // already in the task moves to the front instead of a new one being stacked; setFlags
        // replaces any other flags on the intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bottom_dial:
                intent.setClass(mContext, ContactsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
                break;
            case R.id.bottom_contacts:
                intent.setClass(mContext, DialListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
                break;
            case R.id.bottom_page:
                intent.setClass(mContext, PageActivity1.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

}
