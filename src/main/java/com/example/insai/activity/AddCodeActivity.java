/*
 * Lets a logged-in user join an activity by typing its code. Tapping the confirm button reads the
 * saved token. With no token it shows a login prompt; otherwise it disables the button and posts
 * the code and token to the join endpoint. mCallBack parses the reply: code 200 closes the screen
 * and records an analytics event, while any other code or a network error shows a toast and
 * re-enables the button.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestInfo;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 输入活动的邀请码
 */

public class AddCodeActivity extends Activity{
	
	/**
	 * Whatever the user typed is sent unchanged as the "aid" parameter; it is not trimmed or
	 * checked for emptiness first.
	 */
	private EditText code;
	private TextView sure;
	/**
	 * Read again on every tap rather than once in onCreate, so a user who logs in from the dialog
	 * and comes back sends the new token.
	 */
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_code);
		setStatusBar();
		
		code = (EditText) findViewById(R.id.et_code);
		sure = (TextView) findViewById(R.id.tv_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aid = code.getText().toString();
				token = SPUtil.getString(x.app(), "token");
				// A null or empty stored token is treated as not logged in, and no request is
				// sent.
				if(token == null || token.equals("")){
					showDialog();
				}else {
					// Disabled before posting so repeated taps cannot send duplicate join
					// requests; only the failure paths of mCallBack enable it again, because
					// success closes the screen.
					sure.setEnabled(false);
					final String url = "http://api.server.example:808/api/joinactivity?v=3.0.1&os=a";
					final RequestParams params = new RequestParams(url);
					params.addBodyParameter("token", token);
					params.addBodyParameter("aid", aid);
					// The token goes both in the form body and in the Authorization header.
					params.addHeader("Authorization", token);
					x.http().post(params,mCallBack);
				}
			}
		});
	}

	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			RegisterRequestInfo info = gson.fromJson(result, RegisterRequestInfo.class);
			// 200 is the only code treated as success; the server's message is shown for any other
			// code.
			if(info.getCode() == 200){
				finish();
				MobclickAgent.onEvent(getApplicationContext(), "canjiahuodong");
			}else {
				T.toast(info.getMessage());
				sure.setEnabled(true);
			}
		}
		
		@Override
		public void onFinished() {
		}
		
		@Override
		public void onError(Throwable throwable, boolean arg1) {
			T.toast("加入失败,请稍后重试");
			sure.setEnabled(true);
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
	};

	/*
	 * 设置沉浸状态栏颜色
	 */
	private void setStatusBar() {
		 StatusBarUtils.setColor(AddCodeActivity.this, getResources().getColor(R.color.halftransparent));
	}
	
	/*
	 * 用户没有登录，弹出对话框提示用户登录
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddCodeActivity.this);
		builder.setTitle("请登陆");
		builder.setMessage("您尚未登陆,登陆后可以获取更多权限~");
		builder.setCancelable(false);
		builder.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Login opens on top of this screen, so after logging in the user returns here and
				// can tap again.
				Intent login = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(login);
			}
		});
		builder.setNegativeButton("我想再看看", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("addCode"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("addCode"); 
	}
	
}
