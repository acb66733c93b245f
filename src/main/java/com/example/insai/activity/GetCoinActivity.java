/*
 * Plays a short coin-reward animation. onCreate reads the coin amount and a notice id from the
 * intent, posts the id and token to the status-update endpoint, and schedules the screen to close
 * after 2000 ms. If the reply has code 200 and the screen is not already closing, the animated GIF
 * is bound, "+amount" is shown and a sound plays. The timed task releases any player that was
 * created and then finishes, so the screen lasts about two seconds however long the request takes.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RegisterRequestInfo;
import com.example.insai.utils.SPUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/*
 * 领取能量币时的动画展示
 */
public class GetCoinActivity extends Activity{

	private ImageView iv_hcoins;
	private Handler handler;
	private String hCoin;
	private MediaPlayer media;
	private TextView tv_sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_hcoins);
		handler = new Handler();
		iv_hcoins = (ImageView) findViewById(R.id.iv_hcoins);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		// Shown as given with a plus sign, for example "5" becomes "+5".
		hCoin = getIntent().getStringExtra("hCoin");
		String id = getIntent().getStringExtra("id");
		
		String token = SPUtil.getString(this, "token");
		final String url = "http://api.server.example:808/api/upnoticestatus?v=3.0.1&os=a";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		params.addBodyParameter("id", id);
		params.addHeader("Authorization", token);
		x.http().post(params, hbCallBack);
		
		// This timer runs independently of the request, so a slow or failed response still closes
		// the screen after two seconds.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				// media is non-null only if a successful reply arrived before the timer fired.
				if(media != null){
					media.release();
				}
				
				finish();
			}
		}, 2000);
	}
	
	
	private Callback.CommonCallback<String> hbCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String arg0) {
			Gson gson = new Gson();
			RegisterRequestInfo fromJson = gson.fromJson(arg0, RegisterRequestInfo.class);
			// isFinishing stops a reply that arrives after the timer has fired from starting the
			// animation and sound on a closing screen.
			if(fromJson.getCode() == 200 && !isFinishing()){
				ImageOptions imageOptions = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
				x.image().bind(iv_hcoins, "assets://coins.gif", imageOptions);
				tv_sure.setText("+"+hCoin);
				
				// Stored in a field so the timed task can release it.
				media = createLocalMp3();
				try {
					// prepare is required here because createLocalMp3 returns a stopped player.
					media.prepare();
					media.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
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
     * 创建本地音频对象
     */
    public MediaPlayer createLocalMp3() {
        // MediaPlayer.create returns a prepared player; calling stop moves it to the Stopped
        // state, so the caller must call prepare before start.
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.get_coins);
        mp.stop();
        return mp;
    }
    
    @Override
	public void onResume() {
		super.onResume();
        // Paired with onPageEnd in onPause so the analytics timing matches the screen's visible
        // time.
        MobclickAgent.onPageStart("GetCoin");
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("GetCoin");
    }
	
}
