/*
 * Static helpers for short toasts, a network check handed to Util, new request maps, dp-to-pixel
 * conversion and clip playback. playMp3 stores each new player in numMedia, replacing the earlier
 * reference, and stopMp3 releases whichever player numMedia holds at that moment.
 */
package com.example.insai.utils;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.example.insai.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 常用工具：提示、网络、请求参数、尺寸和提示音
 */
public class T {
	/** 计数和评分的提示音 */
	public static MediaPlayer numMedia;
	/** 下一个动作的提示音 */
	public static MediaPlayer nextMedia;

	public static void toast(String msg) {
		Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean hasNetwork() {
		return Util.hasNetwork(x.app());
	}

	/** 新的请求参数表 */
	public static Map<String, Object> getMap() {
		return new HashMap<String, Object>();
	}

	public static int dip2px(int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * x.app().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void playMp3(int rawId) {
		numMedia = MediaPlayer.create(x.app(), rawId);
		numMedia.start();
	}

	public static void playNextMusic() {
		nextMedia = MediaPlayer.create(x.app(), R.raw.next);
		nextMedia.start();
	}

	public static void stopMp3() {
		if (numMedia != null) {
			numMedia.release();
		}
	}
}
