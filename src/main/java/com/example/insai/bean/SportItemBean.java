/*
 * Training plan row in the sport_item table. It has the same id, label, img and value as
 * SportLibraryBean.ResultBean, plus a type string.
 */
package com.example.insai.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 训练方案
 */
@Table(name = "sport_item")
public class SportItemBean {
	/**
	 * autoGen is false, so the server's id is stored as the key and must be set before saving.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int id;
	@Column(name = "label")
	private String label;
	@Column(name = "img")
	private String img;
	@Column(name = "value")
	private String value;
	@Column(name = "type")
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
