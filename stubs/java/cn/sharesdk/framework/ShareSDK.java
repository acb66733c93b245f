/*
 * Stand-in for the share service's ShareSDK (not served by any package registry). Sharing goes
 * through Android's own share sheet, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
