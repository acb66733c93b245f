/*
 * Holds shared HTTP method names, a connect timeout and a few endpoint addresses; unlike the
 * ServerUrlConstant addresses, these carry no version query string.
 */
package com.example.insai.constant;

public interface HttpConstant {
	String METHOD_GET = "GET";
	String METHOD_POST = "POST";
	/**
	 * 3 * 1000 gives 3000.
	 */
	int CONNECT_TIMEOUT = 3*1000;
	
	String GET_NOTICE = "http://app-server.example:808/api/getnoticelist";
	String GET_MSG_LIST = "http://app-server.example:808/api/getmessagelist";//获取消息列表
	String GET_ACTION_DETAIL = "http://app-server.example:808/api/getmovementelement";//获取动作详细信息
	String ERROR = "error";
	String GET_MOVENMENT_KEYWORD = "http://app-server.example:808/api/GetMovementKeyWord";//获取运动模式关键词
	
	
}
