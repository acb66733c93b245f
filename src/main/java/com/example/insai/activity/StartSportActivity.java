/*
 * Runs a swipeable exercise session with one page per exercise. onCreate loads every
 * SportListDBInfo row from the xUtils database and wraps each row in a StartSportFragment. Each
 * fragment's arguments carry a page label and the row. The fragment list feeds a pager adapter,
 * and looping background music then starts. The pager opens at the index saved under
 * "newcurrentPage", and every page change silences the prompt sounds held by T and
 * StartSportFragment. The static fields allperfectscore, perfectcount and bgMedia are shared state
 * that TestSportActivity also writes to.
 */
package com.example.insai.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;

import com.example.insai.CustomViewPager;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.fragment.StartSportFragment;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class StartSportActivity extends FragmentActivity {

	private ArrayList<StartSportFragment> fragments = new ArrayList<StartSportFragment>();
	private DbManager db;
	public static MediaPlayer bgMedia;
	public static Boolean isEnd = true;
	public static int isPlay2 = 0;
	public static StartSportActivity startSportActInstance;
	// 动态切换页面
	private NewImActivityAdapter adapter;
	public CustomViewPager vp_start_sport;
	public static int allperfectscore = 0;
	public static int perfectcount = 1;
	private List<SportListDBInfo> sportDbInfos = null;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes the newest instance through a static field; every onCreate overwrites it.
		startSportActInstance = this;
		isEnd = true;
		db = ((XutilsApplication) x.app()).getDbManager();

		setContentView(R.layout.activity_sprot_details);

		// initActionLib must run before initView, because the adapter and the offscreen limit both
		// read the fragment list it fills.
		initActionLib();
		initView();
		playBgMusic();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MobclickAgent.onEvent(getApplicationContext(), "yundong");
	}

	/**
	 * 动作库
	 */
	private void initActionLib() {
		try {
			// If the query throws, sportDbInfos stays null and the pager gets no pages.
			sportDbInfos = db.selector(SportListDBInfo.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (sportDbInfos != null) {
			for (int i = 0; i < sportDbInfos.size(); i++) {
				SportListDBInfo sportDbInfo = sportDbInfos.get(i);
				StartSportFragment startSportFragment = new StartSportFragment();
				Bundle bd = new Bundle();
				// The label is the 1-based position over the total, so the third of five rows gets
				// "3/5".
				bd.putString("currentPage", (i + 1) + "/" + sportDbInfos.size());
				bd.putSerializable("sportDbInfo", sportDbInfo);
				startSportFragment.setArguments(bd);
				fragments.add(startSportFragment);

			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		vp_start_sport = (CustomViewPager) findViewById(R.id.vp_sport_detail);
		adapter = new NewImActivityAdapter(this.getSupportFragmentManager(), fragments);
		vp_start_sport.setAdapter(adapter);

		int newcurrentPage = SPUtil.getInt(x.app(), "newcurrentPage");
		Log.i("newcurrentPage2", newcurrentPage + "");
		vp_start_sport.setCurrentItem(newcurrentPage, false);
		// Setting the limit to the page count keeps every fragment alive while the user swipes, so
		// each exercise keeps its state.
		vp_start_sport.setOffscreenPageLimit(fragments.size());
		vp_start_sport.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				StartSportFragment.musicUrl = 1;
				T.stopMp3();
				// Once "HAVE_RUN_FIRST" is "1", every selection plays the next prompt. Before
				// then, selecting page 0 only sets the flag, and any other page plays the prompt.
				// In all branches the fragment's player is stopped.
				if ("1".equals(SPUtil.getString(getApplicationContext(), "HAVE_RUN_FIRST"))) {
					T.playNextMusic();
					T.stopMp3();
					if (StartSportFragment.media != null) {
						StartSportFragment.media.stop();
					}
				} else {
					if (position == 0) {
						T.stopMp3();
						SPUtil.put(x.app(), "HAVE_RUN_FIRST", "1");
						if (StartSportFragment.media != null) {
							StartSportFragment.media.stop();
						}
					} else {
						T.playNextMusic();
						T.stopMp3();
						if (StartSportFragment.media != null) {
							StartSportFragment.media.stop();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// Each fragment's sensor listener is removed and its loop stopped, so no counting runs
		// while the screen is hidden. The background player is paused rather than released.
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).sensorManager != null) {
				fragments.get(i).sensorManager.unregisterListener(fragments.get(i).sensorEventListener);
			}
			fragments.get(i).stopLoop();
		}
		if (bgMedia != null) {
			if (bgMedia.isPlaying()) {
				bgMedia.pause();
			}
		}
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void onBackPressed() {
		StartSportFragment.musicUrl = 1;
		// Each exercise stores its counters under its name plus "currentCount" or "shakeCount".
		// Zeroing them here makes the next session start fresh.
		for (int i = 0; i < sportDbInfos.size(); i++) {
			SPUtil.put(x.app(), sportDbInfos.get(i).getName() + "currentCount", "0");
			SPUtil.put(x.app(), sportDbInfos.get(i).getName() + "shakeCount", "0");
		}
		// 关闭背景音乐
		if (bgMedia != null) {
			bgMedia.stop();
		}
		// 关闭提示音乐
		if (T.numMedia != null) {
			T.stopMp3();
		}
		StartSportFragment.isBack = false;
		finish();
		
	}

	/**
	 * Any earlier player is released before it is replaced, so only one background player is held
	 * at a time.
	 */
	public static void playBgMusic() {
		if (bgMedia != null) {
			bgMedia.release();
		}
		bgMedia = createBgMp3();
		try {
			bgMedia.setLooping(true);
			bgMedia.prepare();
			bgMedia.start();
		} catch (IllegalStateException | IOException e) {
			e.printStackTrace();
		}
	}

	public static MediaPlayer createBgMp3() {
		// MediaPlayer.create returns an already prepared player. Stopping it moves it to the
		// Stopped state, which is why callers must call prepare() before start().
		MediaPlayer mp = MediaPlayer.create(x.app(), R.raw.bg);
		mp.stop();
		return mp;
	}

	/**
	 * Serves pages straight from the shared fragment list by position, with an empty title for
	 * every page.
	 */
	public class NewImActivityAdapter extends FragmentPagerAdapter {

		private ArrayList<StartSportFragment> mFragments;

		public NewImActivityAdapter(FragmentManager fm, ArrayList<StartSportFragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int arg0) {
			return "";
		}

		@Override
		public int getCount() {

			return mFragments.size();
		}

	}

}
