/*
 * Shows the details of one exercise action, built entirely from the fragment's arguments Bundle.
 * onCreateView reads the arguments and inflates the layout. onViewCreated then binds the views,
 * marks which of four page dots is active, shows or hides the group counter and fills one of two
 * panels. Page "1" fills the full SportInfo panel; any other page shows one image and one
 * description.
 */
package com.example.insai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 动作详情（怎么做）
 */
public class ActionDetailFragment extends Fragment implements View.OnClickListener{

	private ImageView iv_header;
	private TextView tv_action_step_desc;
	private LinearLayout ll_action_step_desc;
	/**
	 * Step texts from the "descs" argument; on page "1" they are joined into one string, so the
	 * list must be non-null there.
	 */
	private ArrayList<String> descs = new ArrayList<String>();
	private String img;
	private String desc;
	/**
	 * Page number "1" to "4"; it picks the active dot and the shown panel, and must not be null
	 * because initPot switches on it.
	 */
	private String page;
	private TextView tv_pot1;
	private TextView tv_pot2;
	private TextView tv_pot3;
	private TextView tv_pot4;
	/**
	 * Three-character code: first char '1' shows the group counter, the second is the zero-based
	 * current group, the third the total group count.
	 */
	private String isFromHome;
	private View view;

	private SportInfo sportInfo;
	private TextView tv_action_detail_name;
	private TextView tv_action_detail_place;
	private TextView tv_action_detail_difficult;
	private TextView tv_action_detail_safety;
	private TextView tv_action_detail_cancount;
	private TextView tv_action_detail_digest;
	private TextView tv_action_detail_intent;
	private TextView tv_action_detail_step;
	private LinearLayout ll_action_desc;
	private ImageView iv_back;
	private RelativeLayout rl_show_group;
	private LinearLayout ll_action_before;
	private TextView tv_action_current_group;
	private TextView tv_action_total_group;
	private LinearLayout ll_action_next;
	/**
	 * Set only when initShowGroup shows the counter; otherwise it stays null.
	 */
	private String currentGroup;
	private String totalGroup;
	private String actionStep = "";
	private DbManager db;
	private int dbSize = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The database manager comes from the application object returned by x.app(), so that
		// object must be an XutilsApplication.
		db=((XutilsApplication)x.app()).getDbManager();//获取数据库操作对象
		// Every key below is read from the arguments, so a fragment created without arguments
		// fails on the next line.
		Bundle bundle = getArguments();
		descs = bundle.getStringArrayList("descs");
		img = bundle.getString("img");
		desc = bundle.getString("desc");
		page = bundle.getString("page");
		isFromHome = bundle.getString("isFromHome");
		sportInfo = (SportInfo) bundle.getSerializable("detail");
		view = inflater.inflate(R.layout.layout_action_detail, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, since initPot, initShowGroup and the branches below all use the
		// view fields it assigns.
		initView();
		initPot();
		initShowGroup();
		if ("1".equals(page)) {
			ll_action_step_desc.setVisibility(View.GONE);
			ll_action_desc.setVisibility(View.VISIBLE);
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setIgnoreGif(false)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.build();
			x.image().bind(iv_header, sportInfo.getGif(), imageOptions);
			// Drops the first three characters of the name, e.g. "abcPushUp" becomes "PushUp"; a
			// name shorter than three characters throws.
			tv_action_detail_name.setText(sportInfo.getName().substring(3));
			tv_action_detail_place.setText("部位:"+sportInfo.getPlace());
			// Type 3 is shown as not countable; every other type is shown as countable.
			tv_action_detail_cancount.setText("能否计数:"+(sportInfo.getType()==3?"不能":"能"));
			tv_action_detail_intent.setText("动作目的:"+sportInfo.getProfiles());
			// Reset before joining so that a repeated onViewCreated does not append the steps
			// twice; steps are joined with no separator.
			actionStep = "";
			for (int i = 0; i < descs.size(); i++) {
				actionStep += descs.get(i);
			}
			tv_action_detail_step.setText("动作要点:"+actionStep);
		}else {
			ll_action_desc.setVisibility(View.GONE);
			ll_action_step_desc.setVisibility(View.VISIBLE);
			// Other pages skip the SportInfo panel and show only the img URL and the desc text.
			Picasso.with(getContext()).load(img).into(iv_header);
			tv_action_step_desc.setText(desc);
		}
	}

	private void initShowGroup() {
		if ("1".equals(isFromHome.charAt(0)+"")) {
			// Digit arithmetic turns the zero-based index into a one-based label, e.g. "125" gives
			// currentGroup "3" and totalGroup "5". Each part is one character, so counts above 9
			// cannot be encoded, and a string shorter than three characters throws.
			currentGroup = Integer.parseInt(isFromHome.charAt(1)+"")+1+"";
			totalGroup = isFromHome.charAt(2)+"";
			tv_action_current_group.setText(currentGroup);
			tv_action_total_group.setText("/"+totalGroup);
			rl_show_group.setVisibility(View.VISIBLE);
		}else {
			rl_show_group.setVisibility(View.GONE);
		}
	}

	private void initView() {
		iv_header = (ImageView) view.findViewById(R.id.iv_header);
		tv_action_step_desc = (TextView) view.findViewById(R.id.tv_action_step_desc);
		ll_action_step_desc = (LinearLayout) view.findViewById(R.id.ll_action_step_desc);
		ll_action_desc = (LinearLayout) view.findViewById(R.id.ll_action_desc);
		tv_pot1 = (TextView) view.findViewById(R.id.tv_pot1);
		tv_pot2 = (TextView) view.findViewById(R.id.tv_pot2);
		tv_pot3 = (TextView) view.findViewById(R.id.tv_pot3);
		tv_pot4 = (TextView) view.findViewById(R.id.tv_pot4);
		
		tv_action_detail_name = (TextView) view.findViewById(R.id.tv_action_detail_name);
		tv_action_detail_place = (TextView) view.findViewById(R.id.tv_action_detail_place);
		tv_action_detail_difficult = (TextView) view.findViewById(R.id.tv_action_detail_difficult);
		tv_action_detail_safety = (TextView) view.findViewById(R.id.tv_action_detail_safety);
		tv_action_detail_cancount = (TextView) view.findViewById(R.id.tv_action_detail_cancount);
		tv_action_detail_digest = (TextView) view.findViewById(R.id.tv_action_detail_digest);
		tv_action_detail_intent = (TextView) view.findViewById(R.id.tv_action_detail_intent);
		tv_action_detail_step = (TextView) view.findViewById(R.id.tv_action_detail_step);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		rl_show_group = (RelativeLayout) view.findViewById(R.id.rl_show_group);
		ll_action_before = (LinearLayout) view.findViewById(R.id.ll_action_before);
		ll_action_next = (LinearLayout) view.findViewById(R.id.ll_action_next);
		tv_action_current_group = (TextView) view.findViewById(R.id.tv_action_current_group);
		tv_action_total_group = (TextView) view.findViewById(R.id.tv_action_total_group);
		ll_action_before.setOnClickListener(this);
		ll_action_next.setOnClickListener(this);
	}
	
	private void initPot() {
		// Exactly one dot is enabled for pages "1" to "4"; any other value leaves all four dots as
		// the layout set them.
		switch (page) {
		case "1":
			tv_pot1.setEnabled(true);
			tv_pot2.setEnabled(false);
			tv_pot3.setEnabled(false);
			tv_pot4.setEnabled(false);
			break;
		case "2":
			tv_pot2.setEnabled(true);
			tv_pot1.setEnabled(false);
			tv_pot3.setEnabled(false);
			tv_pot4.setEnabled(false);
			break;
		case "3":
			tv_pot3.setEnabled(true);
			tv_pot2.setEnabled(false);
			tv_pot1.setEnabled(false);
			tv_pot4.setEnabled(false);
			break;
		case "4":
			tv_pot4.setEnabled(true);
			tv_pot2.setEnabled(false);
			tv_pot3.setEnabled(false);
			tv_pot1.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back closes the whole host activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.ll_action_before:
			if (!"1".equals(currentGroup)) {//当前组数最小也只能到1
			}
			break;
		case R.id.ll_action_next:
			if (!currentGroup.equals(totalGroup)) {//当前一定不能超过总数组数
			}
			break;
		default:
			break;
		}
	}


}
