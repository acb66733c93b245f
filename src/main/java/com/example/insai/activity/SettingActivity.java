/*
 * Shows and edits the signed-in user's profile. init reads the stored token, binds the fields and
 * immediately posts the token to getuserext. mCallBack fills the form from the returned
 * GetUserInfo, showing sex code 1 as 男 and 2 as 女; on a network error it closes the screen. Save
 * runs saveUserInfo, which maps the sex text back to codes and posts the form to upuserinfo;
 * mCallBack2 closes the screen on code 200. The two linked rows only open a placeholder dialog.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.bean.GetUserInfo;
import com.example.insai.bean.GetUserInfoJson;
import com.example.insai.bean.RegisterRequestInfo;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置页面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back;
	private EditText name;
	private EditText sr;
	private EditText sg;
	private EditText tz;
	private EditText zy;
	private RelativeLayout save;
	/**
	 * Read once in init and reused by both the load and the save requests.
	 */
	private String token;
	private EditText dw;
	private EditText bm;
	private EditText weixin;
	private EditText gonghui;
	/**
	 * Filled from the load response and read only inside that callback.
	 */
	private GetUserInfo info;
	private EditText sex;
	private LinearLayout ll_weixin;
	private LinearLayout ll_gonghui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.rl_back);
		save = (RelativeLayout) findViewById(R.id.rl_save);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_gonghui = (LinearLayout) findViewById(R.id.ll_gonghui);
		name = (EditText) findViewById(R.id.et_name);
		sr = (EditText) findViewById(R.id.et_sr);
		sg = (EditText) findViewById(R.id.et_sg);
		tz = (EditText) findViewById(R.id.et_tz);
		zy = (EditText) findViewById(R.id.et_work);
		dw = (EditText) findViewById(R.id.et_dw);
		bm = (EditText) findViewById(R.id.et_bm);
		sex = (EditText) findViewById(R.id.et_sex);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_gonghui.setOnClickListener(this);
		// Loading starts as soon as the views are bound, so the fields stay empty until the
		// response arrives.
		token = SPUtil.getString(this, "token");
		RequestParams params = new RequestParams(
				"http://api.fitness-app.example:808/api/getuserext?v=3.0.1&os=a");
		params.addBodyParameter("token", token);
		// The token goes both in the body and in the Authorization header of the load request.
		params.addHeader("Authorization", token);
		x.http().post(params, mCallBack);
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
			T.toast("加载失败,请稍后重试");
			// Closing on failure keeps the user from editing and saving a form that never loaded.
			SettingActivity.this.finish();
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			GetUserInfoJson rri = gson.fromJson(result, GetUserInfoJson.class);// json转为GetUserInfoJson
			// Assigned before the code check; the fields below are filled only when the code is
			// 200.
			info = rri.getData();
			Log.i("code", rri.getCode() + "");
			Log.i("message", rri.getMessage());
			if (rri.getCode() == 200) {
				name.setText(info.getName());
				sr.setText(info.getBirthday());
				sg.setText(info.getHeight());
				tz.setText(info.getWeight());
				zy.setText(info.getProfession());
				dw.setText(info.getCompany());
				bm.setText(info.getDepartment());
				// Appending "" makes the comparison work on the value's string form; any value
				// other than 1 or 2 clears the field.
				if ("1".equals(info.getSex() + "")) {
					sex.setText("男");
				} else if ("2".equals(info.getSex() + "")) {
					sex.setText("女");
				} else {
					sex.setText("");
				}

			} else {
				T.toast(rri.getMessage());
			}
		}
	};

	/**
	 * 此回调接受保存用户信息的响应
	 */
	private Callback.CommonCallback<String> mCallBack2 = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			T.toast("保存失败");
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			Log.i("setting", result);
			RegisterRequestInfo rri = new Gson().fromJson(result, RegisterRequestInfo.class);
			// The screen closes only on code 200; any other code shows the server message and
			// keeps the edits.
			if (rri.getCode() == 200) {
				T.toast("保存成功");
				SettingActivity.this.finish();
			} else {
				T.toast(rri.getMessage());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_save:
			saveUserInfo();
			break;
		case R.id.ll_weixin:
			showDialog();
			break;
		case R.id.ll_gonghui:
			showDialog();
			break;
		default:
			break;
		}
	}

	private void saveUserInfo() {
		RequestParams params2 = new RequestParams(
				"http://api.fitness-app.example:808/api/upuserinfo?v=3.0.1&os=a");
		params2.addBodyParameter("token", token);
		params2.addBodyParameter("name", name.getText() + "");
		// Reverses the load mapping: 男→1, 女→2, empty→empty; any other text, e.g. "M", toasts and
		// returns before anything is posted.
		if ("男".equals(sex.getText() + "")) {
			params2.addBodyParameter("sex", "1");
		} else if ("女".equals(sex.getText() + "")) {
			params2.addBodyParameter("sex", "2");
		} else if ("".equals(sex.getText() + "")) {
			params2.addBodyParameter("sex", "");
		} else {
			T.toast("性别栏请填:男或女");
			return;
		}

		params2.addBodyParameter("birthday", sr.getText() + "");
		params2.addBodyParameter("height", sg.getText() + "");
		params2.addBodyParameter("weight", tz.getText() + "");
		params2.addBodyParameter("profession", zy.getText() + "");
		params2.addBodyParameter("company", dw.getText() + "");
		params2.addBodyParameter("department", bm.getText() + "");
		// wx and ghk are always sent empty; their rows only open the placeholder dialog.
		params2.addBodyParameter("wx", "");
		params2.addBodyParameter("ghk", "");
		x.http().post(params2, mCallBack2);
	}

	/**
	 * 提示正在完善
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("此功能正在返回地球的途中~");
		// Not cancelable, so only the button dismisses it; the button's listener does nothing
		// beyond closing.
		builder.setCancelable(false);
		builder.setNegativeButton("朕知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing started here ends in onPause.
		MobclickAgent.onPageStart("Setting");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Setting");
	}
}
