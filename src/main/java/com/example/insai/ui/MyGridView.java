/*
 * GridView that takes the full height of all its rows instead of scrolling, so it can sit inside a
 * ScrollView.
 */
package com.example.insai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目的GridView，可放在ScrollView中
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets GridView measure every row at full height.
		// Shifting right by 2 keeps the size clear of the two mode bits that MeasureSpec packs
		// into the top of the int.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
