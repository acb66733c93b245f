/*
 * Covers the programme grid, the exercise list of one programme, and the exercise detail pager,
 * each online and with the network off. Grid and list results are read back from the xUtils
 * database through db() and count(), and from the shared preferences through SPUtil. The list test
 * runs its downloads against the test server and forces one failure by pointing exercise 6 at a
 * missing file. It then adds the list as the plan and checks the plan rows, the stored msid and
 * the server's copy. Offline runs expect the same counts as the online ones, taken from what was
 * stored before.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportItemBean;
import com.example.insai.db.info.AllSportListDBInfo;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.SPUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

public class ProgrammeActivityTest extends AppTestBase {

    /**
     * Returns the DbManager held by the application from x.app(); the assertions read the rows the
     * screens under test wrote there.
     */
    private static DbManager db() {
        return ((XutilsApplication) x.app()).getDbManager();
    }

    /**
     * Builds a fresh cell with no convertView, so values changed after the grid loaded, such as
     * msid, show up in the returned view.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void programmesShowOnlineAndOfflineAndOpenTheirList() throws Exception {
        ProgrammeActivity first = start(ProgrammeActivity.class);
        GridView grid = first.findViewById(R.id.gv);
        // Online the grid shows 9 cells, while 8 SportItemBean rows end up stored; offline the
        // grid has the 8 stored rows.
        waitFor(() -> grid.getAdapter().getCount() == 9);
        assertEquals("肩颈放松", ((TextView) cell(grid, 0).findViewById(R.id.item_sport_text)).getText().toString());
        assertEquals("适合久坐办公", ((TextView) cell(grid, 0).findViewById(R.id.item_text)).getText().toString());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.iv_choose).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 8).findViewById(R.id.iv_choose).getVisibility());
        waitFor(() -> count(SportItemBean.class) == 8);

        ProgrammeActivity second = start(ProgrammeActivity.class);
        GridView again = second.findViewById(R.id.gv);
        waitFor(() -> again.getAdapter().getCount() == 9);
        // Written after the second grid loaded: because cell() builds a new view, cell 1 shows the
        // chosen mark for msid 2.
        SPUtil.put(x.app(), "msid", 2);
        assertEquals(View.VISIBLE, cell(again, 1).findViewById(R.id.iv_choose).getVisibility());
        again.performItemClick(cell(again, 1), 1, 0);
        // The clicked programme's id travels as a Serializable extra, so it comes back as the
        // Integer 2.
        assertEquals(2, shadowOf(second).getNextStartedActivity().getSerializableExtra("id"));

        networkOff();
        GridView offline = start(ProgrammeActivity.class).findViewById(R.id.gv);
        assertEquals(8, offline.getAdapter().getCount());
    }

    /**
     * Turns any database exception into an unchecked IllegalStateException, so callers such as the
     * waitFor lambdas need no try block.
     */
    private static long count(Class<?> table) {
        try {
            return db().selector(table).count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts SportListActivity for one programme id and returns the created activity.
     */
    private static SportListActivity list(int id) {
        return start(SportListActivity.class, new Intent().putExtra("id", id)).get();
    }

    @Test
    public void exercisesDownloadAndBecomeThePlan() throws Exception {
        String token = signIn("13800000051");
        // Exercise 6's gif is pointed at a file the server lacks, so its download is the one that
        // fails in this list.
        server.data.getAsJsonObject("exercises").getAsJsonObject("6").addProperty("gif", "http://app-server.example:808/files/missing.gif");
        SportListActivity sports = list(2);
        ListView list = sports.findViewById(R.id.lv_sportlist);
        waitFor(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("02-扩胸运动", ((TextView) row.findViewById(R.id.tv_sport_name)).getText().toString());
        assertEquals("训练:8次", ((TextView) row.findViewById(R.id.tv_sport_cs)).getText().toString());
        assertEquals("锻炼部位：胸部", ((TextView) row.findViewById(R.id.tv_buwei)).getText().toString());
        assertEquals("立即下载", button(list, 0).getCurrentText());
        // Four rows are listed while three AllSportListDBInfo rows are stored.
        waitFor(() -> count(AllSportListDBInfo.class) == 3);

        // Row 3 is not clickable, and adding the plan is refused with a toast while downloads are
        // outstanding.
        assertFalse(list.getAdapter().isEnabled(3));
        sports.findViewById(R.id.bt_add_plan).performClick();
        assertEquals("下载所有动作才能添加哦~", ShadowToast.getTextOfLatestToast());
        // Two downloads at once. xUtils' download lock hashes the path to a double, which can make
        // two long test paths differing in one late character (move2.gif, move3.gif) one lock, so
        // the third download waits.
        AnimDownloadProgressButton first = button(list, 0), second = button(list, 1), failed = button(list, 2);
        first.performClick();
        failed.performClick();
        waitFor(() -> "训练".equals(first.getCurrentText()) && "重新下载".equals(failed.getCurrentText()));
        // The second download starts only once the first has finished and the failing one shows
        // the retry label.
        second.performClick();
        waitFor(() -> "训练".equals(second.getCurrentText()));
        assertEquals("训练", button(list, 0).getCurrentText());
        // gif(2) is checked as a file on disk, next to the failure toast left by exercise 6.
        assertTrue(gif(2).isFile());
        assertEquals("下载失败,请重新下载", ShadowToast.getTextOfLatestToast());

        // A downloaded row's button opens TestSportActivity, while clicking the row itself opens
        // SportDetailActivity.
        button(list, 0).performClick();
        Intent test = shadowOf(sports).getNextStartedActivity();
        assertEquals(TestSportActivity.class.getName(), test.getComponent().getClassName());
        list.performItemClick(row, 0, 0);
        assertEquals(SportDetailActivity.class.getName(), shadowOf(sports).getNextStartedActivity().getComponent().getClassName());

        // A new list screen for the same programme shows row 1 as already downloaded.
        ListView visit = list(2).findViewById(R.id.lv_sportlist);
        waitFor(() -> visit.getAdapter().getCount() == 4);
        assertEquals("训练", button(visit, 1).getCurrentText());

        // Adding the plan resets newcurrentPage from 2 to 0 and closes the list screen.
        SPUtil.put(x.app(), "newcurrentPage", 2);
        sports.findViewById(R.id.bt_add_plan).performClick();
        assertTrue(sports.isFinishing());
        assertEquals(0, SPUtil.getInt(x.app(), "newcurrentPage"));
        List<SportListDBInfo> plan = db().findAll(SportListDBInfo.class);
        // The plan keeps three SportListDBInfo rows.
        assertEquals(3, plan.size());
        waitFor(() -> SPUtil.getInt(x.app(), "msid") == 2);
        // The chosen programme id 2 is stored both in preferences and on the server, read back
        // with the same token.
        assertEquals(2, call("getusermovementstore", "token", token).getAsJsonObject("data").get("msid").getAsInt());

        // With the server stopped the list still fills to 4 rows, and it does the same with the
        // network off.
        server.stop();
        ListView unreached = list(2).findViewById(R.id.lv_sportlist);
        waitFor(() -> unreached.getAdapter().getCount() == 4);
        networkOff();
        ListView offline = list(2).findViewById(R.id.lv_sportlist);
        assertEquals(4, offline.getAdapter().getCount());
        // No SportInfo row is stored for exercise 6, whose gif failed.
        assertNull(db().findById(SportInfo.class, 6));
    }

    @Test
    public void detailShowsTheExerciseAndItsSteps() throws Exception {
        // The name carries a "02-" prefix, which the detail screen drops: "02-扩胸运动" shows as
        // "扩胸运动".
        SportInfo move = new SportInfo(2, "02-扩胸运动", 1, 2000, 8, "", "http://app-server.example:808/files/move2.gif", "胸部", "打开胸廓", "训练");
        Intent intent = new Intent().putExtra("resultInfo", move).putExtra("isFromHome", "0");
        SportDetailActivity detail = start(SportDetailActivity.class, intent).get();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.vp_sport_detail);
        waitFor(() -> pager.getAdapter().getCount() == 4);
        // A short idle lets posted updates fill the text views after the pager has its 4 pages.
        idleFor(10);
        assertEquals("扩胸运动", ((TextView) detail.findViewById(R.id.tv_action_detail_name)).getText().toString());
        assertEquals("部位:胸部", ((TextView) detail.findViewById(R.id.tv_action_detail_place)).getText().toString());
        assertEquals("能否计数:能", ((TextView) detail.findViewById(R.id.tv_action_detail_cancount)).getText().toString());
        assertEquals("动作目的:打开胸廓", ((TextView) detail.findViewById(R.id.tv_action_detail_intent)).getText().toString());
        String steps = ((TextView) detail.findViewById(R.id.tv_action_detail_step)).getText().toString();
        assertTrue(steps.startsWith("动作要点:第1步") && steps.contains("第3步"));

        // Offline the same intent still yields 4 pages and the step text up to step 3.
        networkOff();
        SportDetailActivity offline = start(SportDetailActivity.class, intent).get();
        android.support.v4.view.ViewPager pages = offline.findViewById(R.id.vp_sport_detail);
        idleFor(10);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(((TextView) offline.findViewById(R.id.tv_action_detail_step)).getText().toString().contains("第3步"));
    }
}
