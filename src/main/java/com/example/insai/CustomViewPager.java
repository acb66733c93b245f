/*
 * A ViewPager subclass that adds nothing but the constructor used when inflating from XML, so it
 * behaves like a plain ViewPager.
 */
package com.example.insai;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 运动页面的ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
