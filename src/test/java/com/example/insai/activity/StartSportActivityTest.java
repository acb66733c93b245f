package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.fragment.StartSportFragment;
import com.example.insai.utils.SPUtil;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

public class StartSportActivityTest extends AppTestBase {
    private static final String[] NAMES = {"03-平板支撑", "05-颈部绕环", "01-侧平举"};

    /** A saved plan of the three exercise types: 2 seconds, 2 reps every second, 2 shakes; every gif downloaded. */
    private static void savePlan() throws Exception {
        int[][] moves = {{1, 2, 0, 2}, {2, 3, 1, 2}, {3, 1, 2000, 2}};
        for (int i = 0; i < moves.length; i++) {
            SportListDBInfo move = new SportListDBInfo();
            move.setId(moves[i][0]);
            move.setName(NAMES[i]);
            move.setType(moves[i][1]);
            move.setInterval(moves[i][2]);
            move.setNum(moves[i][3]);
            move.setGif("http://app-server.example:808/files/move" + moves[i][0] + ".gif");
            ((XutilsApplication) x.app()).getDbManager().save(move);
            File gif = new File(Environment.getExternalStorageDirectory() + "/insai9665/move" + moves[i][0] + ".gif");
            gif.getParentFile().mkdirs();
            gif.createNewFile();
        }
    }

    private static StartSportFragment page(StartSportActivity sport, int index) {
        return (StartSportFragment) ((android.support.v4.app.FragmentPagerAdapter) sport.vp_start_sport.getAdapter()).getItem(index);
    }

    private static String text(StartSportFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aWholeWorkoutRunsThroughEveryTypeAndUploadsThePoints() throws Exception {
        String token = signIn("13800000061");
        addAccelerometer();
        savePlan();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> points(token) == 20);
        main.findViewById(R.id.bt_start_sport).performClick();
        StartSportActivity sport = follow(main);
        assertEquals("1/3平板支撑", text(page(sport, 0), R.id.tv_group_name));
        assertEquals("3/3侧平举", text(page(sport, 2), R.id.tv_group_name));
        assertTrue(StartSportActivity.bgMedia.isPlaying());
        page(sport, 0).getView().findViewById(R.id.iv_sport_music).performClick();
        assertFalse(StartSportActivity.bgMedia.isPlaying());
        page(sport, 0).getView().findViewById(R.id.iv_sport_stop_music).performClick();
        assertTrue(StartSportActivity.bgMedia.isPlaying());

        idleFor(3000);
        assertEquals(View.VISIBLE, page(sport, 0).getView().findViewById(R.id.bt_start_sport).getVisibility());
        waitFor(() -> text(page(sport, 0), R.id.tv_sport_content).equals("已完成1秒"));
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 1);
        assertTrue(SPUtil.getString(sport, NAMES[0] + "totalTime").matches("\\d\\d:\\d\\d"));

        waitFor(() -> text(page(sport, 1), R.id.tv_sport_content).equals("已完成1/2"));
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 2);
        idleFor(3000);
        shake(2);
        assertEquals("已完成", text(page(sport, 2), R.id.tv_sport_content));
        assertEquals(0, SPUtil.getInt(sport, "newcurrentPage"));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 8 && hour < 18 ? 1 : 0, SPUtil.getInt(sport, "total_jd"));
        waitFor(() -> points(token) == 20 + 38);
        assertEquals(1, call("getuserintegral", "token", token).getAsJsonObject("data").get("num").getAsInt());

        assertEquals("恭喜", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent share = shadowOf(sport).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("世界上最遥远的距离，是我的完美度为90.0分，而你还坐着没动~\nhttp://app.example/down.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pauseKeepsTheCountAndStartResumesIt() throws Exception {
        savePlan();
        StartSportActivity sport = start(StartSportActivity.class);
        StartSportFragment first = page(sport, 0);
        idleFor(3000);
        waitFor(() -> text(first, R.id.tv_sport_content).equals("已完成1秒"));
        first.getView().findViewById(R.id.bt_start_sport).performClick();
        assertEquals("1", SPUtil.getString(sport, NAMES[0] + "currentCount"));
        Thread.sleep(1500);
        idleFor(10);
        assertEquals("已完成1秒", text(first, R.id.tv_sport_content));
        first.getView().findViewById(R.id.bt_stop_sport).performClick();
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 1);
    }

    @Test
    public void leavingMidwayKeepsThePageToResumeAt() throws Exception {
        savePlan();
        SPUtil.put(x.app(), NAMES[1] + "currentCount", "1");
        ActivityController<StartSportActivity> controller = start(StartSportActivity.class, new Intent());
        StartSportActivity sport = controller.get();
        sport.vp_start_sport.setCurrentItem(1);
        idleFor(10);
        page(sport, 1).getView().findViewById(R.id.iv_start_back).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sport.isFinishing());
        assertEquals("0", SPUtil.getString(sport, NAMES[1] + "currentCount"));
        controller.pause().stop().destroy();
        assertEquals(1, SPUtil.getInt(sport, "newcurrentPage"));

        StartSportActivity again = start(StartSportActivity.class);
        assertEquals(1, again.vp_start_sport.getCurrentItem());
        idleFor(3000);
        waitFor(() -> text(page(again, 1), R.id.tv_sport_content).startsWith("已完成"));
    }
}
