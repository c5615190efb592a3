package com.welnelio.newyellowpage.phoneshow;

/**
 * @function 不同view的管理类
 */

public interface PhoneShowDisplayManagerInterface {
	
	/*
	 * 创建显示界面, 每次调用前必须执行finishView, 释放资源
	 */
	void createView(String info);
	
	/*
	 * 释放资源
	 */
	void finishView();

}
