/*
 * Stores the holder as the view's tag, so getCVH returns the same holder when a view is reused,
 * and getView caches each child lookup by id.
 */
package com.example.insai.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表条目的通用ViewHolder：convertView为空时加载布局，否则复用
 */
public class CommonViewHolder {
	public View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private CommonViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	public static CommonViewHolder getCVH(View convertView, Context context, int layoutId) {
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the XML root are not applied.
			return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
		}
		// Assumes every recycled view came from this method with the same layout; a tag of another
		// type fails the cast.
		return (CommonViewHolder) convertView.getTag();
	}

	public <V extends View> V getView(int id, Class<V> clazz) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// clazz.cast throws if the view has another type. A missing id yields null, and a stored
		// null is looked up again on the next call.
		return clazz.cast(view);
	}
}
