/*
 * Runs a phone-number sign-up screen. A four-digit code is generated locally in sendVerification
 * and posted to the sendsms endpoint. It is kept in verification alongside the phone captured at
 * click time in cellPhone. register only posts phone and password to the reg endpoint, with type
 * 1, once checkEdit matches the typed code and phone against those two fields. The xUtils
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
import android.widget.TextView;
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

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView login;
	private RelativeLayout register;
	private Button yanzhengma;
	private EditText phoneNum, password,password2, yzm;
	private RelativeLayout hqyzm;
	/**
	 * Code last requested by SMS; null until sendVerification runs, so checkEdit rejects any
	 * registration tried before a code is requested.
	 */
	private String verification;
	/**
	 * Phone as typed when the code was requested; checkEdit needs the phone field to equal it
	 * exactly, untrimmed, so editing the number afterwards means requesting a new code.
	 */
	private String cellPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	private void init() {
		yanzhengma = (Button) findViewById(R.id.tv_yanzhengma);
		hqyzm = (RelativeLayout) findViewById(R.id.rl_yanzhengma);
		phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		password = (EditText) findViewById(R.id.et_psw);
		password2 = (EditText) findViewById(R.id.et_psw2);
		yzm = (EditText) findViewById(R.id.et_yzm);
		register = (RelativeLayout) findViewById(R.id.rl_register);
		login = (TextView) findViewById(R.id.tv_login);
		
		// The focus listeners only show hints; they never block submission, which depends solely
		// on checkEdit.
		phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					 // Trimmed length below 4 warns: "123" (3) shows the toast, "1234" does not.
					 if(phoneNum.getText().toString().trim().length()<4){
						 Toast.makeText(RegisterActivity.this, "用户名不能小于4个字符", Toast.LENGTH_SHORT).show();;
					 }
		        }
			}
		});
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					 if(password.getText().toString().trim().length()<6){
						 Toast.makeText(RegisterActivity.this, "密码不能小于8个字符", Toast.LENGTH_SHORT).show();;
					 }
		        }
				
			}
		});
		password2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					 // Trims both sides the same way checkEdit does, so the hint and the final
					 // check agree.
					 if(!password2.getText().toString().trim().equals(password.getText().toString().trim())){
						 Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();;
					 }
		        }
				
			}
		});

		yanzhengma.setOnClickListener(this);
		register.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yanzhengma:
			// Captured before the empty test, so even an empty string replaces the earlier value.
			cellPhone = phoneNum.getText().toString();
			// Unlike checkEdit this test is not trimmed, so a number of only spaces still sends a
			// request.
			if (cellPhone.isEmpty()) {
				T.toast("手机号不能为空");
			} else {
				sendVerification();
			}
			break;

		case R.id.rl_register:
			register();
			break;

		case R.id.tv_login:
			Intent intent = new Intent(this, LoginActivity.class);
			// Appending "" turns the Editable into a String passed as the "phone" extra.
			intent.putExtra("phone", phoneNum.getText() + "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Nothing is sent unless every check passes; checkEdit shows its own toast when one fails.
		if (checkEdit()) {
			RequestParams params = new RequestParams(
					"http://api.fitness-app.example:808/api/reg?v=3.0.1&os=a");
			params.addBodyParameter("phone", phoneNum.getText().toString());
			params.addBodyParameter("pwd", password.getText().toString());
			// Type 1 marks a new account; ResetPswActivity posts to the same endpoint with type 2.
			params.addBodyParameter("type", "1");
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
			T.toast("注册失败,请稍后重试");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			// Only code 200 counts as success; any other code shows the server's message and
			// leaves the form filled in.
			Gson gson = new Gson();
			RegisterRequestInfo rri = gson.fromJson(result,
					RegisterRequestInfo.class);// json转为RegisterRequestInfo
			Log.i("code", rri.getCode() + "");
			Log.i("message", rri.getMessage());
			if (rri.getCode() == 200) {
				MobclickAgent.onEvent(getApplicationContext(), "zhuce");
				Toast.makeText(RegisterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				Intent login = new Intent(RegisterActivity.this,
						LoginActivity.class);
				startActivity(login);
				// Finishing removes this screen from the back stack, so Back from the login screen
				// does not return here.
				RegisterActivity.this.finish();
			} else {
				T.toast(rri.getMessage());
			}
		}
	};

	/**
	 * 发验证码
	 */
	private void sendVerification() {
		Random r = new SecureRandom();
		// The leading "" forces string concatenation, so digits 0, 7, 0, 3 give "0703" rather than
		// their sum 10; each digit is drawn independently from 0–9.
		verification = r.nextInt(10) + "" + r.nextInt(10) + r.nextInt(10)
				+ r.nextInt(10);
		RequestParams params = new RequestParams("http://api.fitness-app.example:808/api/sendsms?v=3.0.1&os=a");
		params.addBodyParameter("phone", phoneNum.getText().toString());
		// The generated code travels in the "msg" field for the server to deliver to the phone.
		params.addBodyParameter("msg", verification);
		x.http().post(params, smsCallBack);
	}

	private Callback.CommonCallback<String> smsCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			T.toast("发送成功");
			// The 60000 ms countdown with 1000 ms ticks on the request button starts only after
			// the server accepts the send.
			TimerCount timer = new TimerCount(60000, 1000, yanzhengma);// 第一个参数为总时间，单位为ms
			timer.start();
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// The code generated before this request stays stored in verification even though
			// sending failed.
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
	 * 注册信息检验
	 */
	private boolean checkEdit() {
		// Checks run in order and stop at the first failure, so only one toast appears; an empty
		// phone hides every later error.
		if (phoneNum.getText().toString().trim().equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.getText().toString().trim().equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!password2.getText().toString().trim().equals(password.getText().toString().trim())) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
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
	    // Page timing opened here is closed by onPageEnd in onPause.
	    MobclickAgent.onPageStart("Register");
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("Register"); 
	}

}
