/*
 * Shows the details of an ActivityInfo, passed in the intent as "activityInfo", as one block of
 * labelled lines. The state line is always shown as joined.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.ActivityInfo;

/**
 * 我的状态：所参加活动的详情
 */
public class MyStateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_state);
		// Read without a null check, so callers must supply this extra. gjctime is expected as
		// "start,end", so "09:00,09:30" shows as "09:00 - 09:30".
		ActivityInfo info = (ActivityInfo) getIntent().getSerializableExtra("activityInfo");
		((TextView) findViewById(R.id.tv_state)).setText("活动名称：" + info.getName()
				+ "\n起止时间：" + info.getStime() + " - " + info.getEtime()
				+ "\n工间操时间：" + info.getGjctime().replace(",", " - ")
				+ "\n组织者：" + info.getCompany()
				+ "\n工间操：" + info.getGjc()
				+ "\n奖励方式：" + info.getReward()
				+ "\n状态：已参加");
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
