/*
 * Shows the app name and installed version name, with a back control that closes the screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.insai.R;

/**
 * 关于：程序名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Starts empty, so a failed lookup still shows the label, just with no version after it.
		String version = "";
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + "\n版本 " + version);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
