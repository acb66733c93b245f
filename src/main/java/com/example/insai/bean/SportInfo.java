/*
 * Serializable exercise record used in three ways: it appears in the PPJson and SportJsonInfo
 * reply lists, it is passed between screens, and xUtils stores it as a row of sport_info.
 * SportListDBInfo subclasses it under the sport_list table name. Every field has a getter and
 * setter, so code can copy a record field by field.
 */
package com.example.insai.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个运动动作；表中保存已下载的动作(bt_text)
 */
@Table(name = "sport_info")
public class SportInfo implements Serializable {
	/**
	 * The primary key comes from the data because autoGen is off. The caller must set it, and two
	 * rows cannot share an id in this table.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int id;
	@Column(name = "name")
	private String name;
	@Column(name = "type")
	private int type;
	@Column(name = "interval")
	private int interval;
	@Column(name = "num")
	private int num;
	@Column(name = "png")
	private String png;
	@Column(name = "gif")
	private String gif;
	@Column(name = "place")
	private String place;
	@Column(name = "profiles")
	private String profiles;
	@Column(name = "bt_text")
	private String bt_text;

	/**
	 * No-argument constructor, through which xUtils creates instances when reading rows before
	 * filling the fields.
	 */
	public SportInfo() {
	}

	/**
	 * Sets all ten fields at once in column order, so one call builds a complete record.
	 */
	public SportInfo(int id, String name, int type, int interval, int num, String png, String gif, String place, String profiles, String bt_text) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.interval = interval;
		this.num = num;
		this.png = png;
		this.gif = gif;
		this.place = place;
		this.profiles = profiles;
		this.bt_text = bt_text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPng() {
		return png;
	}

	public void setPng(String png) {
		this.png = png;
	}

	public String getGif() {
		return gif;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getProfiles() {
		return profiles;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public String getBt_text() {
		return bt_text;
	}

	public void setBt_text(String bt_text) {
		this.bt_text = bt_text;
	}

	@Override
	public String toString() {
		// Prints every field, including the image paths and bt_text.
		return "SportInfo [" + "id=" + id + ", " + "name=" + name + ", " + "type=" + type + ", " + "interval=" + interval + ", " + "num=" + num + ", " + "png=" + png + ", " + "gif=" + gif + ", " + "place=" + place + ", " + "profiles=" + profiles + ", " + "bt_text=" + bt_text + "]";
	}
}
