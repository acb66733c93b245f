/*
 * Runs one shake test for the SportInfo passed in the launching intent. An accelerometer listener
 * detects each swing, times it and scores that time against the exercise's interval. It then posts
 * the running count to a handler, which draws progress and shows a completion dialog once max
 * repetitions are reached. The start and stop buttons turn counting off and on. They do this by
 * unregistering and re-registering the listener, and they keep the count in preferences under the
 * exercise name plus "shakeCount". Each swing's score is added to StartSportActivity's static
 * totals, and the average of those totals appears in the dialog.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.SportInfo;
import com.example.insai.ui.diyprogressbar.CBProgressBar;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TestSportActivity extends Activity implements View.OnClickListener {
	private SportInfo sportInfo;
	private TextView tv_group_name;
	private ImageView iv_start_back, iv_start_header;
	private CBProgressBar current_progress;
	private TextView tv_sport_count;
	private TextView tv_sport_content;
	private Button bt_stop_sport, bt_start_sport;
	private boolean hasRegister = false;
	private boolean isFinished = true;
	/**
	 * A message with what 1 carries the count in arg1. For example, arg1 3 with max 8 gives
	 * 3*100/8 = 37 percent in integer math and the text "3/8". When arg1 reaches max, the handler
	 * fills the bar, stops the sensor, plays the end sound and opens the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.arg1 < max) {
					isFinished = false;
					current_progress.updateProgress(msg.arg1 * 100 / max);
					tv_sport_content.setText("已完成" + msg.arg1 + "/" + max);
				} else if (msg.arg1 == max) {
					current_progress.updateProgress(100);
					tv_sport_content.setText("已完成");
					isFinished = true;
					if (sensorManager != null) {
						sensorManager.unregisterListener(sensorEventListener);
					}
					T.playMp3(R.raw.test_end);
					showDialog2();
				}
				break;

			default:
				break;
			}
		};
	};

	public static int musicUrl = 1;
	public int max = 8;
	private long time1;
	private long time2;
	private int perfectscore;
	private float standard_value;
	private float oneperfectscore;
	private int int_oneperfectscore;

	private SensorManager sensorManager;
	/**
	 * At rest, |ax|+|ay|+|az| of gravity alone lies between about 9.8 and 17 depending on
	 * orientation, so a reading above 19 needs real motion.
	 */
	private float medumValue = 19;// 越小越灵敏
	private long startTime = 0;
	/**
	 * A swing counts only if more than this many milliseconds pass between its dip and its rise.
	 */
	private long sensitivityTime = 1500;
	private int shake_count = 0;
	private boolean isBySensor;
	/**
	 * Counts readings above 41 within the current swing. A second such reading throws the swing
	 * away.
	 */
	private int Big_num = 0;
	private float temp2 = 0;
	private float temp1 = 0;
	// 晃动阶段（0等待开始；1已开始计时）
	private int shakePhase = 0;
	private static MediaPlayer media;
	private static MediaPlayer bgMedia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_sport);
		sportInfo = (SportInfo) getIntent().getSerializableExtra("sportInfo");

		playBgMusic();
		init();
		initViewData();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		// An interval of 0 falls back to a 2000 ms target rhythm for scoring.
		if (sportInfo.getInterval() == 0) {
			standard_value = 2000;
		} else {
			standard_value = sportInfo.getInterval();
		}
		// The start sound plays once. Three seconds later a simulated click on the stop button
		// runs the branch that turns counting on.
		media = createLocalMp3();
		try {
			media.prepare();
			media.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bt_stop_sport.performClick();
				bt_start_sport.setVisibility(View.VISIBLE);
				bt_stop_sport.setVisibility(View.GONE);
			}
		}, 3000);
	}

	private void initViewData() {
		// Shows the exercise name without its first three characters.
		tv_group_name.setText(sportInfo.getName().substring(3));
		current_progress.setRenderRate(0);
		current_progress.updateProgress(0);
		isFinished = false;
		// In onCreate this runs before sensorManager is assigned, so here it registers nothing.
		// The listener is first registered by the stop-button branch.
		if (sensorManager != null && !hasRegister) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			hasRegister = true;
		}
	}

	private void init() {
		iv_start_header = (ImageView) findViewById(R.id.iv_start_header);
		iv_start_back = (ImageView) findViewById(R.id.iv_start_back);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		current_progress = (CBProgressBar) findViewById(R.id.current_progress);
		tv_sport_count = (TextView) findViewById(R.id.tv_sport_count);
		bt_start_sport = (Button) findViewById(R.id.bt_start_sport);
		bt_stop_sport = (Button) findViewById(R.id.bt_stop_sport);
		tv_sport_content = (TextView) findViewById(R.id.tv_sport_content);

		iv_start_back.setOnClickListener(this);
		bt_stop_sport.setOnClickListener(this);
		bt_start_sport.setOnClickListener(this);

		// Takes the text after the last slash as the file name, so ".../a/b.gif" gives "b.gif". A
		// cached copy in external storage is used if it exists; otherwise the original URL is
		// loaded.
		String gifName = sportInfo.getGif().substring(sportInfo.getGif().lastIndexOf("/") + 1);
		ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false)
		// 是否忽略GIF格式的图片
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		if (new File(Environment.getExternalStorageDirectory() + "/insai9665/" + gifName).exists()) {
			x.image().bind(iv_start_header, Environment.getExternalStorageDirectory() + "/insai9665/" + gifName, imageOptions);
		} else {
			x.image().bind(iv_start_header, sportInfo.getGif(), imageOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start_back:
			if (media != null) {
				media.release();
			}
			if (bgMedia != null) {
				bgMedia.release();
			}
			if (T.numMedia != null) {
				T.numMedia.release();
			}
			finish();
			break;
		case R.id.bt_start_sport:
			bt_stop_sport.setVisibility(View.VISIBLE);
			bt_start_sport.setVisibility(View.GONE);

			if (bgMedia != null) {
				bgMedia.pause();
			}
			// Saves the count so that the stop branch can restore it when counting resumes.
			SPUtil.put(x.app(), sportInfo.getName() + "shakeCount", shake_count + "");
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorEventListener);
				break;
			}
			// 没有传感器时继续执行下一分支
		case R.id.bt_stop_sport:
			if (bgMedia != null) {
				bgMedia.start();
			}
			bt_stop_sport.setVisibility(View.GONE);
			bt_start_sport.setVisibility(View.VISIBLE);
			// A missing saved value means no pause has happened yet, so counting starts at 0.
			if (SPUtil.getString(x.app(), sportInfo.getName() + "shakeCount") == null) {
				shake_count = 0;
			} else {
				shake_count = Integer.parseInt(SPUtil.getString(x.app(), sportInfo.getName() + "shakeCount"));
			}
			if (sensorManager != null) {
				sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			}
			// Resetting max to 8 and setting isBySensor re-enables counting in the listener.
			max = 8;
			isBySensor = true;
			break;
		default:
			break;
		}
	}

	public MediaPlayer createLocalMp3() {
		// The start sound is stopped after creation for the same reason as the background player.
		// It needs prepare() before start(), as onCreate does.
		MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.start);
		mp.stop();
		return mp;
	}

	// 监听重力感应的变换
	public SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float ax = values[0];
			float ay = values[1];
			float az = values[2];
			// temp2 keeps the previous magnitude and temp1 the current one. Only the direction of
			// change between them drives the swing phases.
			temp2 = temp1;
			temp1 = Math.abs(ax) + Math.abs(ay) + Math.abs(az);
			// 幅度（这里只检测晃动幅度）
			if (temp1 > medumValue) {
				if (isBySensor && shake_count < max) {
					// In phase 0, a falling reading above the threshold marks the start time and
					// moves to phase 1. In phase 1, a rising reading ends the swing and times it.
					if (shakePhase == 0) {
						if (temp1 < temp2) {
							time1 = System.currentTimeMillis();
							shakePhase = 1;
						}
					}
					if (shakePhase == 1) {
						if (temp1 > temp2) {
							time2 = System.currentTimeMillis();
							Log.i("time2 - time1", (time2 - time1) + " .." + temp1);
							// A swing with two readings above 41 is reset without counting.
							if (temp1 > 41) {
								Big_num++;
								if (Big_num > 1) {
									shakePhase = 0;
									Big_num = 0;
									return;
								}
							}
							// A gap over 4000 ms is taken as no swing. The phase resets so the
							// next dip starts a new timing.
							if (time2 - time1 > 4000) {
								shakePhase = 0;
								return;
							}
							// A gap of 1500 ms or less leaves the phase at 1, so a later rising
							// reading is still timed from the same time1.
							if (time2 - time1 > sensitivityTime) {// 动作间隔超过灵敏时间才计数
								shakePhase = 0;
								shake_count++;// 执行一次运动动作
								Big_num = 0;
								if (T.numMedia != null) {
									T.numMedia.release();
								}
								perfectscore = perfectscore(time2 - time1, standard_value);// 计算完美得分

								StartSportActivity.allperfectscore = StartSportActivity.allperfectscore + perfectscore;
								// Both operands are int, so the division truncates before the
								// result becomes a float. For example, a total of 250 with
								// perfectcount 3 gives 83. perfectcount is incremented only after
								// this average is taken.
								oneperfectscore = StartSportActivity.allperfectscore / StartSportActivity.perfectcount;
								Log.i("measured_value", StartSportActivity.allperfectscore + "");
								Log.i("standard_value", oneperfectscore + "");
								int_oneperfectscore = (int) oneperfectscore;

								StartSportActivity.perfectcount++;
								tv_sport_count.setText("完美度得分: " + perfectscore + "分");
								startTime = System.currentTimeMillis();
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = shake_count;
								handler.sendMessage(msg);
								return;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Turns the timing error into a score band and plays that band's sound. For example, measured
	 * 2300 against a standard of 2000 gives an error of 15. That falls in the 10 to 20 band, so
	 * the score is 100 - 15 + 10 = 95. An error below 10 scores 100, errors from 10 up to 50 score
	 * 110 minus the error, and 50 or more keeps the default of 10.
	 */
	private int perfectscore(float measured_value, float standard_value) {
		// （实际数值-设定数值）/设定数值*100；得到误差值
		float delt_error = (Math.abs(measured_value - standard_value)) / standard_value * 100;
		int score = 10;// 默认为10特殊防范
		if (delt_error < 10) {
			T.playMp3(getMusicUrl(5));
			score = 100;
		} else if (delt_error < 20) {
			T.playMp3(getMusicUrl(4));
			score = (int) (100.0F - delt_error + 10);
		} else if (delt_error < 30) {
			T.playMp3(getMusicUrl(3));
			score = (int) (100.0F - delt_error + 10);
		} else if (delt_error < 40) {
			T.playMp3(getMusicUrl(2));
			score = (int) (100.0F - delt_error + 10);
		} else if (delt_error < 50) {
			T.playMp3(getMusicUrl(1));
			if ((100.0F - delt_error + 10) > 0) {
				score = (int) (100.0F - delt_error + 10);
			}
		} else {
			T.playMp3(getMusicUrl(1));
		}
		return score;
	}

	/**
	 * Creates a fresh looping background player and stores it in the static field.
	 */
	public static void playBgMusic() {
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
		MediaPlayer mp = MediaPlayer.create(x.app(), R.raw.bg);
        mp.stop();
		return mp;
	}

	/**
	 * The dialog cannot be cancelled, so the user must press OK, which releases the players and
	 * closes the screen. The average is shown as a float, for example "83.0".
	 */
	private void showDialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("恭喜");
		builder.setMessage("您已完成训练,完美度为：" + oneperfectscore);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (media != null) {
					media.release();
				}
                if (T.numMedia != null) {
                    T.numMedia.release();
                }
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Levels 1 to 5 pick the matching sound for the score band; any other level picks the "good"
	 * sound.
	 */
	private int getMusicUrl(int level) {
		int rawId = 0;
		switch (level) {
		case 1:
			rawId = R.raw.one;
			break;
		case 2:
			rawId = R.raw.two;
			break;
		case 3:
			rawId = R.raw.three;
			break;
		case 4:
			rawId = R.raw.four;
			break;
		case 5:
			rawId = R.raw.five;
			break;
		default:
			rawId = R.raw.good;
			break;
		}
		return rawId;
	}

	/**
	 * Asks the user to confirm leaving. OK releases the start sound and finishes the screen;
	 * Cancel only dismisses the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出运动吗?");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
                if (media != null) {
                    media.release();
                }
				finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler also drops the delayed 3-second click if the screen closes before
		// it fires.
		handler.removeCallbacksAndMessages(null);
		musicUrl = 1;
		if (bgMedia != null) {
			bgMedia.release();
		}
		if (T.numMedia != null) {
			T.numMedia.release();
		}
		if (media != null) {
			media.release();
		}
		// Resets the stored count so that the next test of this exercise starts at zero.
		SPUtil.put(x.app(), sportInfo.getName() + "shakeCount", "0");
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TestSport"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TestSport");
	}
}
