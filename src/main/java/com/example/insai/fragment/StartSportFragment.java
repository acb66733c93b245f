/*
 * Runs one exercise page inside StartSportActivity's ViewPager and tracks progress in one of three
 * ways chosen by the exercise type: type 1 counts accelerometer swings and scores each one against
 * a target duration, type 2 counts seconds, and type 3 counts timed repetitions with a voice per
 * tick. Timer ticks reach the handler as message 0 and counted swings as message 1. Both update
 * the progress ring, and on reaching max they mark the exercise done in SPUtil storage. They then
 * either move the pager to the next page or, on the last page, upload points and show the
 * completion dialog. Progress, per-exercise times, the resume page and the average score live in
 * SPUtil keys, mostly built from the exercise name, so a paused or reopened session can pick up
 * again. currentPage is read as a one-digit current page at index 0 and a total from index 2, and
 * several static fields of this class, StartSportActivity and T are shared by every page.
 */
package com.example.insai.fragment;

import android.app.AlertDialog;
import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.StartSportActivity;
import com.example.insai.bean.InsertUserInfo;
import com.example.insai.bean.InsertUserJson;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.ui.diyprogressbar.CBProgressBar;
import com.example.insai.utils.InsertUserIntegralUtil;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Handles clicks for its own back, start/pause and music buttons. Its arguments must carry a
 * serializable sportDbInfo and a currentPage string, which onCreateView reads before any view
 * exists.
 */
public class StartSportFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Set once onStart has registered the accelerometer listener, so a later onStart does not
     * register it again. This class never clears it.
     */
    private boolean hasRegister = false;

    /**
     * The exercise this page shows. Its name prefixes the per-exercise SPUtil keys, and its type,
     * num, interval and gif drive the mode, the target, the tick period and the animation.
     */
    private SportListDBInfo sportDbInfo;
    public SensorManager sensorManager; // 传感器管理对象
    /**
     * Type 1 counts sensor swings, 2 counts seconds and 3 counts repetitions on a timer;
     * performStartSport starts nothing for any other value.
     */
    private int type; // 运动计时方式
    /**
     * The pager index read in onDestroy and saved there as the resume point.
     */
    private int currentItem;
    /**
     * Login token read in onViewCreated; insertSportIntegral uploads nothing when it is null or
     * empty.
     */
    private String token;
    private DbManager db;
    private Chronometer tv_total_time;

    private Button bt_start_sport;
    private Button bt_stop_sport;
    private AnimDownloadProgressButton bt_total_progress;
    private ImageView iv_start_back;
    private ImageView iv_start_header;
    private TextView tv_group_name;
    private CBProgressBar current_progress;
    private TextView tv_sport_count;
    private TextView tv_sport_content;
    private ImageView iv_sport_music;
    private ImageView iv_sport_stop_music;

    /**
     * Score of the most recent counted swing, from 10 to 100.
     */
    private int perfectscore;
    /**
     * Running average score over counted swings, which feeds the upload, the points formula and
     * the share text.
     */
    private float oneperfectscore;
    /**
     * Truncated copy of the average, stored under "oneperfectscore".
     */
    private int int_oneperfectscore;

    // 手机震动值
    private float medumValue = 19;
    private long startTime = 0;
    /**
     * Minimum time in milliseconds from trough to peak for a swing to count.
     */
    private long sensitivityTime = 1500;
    /**
     * Swings counted for this exercise. It is restored from and saved to the name + "shakeCount"
     * key so that pausing keeps it.
     */
    private int shake_count = 0;
    /**
     * Target swing duration in milliseconds used by perfectscore, taken from the exercise interval
     * or 2000 when the interval is 0.
     */
    private float standard_value;
    /**
     * Counts rises stronger than 41 since the last counted or dropped swing; a second such rise
     * drops the swing.
     */
    private int Big_num = 0;
    /**
     * Previous summed reading, shifted from temp1 before each new event so that the two can be
     * compared for rising or falling.
     */
    private float temp2 = 0;
    /**
     * Sum of absolute acceleration on the three axes for the latest event.
     */
    private float temp1 = 0;
    public String currentPage;
    private int data;

    /**
     * The most recently created page, set in onCreateView.
     */
    public static StartSportFragment mInstance;
    /**
     * Static gate for the delayed auto-start runnables: each one clicks start only while this is
     * true. onCreateView sets it true.
     */
    public static Boolean isBack = true;
    public static Boolean isbreakpoint = false;
    /**
     * Start prompt player, shared by all pages because it is static. onCreateView creates it, and
     * the dialogs and onDestroy release it.
     */
    public static MediaPlayer media;
    /**
     * Index of the next number voice for type 3 ticks, passed to getMusicUrl and incremented per
     * tick. Because it is static it carries across pages until onDestroy resets it to 1.
     */
    public static int musicUrl = 1;
    /**
     * Paused in onStop and released in onDestroy when something has set it.
     */
    public MediaPlayer createBgMp3;

    /**
     * Resume index read from "newcurrentPage" in onCreateView; 0 means start from page 1.
     */
    private int isplay;
    /**
     * 0 waits for a falling reading above the threshold, 1 waits for the rise that follows it.
     */
    private int shakeStep = 0; // 波峰波谷检测状态
    /**
     * time1 marks the fall and time2 the following rise; their difference is the swing duration.
     */
    private long time1, time2;

    // 传感器加速度变化监听
    public SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        // A swing is one fall followed by one rise of the summed acceleration, with both readings
        // above medumValue. Readings at or below 19 change nothing except temp1 and temp2, so only
        // swings whose peaks exceed 19 are seen at all.
        @Override
        public void onSensorChanged(SensorEvent event) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // At rest gravity alone gives a sum between about 9.8 (all on one axis) and 17 (9.8 ×
            // √3, spread evenly), which stays under the 19 threshold.
            temp2 = temp1;
            temp1 = Math.abs(x) + Math.abs(y) + Math.abs(z);
            if (temp1 > medumValue) { // 检测到波峰，开始监听什么时候回到波谷
                // Swings count only after performStartSport has set isBySensor and only while
                // fewer than max swings have been counted.
                if (isBySensor && shake_count < max) {
                    if (shakeStep == 0 && temp1 < temp2) { // 代表从波峰开始监听到波谷,
                        // 此时按下时间点
                        time1 = System.currentTimeMillis();
                        shakeStep = 1;
                    }
                    if (shakeStep == 1 && temp1 > temp2) { // 代表从波谷再次监听到波峰，此时释放时间点
                        time2 = System.currentTimeMillis();
                        Log.i("time2 - time1", (time2 - time1) + " .." + temp1);
                        // Big_num is cleared only when a swing counts or is dropped here, so two
                        // strong rises within the same or successive uncounted swings drop the
                        // current one.
                        if (temp1 > 41) { // 作为粗略的筛
                            Big_num += 1;
                            if (Big_num > 1) {// 对于超级粗暴的人，直接干掉
                                shakeStep = 0;
                                Big_num = 0;
                                return; // 接着下次震动
                            }
                        }
                        // Durations of 1500 ms or less pass neither test, so shakeStep stays 1 and
                        // a later rise is timed from the same time1.
                        if (time2 - time1 > 4000) { // 筛掉事非常慢的震动。
                            shakeStep = 0;
                        } else if (time2 - time1 > sensitivityTime) { // 筛完成的震动
                            shakeStep = 0;
                            shake_count++;
                            Big_num = 0; // 成为下次循环的开始。

                            if (T.numMedia != null) //在进行计数的时候将音乐释放
                            {
                                T.numMedia.release();

                            }

                            // Scores this swing's duration against the target; for example, a 2300
                            // ms swing against a 2000 ms target is 15% off and scores 95.
                            perfectscore = perfectscore((time2 - time1), standard_value);
                            StartSportActivity.allperfectscore += perfectscore;
                            // The running total is divided by perfectcount before perfectcount is
                            // incremented, so the average uses the count as it stood before this
                            // swing. Both fields are static in StartSportActivity and shared
                            // across pages.
                            oneperfectscore = StartSportActivity.allperfectscore / StartSportActivity.perfectcount;
                            Log.i("measured_value", StartSportActivity.allperfectscore + "");
                            Log.i("standard_value", oneperfectscore + "");
                            int_oneperfectscore = (int) oneperfectscore;
                            SPUtil.put(getContext(), "oneperfectscore", int_oneperfectscore);
                            StartSportActivity.perfectcount += 1;
                            tv_sport_count.setText("完美度得分: " + perfectscore + "分");
                            startTime = System.currentTimeMillis();
                            // The UI update and the completion check are sent to the handler as
                            // message 1, carrying the new count.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = shake_count;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };

    public int conten = 0;
    /**
     * Target count taken from the exercise num in performStartSport; both handler cases compare
     * against it.
     */
    public int max = 0;
    /**
     * Timer ticks so far. It is restored from name + "currentCount" in performStartSport and
     * incremented on the Timer thread in startTime.
     */
    private int count = 0;
    /**
     * True once max is reached. setUserVisibleHint resets and restarts the page only while it is
     * false, and onCreateView sets it false.
     */
    private boolean isFinished = true;

    /**
     * Bound to the looper of the thread that constructs the fragment, so ticks from the Timer
     * thread reach the views only through messages handled here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timer ticks. arg1 is the count before the tick incremented it, so completion
                // comes on tick max + 1; for example, type 2 with num 30 and 1 s delay and period
                // ends about 31 s after start.
                case 0:
                    if (msg.arg1 == max) {
                        tv_total_time.stop();
                        stopLoop();
                        tv_sport_content.setText("已完成");
                        // Marks the exercise done and saves the chronometer text, which
                        // insertSportIntegral later reads as minutes and seconds.
                        SPUtil.put(x.app(), sportDbInfo.getName(), "1");
                        SPUtil.put(x.app(), sportDbInfo.getName() + "totalTime", tv_total_time.getText().toString());
                        isFinished = true;
                        if (Integer.parseInt(currentPage.substring(0, 1)) == Integer.parseInt(currentPage.substring(2))) {//判断---当前页数和一共多少页数
                            Log.i("duandian1", Integer.parseInt(currentPage.substring(0, 1)) + "");
                            Log.i("duandian2", Integer.parseInt(currentPage.substring(2)) + "");
                            // Setting isEnd false stops onDestroy from saving a resume index, and
                            // newcurrentPage 0 makes the next session begin at page 1.
                            StartSportActivity.isEnd = false;
                            SPUtil.put(x.app(), "newcurrentPage", 0);
                            insertSportIntegral();
                            showDialog2();//弹出对话框
                            T.playMp3(R.raw.end);
                        } else {//如果不等于运动全部结束
                            // Page numbers are one-based and pager items zero-based, so selecting
                            // the current page number shows the next page. For example, "2/5"
                            // selects item 2, the third page, 600 ms after completion.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("isplay", isplay + "");

                                    Log.i("nextpager", Integer.parseInt(currentPage.substring(0, 1)) + "");
                                    StartSportActivity.startSportActInstance.vp_start_sport.setCurrentItem(Integer.parseInt(currentPage.substring(0, 1)), false);//vp_start_sport为 viewpager组件---设置发那页的位置
                                }
                            }, 600); // 延时
                        }
                    } else {
                        // Not yet done: record the exercise as unfinished, then refresh the label
                        // for the current mode.
                        isFinished = false;
                        SPUtil.put(x.app(), (sportDbInfo.getName()) + "finish", "no");
                        switch (type) {
                            case 2:
                                // count has already been incremented by this tick, so the label
                                // includes the current second.
                                tv_sport_content.setText("已完成" + count + "秒");
                                break;
                            case 3:
                                tv_sport_content.setText("已完成" + count + "/" + max);
                                if (T.numMedia != null) //在进行计数的时候将音乐释放
                                {
                                    T.numMedia.release();

                                }
                                // Each repetition plays the next number voice. From the sixth tick
                                // on, getMusicUrl returns good, until onDestroy resets musicUrl.
                                T.playMp3(getMusicUrl(musicUrl));
                                musicUrl++;

                                break;
                            default:
                                break;
                        }
                        // 设置当前进度条
                        current_progress.updateProgress(count * 100 / max);
                    }
                    break;
                // Swing counts from the sensor listener. Unlike case 0, completion here also
                // unregisters the listener, and the next page is selected with the pager's default
                // scrolling.
                case 1:
                    if (msg.arg1 < max) {
                        isFinished = false;
                        current_progress.updateProgress((msg.arg1 * 100 / max));
                        tv_sport_content.setText("已完成" + msg.arg1 + "/" + max);
                    } else if (msg.arg1 == max) {
                        current_progress.updateProgress(100);
                        tv_sport_content.setText("已完成");
                        tv_total_time.stop();
                        isFinished = true;
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(sensorEventListener);
                        }
                        SPUtil.put(x.app(), sportDbInfo.getName(), "1");
                        SPUtil.put(x.app(), sportDbInfo.getName() + "totalTime", tv_total_time.getText().toString());

                        if (Integer.parseInt(currentPage.substring(0, 1)) == Integer.parseInt(currentPage.substring(2))) {//此字段用来判断当前页是否等于总页数
                            SPUtil.put(x.app(), "newcurrentPage", 0);
                            StartSportActivity.isEnd = false;
                            T.playMp3(R.raw.end);
                            insertSportIntegral();//振动完成提交积分
                            showDialog2();

                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartSportActivity.startSportActInstance.vp_start_sport.setCurrentItem(Integer.parseInt(currentPage.substring(0, 1)));
                                }
                            }, 600); // 延时
                        }

                    } else {
                        // A count above max only updates the label.
                        tv_sport_content.setText("已完成");
                    }
                    break;
            }
        }

        ;
    };

    /**
     * The current tick job; startTime replaces it and stopLoop clears it.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Milliseconds before the first tick. performStartSport sets it to 1000 for type 2 and 2000
     * for type 3.
     */
    private long delay = 1000;
    /**
     * Milliseconds between ticks: 1000 for type 2, and the interval in seconds times 1000 for type
     * 3.
     */
    private long period = 1000;
    /**
     * All stored exercises, loaded in onCreateView. insertSportIntegral sends one entry per
     * element, and a failed query leaves this list empty.
     */
    private List<SportListDBInfo> sportDbInfos = new ArrayList<SportListDBInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInstance = this;
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        db = ((XutilsApplication) x.app()).getDbManager();
        try {
            // A DbException is only printed, leaving sportDbInfos as the empty list.
            sportDbInfos = db.findAll(SportListDBInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        Bundle bundle = getArguments();
        // The bundle must contain sportDbInfo; everything below reads from it.
        sportDbInfo = (SportListDBInfo) bundle.getSerializable("sportDbInfo");
        type = sportDbInfo.getType();

        // An interval of 0 falls back to a 2000 ms target for swing scoring.
        if (sportDbInfo.getInterval() == 0){
            standard_value = 2000;
        }else{
            standard_value = sportDbInfo.getInterval();
        }

        // Expected as one digit, one separator character, then the total, because every reader
        // uses substring(0, 1) and substring(2).
        currentPage = bundle.getString("currentPage");
        isFinished = false;

        isBack = true;
        // newcurrentPage holds the pager index that onDestroy saved. When it is 0, only page 1
        // plays the prompt and auto-starts.
        isplay = SPUtil.getInt(x.app(), "newcurrentPage");
        if (isplay == 0) {
            if (Integer.parseInt(currentPage.substring(0, 1)) == 1) {//第一页
                //播放提示语音
                media = createLocalMp3();
                try {
                    // createLocalMp3 returns a stopped player, and MediaPlayer needs prepare again
                    // before start after stop.
                    media.prepare();
                    media.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // After 3 s, and only while isBack is true, clicking bt_stop_sport runs
                // performStartSport, and the two buttons are then set back to the running layout.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isBack) {
                            bt_stop_sport.performClick();
                            bt_start_sport.setVisibility(View.VISIBLE);
                            bt_stop_sport.setVisibility(View.GONE);
                        }
                    }
                }, 3000); // 延时
            }
        } else {
            // Resuming: only the page right after the saved index plays the prompt and
            // auto-starts, for example page 3 when index 2 was saved.
            if (Integer.parseInt(currentPage.substring(0, 1)) == SPUtil.getInt(x.app(), "newcurrentPage") + 1) {
                //播放提示语音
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
                        if (isBack) {
                            bt_stop_sport.performClick();
                            bt_start_sport.setVisibility(View.VISIBLE);
                            bt_stop_sport.setVisibility(View.GONE);
                        }
                    }
                }, 3000); // 延时
            }
        }
        view = inflater.inflate(R.layout.layout_start_sport, container, false);
        return view;
    }

    /**
     * MediaPlayer.create returns a prepared player; stopping it at once leaves a silent player
     * that callers must prepare before start.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.start);
        mp.stop();
        return mp;
    }

    /**
     * Same pattern as createLocalMp3 for the background track: the player comes back stopped and
     * needs prepare before start.
     */
    public MediaPlayer createBgMp3() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.bg);
        mp.stop();
        return mp;
    }

    /**
     * Binds the views, wires their clicks to this fragment and loads the exercise GIF.
     * initViewData runs last because it writes into these views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_start_header = (ImageView) view.findViewById(R.id.iv_start_header);
        iv_start_back = (ImageView) view.findViewById(R.id.iv_start_back);
        tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
        current_progress = (CBProgressBar) view.findViewById(R.id.current_progress);
        tv_sport_count = (TextView) view.findViewById(R.id.tv_sport_count);
        tv_total_time = (Chronometer) view.findViewById(R.id.chronometer);
        // A format of "%s" shows the plain elapsed text, which is what the saved totalTime is
        // parsed from.
        tv_total_time.setFormat("%s");
        bt_total_progress = (AnimDownloadProgressButton) view.findViewById(R.id.bt_total_progress);
        bt_start_sport = (Button) view.findViewById(R.id.bt_start_sport);
        bt_stop_sport = (Button) view.findViewById(R.id.bt_stop_sport);
        tv_sport_content = (TextView) view.findViewById(R.id.tv_sport_content);
        iv_sport_music = (ImageView) view.findViewById(R.id.iv_sport_music);
        iv_sport_stop_music = (ImageView) view.findViewById(R.id.iv_sport_stop_music);

        iv_start_back.setOnClickListener(this);
        bt_stop_sport.setOnClickListener(this);
        bt_start_sport.setOnClickListener(this);
        iv_sport_music.setOnClickListener(this);
        iv_sport_stop_music.setOnClickListener(this);
        token = SPUtil.getString(getActivity(), "token");
        // 显示运动gif

        String gifName = sportDbInfo.getGif().substring(sportDbInfo.getGif().lastIndexOf("/") + 1);
        // 设置gif显示参数
        ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false) // 自动识别GIF加载为
                // GifDrawable 默认不对GIF图片做处理
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        // A file with the same name as the last path segment of the record's gif, under insai9665
        // on external storage, is preferred; otherwise the gif address in the record is loaded.
        if (new File(Environment.getExternalStorageDirectory() + "/insai9665/" + gifName).exists()) {
            x.image().bind(iv_start_header, Environment.getExternalStorageDirectory() + "/insai9665/" + gifName, imageOptions);

        } else {
            x.image().bind(iv_start_header, sportDbInfo.getGif(), imageOptions);
        }

        // 初始化数据
        initViewData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && !isFinished) {//并没有运动完成
            T.stopMp3();
            stopLoop();
            initViewData();
            tv_sport_content.setText("");
            bt_stop_sport.setVisibility(View.VISIBLE);
            bt_start_sport.setVisibility(View.GONE);
            if ((type == 1) && (sensorManager != null)) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        }

        // This branch and the next one, for item 0, do the same reset and delayed start.
        if (isVisibleToUser && StartSportActivity.startSportActInstance.vp_start_sport.getCurrentItem() != 0 && !isFinished) {
            stopLoop();
            initViewData();
            tv_sport_content.setText("");
            bt_stop_sport.setVisibility(View.VISIBLE);
            bt_start_sport.setVisibility(View.GONE);
            if ((type == 1) && (sensorManager != null)) {
                sensorManager.unregisterListener(sensorEventListener);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isBack) {
                        bt_stop_sport.performClick();
                        bt_start_sport.setVisibility(View.VISIBLE);
                        bt_stop_sport.setVisibility(View.GONE);
                    }
                }
            }, 3000); // 延时
        }
        if (isVisibleToUser && StartSportActivity.startSportActInstance.vp_start_sport.getCurrentItem() == 0 && !isFinished) {
            stopLoop();
            initViewData();
            tv_sport_content.setText("");
            bt_stop_sport.setVisibility(View.VISIBLE);
            bt_start_sport.setVisibility(View.GONE);
            if ((type == 1) && (sensorManager != null)) {
                sensorManager.unregisterListener(sensorEventListener);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isBack) {
                        bt_stop_sport.performClick();
                        bt_start_sport.setVisibility(View.VISIBLE);
                        bt_stop_sport.setVisibility(View.GONE);
                    }
                }
            }, 3000); // 延时
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs only; onStart registers the accelerometer once, for type 1 pages, at the normal
        // delay. Counting still waits for isBySensor, which only performStartSport sets.
        Log.i("currentPage", currentPage);
        if ((sensorManager != null)//设置感应器
                && (1 == type) && !hasRegister) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            hasRegister = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for StartSport, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("StartSport"); // 手动统计页面
        Log.i("currentPage", currentPage);


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartSport");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only pauses the background player, so onStart-onStop cycles keep it for later use until
        // onDestroy releases it.
        if (createBgMp3 != null) {
            if (createBgMp3.isPlaying()) {
                createBgMp3.pause();
            }
        }
        Log.i("currentPage", currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // musicUrl is static, so this reset also affects the page that follows.
        musicUrl = 1;
        tv_total_time.stop();
        stopLoop();
        count = 0;
        // Saves the pager index as the resume point unless the last page finished and cleared
        // isEnd.
        currentItem = StartSportActivity.startSportActInstance.vp_start_sport.getCurrentItem();
        Log.i("newcurrentPage", currentItem + "");
        if (StartSportActivity.isEnd) {
            SPUtil.put(x.app(), "newcurrentPage", currentItem);
        }
        // 释放传感器资源
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Releases the shared static players too, so any other page must create its own before
        // playing.
        if (createBgMp3 != null)
            createBgMp3.release();
        if (media != null)
            media.release();
        if (T.nextMedia != null)
            T.nextMedia.release();
        long endTime = System.currentTimeMillis();
        // Stores the destruction time under endTime.
        SPUtil.put(x.app(), "endTime", endTime);
        Log.i("currentPage", currentPage);
    }

    //计算完美度
    private int perfectscore(float measured_value, float standard_value) {
        // Maps percent error to a score and plays a matching voice. Under 10% scores 100, 10% to
        // under 50% scores 110 minus the error, and 50% or more scores 10. With target 2000, a
        // 2800 ms swing is 40% off and scores 70, while 3000 ms is 50% off and scores 10; the
        // voice index falls from 5 to 1 as the error grows.
        int score;
        // Relative error in percent; standard_value is never 0 here because onCreateView replaces
        // a 0 interval with 2000.
        float delt_error = (Math.abs(measured_value - standard_value) / standard_value) * 100;
        Log.i("delt_error", delt_error + "");
        if (delt_error < 10) {
            T.playMp3(getMusicUrl(5));
            score = 100;
        } else if (delt_error < 20) {
            T.playMp3(getMusicUrl(4));
            score = (int) (100 - delt_error + 10);
        } else if (delt_error < 30) {
            T.playMp3(getMusicUrl(3));
            score = (int) (100 - delt_error + 10);
        } else if (delt_error < 40) {
            T.playMp3(getMusicUrl(2));
            score = (int) (100 - delt_error + 10);
        } else if (delt_error < 50) {
            T.playMp3(getMusicUrl(1));
            if (100 - delt_error + 10 > 0) {
                score = (int) (100 - delt_error + 10);
            } else
                score = 10;
        } else {
            score = 10;
            T.playMp3(getMusicUrl(1));
        }
        return score;
    }
private int getMusicUrl(int t){
    // Maps 1 to 5 to the raw resources one to five, and every other value to good.
    int num;

    switch (t){
        case 1:
            num = R.raw.one;
            break;
        case 2:
            num = R.raw.two;
            break;
        case 3:
            num = R.raw.three;
            break;
        case 4:
            num = R.raw.four;
            break;
        case 5:
            num = R.raw.five;
            break;
        default:
            num = R.raw.good;
            break;
    }

    return num;
}
    // 初始化数据
    private void initViewData() {
        // Drops the first three characters of the exercise name and puts the page label in front
        // of the rest.
        tv_group_name.setText(currentPage + sportDbInfo.getName().substring(3));
        // Clears this page's progress ring. It runs on view creation and on every pager reset.
        current_progress.setRenderRate(0);
        current_progress.updateProgress(0);
        switch (type) {
            case 1:
                // Type 1 shows the last swing score this page holds, which is 0 before any swing.
                tv_sport_count.setText("完美度得分: " + perfectscore + "分");
                break;
            case 2:
                tv_sport_count.setText("目标运动时间: " + sportDbInfo.getNum() + "秒");
                break;
            case 3:
                tv_sport_count.setText("目标单次运动时间" + sportDbInfo.getInterval() + "秒，重复次数" + sportDbInfo.getNum() + "次");
                break;
            default:
                break;
        }
        // 设置总进度
        bt_total_progress.setState(1);
        // For example, "2/4" sets the overall bar to 2 × 100 / 4 = 50.
        bt_total_progress.setProgress(Integer.parseInt(currentPage.substring(0, 1)) * 100 / Integer.parseInt(currentPage.substring(2)));//只能是一位数
        //获取当前时间
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        // An arithmetic sum of year, zero-based month and day, not a packed date value.
        data = year + month + day;

    }

    @Override
    public void onClick(View v) {
        // bt_stop_sport starts the exercise and bt_start_sport pauses it; each action swaps which
        // of the two is visible.
        switch (v.getId()) {
            case R.id.iv_start_back:
                showDialog();
                break;
            case R.id.bt_stop_sport:
                performStartSport();
                break;
            case R.id.bt_start_sport:
                performStopSport();
                break;
            case R.id.iv_sport_music:
                // Pausing background music sets isPlay2 to 1, so performStartSport will not
                // restart it; the other icon sets it back to 0.
                if (StartSportActivity.bgMedia != null) {
                    StartSportActivity.bgMedia.pause();
                    StartSportActivity.isPlay2 = 1;
                }
                iv_sport_music.setVisibility(View.GONE);
                iv_sport_stop_music.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_sport_stop_music:
                if (StartSportActivity.bgMedia != null) {

                    StartSportActivity.bgMedia.start();
                    StartSportActivity.isPlay2 = 0;
                }
                iv_sport_stop_music.setVisibility(View.GONE);
                iv_sport_music.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 启动运动
    private void performStartSport() {
        // Background music resumes only if the user has not muted it with the music icon.
        if (StartSportActivity.bgMedia != null && StartSportActivity.isPlay2 != 1) { //播放背景音乐
            StartSportActivity.bgMedia.start();
        }
        tv_total_time.start();//开始计时
        bt_stop_sport.setVisibility(View.GONE);
        bt_start_sport.setVisibility(View.VISIBLE);
        // Resumes from the string that performStopSport saved; when none is saved the count starts
        // at 0.
        if (SPUtil.getString(x.app(), sportDbInfo.getName() + "currentCount") == null) {
            count = 0;//播放的次数，
        } else {
            count = Integer.parseInt(SPUtil.getString(x.app(), sportDbInfo.getName() + "currentCount"));
        }
        switch (type) {
            case 1:
                if (SPUtil.getString(x.app(), sportDbInfo.getName() + "shakeCount") == null) {
                    shake_count = 0;
                } else {
                    shake_count = Integer.parseInt(SPUtil.getString(x.app(), sportDbInfo.getName() + "shakeCount"));
                }
                // 打开传感器
                if ((sensorManager != null) && (1 == type)) {
                    // Registers again on every start, because performStopSport unregisters the
                    // listener.
                    sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }
                max = sportDbInfo.getNum();
                isBySensor = true;
                break;
            case 2:
                max = sportDbInfo.getNum();
                delay = 1000;
                period = 1000;
                startTime();
                break;
            case 3:
                max = sportDbInfo.getNum();
                tv_sport_content.setText("已完成" + count + "/" + max);
                delay = 2000;
                // Here interval is in seconds; for example, interval 3 ticks every 3000 ms after a
                // 2000 ms first delay.
                period = sportDbInfo.getInterval() * 1000;
                startTime();
                break;
            default:
                break;
        }
    }

    /**
     * Set by performStartSport for type 1 and checked by the sensor listener before any swing
     * counts. This class never clears it.
     */
    private boolean isBySensor;

    // 暂停运动
    private void performStopSport() {
        // 暂停背景音乐
        if (StartSportActivity.bgMedia != null) {
            // Also stops the chronometer display and saves the counts, so a later
            // performStartSport resumes from them.
            StartSportActivity.bgMedia.pause();
        }
        bt_stop_sport.setVisibility(View.VISIBLE);
        bt_start_sport.setVisibility(View.GONE);
        tv_total_time.stop();
        // Counts are saved as strings because performStartSport reads them back with getString and
        // parseInt.
        if (type == 1) {//侧平举1
            SPUtil.put(x.app(), sportDbInfo.getName() + "shakeCount", shake_count + "");
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        } else {
            stopLoop();
            SPUtil.put(x.app(), sportDbInfo.getName() + "currentCount", count + "");
        }
    }

    /**
     * Cancels any earlier schedule first so that only one timer runs. Ticks run on the Timer
     * thread and reach the UI only through handler messages.
     */
    private void startTime() {
        stopLoop();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                // Post-increment: the message carries the count as it was before this tick.
                msg.arg1 = count++;
                Log.i("count", count + "");
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(task, delay, period);// 按周期发送消息
    }

    /**
     * Cancels and drops the timer. With no timer it only clears the fields, so repeated calls are
     * harmless.
     */
    public void stopLoop() {
        if (timer != null) {
            // 取消定时器
            timer.purge();
            timer.cancel();
        }
        timer = null;
        task = null;
    }

    /**
     * A confirmation that cannot be dismissed by tapping outside; confirming releases the prompt
     * player and goes back through the activity.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定退出运动吗?");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (media != null)
                    media.release();
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The positive button, labelled cancel, leaves through onBackPressed, and the negative one
     * opens sharing. Both release the static prompt player first.
     */
    private void showDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("恭喜");
        builder.setMessage("您已完成训练");
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (media != null)
                    media.release();
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton("分享运动", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (media != null)
                    media.release();
                showShare();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds one upload covering every stored exercise, converts the session average to points,
     * updates a time-of-day counter and hands the JSON to InsertUserIntegralUtil.
     */
    private void insertSportIntegral() {


        if (token == null || "".equals(token))
            return;
        Log.i("fen", "开始上传积分");
        Log.i("sportDbInfos", sportDbInfos.toString());
        List<InsertUserInfo> infos = new ArrayList<InsertUserInfo>();
        InsertUserInfo info;
        // There is one entry per stored exercise, with its totalTime saved as "MM:SS". Example:
        // "02:35" gives 2 × 60 + 35 = 155 seconds. An exercise never finished counts 00:00.
        for (SportListDBInfo sportDbInfo : sportDbInfos) {
            info = new InsertUserInfo();
            info.setMid(sportDbInfo.getId());
            // Every entry carries the session average, not a per-exercise score.
            info.setPerfect((int) oneperfectscore);


            String totalTime = SPUtil.getString(x.app(), sportDbInfo.getName() + "totalTime");
            if (totalTime == null) {
                totalTime = "00:00";
            }

            Log.i("totalTime", totalTime);
            String fen = totalTime.substring(0, 2);
            Log.i("fen", fen);
            String miao = totalTime.substring(3, 5);
            Log.i("miao", miao);
            int intFen = Integer.valueOf(fen);
            int intMiao = Integer.valueOf(miao);
            int total_time = intFen * 60 + intMiao;
            info.setLongtime(total_time);
            infos.add(info);
        }
        InsertUserJson insertUserJson = new InsertUserJson();
        insertUserJson.setToken(token);
        insertUserJson.setType(1);
        // Points run from 20 to 40 for averages from 0 to 100; for example, an average of 85 gives
        // (int) 17.0 + 20 = 37.
        insertUserJson.setIntegral((int) (oneperfectscore / 100 * 20) + 20);

        insertUserJson.setList(infos);
        insertUserJson.setId(SPUtil.getInt(x.app(), "msid"));
        Gson gson = new Gson();
        String json = gson.toJson(insertUserJson);
        Log.i("json", json);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // total_jd becomes 1 from 8 to before 12. From 12 to before 18 it becomes 1 if it was 0
        // and 2 otherwise. At any other hour it is reset to 0.
        if (hour >= 8 && hour < 12) {
            SPUtil.put(x.app(), "total_jd", 1);
        } else {
            if (hour >= 12 && hour < 18) {
                if (SPUtil.getInt(x.app(), "total_jd") == 0) {
                    SPUtil.put(x.app(), "total_jd", 1);
                } else {
                    SPUtil.put(x.app(), "total_jd", 2);
                }
            } else {
                SPUtil.put(x.app(), "total_jd", 0);
            }
        }
        InsertUserIntegralUtil.insertUserIntegralUtil(json, token);


    }

    private void showShare() {
        // The image is read from a fixed path under DCIM on external storage.
        final String imgFilePath = Environment.getExternalStorageDirectory()
                .toString() + "/DCIM/share80.png";

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("8H 工间操");
        oks.setImagePath(imgFilePath);
        oks.setTitleUrl("http://app.example/down.html");
        // Three tiers of share text by average: 90 and up, 70 to under 90, and below 70. The
        // callback below repeats the same choice.
        if (oneperfectscore >= 90) {
            oks.setText("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
            oks.setComment("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
        } else if (oneperfectscore >= 70 && oneperfectscore < 90) {
            oks.setText(oneperfectscore + "分——激情是我在燃烧~");
            oks.setComment(oneperfectscore + "分——激情是我在燃烧~");
        } else {
            oks.setText(oneperfectscore + "分——坚持是我的态度~");
            oks.setComment(oneperfectscore + "分——坚持是我的态度~");
        }

        oks.setUrl("http://app.example/down.html");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://app.example/down.html");


        // For the four named platforms, sets webpage sharing with the same tiered text and title;
        // other platforms keep what was set on oks.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    //设置分享微信
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (oneperfectscore >= 90) {
                        paramsToShare.setText("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
                    } else if (oneperfectscore >= 70 && oneperfectscore < 90) {
                        paramsToShare.setText(oneperfectscore + "分——激情是我在燃烧~");
                    } else {
                        paramsToShare.setText(oneperfectscore + "分——坚持是我的态度~");
                    }
                    paramsToShare.setTitle("8H 工间操");
                }
                if ("WechatMoments".equals(platform.getName())) {
                    //设置分享微信朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (oneperfectscore >= 90) {
                        paramsToShare.setText("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
                    } else if (oneperfectscore >= 70 && oneperfectscore < 90) {
                        paramsToShare.setText(oneperfectscore + "分——激情是我在燃烧~");
                    } else {
                        paramsToShare.setText(oneperfectscore + "分——坚持是我的态度~");
                    }
                    paramsToShare.setTitle("8H 工间操");
                }
                if ("WechatFavorite".equals(platform.getName())) {
                    // 处理微信收藏分享
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (oneperfectscore >= 90) {
                        paramsToShare.setText("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
                    } else if (oneperfectscore >= 70 && oneperfectscore < 90) {
                        paramsToShare.setText(oneperfectscore + "分——激情是我在燃烧~");
                    } else {
                        paramsToShare.setText(oneperfectscore + "分——坚持是我的态度~");
                    }
                    paramsToShare.setTitle("8H 工间操");
                }
                if ("SinaWeibo".equals(platform.getName())) {
                    // 处理新浪微博分享
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    if (oneperfectscore >= 90) {
                        paramsToShare.setText("世界上最遥远的距离，是我的完美度为" + oneperfectscore + "分，而你还坐着没动~");
                    } else if (oneperfectscore >= 70 && oneperfectscore < 90) {
                        paramsToShare.setText(oneperfectscore + "分——激情是我在燃烧~");
                    } else {
                        paramsToShare.setText(oneperfectscore + "分——坚持是我的态度~");
                    }
                    paramsToShare.setTitle("8H 工间操");
                }
            }

        });

        oks.show(getActivity());
    }

}
