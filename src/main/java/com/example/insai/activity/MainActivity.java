/*
 * Hosts three fragments that the bottom radio group swaps in one container, and keeps day-session
 * state in SPUtil. onCreate compares today's date and time-of-day period with the ones exit saved
 * last time and resets progress keys when they differ. It also grants the once-a-day integral when
 * a token is stored. The back key needs a second press within 2 seconds; that press saves the exit
 * date, period and time, then finishes and ends the process.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.insai.R;
import com.example.insai.fragment.HomeFragment;
import com.example.insai.fragment.MeFragment;
import com.example.insai.fragment.PointFragment;
import com.example.insai.utils.AlarmSetClock;
import com.example.insai.utils.InsertUserIntegralUtil;
import com.example.insai.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.x;

/**
 * 主页面
 */
public class MainActivity extends Activity {

	/**
	 * The list order must match the radio group's child order, because occl picks a fragment by
	 * child index: 0 home, 1 point, 2 me.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup radioGroup;
	private LinearLayout linearLayout_mask;
	private ImageView imageView_mask;
	private String token;
	/**
	 * Starting at 0 makes the first back press always show the toast, since the current time minus
	 * 0 is far over 2000.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// super is not called for the back key, so the default back handling started from
			// onKeyDown is skipped.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void exit() {
		// A press at t followed by one at t+1500 ms exits. A press at t+2500 shows the toast again
		// and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			
			Calendar c = Calendar.getInstance();
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The format must match the string built in onCreate exactly, because the two are
			// compared with equals.
			String date = c.get(Calendar.YEAR) + "/" + month + "/" + day;
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int sign = 0;
			
			// time-of-day period: 1 morning, 2 afternoon, 0 otherwise
			if (hour >= 8 && hour <12) {
				sign = 1;
			}else if (hour >=12 && hour <18) {
				sign = 2;
			}else {
				sign = 0;
			}
			
			Log.i("date", date);
			Log.i("sign", sign+"");
			
			SPUtil.put(x.app(), "stopAppDate", date);
			SPUtil.put(x.app(), "stopAppSign", sign);
			
			long endTime = System.currentTimeMillis();
			SPUtil.put(x.app(), "endTime", endTime);
			
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		radioGroup = (RadioGroup) findViewById(R.id.main_bottom_rg);
		this.fragments.add(new HomeFragment());
		this.fragments.add(new PointFragment());
		this.fragments.add(new MeFragment());

		MobclickAgent.openActivityDurationTrack(false);
		AlarmSetClock.setAlarms(this.getApplicationContext());
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		// For month index 0 and day 5 this gives "year/0/5", the same shape exit stores in
		// "stopAppDate".
		String date = year + "/" + month + "/" + day;
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int sign = 0;
		
		if (hour >= 8 && hour <12) {
			sign = 1;
		}else if (hour >=12 && hour <18) {
			sign = 2;
		}else {
			sign = 0;
		}
		
		String spDate = SPUtil.getString(x.app(), "stopAppDate");
		int spSign = SPUtil.getInt(x.app(), "stopAppSign");
		
		// The reset logic runs only when an earlier exit date was found. Otherwise all progress
		// keys are left as they are.
		if (spDate != null) {
			
		
			if (spDate.equals(date)) {
				if (sign == spSign) {	// 多次进入APP 
					SPUtil.put(x.app(), "isClean", false);
				}else {
					// A new period on the same day resets StartSportActivity's static score
					// fields. A new day does not touch those fields, but it also clears
					// "total_jd".
					StartSportActivity.allperfectscore = 0;//最多评分
					StartSportActivity.perfectcount = 1;//评级
					
					SPUtil.put(x.app(), "totalTime", "");
					SPUtil.put(x.app(), "newcurrentPage", 0);//健身计划显示模块
					SPUtil.put(x.app(), "isClean", true);
				}
			}else { // 打开APP重第二天开始
				SPUtil.put(x.app(), "totalTime", "");
				SPUtil.put(x.app(), "newcurrentPage", 0);//健身计划显示模块
				SPUtil.put(x.app(), "isClean", true);
				SPUtil.put(x.app(), "total_jd", 0);
				
			}
			
		}
		
		SPUtil.put(this, "keyFirstRun", false);
		radioGroup.setOnCheckedChangeListener(occl);
		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
		// Checking the first button fires occl, which puts HomeFragment in the container. That is
		// why the listener is set on the line before.
		radioButton.setChecked(true);
		token = SPUtil.getString(MainActivity.this, "token");
		
		int data = year * 10000 + month * 100 + day;
		if (token != null) {
			// Same day number as LoginActivity, so a login earlier today has already stored it and
			// no second grant happens.
			if (SPUtil.getInt(MainActivity.this, "startAppTime") != data) {
				Log.i("day", data+"");
				SPUtil.put(getApplicationContext(), "startAppTime", data);
				InsertUserIntegralUtil.insertUserIntegralUtil(token, 20, 2, 0, 0);
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener occl = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The index comes from the child position, not the id. Reordering the layout's buttons
			// changes which fragment each one shows.
			int index = group.indexOfChild(group.findViewById(checkedId));
			Fragment f = fragments.get(index);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_container, f);
			ft.commit();
		}

	};

	@Override
	public void onBackPressed() {
		// Writes "0", while the resets in onCreate write an empty string for the same key.
		SPUtil.put(x.app(), "totalTime", "0");
		finish();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
