/*
 * Adds no fields or methods; all behaviour comes from BaseActivity.
 */
package com.welnelio.newyellowpage.activity;

public class FreeCallActivity extends BaseActivity {

}
