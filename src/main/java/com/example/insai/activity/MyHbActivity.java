/*
 * Shows the user's coin total and a list of coin records. init posts a request for page 1 (10
 * items) with the stored token both as a body field and as the Authorization header. hbCallBack,
 * on code 200, writes the total, replaces hbInfos with the returned list and tells the adapter to
 * redraw. The adapter reads hbInfos by position through a ViewHolder kept in each row's tag.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.MyHbInfo;
import com.example.insai.bean.MyHbJson;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHbActivity extends Activity {
	
	private TextView tv_hb;
	private RelativeLayout back;
	private ListView listView;
	/**
	 * Empty until the reply arrives, so the list shows no rows at first. onSuccess swaps in a new
	 * list rather than appending, and the adapter sees it because it reads this field on every
	 * call.
	 */
	private List<MyHbInfo> hbInfos = new ArrayList<MyHbInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hb);
		setStatusBar();
		init();
	}
	/** 设置状态栏颜色 */
    private void setStatusBar() {
    	StatusBarUtils.setColor(MyHbActivity.this, getResources().getColor(R.color.halftransparent));
	}

	private void init() {
		listView = (ListView) findViewById(R.id.lv_my_hb);
		tv_hb = (TextView) findViewById(R.id.tv_hb);
		back = (RelativeLayout) findViewById(R.id.rl_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(mAdapter);
		
		String token = SPUtil.getString(MyHbActivity.this, "token");
		
		RequestParams params = new RequestParams("http://fitness-api.example:808/api/getuserhcoinlist?v=3.0.1&os=a");
		params.addBodyParameter("token", token);
		// Only the first page of 10 is ever requested; nothing asks for more.
		params.addBodyParameter("pagecurrent", "1");
		params.addBodyParameter("pagesize", "10");
		params.addHeader("Authorization", token);
		
		x.http().post(params, hbCallBack);
	}
	
	private Callback.CommonCallback<String> hbCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			MyHbJson fromJson = gson.fromJson(result, MyHbJson.class);
			if (fromJson.getCode() == 200) {
				int hcoincount = fromJson.getData().getHcoincount();
				
				// Appending "" turns the count into text. Passing a bare int to setText would
				// treat it as a string resource id.
				tv_hb.setText(hcoincount+"");
				
				hbInfos = fromJson.getData().getResult();
				Log.i("hbInfos", hbInfos.toString());
				
				mAdapter.notifyDataSetChanged();
			}
			
		}
		
		@Override
		public void onFinished() {
			
		}
		
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// This message is shown only on a request error. A reply with a code other than 200
			// changes nothing on screen.
			T.toast("获取失败,请稍后重试");
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}
	};
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_hb_list, null);
				// The ViewHolder constructor stores itself as the view's tag, so the getTag below
				// works for both new and recycled rows.
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			
			final MyHbInfo hbInfo = hbInfos.get(position);
			
			holder.tv_date.setText(hbInfo.getTime()+"");
			holder.tv_hb.setText(hbInfo.getHcoin()+"H币");
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			// Both branches return hbInfos.size(), so the count simply follows the current list.
			return hbInfos.size() == 0 ? 0 : hbInfos.size();
		}
	};
	
	/**
	 * Static, so it holds no reference to the activity. Each holder belongs to the row view it was
	 * built from.
	 */
	private static class ViewHolder {
		private TextView tv_date;
		private TextView tv_hb;
		
		public ViewHolder(View view) {
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_hb = (TextView) view.findViewById(R.id.tv_hb);
			view.setTag(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyHB");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyHB");
	}

}
