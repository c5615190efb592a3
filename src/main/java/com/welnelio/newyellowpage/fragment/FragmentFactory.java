/*
 * Builds tab fragments by int key and caches them in a static SparseArray; getTagByKey supplies
 * the tag used to find a key's fragment in the FragmentManager.
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Keeps one instance per key for the activity that asks, so a fragment's state survives tab switches.
 */
public class FragmentFactory {
	  /** 存放Fragment实例的列表*/  
    private static SparseArray<Fragment> mainFragments = new SparseArray<Fragment>(2);  
  
    /**  
     * 根据不同的position对象获取不同的Fragment并实例化  
     *   
     * @param key，Fragment的位置  
     */  
    public static Fragment getFragmentByKey(int key,Context context) {  
        Fragment fragment = mainFragments.get(key);  
        // A cached fragment is reused only if it is attached to the asking context. An instance
        // not yet attached returns null from getActivity(), so it is rebuilt and its cache entry
        // replaced.
        if (fragment == null || fragment.getActivity() != context) {  
            switch (key) {  
               case MyPageFragment.MY_ACCOUNT_KEY:  
                    fragment = new MyPageFragment(context);  
                    break;  
                case YellowPageListFragment.YELLOW_PAGE_KEY:  
                    fragment = new YellowPageListFragment(context);  
                    break;
               case MoreCategoryFragment.MORE_CATEGORY_KEY:  
            	   fragment = new MoreCategoryFragment(context);  
            	    break; 
                // For an unknown key the fragment stays null, and null is cached and returned.
                default:  
                    break;  
            }  
            mainFragments.put(key, fragment);  
        }  
        return fragment;  
    }  
  
    /**  
     * 根据不同的key对象获取不同的Fragment的Tag，方便FragmentManager在管理的时候识别  
     *   
     * @param key  
     */  
    public static String getTagByKey(int key) {  
        // Default tag: any key other than MyAccountFragment.MY_ACCOUNT_KEY (0), MORE_CATEGORY_KEY
        // (2) included, ends up with this string.
        String TAG = "YellowPageListFragment";  
        switch (key) {  
            case MyAccountFragment.MY_ACCOUNT_KEY:  
                TAG = MyAccountFragment.TAG;  
                break;  
            case YellowPageListFragment.YELLOW_PAGE_KEY:  
                TAG = "YellowPageListFragment";  
                break;  
            default:  
                break;  
        }  
        return TAG;  
    }  
}
