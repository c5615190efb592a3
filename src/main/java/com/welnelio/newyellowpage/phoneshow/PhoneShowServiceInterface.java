package com.welnelio.newyellowpage.phoneshow;

/**
 * 服务类状态，主要定义处理状态的接口，由具体的类去实现。
 */

public interface PhoneShowServiceInterface {

	/*
	 * 截取到呼叫状态
	 */
	void onIncoming(String number, int startId);
	

	/*
	 * 截取到去电状态
	 */
	void onExhaled(String number, int startId);

	/*
	 * 截取到接听状态
	 */
	void onAnswer();
	
	/*
	 * 截取到挂断状态
	 */
	void onHangup(int startId);
}
