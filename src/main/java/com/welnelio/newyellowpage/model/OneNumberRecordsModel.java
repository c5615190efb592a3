/*
 * Plain holder of one call record's display strings; NumberDetailCallAdapter joins date with time
 * and type with duration, each pair separated by a space.
 */
package com.welnelio.newyellowpage.model;

/**
 * 某个号码的一条通话记录（显示用）。
 */
public class OneNumberRecordsModel {

	private String date;// 日期
	private String time;// 时间
	private String type;// 通话类型
	private String keeping;// 通话时长

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKeeping() {
		return keeping;
	}

	public void setKeeping(String keeping) {
		this.keeping = keeping;
	}

}
