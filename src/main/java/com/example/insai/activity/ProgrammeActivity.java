/*
 * Shows a grid of type "3" training movements and opens SportListActivity for the one tapped.
 * onCreate binds an adapter over sportList, then fills that list from the network, or from local
 * database rows of type "3" when T.hasNetwork() is false. The network path turns each result into
 * a SportItemBean, appends it to sportList and saves it through the application's DbManager while
 * that table has fewer than 8 rows; the offline path later reads those rows back. The adapter and
 * both fill paths share one sportList, so a notify call is all that is needed to redraw.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.adapter.SportLibraryAdapter;
import com.example.insai.bean.SportItemBean;
import com.example.insai.bean.SportLibraryBean;
import com.example.insai.ui.MyGridView;
import com.example.insai.utils.StatusBarUtils;
import com.example.insai.utils.T;
import com.example.insai.utils.handle_http.Xhttp;
import com.example.insai.utils.handle_http.XhttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 训练方案的界面
 */
public class ProgrammeActivity extends Activity implements AdapterView.OnItemClickListener {

    private MyGridView gview;
    /**
     * Backing list for sportAdapter; in this class items are only appended to it, never removed.
     */
    private List<SportItemBean> sportList = new ArrayList<>();
    private SportLibraryAdapter sportAdapter;
    /**
     * Database from the application object, used to cache movements online and to read them back
     * offline.
     */
    private DbManager db;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = ((XutilsApplication) x.app()).getDbManager();
        setContentView(R.layout.activity_programme);
        setStatusBar();
        gview = (MyGridView) findViewById(R.id.gv);
        back = (RelativeLayout) findViewById(R.id.rl_back);


        // The adapter is bound before any data is loaded, so later appends only need
        // notifyDataSetChanged.
        sportAdapter = new SportLibraryAdapter(sportList);
        gview.setAdapter(sportAdapter);

        if (T.hasNetwork()) {
            requestSportLibraryList("3");//从网络获取数据
        } else {
            initLibDb();
        }

        gview.setOnItemClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLibDb() {
        try {
            // Reads every SportItemBean row and keeps only type "3"; a null result leaves the grid
            // empty, and a DbException is only printed.
            List<SportItemBean> dbInfos = db.findAll(SportItemBean.class);
            if (dbInfos != null) {
                for (SportItemBean sportItemBean : dbInfos) {
                    if ("3".equals(sportItemBean.getType())) {
                        sportList.add(sportItemBean);
                        sportAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid from sportList each time the screen returns.
        sportAdapter.notifyDataSetChanged();
        MobclickAgent.onPageStart("Programme");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void requestSportLibraryList(final String type) {

        Map<String, Object> map = T.getMap();
        map.put("Type", type);
        // A new callback object is made per call, so its sportLibInfo and hasRequested fields
        // start fresh for each request.
        Xhttp.Post("http://api.fitapp.example:808/api/GetMovementKeyWord?v=3.0.1&os=a", map, new XhttpCallBack<SportLibraryBean>() {

            private SportItemBean sportLibInfo;
            private boolean hasRequested;

            @Override
            public void onSuccess(SportLibraryBean result) {
                super.onSuccess(result);

                if (result.getCode() == 200) {
                    List<SportLibraryBean.DataBean.ResultBean> resultItems = result.getData().getResult();
                    try {
                        for (SportLibraryBean.DataBean.ResultBean resultBean : resultItems) {
                            // Only a type "3" request builds items; for any other type the loop
                            // adds nothing and hasRequested stays false.
                            if ("3".equals(type)) {
                                sportLibInfo = new SportItemBean();
                                sportLibInfo.setId(resultBean.getId());
                                sportLibInfo.setLabel(resultBean.getLabel());
                                sportLibInfo.setImg(resultBean.getImg());
                                sportLibInfo.setValue(resultBean.getValue());
                                sportLibInfo.setType("3");

                                sportList.add(sportLibInfo);
                                hasRequested = true;
                            }


                            // The row count is read again for every item, so saving stops once the
                            // table holds 8 rows: with 10 results and an empty table, items 1 to 8
                            // are saved and items 9 and 10 are only shown. Rows left from earlier
                            // runs count too.
                            if ("3".equals(type) && db.selector(SportItemBean.class).count() < 8) {
                                //获取数据表中某个表的总条目
                                db.save(sportLibInfo);
                            }

                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // After a type "3" response has added items, the grid is redrawn and a type
                    // "2" request follows; that second response sets no flag, so the chain stops
                    // there.
                    if (hasRequested) {
                        sportAdapter.notifyDataSetChanged();
                        requestSportLibraryList("2");
                        hasRequested = false;
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }


    private void setStatusBar() {
        StatusBarUtils.setColor(ProgrammeActivity.this, getResources().getColor(R.color.header_bg));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Checking the adapter ensures the position indexes sportList before that item's id is
        // sent as the "id" extra with request code 100.
        if (parent.getAdapter() == sportAdapter) {
            Intent intent = new Intent(this, SportListActivity.class);
            intent.putExtra("id", sportList.get(position).getId());
            Log.i("uid", sportList.get(position).getId() + "");
            startActivityForResult(intent, 100);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Programme");
    }
}
