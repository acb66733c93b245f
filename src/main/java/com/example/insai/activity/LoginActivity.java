/*
 * Shows a login form prefilled with a phone number passed by the launching intent and posts the
 * phone and password to the login endpoint. mCallBack parses the reply with Gson. On code 200 it
 * fires a second request whose reply pCallBack uses to rebuild the SportListDBInfo table, then
 * opens MainActivity, stores the session values through SPUtil and finishes. The text links open
 * the register, main or password-reset screens instead. The database handle comes from
 * XutilsApplication in onCreate, and only pCallBack uses it.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.UserInfo;
import com.example.insai.UserJsonInfo;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.PPJson;
import com.example.insai.bean.SportInfo;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.utils.InsertUserIntegralUtil;
import com.example.insai.utils.SPUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends Activity implements View.OnClickListener{
	private EditText phone, psw;
	private TextView tv_zhuce, tv_sy, tv_xg;
	private RelativeLayout submit;
	private String phoneNum;
	private DbManager db;
	private UserInfo userInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		db = ((XutilsApplication) x.app()).getDbManager();
		
		// Without a "phone" extra this is null, and the field is filled from it anyway at the end
		// of initView.
		phoneNum = getIntent().getStringExtra("phone");
		
		initView();
		setListener();
	}
	
	private void initView() {
		phone = (EditText) findViewById(R.id.et_phone);
		psw = (EditText) findViewById(R.id.et_psw);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
		tv_sy = (TextView) findViewById(R.id.tv_sy);
		tv_xg = (TextView) findViewById(R.id.tv_xg);
		submit = (RelativeLayout) findViewById(R.id.rl_submit);
		
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The length warnings only show a toast when focus leaves a field and never block
				// a submit, because checkEdit rejects empty input only. A three-character entry
				// can still be sent.
				if(!hasFocus){
					String username = phone.getText().toString().trim();
					if(username.length() < 4){
						Toast.makeText(LoginActivity.this, "用户名过短", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String password = psw.getText().toString().trim();
					if(password.length() < 4){
						Toast.makeText(LoginActivity.this, "密码过短", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		phone.setText(phoneNum);
		
	}
	
	private void setListener() {
		tv_sy.setOnClickListener(this);
		tv_xg.setOnClickListener(this);
		tv_zhuce.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zhuce:
			Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_sy:	
			Intent intent2 = new Intent(LoginActivity.this,MainActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_xg:
			Intent intent3 = new Intent(LoginActivity.this,ResetPswActivity.class);
			startActivity(intent3);
			// Only the reset link finishes this screen. The register and main links leave it on
			// the back stack, so back returns here.
			finish();
			break;
		case R.id.rl_submit:
			// checkEdit trims only to test for emptiness, and sendInfo posts the raw, untrimmed
			// text.
			if(checkEdit()){
				sendInfo();
			}
			break;
		}
		
	}

	private void sendInfo() {
		String urlString = "http://fitness-api.example:808/api/login?v=3.0.1&os=a";
		RequestParams params = new RequestParams(urlString);
		params.addBodyParameter("phone", phone.getText().toString());
		params.addBodyParameter("pwd", psw.getText().toString());
		// The reply arrives later in mCallBack. Nothing here waits for it.
		x.http().post(params, mCallBack);
	}
	 

	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			
			UserJsonInfo userJson = gson.fromJson(result, UserJsonInfo.class);
			System.out.println(userJson.getUserInfo());
			// userInfo is taken before the code is checked. Only the code-200 branch reads token,
			// id, timeout, name and pic from it.
			userInfo = userJson.getUserInfo();
			if( userJson.getCode() == 200){
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				SPUtil.put(x.app(), "newcurrentPage", 0);
				
				// The movement request gets the token straight from userInfo, so it does not
				// depend on the "token" preference written further down.
				RequestParams params = new RequestParams("http://fitness-api.example:808/api/GetUserMovementStore?v=3.0.1&os=a");
				params.addBodyParameter("token", userInfo.getToken());
				x.http().post(params, pCallBack);
				
				   // startActivity only queues the launch. The preference writes below still run
				   // to the end of this callback before finish.
				   Intent submit = new Intent(getApplicationContext(),MainActivity.class);
				   startActivity(submit);

				final String token = userInfo.getToken();
				String tokentime = userInfo.getTimeout();
				final String userId = userInfo.getId()+"";
				SPUtil.put(getApplicationContext(), "userId", userId);
				SPUtil.put(x.app(), "tokenOut", tokentime);
				Log.i("tokentime", tokentime);
				
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				
				// daily marker: the login integral is granted once per day
				int data = year * 10000 + month * 100 + day;
					if (SPUtil.getInt(getApplicationContext(), "startAppTime") != data) {
						Log.i("day", data+"");
						SPUtil.put(getApplicationContext(), "startAppTime", data);
						InsertUserIntegralUtil.insertUserIntegralUtil(token, 20, 2, 0, 0);
					}
				
				MobclickAgent.onProfileSignIn(userId);//账号登录
				MobclickAgent.onEvent(getApplicationContext(), "denglu");
				
				// MainActivity reads "token" to decide its own daily grant, and later screens send
				// it as their request token.
				SPUtil.put(LoginActivity.this, "token", token);
				Log.i("userId", userInfo.getId()+"");
				SPUtil.put(LoginActivity.this, "userName", userInfo.getName());
				SPUtil.put(LoginActivity.this, "userPic", userInfo.getPic());
				// Finishing takes the login screen off the stack, so back from MainActivity does
				// not return to it.
				finish();
			}else{
				Toast.makeText(LoginActivity.this, "登录失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
	};
	
	private Callback.CommonCallback<String> pCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			try{
				Gson gson = new Gson();
				PPJson json = gson.fromJson(result, PPJson.class);
				
				// getData() is read before the code check, so the reply's data is parsed even when
				// the code is not 200.
				List<SportInfo> sportInfos = json.getData().getResult();
				Log.i("msid", json.getData().getMsid()+"");
				
				if(json.getCode() == 200){
					// Every stored row is deleted once the code is 200, even when the result list
					// is null. In that case the table ends up empty and "msid" keeps its old
					// value.
					db.delete(SportListDBInfo.class);
					if(sportInfos != null){
						SPUtil.put(x.app(), "msid", json.getData().getMsid());
						for (SportInfo sportInfo : sportInfos) {
							Log.i("sportInfo", sportInfo.toString());
							SportListDBInfo sportListDbInfo = new SportListDBInfo();
							sportListDbInfo.setId(sportInfo.getId());
							sportListDbInfo.setName(sportInfo.getName());
							sportListDbInfo.setGif(sportInfo.getGif());
							sportListDbInfo.setInterval(sportInfo.getInterval());
							sportListDbInfo.setNum(sportInfo.getNum());
							sportListDbInfo.setPlace(sportInfo.getPlace());
							sportListDbInfo.setPng(sportInfo.getPng());
							sportListDbInfo.setProfiles(sportInfo.getProfiles());
							sportListDbInfo.setType(sportInfo.getType());
							
							// Rows are saved one by one. A DbException part-way through jumps to
							// the catch and leaves only the rows saved so far.
							db.save(sportListDbInfo);
						}
					}
				}else{
					Log.i("message", json.getMessage());
				}
				
			} catch (DbException e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void onFinished() {
			
		}
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
		}
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
	};
	 /**
	  * Returns true only when both trimmed fields are non-empty. The phone is checked first, so at
	  * most one toast appears.
	  */
	 private boolean checkEdit(){
		 boolean flag = false;
		 	if(phone.getText().toString().trim().equals("")){
		 	    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		 	    }
		 	else if(psw.getText().toString().trim().equals("")){
		 	    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		 	    }
		 	else{
		 		flag = true;
		 	   }
		 
		 return flag;    
	}
	 
	 @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("Login");
	    }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
	}
}
