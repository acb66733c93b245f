/*
 * Opens the evaluation passed in the intent as "evaList" in a JavaScript-enabled WebView,
 * appending the saved token to its URL as a query parameter.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.insai.R;
import com.example.insai.bean.EvaList;
import com.example.insai.utils.SPUtil;

/**
 * 评测页面
 */
public class EvaWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_web);
		EvaList evaList = (EvaList) getIntent().getSerializableExtra("evaList");
		WebView webView = (WebView) findViewById(R.id.wv_eva);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = evaList.getUrl();
		// Picks the separator from the existing URL: "a/b" becomes "a/b?token=t", while "a/b?x=1"
		// becomes "a/b?x=1&token=t".
		webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + SPUtil.getString(this, "token"));
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
