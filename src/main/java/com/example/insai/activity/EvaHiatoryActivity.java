/*
 * Shows the user's past evaluation records as a list of creation times. onCreate attaches the
 * adapter while evaInfos is still null, which getCount treats as an empty list. It then posts the
 * stored token to the history endpoint. On success mCallBack replaces evaInfos with the parsed
 * result and refreshes the adapter. Errors and cancellations are only logged, so the list stays
 * empty. Each row keeps its ViewHolder as the view tag, so recycled rows skip the findViewById
 * lookup.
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
import com.example.insai.bean.EvaHistoryInfo;
import com.example.insai.bean.EvaHistoryJson;
import com.example.insai.utils.SPUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 查看之前的评测结果的历史记录
 */
public class EvaHiatoryActivity extends Activity{
	
	private RelativeLayout back;
	/**
	 * Null until the first successful response; getCount returns 0 for null, so getView is never
	 * asked for a row before data arrives.
	 */
	private List<EvaHistoryInfo> evaInfos;
	private ListView evaList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evahistory);
		
		back = (RelativeLayout) findViewById(R.id.rl_back);
		evaList = (ListView) findViewById(R.id.lv_evalist);
		// Field initializers run when the activity object is constructed, before onCreate, so
		// adapter is already set here.
		evaList.setAdapter(adapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String token = SPUtil.getString(this, "token");
		String url = "http://api.server.example:808/api/getuserevaluationlist?v=3.0.1&os=a";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("token", token);
		// The paging values are sent empty, and only this one request is ever made.
		params.addBodyParameter("pagecurrent","");
		params.addBodyParameter("pagesize", "");
		params.addHeader("Authorization", token);
		x.http().post(params, mCallBack);
		// post returns as soon as the request is queued, so this log marks the request being sent,
		// not finished; onFinished logs the real end.
		Log.i("evaAll", "联网结束");
	}

	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Log.i("evaAll", result);
			Gson gson = new Gson();
			EvaHistoryJson evaJson = gson.fromJson(result, EvaHistoryJson.class);
			// The list reference is replaced, not filled in place, so notifyDataSetChanged is what
			// makes getCount and getView read the new list.
			evaInfos = evaJson.getData().getResult();
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFinished() {
			Log.i("evaAll", "联网结束");
		}
		
		@Override
		public void onError(Throwable throwable, boolean arg1) {
			Log.i("evaAll", "联网失败");
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			Log.i("evaAll", "联网取消");
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated only when there is no recycled view. The ViewHolder
			// constructor stores itself as the tag, so getTag below finds a holder on every row.
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.item_evahistory_list, null);
				new ViewHolder(convertView);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			EvaHistoryInfo evaHistoryInfo = evaInfos.get(position);
			Log.i("cTime", evaHistoryInfo.getCtime());
			viewHolder.time.setText(evaHistoryInfo.getCtime());
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return evaInfos == null ? 0 : evaInfos.size();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("EvaHistory"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EvaHistory"); 
	}
	
	/**
	 * Holds the time TextView of one row and attaches itself to that row through setTag.
	 */
	private static class ViewHolder{
		private TextView time;

		public ViewHolder(View view){
			time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(this);
		}
	}
}
