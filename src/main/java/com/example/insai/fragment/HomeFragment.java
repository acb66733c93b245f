/*
 * Drives the home screen of a workout app: it shows the minutes since the last workout, a daily
 * progress ring, the perfect score, the points total and the workout count, plus a red dot for
 * unread notices. The view is inflated once and reused, and the login token expiry check runs only
 * at that first inflation. onResume reloads stored values, starts the points and notice requests,
 * and reloads the local sport list. Clicks choose which activity opens from the stored token and
 * that list. Sharing builds a share panel and grants a once-a-day bonus to logged-in users.
 */
package com.example.insai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AlarmListActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.NoticeActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SportListActivity;
import com.example.insai.activity.StartSportActivity;
import com.example.insai.bean.NoticeJsonInfo;
import com.example.insai.bean.ScoreInfo;
import com.example.insai.bean.ScoreJson;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.InsertUserIntegralUtil;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Loaded from preferences at first view creation and set to false whenever the workout screen
	 * is opened from here.
	 */
	private boolean isClean;

	private DbManager db;

	/**
	 * Static handle to the most recent instance, reassigned on every onCreateView call.
	 */
	public static HomeFragment mInstance;

	private View rootView;
	private Context mContext;

	private RelativeLayout bt_start_sport, rl_red;
	private LinearLayout ll_share;
	RelativeLayout clock_rl;
	RelativeLayout rl_notice;
	private TextView tv_one, tv_two, tv_three;

	/**
	 * Stored perfect score, refreshed in onResume; it picks the share message tier, so the share
	 * panel shows the value from the last resume.
	 */
	private int oneperfectscore;
	private TextView tv_perfectscore;
	private TextView tv_jifen;
	private TextView tv_cishu;

	/**
	 * Login token from preferences; it is reloaded in onResume and on the start-sport click. An
	 * empty or null value is treated as logged out throughout.
	 */
	private String token;

	Gson gson = new Gson();
	ArrayList<String> arrayList = new ArrayList<>();

	/**
	 * Every SportListDBInfo row from the local database, reloaded on each resume. It stays null if
	 * the query has not run or has thrown, and the click handler treats null like an empty list.
	 */
	private List<SportListDBInfo> sportDbInfos;

	private ScoreInfo info;

	private TextView chronometer;

	private AnimDownloadProgressButton bt_total_progress;

	ImageView payIv;

	/**
	 * Handles the points request. Code 200 fills the points and count labels, and code 500 blanks
	 * the stored token. Other codes and errors leave the screen unchanged.
	 */
	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();

			ScoreJson scoreJson = gson.fromJson(result, ScoreJson.class);
			Log.i("result", result);
			// The data object is kept in the info field as well as shown, so later code can read
			// the last successful result.
			if (scoreJson.getCode() == 200) {
				info = scoreJson.getData();
				tv_jifen.setText(info.getIntegraltotal() + "");
				tv_cishu.setText(info.getNum() + "");
			} else if (scoreJson.getCode() == 500) {
				// Blanking the stored token makes the next resume and click treat the user as
				// logged out.
				SPUtil.put(getActivity(), "token", "");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {
		}
	};

	/**
	 * Handles the notice request, which asks for one page of size one, so the result list holds at
	 * most the newest notice.
	 */
	private Callback.CommonCallback<String> noticeCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {

			Gson gson = new Gson();
			NoticeJsonInfo fromJson = gson.fromJson(result,
					NoticeJsonInfo.class);
			// An empty result list skips the red-dot update, so the dot keeps whatever visibility
			// it had before.
			if (fromJson.getCode() == 200 && !fromJson.getNoticeDataInfo().getResult().isEmpty()) {
				// An islook of 0 on the newest notice shows the red dot; any other value hides it.
				int islook = fromJson.getNoticeDataInfo().getResult().get(0).getIslook();
				if (islook == 0) {
					rl_red.setVisibility(View.VISIBLE);
				} else {
					rl_red.setVisibility(View.GONE);
				}
			} else if (fromJson.getCode() == 500) {
				SPUtil.put(getActivity(), "token", "");
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {
		}
	};

	int length = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set on every call, even when the cached view is reused below.
		mInstance = this;
		db = ((XutilsApplication) x.app()).getDbManager();
		// The inflated view is kept in rootView and returned again on later calls. Lookups,
		// listeners, the status bar colour and the token expiry check therefore run only the first
		// time.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);

			clock_rl = (RelativeLayout) rootView.findViewById(R.id.clock_rl);
			rl_notice = (RelativeLayout) rootView.findViewById(R.id.rl_notice);
			rl_red = (RelativeLayout) rootView.findViewById(R.id.rl_red);
			bt_start_sport = (RelativeLayout) rootView
					.findViewById(R.id.bt_start_sport);
			bt_total_progress = (AnimDownloadProgressButton) rootView
					.findViewById(R.id.bt_total_progress);
			ll_share = (LinearLayout) rootView.findViewById(R.id.ll_share);
			chronometer = (TextView) rootView.findViewById(R.id.chronometer);

			bt_total_progress.setState(1);

			// 完美 计分 次数
			tv_perfectscore = (TextView) rootView
					.findViewById(R.id.tv_perfectscore);
			tv_jifen = (TextView) rootView.findViewById(R.id.tv_jifen);
			tv_cishu = (TextView) rootView.findViewById(R.id.tv_cishu);

			tv_one = (TextView) rootView.findViewById(R.id.tv_one);
			tv_two = (TextView) rootView.findViewById(R.id.tv_two);
			tv_three = (TextView) rootView.findViewById(R.id.tv_three);

			bt_start_sport.setOnClickListener(this);
			clock_rl.setOnClickListener(this);
			rl_notice.setOnClickListener(this);
			ll_share.setOnClickListener(this);
			setStatusBar();
			// Read once here; the start-sport click later overwrites it in memory only.
			isClean = SPUtil.getBoolean(x.app(), "isClean");
			/**
			 * 判断token是否即将过期
			 */
			try {

				// The stored expiry stamp must hold at least 19 characters, or substring throws
				// StringIndexOutOfBoundsException, which the ParseException catch below does not
				// handle.
				String tokentime = SPUtil.getString(x.app(), "tokenOut");
				if (tokentime != null && !"".equals(tokentime)) {
					// Takes the 11th character of the stamp, the separator between date and time,
					// and replaces every occurrence of it in the string with a space. The text can
					// then be parsed with the space-separated pattern below.
					String date1 = tokentime.replace(tokentime.substring(0, 19)
							.subSequence(10, 11), " ");
					Log.i("date1", date1);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date2 = new Date(System.currentTimeMillis());
					Log.i("date2", date2.getTime() + "");
					Date date = sdf.parse(date1);
					Log.i("date1", date.getTime() + "");
					// Integer division by 86400000 ms per day truncates toward zero. With 36 or 47
					// hours left this gives 1, with 48 hours it gives 2, and an expired stamp
					// gives 0 or a negative number.
					Log.i("tokenOut", ((date.getTime() - date2.getTime()) / 86400000) + "");
					// Any result of 1 or less, meaning under two full days left or already
					// expired, blanks the token and shows a toast. The user then counts as logged
					// out.
					if (((date.getTime() - date2.getTime()) / 86400000) <= 1) {
						// 清空token
						SPUtil.put(getActivity(), "token", "");
						T.toast("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return rootView;
	}

	/**
	 * Posts the token both as a form field and as the Authorization header; mCallBack handles the
	 * reply. It is called only when a token is present.
	 */
	private void getuserIntegral() {
		String url = "http://workout.example:808/api/getuserintegral?v=3.0.1&os=a";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addHeader("Authorization", token);
		x.http().post(params, mCallBack);

	}

	/**
	 * The refresh runs in a fixed order. Timers and labels come from preferences, then the token
	 * is reloaded before either request uses it, and finally the sport list is read for the next
	 * click.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Main");
		// 最近一次训练时间
		setLastSportTime();
		// 获取token
		token = SPUtil.getString(getActivity(), "token");
		// The perfect score comes from app-wide preferences, while the token comes from the host
		// activity's context.
		oneperfectscore = SPUtil.getInt(x.app(), "oneperfectscore");
		tv_perfectscore.setText("\u5b8c\u7f8e\u5ea6: " + oneperfectscore);
		Log.i("token2", token + "");
		// 设置ProgressButton进度
		bt_total_progress.setProgress(SPUtil.getInt(x.app(), "total_jd") * 100 / 2);
		if (SPUtil.getInt(x.app(), "total_jd") == 0) {
			chronometer.setText("0%");
		} else if (SPUtil.getInt(x.app(), "total_jd") == 1) {
			chronometer.setText("50%");
		} else if (SPUtil.getInt(x.app(), "total_jd") == 2) {
			chronometer.setText("100%");
		}

		// 积分
		if (token != null && !token.equals("")) {
			getuserIntegral();
		}

		// Unlike the points request, the notice request is sent even when the token is null or
		// empty.
		String url = "http://workout.example:808/api/getnoticelist?v=3.0.1&os=a";
		RequestParams params = new RequestParams(url);

		params.addBodyParameter("token", token);
		params.addBodyParameter("pagecurrent", "1");
		params.addBodyParameter("pagesize", "1");
		params.addBodyParameter("type", "1");
		params.addHeader("Authorization", token);
		x.http().post(params, noticeCallBack);
		// 获取SportListDBInfo数据
		try {
			// A DbException is only printed, which leaves sportDbInfos as it was after the last
			// resume.
			sportDbInfos = db.selector(SportListDBInfo.class).findAll();

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main");
	}

	private void setStatusBar() {
		StatusBarUtils.setColor(getActivity(), getResources()
				.getColor(R.color.header_bg));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Start-sport re-reads the token because it may have been cleared since the last resume. The
	 * notice click uses the token field as last loaded.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_start_sport:

			token = SPUtil.getString(getActivity(), "token");
			Log.i("token", token + "");
			// Logged-out users never reach ProgrammeActivity. They go to the sport list, passing
			// id 9, when no local plan exists, and otherwise straight to the workout with no file
			// check.
			if (token == null || "".equals(token)) {

				if (sportDbInfos == null || sportDbInfos.size() == 0) {
					Intent intent2 = new Intent(getActivity(),
							SportListActivity.class);
					intent2.putExtra("id", 9);
					mContext.startActivity(intent2);
				} else {
					Intent intent2 = new Intent(getActivity(),
							StartSportActivity.class);
					startActivity(intent2);
					isClean = false;
				}

				return;

			}

			// Logged-in users with no local sport rows are sent to ProgrammeActivity.
			if (sportDbInfos == null || sportDbInfos.size() == 0) {
				Log.i("sportdb", String.valueOf(sportDbInfos));
				Log.i("sportdb", (sportDbInfos == null ? 0 : sportDbInfos.size()) + "");
				Intent intent2 = new Intent(getActivity(),
						ProgrammeActivity.class);
				mContext.startActivity(intent2);
			} else {
				// 运动动画文件都已下载到本地时才直接开始运动
				if (checkSport()) {

					// This branch is reached only when checkSport found every animation file on
					// local storage. A missing file sends the user to ProgrammeActivity instead.
					Log.i("sportdb", sportDbInfos.toString());
					Log.i("sportdb", sportDbInfos.size() + "");

					Intent intent2 = new Intent(getActivity(),
							StartSportActivity.class);
					startActivity(intent2);
					isClean = false;
				} else {
					Intent intent2 = new Intent(getActivity(),
							ProgrammeActivity.class);
					mContext.startActivity(intent2);
				}
			}
			break;
		case R.id.clock_rl:
			intent = new Intent(mContext, AlarmListActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.rl_notice:
			// Without a token the notice screen is not opened; a login dialog is shown instead.
			if (token == null || "".equals(token)) {
				showDialog();
				return;
			}
			Intent intent1 = new Intent(getActivity(), NoticeActivity.class);
			mContext.startActivity(intent1);
			break;
		case R.id.ll_share:
			showShare();
			break;

		default:
			break;
		}

	}

	/**
	 * Returns true only when every row's animation file is found in the insai9665 folder on
	 * external storage, and it stops at the first missing file. An empty list returns true, though
	 * the caller only calls it for a non-empty list.
	 */
	private boolean checkSport() {

		boolean flag = true;
		for (int i = 0; i < sportDbInfos.size(); i++) {
			String url = sportDbInfos.get(i).getGif();
			// The file name is the text after the last slash of the URL, for example "a/b/c.gif"
			// gives "c.gif". A URL with no slash is used whole, since lastIndexOf returns -1 and
			// substring starts at 0.
			String gifName = url.substring(url.lastIndexOf("/") + 1);
			String localPath = Environment.getExternalStorageDirectory()
					+ "/insai9665/";

			String gifPath = localPath + gifName;
			File file = new File(gifPath);
			if (!file.exists()) {
				flag = false;
				return flag;
			}
		}

		return flag;
	}

	// 计时器
	private void setLastSportTime() {
		// endTime is the stored end of the last workout, in epoch milliseconds.
		long endTime = SPUtil.getLong(x.app(), "endTime");

		long startTime = System.currentTimeMillis();

		// Whole minutes since endTime, plus one, so a workout that just ended shows 1 rather than
		// 0.
		int diff = (int) ((startTime - endTime) / (60 * 1000)) + 1;
		// The minute count is split into three-digit groups. For diff = 1234567 the groups are one
		// = 567, two = 234 and three = 1.
		int one = diff % 1000;
		int two = (diff / 1000) % 1000;
		int three = (diff % 1000000000) / 1000000;

		// The "000" pattern pads each group to three digits, so 1 shows as "001" and 234 as "234".
		DecimalFormat df = new DecimalFormat("000");
		String s1 = df.format(one);
		String s2 = df.format(two);
		String s3 = df.format(three);
		tv_one.setText(s1);
		tv_two.setText(s2);
		tv_three.setText(s3);

		Log.i("endTime", s1);
		Log.i("startTime", s2);
		Log.i("diff", s3);
	}

	/**
	 * 未登录，显示的对话框
	 */
	private void showDialog() {
		// The dialog cannot be dismissed by back or an outside tap. The positive button opens
		// LoginActivity, and the negative button only closes the dialog.
		AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity());
		builder3.setTitle("\u8bf7\u767b\u9646");
		builder3.setMessage("\u767b\u5f55\u624d\u53ef\u4f7f\u7528\u672c\u529f\u80fd\u54e6~");
		// 设置为不可取消
		builder3.setCancelable(false);
		builder3.setPositiveButton("\u9a6c\u4e0a\u53bb\u767b\u9646GO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
		builder3.setNegativeButton("\u518d\u901b\u901b",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示警告框
		builder3.create().show();

	}

	/**
	 * 功能尚未开通的提示框
	 */
	private void showDialog3() {
		// Builds a non-cancelable notice dialog whose only button closes it.
		AlertDialog.Builder builder3 = new AlertDialog.Builder(getActivity());
		builder3.setTitle("\u63d0\u793a");
		builder3.setMessage("\u8be5\u529f\u80fd\u5c1a\u672a\u5f00\u901a,\u656c\u8bf7\u671f\u5f85~");
		// 设置为不可取消
		builder3.setCancelable(false);
		builder3.setNegativeButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示警告框
		builder3.create().show();

	}

	/**
	 * 添加分享
	 */
	private void showShare() {
		// 取得sdcard的路径：
		String imgFilePath = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM/share80.png";
		// The image path points to a fixed PNG under the DCIM folder of external storage. SSO
		// authorisation is disabled before the share content is filled in.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("8H \u5de5\u95f4\u64cd");
		oks.setImagePath(imgFilePath);

		oks.setTitleUrl("http://workout.example/down.html");
		// The share text has three tiers by perfect score: 90 and up, 70 to 89, and below 70. The
		// same text is also used as the comment.
		if (oneperfectscore >= 90) {
			oks.setText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a" + oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
			oks.setComment("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a" + oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
		} else if (oneperfectscore >= 70 && oneperfectscore < 90) {
			oks.setText(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
			oks.setComment(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
		} else {
			oks.setText(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
			oks.setComment(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
		}
		oks.setUrl("http://workout.example/down.html");
		oks.setSite(getString(R.string.app_name));

		oks.setSiteUrl("http://workout.example/down.html");
		// 设置平台分享的监听
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			// For the four named platforms this overrides the share as a web page with the same
			// three score tiers and a fixed title. All other platforms keep the text set above.
			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (oneperfectscore >= 90) {
						paramsToShare.setText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a"
								+ oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
					} else if (oneperfectscore >= 70 && oneperfectscore < 90) {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
					} else {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
					}
					paramsToShare.setTitle("8H \u5de5\u95f4\u64cd");
				}
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (oneperfectscore >= 90) {
						paramsToShare.setText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a"
								+ oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
					} else if (oneperfectscore >= 70 && oneperfectscore < 90) {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
					} else {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
					}
					paramsToShare.setTitle("8H \u5de5\u95f4\u64cd");
				}
				if ("WechatFavorite".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (oneperfectscore >= 90) {
						paramsToShare.setText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a"
								+ oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
					} else if (oneperfectscore >= 70 && oneperfectscore < 90) {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
					} else {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
					}
					paramsToShare.setTitle("8H \u5de5\u95f4\u64cd");
				}
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (oneperfectscore >= 90) {
						paramsToShare.setText("\u4e16\u754c\u4e0a\u6700\u9065\u8fdc\u7684\u8ddd\u79bb\uff0c\u662f\u6211\u7684\u5b8c\u7f8e\u5ea6\u4e3a"
								+ oneperfectscore + "\u5206\uff0c\u800c\u4f60\u8fd8\u5750\u7740\u6ca1\u52a8~");
					} else if (oneperfectscore >= 70 && oneperfectscore < 90) {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u6fc0\u60c5\u662f\u6211\u5728\u71c3\u70e7~");
					} else {
						paramsToShare
								.setText(oneperfectscore + "\u5206\u2014\u2014\u575a\u6301\u662f\u6211\u7684\u6001\u5ea6~");
					}
					paramsToShare.setTitle("8H \u5de5\u95f4\u64cd");
				}
			}
		});
		// 启动分享GUI
		oks.show(getActivity());

		// 取得当前时间 天
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based. In the third month, index 2, on day 5, the key ends in
		// 0205; it only has to be different each day, not to be a real date.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		// The key is compared with the stored shareAppTime, so the bonus below is granted at most
		// once per calendar day on this device.
		int data = year * 10000 + month * 100 + day;
		Log.i("data", SPUtil.getInt(getActivity(), "shareAppTime") + "");
		// 每天首次分享奖励积分
		if (token != null && !token.equals("")) {

			// The bonus is granted right after the share panel is opened, not after a share
			// completes. The new day key is saved first, so a second share on the same day grants
			// nothing.
			if (SPUtil.getInt(getActivity(), "shareAppTime") != data) {
				Log.i("day", data + "");
				SPUtil.put(getActivity(), "shareAppTime", data);
				// Sends the points grant with the current token; its arguments are passed through
				// as they stand.
				InsertUserIntegralUtil
						.insertUserIntegralUtil(token, 10, 4, 0, 0);
			}
		}

	}
}
