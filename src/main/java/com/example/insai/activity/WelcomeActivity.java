/*
 * Shows the splash image with a zoom-and-fade animation, then decides where to go next. With a
 * network connection, a worker thread fetches update info and messages handler1, which compares
 * the server version with the installed versionName. A difference shows a non-cancellable upgrade
 * dialog; otherwise loadMainUI runs. Upgrading downloads the package through XUtil with a progress
 * dialog, and opens the system installer only when the file's package name and signatures match
 * this app. The other paths end in loadMainUI, which waits until about two seconds after onCreate,
 * then opens the guide on first run or the main screen otherwise, and finishes.
 */
package com.example.insai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.example.insai.R;
import com.example.insai.bean.UpdateInfo;
import com.example.insai.inteface.MyProgressCallBack;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.example.insai.utils.Util;
import com.example.insai.utils.XUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.io.File;
import java.util.Arrays;

/**
 * 这是第一个界面
 * 要求 : 在手机上图标停留两秒钟，且有逐渐放大的动画效果
 */
public class WelcomeActivity extends Activity {

    private ImageView iv;
    /**
     * Uptime recorded in onCreate; loadMainUI subtracts it so the whole splash lasts about two
     * seconds however long the update check took, and uptime does not jump when the wall clock is
     * changed.
     */
    private long startTime;
    static Handler handler = new Handler();
    /**
     * Written by the worker thread in checkUpdate before it sends the message, then read on the UI
     * thread by isNeedUpdate, showUpdateDialog and update.
     */
    private UpdateInfo info;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; the
     * worker's message therefore runs the update decision on the UI thread, where dialogs can be
     * shown.
     */
    @SuppressLint("HandlerLeak") private Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isNeedUpdate()) {
                showUpdateDialog();
            } else {
                loadMainUI();
            }
        }
    };
    private org.xutils.common.Callback.CommonCallback<T> callback = new org.xutils.common.Callback.CommonCallback<T>() {
        /**
         * @param result 返回的值
         */
        @Override
        public void onSuccess(T result) {
            Log.i("callback", "成功");
        }

        /**
         * @param ex      抛出的异常
         * @param isOnCallback 是否是请求返回的错误
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.i("callback", "错误");
        }

        /**
         * 请求取消的回调
         * @param cex
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {
            Log.i("callback", "取消");
        }

        @Override
        public void onFinished() {
            Log.i("callback","结束");
        }
    };
    private ProgressDialog pBar;
    /**
     * Receives the results of XUtil.DownLoadFile; onStarted creates pBar, which onLoading and
     * onSuccess then use without a null check, while onError checks for null first.
     */
    private MyProgressCallBack gameDownloadCallback = new MyProgressCallBack() {
        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // 用户做了进度的显示
            size = (int) (current * 100 / total);
            pBar.setProgress(size);
            System.out.println("正在下载");
        }

        @Override
        public void onStarted() {
            // 初始化窗口信息
            pBar = new ProgressDialog(WelcomeActivity.this);
            pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条样式
            pBar.setTitle("正在下载"); // 设置标题
            pBar.setMessage("请稍候..."); // 展示信息
            pBar.setCanceledOnTouchOutside(false); // 在点击外部 不给取消
            pBar.setProgress(0); // 进度条展示
            pBar.show(); // 显示对话框
        }

        @Override
        public void onWaiting() {
            System.out.println("等待下载");
        }

        @Override
        public void onCancelled(Callback.CancelledException Cancelled) {
            System.out.println("取消下载");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            System.out.println("错误下载");
            if (pBar != null) {
                pBar.dismiss();
            }
            // A failed download falls back to the normal navigation, so the user is not left on
            // the splash.
            loadMainUI();
        }

        @Override
        public void onFinished() {
            System.out.println("结束下载");
        }

        /**
         * 对成功下载后的文件进行处理
         *
         * @param file
         */
        @Override
        public void onSuccess(File file) {
            pBar.cancel();
            // Only an archive with this app's package name and the same signing certificates is
            // handed to the installer; any other file continues as if there were no update.
            if (hasSameSignature(file)) {
                installAPK(file);
            } else {
                loadMainUI();
            }
        }
    };
    private Animation.AnimationListener animationListener= new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {



                }
            },1000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        iv = (ImageView) findViewById(R.id.welcome_iv);
        // Taken before the animation and the network check, so their time counts toward the
        // two-second splash.
        startTime = SystemClock.uptimeMillis();

        playAnimation();
        // Without a network connection, the update check is skipped entirely and navigation starts
        // at once.
        if (Util.hasNetwork(WelcomeActivity.this)) {
            checkUpdate();//检查更新
        }else{
            Log.i("noupdate","没有检查更新");
            loadMainUI();
        }
    }

    private void checkUpdate() {
        Log.i("update", "检查更新");
        // The fetch runs off the main thread, and handler1 carries the result back to it.
        new Thread(){
            public void run() {
                try {
                    UpdateInfoService updateInfoService = new UpdateInfoService(WelcomeActivity.this);
                    info = updateInfoService.getUpDateInfo();
                    // The message's what value is never inspected; any message triggers the update
                    // decision.
                    handler1.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    // If the fetch throws, navigation still proceeds, so the splash does not hang.
                    loadMainUI();
                }
            };
        }.start();
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("版本更新");
        builder.setMessage("已检测到新版本,请升级APP至最新版本");
        // Back cannot dismiss the dialog; the user must choose upgrade or cancel, and both
        // continue the flow.
        builder.setCancelable(false);
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Download directory: the external storage root when it is mounted, otherwise the
                // app's private files directory, each turned into a path string by concatenation
                // with an empty string.
                String target;
                /**
                 * 第一个参数 : 下载url
                 * 第二个参数 : 下载远程文件的 位置
                 *  第三个参数 : 自定义 回调
                 */
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    //下载到SD卡
                    target = Environment.getExternalStorageDirectory()+"";
                } else {
                    target = getFilesDir()+"";
                }

                System.out.println(target);
                System.out.println(info.getUrl());
                // Progress, success and failure of this download all arrive in
                // gameDownloadCallback.
                XUtil.DownLoadFile(info.getUrl(), target, gameDownloadCallback);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadMainUI();
            }
        });
        builder.create().show();
    }

    /**
     * Uses plain string equality, so any difference counts as needing an update: server 2.0
     * against installed 2.0 gives false, while 1.9 against 2.0 gives true. A null installed name
     * also gives true.
     */
    private boolean isNeedUpdate() {
        String version = info.getVersion();
        Log.i("update", version);
        if (version.equals(getVersionName())) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns null when this package cannot be looked up.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * getPackageArchiveInfo parses the downloaded file and returns null if it is not a readable
     * package. The file is rejected unless it has signatures and its package name equals this
     * app's. Arrays.equals then compares the certificate arrays element by element, so count and
     * order must match; a lookup failure also returns false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ACTION_VIEW with the package-archive MIME type and a file Uri asks the system to open its
     * package installer for the file.
     */
    private void installAPK(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //传递值
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        startActivity(intent);
    }


    void update() {
        String url = info.getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url.substring
                (url.lastIndexOf("/") + 1))), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    /**
     * AnimationSet(true) gives both parts one shared interpolator; the image grows from 0 to full
     * size around its centre (pivot 0.5 of itself) while fading in from 0 to 1, both over 500 ms.
     */
    private void playAnimation() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        as.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(0.f, 1.f);
        aa.setDuration(500);
        as.addAnimation(aa);
        iv.setAnimation(as);
        as.setAnimationListener(animationListener);
    }


    /**
     * 1 . 要判断是否第一次进入这个app
     * 2. 是的话, 进入新手引导页面  , GuideActivity
     * 3. 否的话, 进入MainActivity
     */
    private void loadMainUI() {
        //取出 sp  中的布尔值
        boolean isFirstRun = SPUtil.getBoolean(WelcomeActivity.this,"keyFirstRun",true);

        // keyFirstRun defaults to true, so with nothing stored the guide page opens.
        if (isFirstRun) {//第一次运行  , 进入新手引导页面

            /**
             * 开发中,凡是涉及到到时间的操作, 尽量用系统时间
             */
            long endTime = SystemClock.uptimeMillis();

            // 2000 - consumeTime tops the splash up to two seconds from onCreate: if 450 ms have
            // passed, the post waits 1550 ms. If more than 2000 ms have passed, the negative delay
            // is treated by Handler as zero and runs at once.
            long consumeTime = endTime - startTime;
            Log.i("test1", "耗费时间:" + consumeTime);
            //需要让手机停留两秒钟
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //启动GuideActivity
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    startActivity(intent);
                    // 结束当前页面
                    finish();
                }
            },2000-consumeTime);
        }else{
            long endTime = SystemClock.uptimeMillis();

            // Same timing as the first-run branch, but MainActivity is opened.
            long consumeTime = endTime - startTime;
            Log.i("test1", "耗费时间:" + consumeTime);
            //需要让手机停留两秒钟
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //启动MainActivity
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    // 结束当前页面
                    finish();
                }
            },2000-consumeTime);

        }
    }

    /**
     * 重写友盟统计方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs under the same "Welcome" name, one on resume
        // and one on pause.
        MobclickAgent.onPageStart("Welcome");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Welcome");
    }
}
