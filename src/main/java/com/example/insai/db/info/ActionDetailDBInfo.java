/*
 * Row of action_detail holding one action's steps as two "_"-joined strings, keyed by an id that
 * the caller sets.
 */
package com.example.insai.db.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个动作的步骤：图片和说明各以"_"相连
 */
@Table(name = "action_detail")
public class ActionDetailDBInfo {
	@Column(name = "id", isId = true, autoGen = false)
	private int id;
	/**
	 * Joined with "_", so "a.png_b.png" splits into two images. A "_" inside a single name would
	 * split it as well.
	 */
	@Column(name = "det_png")
	private String det_png;
	@Column(name = "det_desc")
	private String det_desc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDet_png() {
		return det_png;
	}

	public void setDet_png(String det_png) {
		this.det_png = det_png;
	}

	public String getDet_desc() {
		return det_desc;
	}

	public void setDet_desc(String det_desc) {
		this.det_desc = det_desc;
	}
}
