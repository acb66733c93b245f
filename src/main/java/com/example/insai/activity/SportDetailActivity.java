/*
 * Shows the step-by-step pages for one exercise passed in through the intent, with a leading
 * summary page followed by one pager page per step image. On create it either asks the server for
 * the steps when a network is present, or rebuilds them from the locally saved row otherwise. Both
 * paths fill the shared pngs and descs lists, rebuild the fragments list in place and tell the
 * adapter to refresh. The online path also replaces the saved row, so the offline path has data on
 * a later visit.
 */
package com.example.insai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportDetailInfo;
import com.example.insai.bean.SportInfo;
import com.example.insai.db.info.ActionDetailDBInfo;
import com.example.insai.fragment.ActionDetailFragment;
import com.example.insai.utils.T;
import com.example.insai.utils.handle_http.Xhttp;
import com.example.insai.utils.handle_http.XhttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 锻炼动作详情
 * 
 */
public class SportDetailActivity extends FragmentActivity {
	/**
	 * The exercise being shown; its id keys both the server request and the saved row.
	 */
	private SportInfo sportInfo;
	private ViewPager vp_sport_detail;
	/**
	 * The adapter holds this same list object, so it must be cleared and refilled in place, not
	 * reassigned, for new pages to appear.
	 */
	private ArrayList<ActionDetailFragment> fragments = new ArrayList<ActionDetailFragment>();
	private NewImActivityAdapter adapter;
	/**
	 * Parallel lists: index i of pngs and descs describe the same step. descs is an ArrayList
	 * because it is put into a Bundle whole.
	 */
	List<String> pngs = new ArrayList<String>();
	ArrayList<String> descs = new ArrayList<String>();
	private String isFromHome;
	/**
	 * Underscore-joined forms of both lists as stored in the saved row, e.g. "a.png_b.png_" for
	 * two steps.
	 */
	private String db_pngs="";
	private String db_descs="";
	private DbManager db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = ((XutilsApplication)x.app()).getDbManager();
		setContentView(R.layout.activity_sprot_detail);
		Intent intent = getIntent();
		// Callers must supply this extra, since both load paths read its id.
		sportInfo = (SportInfo) intent.getSerializableExtra("resultInfo");
		isFromHome = intent.getStringExtra("isFromHome");
		vp_sport_detail = (ViewPager) findViewById(R.id.vp_sport_detail);
		// Created over the still-empty list; pages show up once a load path fills it and notifies.
		adapter = new NewImActivityAdapter(getSupportFragmentManager(),
				fragments);
		vp_sport_detail.setAdapter(adapter);

		vp_sport_detail.setCurrentItem(2);
		/*页面信息查询*/
		if(T.hasNetwork()){
			requestActionDetail();
		}else{
			initActionDetailDBIInfo();
		}
		initView();
	}

	/**
	 * Scans every saved row and stops at the first whose id equals this exercise's id. If none
	 * matches, db_pngs and db_descs keep their earlier values, which start empty.
	 */
	private void initActionDetailDBIInfo() {
			try {
				List<ActionDetailDBInfo> actionDetailDBInfos =db.findAll(ActionDetailDBInfo.class);
				if(actionDetailDBInfos!=null){
					pngs.clear();
					descs.clear();
					for (ActionDetailDBInfo actionDetailDBInfo : actionDetailDBInfos) {
						if(sportInfo.getId()==actionDetailDBInfo.getId()){
							db_pngs=actionDetailDBInfo.getDet_png();
							db_descs=actionDetailDBInfo.getDet_desc();
							break;
						}
					}
					// Undoes the join done when saving; split drops trailing empty strings, so
					// "a_b_" gives ["a","b"].
					String[] str_png = db_pngs.split("_");
					String[] str_desc = db_descs.split("_");
					// Bounded by the description count, so the image string must split into at
					// least as many parts.
					for(int i=0;i<str_desc.length;i++){
						descs.add(str_desc[i]);
						pngs.add(str_png[i]);
					}
					fragments.clear();
					// Page "1" carries every description at once and no image; each later page
					// carries one image with its own text.
					ActionDetailFragment actionDetailFragment1 = new ActionDetailFragment();
					Bundle bd1 = new Bundle();
					bd1.putString("page", 1 + "");
					bd1.putString("isFromHome", isFromHome);
					bd1.putStringArrayList("descs", descs);
					bd1.putSerializable("detail", sportInfo);
					actionDetailFragment1.setArguments(bd1);
					fragments.add(actionDetailFragment1);
					// Three steps give pages "2", "3" and "4" after summary page "1", four
					// fragments in all.
					for (int i = 0; i < pngs.size(); i++) {

						ActionDetailFragment actionDetailFragment = new ActionDetailFragment();
						Bundle bd = new Bundle();
						bd.putString("page", (i + 2) + "");
						bd.putString("isFromHome", isFromHome);
						bd.putString("img", pngs.get(i));
						bd.putString("desc", descs.get(i));
						bd.putSerializable("detail", sportInfo);
						actionDetailFragment.setArguments(bd);
						fragments.add(actionDetailFragment);
					}
					adapter.notifyDataSetChanged();
				}
				} catch (DbException e) {
					e.printStackTrace();
				}
		
	}

	/**
	 * Posts the exercise id as "movementid" along with the base map from T.getMap(). Only reply
	 * code 200 is handled: the steps are appended, the saved row is replaced and the pages are
	 * rebuilt.
	 */
	private void requestActionDetail() {
		Map<String,Object> map=T.getMap();
		map.put("movementid",sportInfo.getId());
		Xhttp.Post("http://fitness-api.example:808/api/getmovementelement", map, new XhttpCallBack<SportDetailInfo>() {
			@Override
			public void onSuccess(SportDetailInfo result) {
				super.onSuccess(result);
				switch (result.getCode()) {
				case 200:
					List<SportDetailInfo.Result> resultList = result.getData().getResult();
					for (SportDetailInfo.Result resultBean : resultList) {
						pngs.add(resultBean.getImg());
						descs.add(resultBean.getInstructions());
					}
					try {
						// Deleting by id before saving keeps one saved row per exercise.
						db.delete(ActionDetailDBInfo.class, WhereBuilder.b("id", "=",sportInfo.getId()));
						ActionDetailDBInfo detailDBInfo= new  ActionDetailDBInfo();
						// Joins with a trailing separator: ["a","b"] becomes "a_b_", which the
						// offline split reads back as two parts.
						for(int i=0;i<pngs.size();i++){
							db_pngs=db_pngs+pngs.get(i)+"_";
							db_descs=db_descs+descs.get(i)+"_";
						}
						
						detailDBInfo.setId(sportInfo.getId());
						detailDBInfo.setDet_desc(db_descs);
						detailDBInfo.setDet_png(db_pngs);
						db.save(detailDBInfo);
						
					} catch (DbException e) {
						e.printStackTrace();
					}
				
				
					// Same page layout as the offline path; the two must stay in step so both show
					// identical pages.
					fragments.clear();
					ActionDetailFragment actionDetailFragment1 = new ActionDetailFragment();
					Bundle bd1 = new Bundle();
					bd1.putString("page", 1+"");
					bd1.putString("isFromHome", isFromHome);
					bd1.putStringArrayList("descs",descs);
					bd1.putSerializable("detail",sportInfo);
					actionDetailFragment1.setArguments(bd1);
					fragments.add(actionDetailFragment1);

					for(int i=0;i<pngs.size();i++){
					
						ActionDetailFragment actionDetailFragment = new ActionDetailFragment();
						Bundle bd = new Bundle();
						bd.putString("page",(i+2)+"");
						bd.putString("isFromHome", isFromHome);
						bd.putString("img",pngs.get(i));
						bd.putString("desc", descs.get(i));
						bd.putSerializable("detail",sportInfo);
						actionDetailFragment.setArguments(bd);
						fragments.add(actionDetailFragment);
					}
					adapter.notifyDataSetChanged();
					break;
				}	
			}

			// Only the base handler runs here, so the pager stays empty.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

		});
	}

	private void initView() {
		// Uses the fragment count at this moment.
		vp_sport_detail.setOffscreenPageLimit(fragments.size());
		vp_sport_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// vp滑动监听
			@Override
			public void onPageSelected(int position) {
				switch (position) {

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Moves the pager back to the first page, after the earlier move to item 2.
		vp_sport_detail.setCurrentItem(0);
	}

	/**
	 * Reads its count and items live from the activity's fragments list.
	 */
	public class NewImActivityAdapter extends FragmentPagerAdapter {
		private ArrayList<ActionDetailFragment> mFragments;

		public NewImActivityAdapter(FragmentManager fm,
				ArrayList<ActionDetailFragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	/**
	 * Page start and end are reported under the same name, so each visit is timed as a pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SportDetail");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SportDetail");
	}
}
