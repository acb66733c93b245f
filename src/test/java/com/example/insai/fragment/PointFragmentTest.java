package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.activity.AddCodeActivity;
import com.example.insai.activity.EvaHiatoryActivity;
import com.example.insai.activity.EvaWebActivity;
import com.example.insai.activity.EvaluationListActivity;
import com.example.insai.activity.MainActivity;
import com.example.insai.activity.MyRankActivity;
import com.example.insai.activity.MyStateActivity;
import com.example.insai.activity.RankingActivity;
import com.example.insai.utils.SPUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class PointFragmentTest extends AppTestBase {

    private static MainActivity pointTab() {
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(1).performClick();
        idleFor(10);
        return main;
    }

    @Test
    public void signedOutShowsNoActivityAndAsksToSignIn() throws Exception {
        MainActivity main = pointTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_activity).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_have_activity).getVisibility());
        for (int id : new int[] {R.id.tv_add_code, R.id.iv_jifen, R.id.rl_add}) {
            main.findViewById(id).performClick();
            assertEquals("请登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        AddCodeActivity add = start(AddCodeActivity.class);
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(add.findViewById(R.id.tv_sure).isEnabled());
        signIn("13800000076");
        ((EditText) add.findViewById(R.id.et_code)).setText("SH2026");
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(add::isFinishing);

        server.stop();
        AddCodeActivity failed = start(AddCodeActivity.class);
        failed.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "加入失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failed.findViewById(R.id.tv_sure).isEnabled());
    }

    private static AddCodeActivity join(MainActivity main, String code) throws Exception {
        main.findViewById(R.id.tv_add_code).performClick();
        AddCodeActivity add = follow(main);
        ((EditText) add.findViewById(R.id.et_code)).setText(code);
        add.findViewById(R.id.tv_sure).performClick();
        return add;
    }

    @Test
    public void joiningByInviteCodeShowsTheActivityPending() throws Exception {
        signIn("13800000071");
        MainActivity main = pointTab();
        idleFor(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_activity).getVisibility());
        AddCodeActivity wrong = join(main, "NOPE");
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wrong.findViewById(R.id.tv_sure).isEnabled());

        AddCodeActivity right = join(main, "SH2026");
        waitFor(right::isFinishing);
        MainActivity again = pointTab();
        waitFor(() -> again.findViewById(R.id.rl_have_activity).getVisibility() == View.VISIBLE);
        assertEquals("活动名称：年终健康挑战", text(again, R.id.tv_activity_name));
        assertEquals("起止时间：2026-12-15 -", text(again, R.id.tv_start_time));
        assertEquals("2027-01-15", text(again, R.id.tv_end_sprot_time));
        assertEquals("组织者：示例工会", text(again, R.id.tv_company));
        assertEquals("待审核", text(again, R.id.tv_status));
        again.findViewById(R.id.tv_status).performClick();
        assertEquals(AddCodeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedActivityOpensMyState() throws Exception {
        signIn("13800000072");
        MainActivity main = pointTab();
        waitFor(join(main, "HD2026")::isFinishing);
        MainActivity again = pointTab();
        waitFor(() -> "我的状态".equals(text(again, R.id.tv_status)));
        again.findViewById(R.id.tv_status).performClick();
        MyStateActivity state = follow(again);
        assertTrue(text(state, R.id.tv_state).startsWith("活动名称：冬季工间操打卡\n起止时间：2026-12-01 - 2026-12-31"));
        again.findViewById(R.id.rl_add).performClick();
        assertEquals("同一时间只能参加一个活动哦~", ShadowToast.getTextOfLatestToast());

        signIn("13800000078");
        RadioGroup tabs = again.findViewById(R.id.main_bottom_rg);
        tabs.getChildAt(0).performClick();
        idleFor(10);
        tabs.getChildAt(1).performClick();
        idleFor(10);
        waitFor(() -> again.findViewById(R.id.rl_no_activity).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rl_add).performClick();
        assertEquals(AddCodeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankingListsUsersByPoints() throws Exception {
        String other = signIn("13800000073");
        call("insertuserintegral", "token", other, "json", "{\"type\":4,\"integral\":50,\"id\":0,\"list\":[]}");
        signIn("13800000074");
        MainActivity main = pointTab();
        main.findViewById(R.id.iv_jifen).performClick();
        RankingActivity ranking = follow(main);
        ListView list = ranking.findViewById(R.id.lv_rank_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_rank_list_mc)).getText().toString());
        assertEquals("用户0073", ((TextView) first.findViewById(R.id.rank_list_name)).getText().toString());
        assertEquals("50", ((TextView) first.findViewById(R.id.tv_rank_list_jf)).getText().toString());
        assertEquals("用户0074", text(ranking, R.id.tv_rank_name));
        assertEquals("20", text(ranking, R.id.tv_rank_jifen));
        assertEquals("第2名", text(ranking, R.id.tv_rank_paiming));
        String page = shadowOf((android.webkit.WebView) ranking.findViewById(R.id.wv_rank)).getLastLoadedUrl();
        assertEquals("http://api.fitapp.example:809//HFive/pmbh/" + SPUtil.getString(ranking, "userId") + "?v=3.0.1&os=a", page);

        MyRankActivity mine = start(MyRankActivity.class);
        waitFor(() -> "20".equals(text(mine, R.id.tv_ranking)));
    }

    @Test
    public void evaluationsOpenTheirPageWhichIsRecorded() throws Exception {
        signIn("13800000075");
        EvaluationListActivity evaluations = start(EvaluationListActivity.class);
        ListView list = evaluations.findViewById(R.id.lv_evalist);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        EvaWebActivity web = follow(evaluations);
        String page = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_eva)).getLastLoadedUrl();
        assertEquals("http://app-server.example:809/HFive/eva/2?token=" + SPUtil.getString(x.app(), "token"), page);
        HttpURLConnection load = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, load.getResponseCode());

        evaluations.findViewById(R.id.rl_jilu).performClick();
        EvaHiatoryActivity history = follow(evaluations);
        ListView records = history.findViewById(R.id.lv_evalist);
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertTrue(((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
    }
}
