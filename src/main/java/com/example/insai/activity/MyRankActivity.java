/*
 * Shows one number from the rank endpoint. onCreate posts a page-1, size-20 request with the
 * stored token as both a body field and the Authorization header. mCallBack parses the reply into
 * RankJsonInfo and writes the rank data's user integral into tv_ranking without checking a
 * response code.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RankDataInfo;
import com.example.insai.bean.RankJsonInfo;
import com.example.insai.utils.SPUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyRankActivity extends Activity {
	
	private TextView ranking;
	private String token;
	private RelativeLayout back;
	private RankDataInfo rankData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrank);
		
		back = (RelativeLayout) findViewById(R.id.rl_back);
		ranking = (TextView) findViewById(R.id.tv_ranking);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Read once at creation, so a token changed while this screen is open is not picked up.
		token = SPUtil.getString(MyRankActivity.this, "token");
		
		RequestParams params = new RequestParams("http://fitness-api.example:808/api/getranklist?v=3.0.1&os=a");
		params.addBodyParameter("token", token);
		params.addBodyParameter("pagecurrent", "1");
		params.addBodyParameter("pagesize", "20");
		params.addHeader("Authorization", token);
		x.http().post(params, mCallBack);
	}
	
	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Gson aGson = new Gson();
			RankJsonInfo rankJson = aGson.fromJson(result, RankJsonInfo.class);
			
			rankData = rankJson.getRankData();
			// Appending "" makes it text. setText with a bare int would look it up as a string
			// resource id.
			ranking.setText(rankData.getUserintegral()+"");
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

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the fixed name "MyRank", paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MyRank");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyRank");
	}
}
