/*
 * Collects the key names under which the app keeps values in its SharedPreferences: the first-run
 * flag, exit and start state, share and exercise timing, and login details. Only the key strings
 * are defined here; each value's type depends on the code that reads and writes it.
 */
package com.example.insai.constant;

/**
 * 一些存放在sp中的变量：
 * keyFirstRun:首次运行程序，true是第一次运行，false反之
 */
public class ConfigConstant {
	public static final String KEY_FIRST_RUN = "keyFirstRun";
	/*sharedpreference文件存放的内容Tag*/
	public static final String STOP_APP_SIGN = "stopAppSign";//退出程序的标志(有值为true表示退出前处于有氧练习，无值为false表示退出时在其他页面)
	public static final String STOP_APP_DATE = "stopAppDate";//关闭程序的当天日期获取年月日
	public static final String START_APP_TIME = "startAppTime";//每次启动游戏的时间，启动时自增
	public static final String SHARE_APP_TIME = "shareAppTime";//每次分享游戏的时间
	public static final String SHARE_WZ_TIME = "shareWnTime";//每次分享游戏的时间
	public static final String SPORT_TIME = "sportTime";//练习的运动时间
	public static final String STOP_SPORT_TIME = "stopSportTime";//退出程序时已经运动的时间
	
	/**
	 * Login keys, kept next to the user's picture and name keys below.
	 */
	public static final String TOKEN = "token";
	public static final String USERID = "userId";
	public static final String USER_PIC = "userPic";//头像
	public static final String USER_NAME = "userName";//用户名
	
}
