/*
 * Shows the user's notice list and lets a type 4 notice with status 0 be claimed through
 * GetCoinActivity. onCreate binds an adapter over the still-empty infos list, and each onResume
 * posts a token-authenticated request. On code 200 the callback parses the JSON with Gson, points
 * infos at the returned list and binds a fresh adapter over it. Taps then read that same infos
 * list by position, so the rows shown and the row clicked come from the last successful response.
 * Analytics page start and end events are paired in onResume and onPause.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.adapter.NoticeAdapter;
import com.example.insai.bean.ContentInfo;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.bean.NoticeJsonInfo;
import com.example.insai.utils.SPUtil;
import com.example.insai.utils.T;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NoticeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView noticeList;
    private List<NoticeInfo> infos = new ArrayList<NoticeInfo>();
    private NoticeAdapter noticeAdapter;
    private ImageView iv_back_notice;
    /**
     * Only a parsed response with code 200 changes the screen; other codes, errors and
     * cancellations leave the current list as it was.
     */
    private Callback.CommonCallback<String> noticeCallBack = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {

            Gson gson = new Gson();
            NoticeJsonInfo noticeInfo = gson.fromJson(result, NoticeJsonInfo.class);
            if (noticeInfo.getCode() == 200) {
                // The old list, which the old adapter still holds, is emptied before the field
                // moves to the parsed result list and a new adapter is built over it.
                infos.clear();
                infos = noticeInfo.getNoticeDataInfo().getResult();
                Log.i("infos", infos.toString());
                noticeAdapter = new NoticeAdapter(getApplicationContext(), infos);

                noticeList.setAdapter(noticeAdapter);

                Log.i("infos", noticeInfo.getRequestId() + "");
                // The size check keeps this debug read of the second notice from throwing when
                // fewer than two notices arrive.
                if (infos.size() > 1) {
                    Log.i("infos", infos.get(1).getType() + "");
                }
                MobclickAgent.onEvent(getApplicationContext(), "tongzhi");
            }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        noticeList = (ListView) findViewById(R.id.lv_notice);
        iv_back_notice = (ImageView) findViewById(R.id.iv_back_notice);
        iv_back_notice.setOnClickListener(this);
        noticeList.setDivider(null);
        // Binding an adapter over the empty list gives the ListView a valid adapter before the
        // first response comes back.
        noticeAdapter = new NoticeAdapter(getApplicationContext(), infos);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the list each time the screen returns
        // to the front, for example after GetCoinActivity closes.
        requestNotice();
        MobclickAgent.onPageStart("Notice");
    }

    //请求通知
    public void requestNotice() {
        String token = SPUtil.getString(this, "token");
        RequestParams params = new RequestParams("http://api.fitapp.example:808/api/getnoticelist?v=3.0.1&os=a");
        // Always asks for page 1 of up to 10 notices of type 0, with the token sent both as a body
        // parameter and as the Authorization header.
        params.addBodyParameter("token", token);
        params.addBodyParameter("pagecurrent", "1");
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("type", "0");
        params.addHeader("Authorization", token);
        x.http().post(params, noticeCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_notice:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only type 4 notices react to a tap: status 0 means not yet claimed and opens the claim
        // screen, while any other status only shows a toast.
        if (infos.get(position).getType() == 4) {
            if (infos.get(position).getStatus() == 0) {
                TextView tv_accept = (TextView) view.findViewById(R.id.tv_accept);
                tv_accept.setEnabled(true);
                tv_accept.setText("已领取");
                // The notice content is itself a JSON string; it is parsed into ContentInfo for
                // the coin amount, which goes to GetCoinActivity as a string extra along with the
                // notice id.
                ContentInfo contentInfo = new Gson().fromJson(infos.get(position).getContent(), ContentInfo.class);
                int hCoin = contentInfo.getHCoin();
                Intent intent = new Intent(getApplicationContext(), GetCoinActivity.class);
                Log.i("hCoin", hCoin + "");
                intent.putExtra("hCoin", hCoin + "");
                intent.putExtra("id", infos.get(position).getId() + "");
                startActivity(intent);
            } else {
                T.toast("该红包已领取");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Notice");
    }


}
