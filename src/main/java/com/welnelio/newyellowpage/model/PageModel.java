/*
 * Data holder for one yellow-page category, Serializable so it can be passed between screens, with
 * its phone-number entries kept in list.
 */
package com.welnelio.newyellowpage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 黄页分类：一级分类（pro_class CODE1）或二级分类（CODE）。
 */
public class PageModel implements Serializable {

	private static final long serialVersionUID = -4210381957372648573L;
	private String code;
	private String name;
	private String type;// "TYPE_NORMAL" 或 "TYPE_WHOLE"
	private String description;
	private List<PhoneNumberModel> list;// 该分类下的品牌

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this model.
	 */
	public List<PhoneNumberModel> getList() {
		return list;
	}

	public void setList(List<PhoneNumberModel> list) {
		this.list = list;
	}

}
