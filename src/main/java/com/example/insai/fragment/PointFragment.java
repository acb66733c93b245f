/*
 * Shows the signed-in user's current activity, or an empty state, on the points tab. onResume
 * reads the token and, when it is non-empty, posts it to the activity endpoint; mCallBack parses
 * the JSON reply and either fills the detail views or shows the empty layout. The text of
 * tv_status carries state from that reply to later clicks: the label "我的状态", set for any status
 * other than 0 or 2, blocks joining another activity and lets the status view open MyStateActivity
 * with the parsed info. Login-gated clicks fall back to a login prompt.
 */
package com.example.insai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.activity.AddCodeActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MyStateActivity;
import com.example.insai.activity.RankingActivity;
import com.example.insai.bean.ActivityInfo;
import com.example.insai.bean.ActivityJson;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PointFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private ImageView jifen;
	private View rootView;
	private RelativeLayout ll_banner;
	private TextView tv_banner;
	private TextView tv_add_code;
	private String token;
	private TextView tv_activity_name;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_start_sprot_time;
	private TextView tv_end_sprot_time;
	private TextView tv_company;
	private TextView tv_gjc;
	private TextView tv_hb;
	private TextView tv_status;
	/**
	 * Set only by a reply with code 200 and passed to MyStateActivity as the activityInfo extra,
	 * so it holds the last activity loaded.
	 */
	private ActivityInfo info;
	private RelativeLayout rl_add;
	/**
	 * At most one of these two layouts is visible: no token or a non-200 reply shows the empty
	 * one, and a 200 reply shows the details.
	 */
	private LinearLayout rl_no_activity;
	private RelativeLayout rl_have_activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 判断当前屏幕是否有view,如果没有再获取一次view
		if (rootView == null) {
			// Views are looked up and listeners attached only on first creation; later calls
			// return the cached rootView.
			rootView = inflater.inflate(R.layout.fragment_points, container,
					false);
			// 引幅上面的textview
			tv_banner = (TextView) rootView.findViewById(R.id.tv_banner);
			// 引幅
			ll_banner = (RelativeLayout) rootView.findViewById(R.id.ll_banner);
			tv_add_code = (TextView) rootView.findViewById(R.id.tv_add_code);
			tv_activity_name = (TextView) rootView
					.findViewById(R.id.tv_activity_name);
			tv_start_time = (TextView) rootView.findViewById(R.id.tv_start_time);
			tv_end_time = (TextView) rootView.findViewById(R.id.tv_end_time);
			tv_start_sprot_time = (TextView) rootView.findViewById(R.id.tv_start_sprot_time);	
			tv_end_sprot_time = (TextView) rootView.findViewById(R.id.tv_end_sprot_time);
			tv_company = (TextView) rootView.findViewById(R.id.tv_company);
			tv_gjc = (TextView) rootView.findViewById(R.id.tv_gjc);
			tv_hb = (TextView) rootView.findViewById(R.id.tv_hb);
			tv_status = (TextView) rootView.findViewById(R.id.tv_status);
			rl_add = (RelativeLayout) rootView.findViewById(R.id.rl_add);
			jifen = (ImageView) rootView.findViewById(R.id.iv_jifen);
			rl_no_activity = (LinearLayout) rootView.findViewById(R.id.rl_no_activity);
			rl_have_activity = (RelativeLayout) rootView.findViewById(R.id.rl_have_activity);

			// 设置状态栏颜色
			setStatusBar();
			// 添加点击事件
			tv_add_code.setOnClickListener(this);
			tv_status.setOnClickListener(this);
			rl_add.setOnClickListener(this);
			Log.i("onCreateView", "onCreateView");
			jifen.setOnClickListener(this);
		}
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Main"); // 与 onPause 中的 onPageEnd 成对调用
		// The token is re-read on every resume, so coming back to this screen after logging in
		// triggers a fresh getInfo.
		token = SPUtil.getString(getActivity(),
				"token");
		// 判断是否登陆过
		if (token != null && !token.equals("")) {
			getInfo();
		}else {
			// Without a token no request is made and tv_status keeps whatever text it had before.
			rl_no_activity.setVisibility(View.VISIBLE);
			rl_have_activity.setVisibility(View.GONE);
		}
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main");
	}

	private void setStatusBar() {
		// Colours the host activity's status bar with header_bg when the view is first built.
		StatusBarUtils.setColor(getActivity(),
				getResources().getColor(R.color.header_bg));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	
	// 获取用户当前参加的活动
	private void getInfo() {
		// The token is sent both as a form field and as the Authorization header; mCallBack
		// handles the reply and updates the views directly.
		RequestParams requestParams = new RequestParams(
				"http://service.example:808/api/getuseractivity?v=3.0.1&os=a");
		requestParams.addBodyParameter("token", token);
		requestParams.addHeader("Authorization", token);
		x.http().post(requestParams, mCallBack);
	}
	
	// 联网回调
	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Log.i("result", result);
			Gson aGson = new Gson();
			ActivityJson json = aGson.fromJson(result, ActivityJson.class);
			// Any code other than 200 is treated as having no current activity and blanks
			// tv_status, which lets rl_add open AddCodeActivity again.
			if (json.getCode() == 200) {
				rl_no_activity.setVisibility(View.GONE);
				rl_have_activity.setVisibility(View.VISIBLE);
				info = json.getData();
				tv_activity_name.setText("活动名称："+info.getName());
				tv_start_time.setText("起止时间："+info.getStime()+" -");
				tv_end_time.setText(info.getEtime());
				// The start part is the first 10 characters of gjctime and the end part is
				// everything after its last comma, e.g. "0123456789,abcdefghij" gives "0123456789"
				// and "abcdefghij"; with no comma, lastIndexOf returns -1 and the end part is the
				// whole string.
				String gjc_start_time = info.getGjctime().substring(0, 10);
				String gjc_end_time = info.getGjctime().substring(info.getGjctime().lastIndexOf(",")+1);
				tv_start_sprot_time.setText("工间操时间："+gjc_start_time);
				tv_end_sprot_time.setText(gjc_end_time);
				tv_company.setText("组织者："+info.getCompany());
				tv_gjc.setText("工间操："+info.getGjc());
				tv_hb.setText("奖励方式："+info.getReward());
				// Status 0 and 2 get their own labels; any other value shows "我的状态", which onClick
				// treats as already taking part in an activity.
				int status = info.getStatus();
				if (status == 0) {
					tv_status.setText("待审核");
				}else if (status == 2) {
					tv_status.setText("已拒绝");
				}else {
					tv_status.setText("我的状态");
				}
			}else {
				rl_no_activity.setVisibility(View.VISIBLE);
				rl_have_activity.setVisibility(View.GONE);
				tv_status.setText("");
			}
		}
		
		@Override
		public void onFinished() {
			System.out.println("onFinished");
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			System.out.println("onError");
			T.toast("获取活动失败,请稍后重试");
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			System.out.println("onCancelled");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add:
			if (token != null && !token.equals("")) {
				// While the label reads "我的状态", joining is refused with a toast; any other label,
				// including a blank one, opens AddCodeActivity.
				if (tv_status.getText().toString().equals("我的状态")) {
					T.toast("同一时间只能参加一个活动哦~");
				}else {
					Intent intent = new Intent(getActivity(), AddCodeActivity.class);
					startActivityForResult(intent, 0);
				}
			}else {
				showDialog();
			}
			break;
		case R.id.iv_jifen:
			if (token != null && !token.equals("")) {
				Intent intent = new Intent(getActivity(), RankingActivity.class);
				startActivity(intent);
			}else {
				showDialog();
			}
			break;
		case R.id.tv_status:
			// Not checked against the token: "我的状态" opens MyStateActivity with info, and any other
			// text opens AddCodeActivity.
			if (tv_status.getText().toString().equals("我的状态")) {
				tv_status.setClickable(false);
				Intent intent = new Intent(getActivity(),MyStateActivity.class);
				intent.putExtra("activityInfo", info);
				startActivityForResult(intent, 0);
				tv_status.setClickable(true);
			}else {
				Intent intent = new Intent(getActivity(), AddCodeActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.tv_add_code:
			if (token != null && !token.equals("")) {
				Intent intent = new Intent(getActivity(), AddCodeActivity.class);
				startActivityForResult(intent, 0);
			}else {
				showDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to super; the screens started with request code 0 return no data that is
		// read here, and the view refreshes through onResume instead.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Same login prompt as the one on the "me" tab: back cannot dismiss it, and only the positive
	 * button leads to LoginActivity.
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("请登陆");
		dialog.setMessage("您尚未登陆,登陆后可以获取更多权限~");
		dialog.setCancelable(false);
		dialog.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(login);
			}
		});
		dialog.setNegativeButton("我想再看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create().show();
	}
}
