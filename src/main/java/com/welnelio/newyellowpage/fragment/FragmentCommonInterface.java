/*
 * Hooks for a tab fragment being shown, hidden, or asked to refresh.
 */
package com.welnelio.newyellowpage.fragment;

public interface FragmentCommonInterface {
    void onFragmentShow();

    void onFragmentHide();

    void refleshFargment();
}
