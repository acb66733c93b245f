/*
 * Lists the exercises of a plan whose id arrives in the intent, lets the user download each
 * exercise's animation, open its detail page, and add the whole plan once it is fully downloaded.
 * With a network the list comes from a server post, otherwise from saved rows tagged with the plan
 * id, and a failed request also falls back to those rows. Each row's button text decides what a
 * tap does: "训练" opens the training screen, and any other text starts a download whose callback
 * updates that row's button and saves the exercise. The footer button checks that no row still
 * reads "立即下载", replaces the saved plan, posts it to the server when a token is stored, and closes
 * the screen.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportJsonInfo;
import com.example.insai.db.info.AllSportListDBInfo;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.inteface.MyProgressCallBack;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.example.insai.utils.XUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SportListActivity extends Activity {

	private TextView tv_title;
	private ListView sportList;
	/**
	 * Backing list for mAdapter; the online callback swaps in a new list, and the offline loader
	 * clears and refills it.
	 */
	private List<SportInfo> sportinfos = new ArrayList<SportInfo>();
	private View inflate;
	private Button add_plan;
	private RelativeLayout rl_footer;
	private TextView textView;
	private RelativeLayout rl_back;
	private AnimDownloadProgressButton download;
	private DbManager db;
	/**
	 * Plan id from the intent; it is sent as the request body parameter and, as a string, becomes
	 * the keyPlace that tags saved rows.
	 */
	private Integer id;
	/**
	 * Parses the reply with Gson. On code 200 it shows the new list first, then replaces the saved
	 * rows for this plan.
	 */
	private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {

		@Override
		public void onSuccess(String result) {
			Log.i("infos", result);
			SportJsonInfo info = new Gson().fromJson(result,
					SportJsonInfo.class);
			// 转化成功
			if (info.getCode() == 200) {
				// 更新适配器中的数据
				sportinfos = info.getSportDataInfo().getSportresult();
				mAdapter.notifyDataSetChanged();

				try {
					// Deletes only this plan's rows, so saving again does not duplicate them and
					// other plans' rows stay untouched.
					db.delete(AllSportListDBInfo.class, WhereBuilder.b("keyPlace", "=",id.toString()));
					for (SportInfo sportInfo : sportinfos) {
						AllSportListDBInfo allSportDBInfo =new AllSportListDBInfo(); 
						allSportDBInfo.setId(sportInfo.getId());
						allSportDBInfo.setName(sportInfo.getName());
						allSportDBInfo.setGif(sportInfo.getGif());
						allSportDBInfo.setInterval(sportInfo.getInterval());
						allSportDBInfo.setNum(sportInfo.getNum());
						allSportDBInfo.setPlace(sportInfo.getPlace());
						allSportDBInfo.setPng(sportInfo.getPng());
						allSportDBInfo.setProfiles(sportInfo.getProfiles());
						allSportDBInfo.setType(sportInfo.getType());
						allSportDBInfo.setBt_text(sportInfo.getBt_text());
						allSportDBInfo.setKeyPlace(id.toString());
						db.save(allSportDBInfo);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// A failed request shows the saved rows for this plan instead.
			initAllSportLibDBInfo();
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	};

	/**
	 * After the server accepts the plan, its id is remembered under "msid".
	 */
	private Callback.CommonCallback<String> pCallBack = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			Log.i("result", result);
			T.toast("添加成功");
			SPUtil.put(x.app(),"msid",id);; 
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			T.toast("添加失败,请稍后重试");
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return sportinfos.size() == 0 ? 0 : sportinfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the SportInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The ViewHolder constructor stores itself as the view's tag, so the getTag below
			// works for new and recycled views alike.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_sport_list, null);
				viewHolder = new ViewHolder(convertView);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			SportInfo info = sportinfos.get(position);
			
			//处理部分动作下载了的情况下,再添加部分没有下载的动作
			try {
				// Reads every saved SportInfo row and copies the button text of the one with the
				// same id, so exercises downloaded earlier show "训练". This runs one full table
				// read for each row bound.
				List<SportInfo> sportInfos = db.selector(SportInfo.class).findAll();
				if (sportInfos != null) {
					for (SportInfo sportInfo : sportInfos) {
						boolean key = (info.getId() == sportInfo.getId());
						if(key){
							info.setBt_text(sportInfo.getBt_text());
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			viewHolder.tv_sport_name.setText(info.getName());
			viewHolder.tv_sport_cs.setText("训练:" + info.getNum() + "次");
			viewHolder.tv_buwei.setText("锻炼部位：" + info.getPlace());
			Picasso.with(getApplicationContext()).load(info.getPng())
					.into(viewHolder.iv_sport);
			viewHolder.bt_download.setOnClickListener(ocl);
			// The position tag lets ocl find which exercise was tapped.
			viewHolder.bt_download.setTag(position);
			viewHolder.bt_download.setButtonRadius(T.dip2px(8));
			// Resets state and progress on each bind, so a recycled view does not keep another
			// row's progress.
			viewHolder.bt_download.setState(0);
			viewHolder.bt_download.setCurrentText(info.getBt_text());
			viewHolder.bt_download.setProgress(0);
			return convertView;
		}
	};

	private Integer index;
	private View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This field is overwritten by every tap; each download callback captures its own copy
			// of the index and button instead.
			index = (Integer) v.getTag();
			SportInfo sportInfo = sportinfos.get(index);
			download = (AnimDownloadProgressButton) v;
			// Goes by the button's current text, not the stored bt_text.
			if ("训练".equals(download.getCurrentText())) {
				// 进入训练界面
				T.toast("开启训练界面");
				Intent intent = new Intent(getApplicationContext(),
						TestSportActivity.class);
				// 将运动类的信息一并带过去
				intent.putExtra("sportInfo", sportInfo);
				startActivity(intent);
			} else {
				String url = sportInfo.getGif();
				new XUtil().downloading(url, gameDownloadCallback(index, download));
			}
		}

	};
	/**
	 * Last computed download percentage, shared by all downloads.
	 */
	private int size;
	// One callback per download, so that each updates and saves its own row.
	private MyProgressCallBack gameDownloadCallback(final Integer index, final AnimDownloadProgressButton download) {
		return new MyProgressCallBack() {

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// Multiplying before dividing keeps precision: current 300 of total 1200 gives 30000 /
			// 1200 = 25.
			size = (int) ((current * 100) / total);
			download.setState(1);
			download.setProgressText("下载中", size);
			// Disabling clicks while loading stops a second download from starting on the same
			// button.
			download.setClickable(false);

		}

		@Override
		public void onSuccess(File result) {
			try {
				download.setClickable(true);
				download.setState(0);
				download.setCurrentText("训练");
				// 将数据信息改变并存入数据库
				SportInfo sportInfo = sportinfos.get(index);
				sportInfo.setBt_text("训练");
				// The saved "训练" text is what the lookup in getView reads back, so the row keeps
				// it after rebinding.
				db.save(sportInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			download.setClickable(true);
			download.setState(0);
			download.setCurrentText("重新下载");
			// Sets only the in-memory text; nothing is saved, so the retry label lasts until the
			// list is reloaded.
			sportinfos.get(index).setBt_text("重新下载");
			T.toast("下载失败,请重新下载");
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}

	};
	}
	/**
	 * Subtracts header views to map the list position to a data index, then opens the detail page
	 * with "isFromHome" set to "0".
	 */
	private AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SportInfo sportInfo = sportinfos.get(position
					- sportList.getHeaderViewsCount());

			Intent intent = new Intent(SportListActivity.this,SportDetailActivity.class);

			intent.putExtra("resultInfo", sportInfo);
			intent.putExtra("isFromHome", "0");
			startActivity(intent);

		}
	};

	private String filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sprotlist);
		db = ((XutilsApplication)x.app()).getDbManager();
		
		tv_title = (TextView) findViewById(R.id.tv_rank_title);
		// 接收锻炼计划的id用来请求数据
		id = (Integer) getIntent().getSerializableExtra("id");
		// Attaches the adapter before either load path can notify it.
		init();
		setStatusBar();
		if(T.hasNetwork()){
		requestActionList();
		}else{
			initAllSportLibDBInfo();
		}
	}

	/**
	 * Clears the list and keeps only the rows whose keyPlace equals the plan id string, rebuilding
	 * each SportInfo through its constructor in the argument order shown. If findAll returns null,
	 * the list stays empty and the adapter is not notified.
	 */
	private void initAllSportLibDBInfo() {
		sportinfos.clear();
		try {
			List<AllSportListDBInfo> allSportListDBInfos = db.findAll(AllSportListDBInfo.class);
			if(allSportListDBInfos!=null){
				for (AllSportListDBInfo allSportListDBInfo : allSportListDBInfos) {
					if(allSportListDBInfo.getKeyPlace().equals(id.toString())){
						SportInfo sportInfo = new SportInfo(allSportListDBInfo.getId(),allSportListDBInfo.getName(),allSportListDBInfo.getType(),allSportListDBInfo.getInterval(), 
								allSportListDBInfo.getNum(),allSportListDBInfo.getPng(), allSportListDBInfo.getGif(),allSportListDBInfo.getPlace(), 
								allSportListDBInfo.getProfiles(),allSportListDBInfo.getBt_text());
						sportinfos.add(sportInfo);
					}
					}
				mAdapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void requestActionList() {
		RequestParams params = new RequestParams("http://fitness-api.example:808/api/GetMovementlist?v=3.0.1&os=a");
		params.addBodyParameter("id", "" + id);
		x.http().post(params, mCallBack);
	}

	// 初始化:listview的底部的按钮
	private void init() {
		inflate = LayoutInflater.from(this).inflate(R.layout.footer_sportlist,
				null);
		rl_footer = (RelativeLayout) inflate.findViewById(R.id.rl_footer);
		add_plan = (Button) inflate.findViewById(R.id.bt_add_plan);
		sportList = (ListView) findViewById(R.id.lv_sportlist);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sportList.setDivider(null);
		// Passing false makes the footer unselectable, so item clicks come only from exercise
		// rows.
		sportList.addFooterView(rl_footer, null, false);
		sportList.setAdapter(mAdapter);
		sportList.setOnItemClickListener(oicl);
		add_plan.setOnClickListener(new View.OnClickListener() {
			long count;
			@Override
			public void onClick(View v) {
				// key 1 means the plan may be added, and any row reading exactly "立即下载" sets it to
				// 2. Rows reading "训练" and "重新下载" therefore still pass.
				int key =1;
				for(int i=0;i<sportinfos.size();i++){
					if(sportinfos.get(i).getBt_text().equals("立即下载")){
						key=2;
					}
				}
				if(key==1){
					try {
						// Deletes every saved plan row, so the saved plan holds only one plan at a
						// time.
						db.delete(SportListDBInfo.class);
						for (SportInfo sportInfo : sportinfos) {
							SportListDBInfo sportListDbInfo = new SportListDBInfo();
							sportListDbInfo.setId(sportInfo.getId());
							sportListDbInfo.setName(sportInfo.getName());
							sportListDbInfo.setGif(sportInfo.getGif());
							sportListDbInfo.setInterval(sportInfo.getInterval());
							sportListDbInfo.setNum(sportInfo.getNum());
							sportListDbInfo.setPlace(sportInfo.getPlace());
							sportListDbInfo.setPng(sportInfo.getPng());
							sportListDbInfo.setProfiles(sportInfo.getProfiles());
							sportListDbInfo.setType(sportInfo.getType());
							db.save(sportListDbInfo);
						}
						
							SPUtil.put(x.app(),"newcurrentPage",0); 
							String token=SPUtil.getString(x.app(),"token");
							// The server post needs a non-empty token, but the local save and
							// finish happen either way.
							if(token!=null&&!token.equals("")){
								RequestParams params = new RequestParams("http://fitness-api.example:808/api/InsertUserMovementStore?v=3.0.1&os=a");
								params.addBodyParameter("token", token);
								params.addBodyParameter("msid",id+"");
								x.http().post(params, pCallBack);
							}
							finish();
					} catch (DbException e1) {
						e1.printStackTrace();
					}
				}else{
					T.toast("下载所有动作才能添加哦~");
				}
			
			}
		});
	}
	private void setStatusBar() {
		StatusBarUtils.setColor(this, getResources().getColor(R.color.header_bg));		
	}
	/**
	 * Caches the row's child views; the constructor also sets itself as the view's tag.
	 */
	private static class ViewHolder {
		private TextView tv_sport_name;
		private ImageView iv_sport;
		private TextView tv_sport_cs;
		private TextView tv_buwei;
		private AnimDownloadProgressButton bt_download;

		public ViewHolder(View view) {
			this.tv_sport_name = (TextView) view
					.findViewById(R.id.tv_sport_name);
			this.iv_sport = (ImageView) view.findViewById(R.id.iv_sport);
			this.tv_sport_cs = (TextView) view.findViewById(R.id.tv_sport_cs);
			this.tv_buwei = (TextView) view.findViewById(R.id.tv_buwei);
			this.bt_download = (AnimDownloadProgressButton) view
					.findViewById(R.id.bt_download);
			view.setTag(this);
		}
	}
	/**
	 * Page start and end are reported under the same name, so each visit is timed as a pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SportList");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SportList");
	}
}
