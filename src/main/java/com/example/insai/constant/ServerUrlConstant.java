/*
 * Defines the server addresses the app calls. Most are fixed strings on port 808 under the /api
 * path, and each ends with the NEW_URL query string. getImageURL builds an address from a relative
 * path at runtime, and two page addresses use port 809 instead.
 */
package com.example.insai.constant;

public class ServerUrlConstant {
	/**
	 * Query string carrying the client version and OS. Because it starts with '?', it must come
	 * last in a URL, and the endpoint path before it must carry no query of its own.
	 */
	public static final String NEW_URL = "?v=3.0.1&os=a";
	/**
	 * Has no trailing slash, so every path joined onto it must begin with '/'.
	 */
	public static final String BASE_URL = "http://app-server.example:808/api";
	//动作列表
	public static final String SPORT_LIST_URL = "http://app-server.example:808/api/GetMovementlist"+NEW_URL;
	//我的排名
	public static final String MYRANK_URL = "http://app-server.example:808/api/getactionelementlist"+NEW_URL;
	//文章列表
	public static final String ALIST_URL = "http://app-server.example:808/api/articlelist"+NEW_URL;
	//公告地址
	public static final String NOTICE_URL = "http://app-server.example:808/api/getnoticelist"+NEW_URL;
	//更新蜂币状态
	public static final String UP_HB = BASE_URL+"/upnoticestatus"+NEW_URL;
	//健身塔(排名)
	public static final String MY_RANK_URL = "http://app-server.example:808/api/getactionelementlist"+NEW_URL;
	//获取各个运动详细运动时间
	public static final String SPORT_DETIL_URL = BASE_URL+"/getuseractionlist"+NEW_URL;
	/**视频地址*/
	public static String getImageURL(String path) {
		return BASE_URL + path + NEW_URL;
	}
	//瓶盖兑换地址
	public static final String JFPMT= "http://app-server.example:809//HFive/jfbh/"+NEW_URL;
	//排名排行页面
	public static final String PMPMT= "http://app-server.example:809//HFive/pmbh/"+NEW_URL;
	// 用户积分
	public static final String SCORE_URL = "http://app-server.example:808/api/getuserscore"+NEW_URL;
	//用户积分列表
	public static final String GI_URL = "http://app-server.example:808/api/getuserintegral"+NEW_URL;
	//插入用户积分
	public static final String IUI_URL ="http://app-server.example:808/api/insertuserintegral"+NEW_URL;
	//获取蜂币列表
	public static final String HB_LIST_URL = "http://app-server.example:808/api/getuserhcoinlist"+NEW_URL;
	//健身塔(关键词列表GetMovementKeyWord)
	public static final String GET_KEYWORD_LIST ="http://app-server.example:808/api/GetMovementKeyWord"+NEW_URL;
	//健身塔(搜索排名信息)
	public static final String RANKLIST_URL = "http://app-server.example:808/api/getranklist"+NEW_URL;
	//重新搜索
	public static final String GET_PP_LIST ="http://app-server.example:808/api/GetUserMovementStore"+NEW_URL;
	//发送排行列表
	public static final String SEND_PP_LIST ="http://app-server.example:808/api/InsertUserMovementStore"+NEW_URL;
	//发送短信验证码
	public static final String SEND_SMS = "http://app-server.example:808/api/sendsms"+NEW_URL;
	//登陆
	public static final String LOGIN_URL = "http://app-server.example:808/api/login"+NEW_URL;
	//注册
	public static final String REG_URL = "http://app-server.example:808/api/reg"+NEW_URL;
	//个人信息
	public static final String GET_USER_INFO = BASE_URL+"/getuserext"+NEW_URL;
	//设置个人信息
	public static final String SET_USER_INFO = "http://app-server.example:808/api/upuserinfo"+NEW_URL;
	//验证码
	public static final String SEND_CODE = "http://app-server.example:808/api/joinactivity"+NEW_URL;
	//评测
	public static final String EVALUA_TION = "http://app-server.example:808/api/getevaluationlist"+NEW_URL;
	//评测分享
	public static final String EVA_HISTORY = BASE_URL+"/getuserevaluationlist"+NEW_URL;
	//获取活动信息
	public static final String GET_ACTIVITY_INFO = BASE_URL+"/getuseractivity"+NEW_URL;
}
