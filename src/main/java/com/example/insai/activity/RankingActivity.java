/*
 * Shows a ranking screen: a list of ranked users, a header with the current user's name, points
 * and place, and an embedded web page addressed by the stored userId. onCreate calls init, which
 * binds the list adapter and posts a token-authenticated request, and then looks up the header
 * views that the response callback writes into. The callback parses the JSON with Gson, replaces
 * rankInfos with the result list and notifies the anonymous adapter. Because the adapter reads the
 * rankInfos field on every call, it picks up the new list. The web view is set up and loaded on
 * its own, apart from that request.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.RankDataInfo;
import com.example.insai.bean.RankInfo;
import com.example.insai.bean.RankJsonInfo;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RankingActivity extends Activity {
    private ListView rankList;
    private WebView rank_wv;
    /**
     * Holds the summary part of the last response; its name, points and rank fill the header.
     */
    private RankDataInfo rankData;
    private ImageView rank_img;
    private TextView rank_name;
    private TextView rank_jifen;
    private TextView rank_paiming;

    /**
     * Starts empty, so the list shows 0 rows until a response replaces it.
     */
    private List<RankInfo> rankInfos = new ArrayList<RankInfo>();

    private Callback.CommonCallback<String> mCallBack = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.i("allInfo", result);
            Gson gson = new Gson();
            RankJsonInfo rankInfo = gson.fromJson(result, RankJsonInfo.class);
            rankData = rankInfo.getRankData();
            // Reassigning the field rather than filling the old list is enough, because getCount
            // and getView read rankInfos each time they run.
            rankInfos = rankInfo.getRankData().getResult();
            RankAdapter.notifyDataSetChanged();
            rank_img
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rank_img));
            rank_name.setText(rankData.getName());
            rank_jifen.setText(rankData.getUserintegral() + "");
            // The rank number is wrapped in 第…名, so a rank of 3 shows as 第3名.
            rank_paiming.setText("第" + rankData.getUserrank() + "名");
            Log.i("rankList", rankInfos.toString());

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };
    private BaseAdapter RankAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Both branches return the list size, so an empty list gives 0 rows.
            return rankInfos.size() == 0 ? 0 : rankInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered; the ViewHolder constructor
            // stores itself as the view's tag, so the next line finds it for both new and recycled
            // rows.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_rank_list, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            RankInfo rankInfo = rankInfos.get(position);
            System.out.println(rankInfo.getName());
            Log.i("userName", rankInfo.getName());

            viewHolder.tv_rank_list_mc.setText(rankInfo.getRank() + "");
            viewHolder.rank_list_name.setText(rankInfo.getName());
            viewHolder.tv_rank_list_jf.setText(rankInfo.getIntegral());
            // Every row gets the same bundled rank_img picture, not one per user.
            viewHolder.iv_rank_list_img
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rank_img));
            return convertView;
        }

    };


    /**
     * Caches the four row views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    private static class ViewHolder {

        private TextView tv_rank_list_mc;
        private ImageView iv_rank_list_img;
        private TextView rank_list_name;
        private TextView tv_rank_list_jf;

        public ViewHolder(View view) {
            tv_rank_list_mc = (TextView) view.findViewById(R.id.tv_rank_list_mc);
            iv_rank_list_img = (ImageView) view.findViewById(R.id.iv_rank_list_img);
            rank_list_name = (TextView) view.findViewById(R.id.rank_list_name);
            tv_rank_list_jf = (TextView) view.findViewById(R.id.tv_rank_list_jf);
            view.setTag(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        setStatusBar();
        // The header views are looked up after init posts the request; the response callback is
        // what writes into them.
        init();

        rank_img = (ImageView) findViewById(R.id.iv_rank_img);
        rank_name = (TextView) findViewById(R.id.tv_rank_name);
        rank_jifen = (TextView) findViewById(R.id.tv_rank_jifen);
        rank_paiming = (TextView) findViewById(R.id.tv_rank_paiming);

        rank_wv = (WebView) findViewById(R.id.wv_rank);
        // The web view gets JavaScript, file access and app cache turned on, network images
        // blocked, zoom off, and a transparent background so the layout behind it shows through.
        rank_wv.getSettings().setBuiltInZoomControls(false);
        rank_wv.getSettings().setJavaScriptEnabled(true);
        rank_wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        rank_wv.getSettings().setBlockNetworkImage(true);
        rank_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        rank_wv.getSettings().setAllowFileAccess(true);
        rank_wv.getSettings().setAppCacheEnabled(true);
        rank_wv.getSettings().setSaveFormData(false);
        rank_wv.getSettings().setLoadsImagesAutomatically(true);
        rank_wv.setBackgroundColor(0); //设置webView的背景颜色为全透明，即background = "#00000000"

        // A fixed desktop Safari user agent string replaces the web view's default one.
        final String user_agent = "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/124 (KHTML, like Gecko) Safari/125.1";
        rank_wv.getSettings().setUserAgentString(user_agent);
        rank_wv.getSettings().setSupportZoom(false);//禁止缩放
        // The page path ends with the userId read from SPUtil.
        rank_wv.loadUrl("http://api.fitapp.example:809//HFive/pmbh/" + SPUtil.getString(getApplicationContext(), "userId") + "?v=3.0.1&os=a");
    }


    private void init() {
        rankList = (ListView) findViewById(R.id.lv_rank_list);
        ImageView iv_order_back = (ImageView) findViewById(R.id.iv_back);
        iv_order_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //从服务器获取数据
        String token = SPUtil.getString(this, "token");
        // Asks for page 1 of up to 20 entries, with the token sent both as a body parameter and as
        // the Authorization header.
        RequestParams params = new RequestParams("http://api.fitapp.example:808/api/getranklist?v=3.0.1&os=a");
        params.addBodyParameter("token", token);
        params.addBodyParameter("pagecurrent", "1");
        params.addBodyParameter("pagesize", "20");
        params.addHeader("Authorization", token);
        x.http().post(params, mCallBack);
        // The adapter is attached after the request is posted; it shows no rows until the callback
        // swaps in the results and notifies it.
        rankList.setAdapter(RankAdapter);

    }


    private void setStatusBar() {
        StatusBarUtils.setColor(RankingActivity.this, getResources().getColor(R.color.header_bg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end for RankList are paired across onResume and onPause.
        MobclickAgent.onPageStart("RankList");
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RankList");
    }
}
