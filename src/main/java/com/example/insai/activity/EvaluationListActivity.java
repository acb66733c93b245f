/*
 * Lists the available evaluations as image rows and opens one when it is tapped. onCreate posts a
 * request for page 1 with 10 items and an empty keyword. mCallBack swaps in the parsed list and
 * refreshes mAdapter; failures are ignored, leaving the list empty. Tapping a row passes that
 * EvaList to EvaWebActivity. The back and history buttons share onClick, which dispatches on the
 * view id.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.bean.EvaList;
import com.example.insai.bean.EvaListJson;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 测试评估列表，、用户自主决定性测评
 */
public class EvaluationListActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout back;
	private RelativeLayout jilu;
	private ListView evalist;
	/**
	 * Starts as an empty list rather than null, so getCount and the click listener work before the
	 * response arrives; onSuccess replaces the reference.
	 */
	private List<EvaList> evaList = new ArrayList<EvaList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_list);
		
		back = (RelativeLayout) findViewById(R.id.rl_back);
		jilu = (RelativeLayout) findViewById(R.id.rl_jilu);
		evalist = (ListView) findViewById(R.id.lv_evalist);
		
		back.setOnClickListener(this);
		jilu.setOnClickListener(this);
		
		//联网获取数据
		final String url = "http://api.server.example:808/api/getevaluationlist?v=3.0.1&os=a"; 
		final RequestParams params = new RequestParams(url);
		// Only the first ten evaluations are ever requested; no further pages are loaded here.
		params.addBodyParameter("pagecurrent", "1");
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("keyword", "");
		x.http().post(params, mCallBack);
		
		// A null divider removes the separator lines between rows.
		evalist.setDivider(null);
		evalist.setAdapter(mAdapter);
		evalist.setOnItemClickListener(oicl);;
		setStatusBar();
	}

	/*
	 * listView条目的点击事件，跳转到评测的入口界面
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows count toward the click position, so the header count is subtracted to
			// get the index in evaList. With no headers, position 3 maps to index 3.
			EvaList info = evaList.get(position - evalist.getHeaderViewsCount());
			Intent intent = new Intent(getApplicationContext(), EvaWebActivity.class);
			// The whole item travels in the intent, which requires EvaList to be Serializable or
			// Parcelable.
			intent.putExtra("evaList", info);
			startActivity(intent);
		}
	};

	/*
	 * 设置状态栏的颜色
	 */
	private void setStatusBar() {
		StatusBarUtils.setColor(this, getResources().getColor(R.color.header_bg));
	}

	/*
	 * id如果是返回就finish这个页面，id为记录，跳转到EvaHiatoryActivity
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		// After startActivity, execution falls into default, which only breaks, so nothing else
		// runs.
		case R.id.rl_jilu:
			Intent intent = new Intent(this, EvaHiatoryActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
		
		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			// Only getData().getResult() is used; the rest of the parsed reply is ignored.
			EvaListJson rankJson = gson.fromJson(result, EvaListJson.class);
			evaList = rankJson.getData().getResult();
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFinished() {
		}
		
		@Override
		public void onError(Throwable throwable, boolean arg1) {
		}
		
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(getApplicationContext(), R.layout.item_eva_list, null);
				new ViewHolder(convertView);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			// Each row shows only the evaluation's image; Picasso loads it asynchronously into the
			// holder's ImageView.
			EvaList info = evaList.get(position);
			Picasso.with(getApplicationContext()).load(info.getImg()).into(viewHolder.iv_eva);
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
			// Both branches give evaList.size(), so an empty list reports 0 rows.
			return evaList.size() == 0? 0 : evaList.size();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("EvaluationList"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EvaluationList"); 
	}
	
	/**
	 * Holds the image view of one row and attaches itself to that row through setTag for reuse.
	 */
	private static class ViewHolder{
		private ImageView iv_eva;

		public ViewHolder(View view){
			iv_eva = (ImageView) view.findViewById(R.id.iv_eva);
			view.setTag(this);
		}
	}
}
