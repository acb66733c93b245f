/*
 * Drives the "me" tab: a cached view whose rows open other activities, a login/logout button and a
 * share entry. onResume copies the stored token into the token field and sets the button label,
 * and onClick then uses that copy to choose between opening a row's activity and the login prompt
 * from showDialog. Logging out through showDialog2 blanks the stored token, deletes the
 * SportListDBInfo rows and resets newcurrentPage. showShare opens the OnekeyShare panel and, with
 * a non-empty token, grants points once per calendar day, tracked by the shareAppTime preference.
 */
package com.example.insai.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AboutActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MyHbActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SettingActivity;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.utils.InsertUserIntegralUtil;
import com.example.insai.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once and reused, so later onCreateView calls return the same view with its
	 * listeners already attached.
	 */
	private View rootView;
	private RelativeLayout guanyu;
	private RelativeLayout choose;
	private RelativeLayout setting;
	private RelativeLayout jiangli;
	private RelativeLayout share;
	/**
	 * Copied from preferences in onResume; every login-gated branch in onClick and showShare reads
	 * this copy, not the preference itself.
	 */
	private String token;
	private Button login;
	/**
	 * Fetched from the application on every onCreateView, even when rootView is reused;
	 * showDialog2 deletes through it.
	 */
	private DbManager db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取数据库对象
		db = ((XutilsApplication) x.app()).getDbManager();
		// 判断当前屏幕是否有view,如果没有再获取一次view
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_me, container, false);
			jiangli = (RelativeLayout) rootView.findViewById(R.id.rl_jiangli);
			choose = (RelativeLayout) rootView.findViewById(R.id.rl_choose);
			setting = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
			guanyu = (RelativeLayout) rootView.findViewById(R.id.rl_guanyu);
			share = (RelativeLayout) rootView.findViewById(R.id.rl_share);
			login = (Button) rootView.findViewById(R.id.bt_login);
			jiangli.setOnClickListener(this);
			choose.setOnClickListener(this);
			setting.setOnClickListener(this);
			guanyu.setOnClickListener(this);
			share.setOnClickListener(this);
			setting.setOnClickListener(this);
			login.setOnClickListener(this);
			// ShareSDK is initialised here, so it is ready before the share row can call
			// showShare.
			ShareSDK.initSDK(getActivity());
		}
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Main"); // 与 onPause 中的 onPageEnd 成对调用
		// A missing token and an empty one both count as logged out, and the label set here stays
		// until the next resume or a logout.
		token = SPUtil.getString(getActivity(), "token");// 获取token 判断登录与未登录
		if (token == null || token.equals("")) {
			login.setText("登    录");
		} else {
			login.setText("退出登录");
		}
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main");
	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		// The rewards row, the settings row and the login button branch on the token cached at the
		// last resume; choose, about and share never check it.
		switch (v.getId()) {
		case R.id.rl_jiangli:
			if (token != null && !token.equals("")) {
				Intent hbList = new Intent(getActivity(), MyHbActivity.class);
				getActivity().startActivity(hbList);
			} else {
				showDialog();
			}
			break;
		case R.id.rl_choose:
			Intent choose = new Intent(getActivity(), ProgrammeActivity.class);
			getActivity().startActivity(choose);
			break;
		case R.id.rl_guanyu:
			Intent about = new Intent(getActivity(), AboutActivity.class);
			getActivity().startActivity(about);
			break;
		case R.id.rl_setting:
			if (token != null && !token.equals("")) {
				Intent setting = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(setting);
			} else {
				showDialog();
			}
			break;
		case R.id.rl_share:
			showShare();
			break;
		case R.id.bt_login:
			// With a token the user is asked before logging out; without one the button goes
			// straight to LoginActivity.
			if (token != null && !token.equals("")) {
				// 确认后清除个人信息
				showDialog2();
			} else {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(login);
			}
			break;
		default:
			break;
		}
	}

	// 退出登录确认对话框
	private void showDialog2() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("确定退出登录吗?");
		dialog.setCancelable(false);
		dialog.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Blanking the token preference makes the next onResume treat the user as logged
				// out; the token field keeps its old value until then.
				SPUtil.put(getActivity(), "token", "");
				MobclickAgent.onProfileSignOff();
				// A DbException while clearing SportListDBInfo is only printed, so logout goes on
				// and the preferences below are still reset.
				try {
					db.delete(SportListDBInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// newcurrentPage is reset through the application context from x.app() rather than
				// the activity.
				SPUtil.put(x.app(), "newcurrentPage", 0);
				login.setText("登    录");
				Intent login = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(login);

			}
		});
		// Cancel has an empty handler; since setCancelable(false) blocks back and outside taps, it
		// is the only way to close without logging out.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create().show();
	}

	// 登陆提示对话框
	private void showDialog() {
		// Login prompt shared by the gated rows; only the positive button navigates, and back
		// cannot dismiss it.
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

	/**
	 * Receives the share outcome from OnekeyShare and only logs it; the points in showShare are
	 * granted whichever of these fires.
	 */
	private PlatformActionListener callback = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int i, Throwable arg2) {
			Log.i("share", "分享失败");
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			Log.i("share", "分享成功");
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Log.i("share", "分享取消");
		}
	};

	private void showShare() {
		// The image path is built as share80.png under DCIM on external storage; the file's
		// existence is not checked.
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/share80.png";
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("8H 工间操");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(path);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://service.example/down.html");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("起来运动8分钟，轻松工作8小时。");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://service.example/down.html");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("起来运动8分钟，轻松工作8小时。 ");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://service.example/down.html");
		// For the four platforms named below, the share becomes a web page type with the same text
		// and title; other platforms keep the values set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText("起来运动8分钟，轻松工作8小时。");
					paramsToShare.setTitle("8H 工间操");
				}
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText("起来运动8分钟，轻松工作8小时。");
					paramsToShare.setTitle("8H 工间操");
				}
				if ("WechatFavorite".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText("起来运动8分钟，轻松工作8小时。");
					paramsToShare.setTitle("8H 工间操");
				}
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText("起来运动8分钟，轻松工作8小时。");
					paramsToShare.setTitle("8H 工间操");
				}
			}
		});
		// 启动分享GUI
		oks.show(getActivity());
		// 是否成功回调
		oks.setCallback(callback);
		// 获取日历
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// 计算当前时间(日期)
		int data = year * 10000 + month * 100 + day;
		Log.i("data", SPUtil.getInt(getActivity(), "shareAppTime") + "");
		// Points are granted as soon as the panel opens, before any callback, when logged in and
		// the stored day differs; storing data first means a second share on the same day skips
		// the call.
		if (token != null && !token.equals("")
				&& (SPUtil.getInt(getActivity(), "shareAppTime") != data)) {
			Log.i("day", data + "");
			SPUtil.put(getActivity(), "shareAppTime", data);
			InsertUserIntegralUtil.insertUserIntegralUtil(token, 10, 4, 0, 0);
		}
	}
}
