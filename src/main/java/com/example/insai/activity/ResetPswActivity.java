/*
 * Runs a password-reset screen that follows RegisterActivity's code flow but has a single
 * new-password field. Requesting a code generates four digits locally, keeps them in verification
 * with the phone in cellPhone, and posts them to the sendsms endpoint. Submitting runs checkEdit
 * against those fields and then posts phone and new password to the reg endpoint with type 2. The
 * callbacks toast failures; on code 200 they open LoginActivity and finish this screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestInfo;
import com.example.insai.utils.T;
import com.example.insai.utils.TimerCount;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 重置密码页面
 */
public class ResetPswActivity extends Activity implements View.OnClickListener {

	private RelativeLayout register;
	private RelativeLayout back;
	private Button yanzhengma;
	private EditText phoneNum;
	private EditText newPassword;
	private EditText yzm;
	/**
	 * Null until a code is requested, so checkEdit rejects any submission made before that.
	 */
	private String verification;
	/**
	 * Set inside sendVerification rather than in onClick, so it is recorded only when a request is
	 * actually sent.
	 */
	private String cellPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);
		yanzhengma = (Button) findViewById(R.id.tv_yanzhengma);
		phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		// The new password comes from the et_psw2 view; with no confirmation field, checkEdit
		// makes no matching check.
		newPassword = (EditText) findViewById(R.id.et_psw2);
		yzm = (EditText) findViewById(R.id.et_yzm);
		register = (RelativeLayout) findViewById(R.id.rl_register);
		back = (RelativeLayout) findViewById(R.id.rl_web_back);
		yanzhengma.setOnClickListener(this);
		register.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// Logged once per creation of the screen, not on each resume.
		MobclickAgent.onEvent(getApplicationContext(), "xiugaimima");
		
		newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					 // Warns when the trimmed length is below 6; it does not stop submission.
					 if(newPassword.getText().toString().trim().length()<6){
						 Toast.makeText(ResetPswActivity.this, "密码不能小于8个字符", Toast.LENGTH_SHORT).show();;
					 }
		        }
			}
		});
	}


	/**
	 * 发验证码
	 */
	private void sendVerification() {
		Random r = new SecureRandom();
		// The leading "" makes this string concatenation: digits 4, 0, 9, 1 give "4091".
		verification = r.nextInt(10) + "" + r.nextInt(10) + r.nextInt(10)
				+ r.nextInt(10);
		cellPhone = phoneNum.getText().toString();
		RequestParams params = new RequestParams("http://api.fitness-app.example:808/api/sendsms?v=3.0.1&os=a");
		params.addBodyParameter("phone", phoneNum.getText().toString());
		params.addBodyParameter("msg", verification);
		x.http().post(params, smsCallBack);
	}

	private Callback.CommonCallback<String> smsCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			T.toast("验证码发送成功");
			// The countdown starts only after the send succeeds.
			TimerCount timer = new TimerCount(60000, 1000, yanzhengma);// 第一个参数为总时间，单位为ms
			timer.start();
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// The code generated before this request stays in verification even though sending
			// failed.
			T.toast("发送失败,请稍后重试");
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onFinished() {

		}
	};

	/**
	 * 提交新密码
	 */
	private void register() {
		if (checkEdit()) {
			RequestParams params = new RequestParams(
					"http://api.fitness-app.example:808/api/reg?v=3.0.1&os=a");
			params.addBodyParameter("phone", phoneNum.getText().toString());
			params.addBodyParameter("pwd", newPassword.getText().toString());
			// Type 2 tells the shared reg endpoint this is a password reset rather than a new
			// account.
			params.addBodyParameter("type", "2");
			x.http().post(params, mCallBack);
		}
	}

	/**
	 * 此回调接受request响应
	 */
	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			T.toast("修改失败,请稍后重试");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			RegisterRequestInfo rri = gson.fromJson(result,
					RegisterRequestInfo.class);// json转为RegisterRequestInfo
			Log.i("code", rri.getCode() + "");
			Log.i("message", rri.getMessage());
			// Only code 200 is treated as success; otherwise the server message is shown and the
			// form stays.
			if (rri.getCode() == 200) {
				Toast.makeText(ResetPswActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				Intent login = new Intent(ResetPswActivity.this, LoginActivity.class);
				startActivity(login);
				// Finishing keeps Back on the login screen from returning to this form.
				ResetPswActivity.this.finish();
			} else {
				T.toast(rri.getMessage());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_web_back:
			finish();
			break;
		case R.id.tv_yanzhengma:
			// Untrimmed, so a phone of only spaces still triggers a send.
			if (phoneNum.getText().toString().isEmpty()) {
				T.toast("手机号不能为空");
			} else {
				sendVerification();
			}

			break;
		case R.id.rl_register:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 重置信息检验
	 */
	private boolean checkEdit() {
		// Checks stop at the first failure, showing a single toast.
		if (phoneNum.getText().toString().trim().equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (newPassword.getText().toString().trim().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (yzm.getText().toString().trim().equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (verification == null || !yzm.getText().toString().trim()
				.equals(verification.trim()) || !phoneNum.getText().toString().equals(cellPhone)) {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page timing opened here closes in onPause.
	    MobclickAgent.onPageStart("ResetPsw"); 
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ResetPsw");
	}

}
