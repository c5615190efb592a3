/*
 * Process-wide holder of at most one active display manager. createManager finishes whatever
 * display is current and installs a full-screen or float-window manager, and createView and
 * finishView are then forwarded to it. finishView drops the manager after finishing it, so each
 * new display needs createManager again before createView.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

/**
 * @function 来电秀显示的管理类，具体的界面显示委托给对应的view管理类处理。
 * 
 */

public class PhoneShowManager implements PhoneShowDisplayManagerInterface {
	
	private static PhoneShowManager instance = null;
	
	private Context context = null;
	
	private PhoneShowDisplayManagerInterface manager = null;   // 代理管理其他的view
	
	/*
	 * 不允许外部创建
	 */
	private PhoneShowManager(Context context) {
		this.context = context;
	}
	
	/*
	 * 创建单例对象
	 */
	public static PhoneShowManager getInstance(Context context) {
		 // Not synchronized. The first caller's context is kept for the life of the process, and
		 // contexts passed in later calls are ignored.
		 if (instance == null) {
			 instance = new PhoneShowManager(context);
		 }
		return instance;
	}
	
	/*
	 * 创建所需要的管理类
	 */
	public void createManager(DisplayViewType type) {
		//初始化界面类型类
		clearTopView();
		switch(type){
		case TYPE_FULL_SCREEN:
			this.manager = new PhoneShowFsViewManager(this.context);
			break;
		case TYPE_FLOAT_WINDOW:
			this.manager = new PhoneShowVMFloatWindowManager(this.context);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 清空顶层所有的视图
	 */
	private void clearTopView() {
		finishView();
	}
	
	/*
	 * 显示顶层view
	 */
	@Override
	public void createView(String info) {
		if (this.manager != null) {
			this.manager.createView(info);
		} else {
			LogUtils.d("必修首先调运createManager创建显示管理对象");
		}
	}
	
	/*
	 * 当前顶层view的完成
	 */
	@Override
	public void finishView() {
		if (this.manager != null) {
			LogUtils.d("manager is not null");
			this.manager.finishView();
			this.manager = null;
		} else {
			LogUtils.d("manager对象是null");
		}
	}
	
	/*
	 * 释放引用的资源
	 */
	public void releaseResources() {
		// Drops the manager without calling its finishView, so any window and receivers it holds
		// stay in place.
		this.manager = null;
		LogUtils.d("释放引用的资源");
	}
	
	/**
	 * 显示类型
	 * 
	 */
	public enum DisplayViewType {
		TYPE_FULL_SCREEN,  
		TYPE_FLOAT_WINDOW
	}
	
}
