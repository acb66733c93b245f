/*
 * Colors an activity's status bar, first flagging the window to draw system bar backgrounds so the
 * color takes effect.
 */
package com.example.insai.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {

	/** 设置状态栏的颜色 */
	public static void setColor(Activity activity, int color) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
