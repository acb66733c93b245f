/*
 * Drives the workout screen StartSportActivity, whose ViewPager holds one StartSportFragment per
 * planned exercise. The first test goes all the way from the home screen through the programme
 * grid, the downloads, a trial run and adding the plan. It then runs the workout with shakes and
 * the clock and checks the points, the share text and the home figures. The other two tests start
 * from a plan written directly by savePlan. They check pausing, and leaving midway with the page
 * index kept in newcurrentPage. Progress is read from each page's tv_sport_content and from SPUtil
 * keys formed from the exercise name plus a suffix.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.fragment.StartSportFragment;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.utils.SPUtil;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

public class StartSportActivityTest extends AppTestBase {
    /**
     * Names of the two saved exercises, in plan order; the page-progress keys are built from them.
     */
    private static final String[] NAMES = {"03-平板支撑", "05-颈部绕环"};

    /** A saved plan of the two timed types, 2 seconds and 2 reps every second, their gifs downloaded. */
    private static void savePlan() throws Exception {
        // Each row holds id, type, interval and num in that order; the id also picks the gif URL
        // "move<id>.gif" and the file marked by downloaded(id).
        int[][] moves = {{3, 2, 0, 2}, {5, 3, 1, 2}};
        for (int i = 0; i < moves.length; i++) {
            SportListDBInfo move = new SportListDBInfo();
            move.setId(moves[i][0]);
            move.setName(NAMES[i]);
            move.setType(moves[i][1]);
            move.setInterval(moves[i][2]);
            move.setNum(moves[i][3]);
            move.setGif("http://app-server.example:808/files/move" + moves[i][0] + ".gif");
            ((XutilsApplication) x.app()).getDbManager().save(move);
            downloaded(moves[i][0]);
        }
    }

    /**
     * Returns the pager item at index, whose view is read for texts and clicked.
     */
    private static StartSportFragment page(StartSportActivity sport, int index) {
        return (StartSportFragment) ((android.support.v4.app.FragmentPagerAdapter) sport.vp_start_sport.getAdapter()).getItem(index);
    }

    private static String text(StartSportFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aServedProgrammeIsTriedThenRunFromHomeAndBooksThePoints() throws Exception {
        String token = signIn("13800000061");
        // The accelerometer is registered before any screen is built, so the shake() calls reach
        // the listeners.
        addAccelerometer();
        // 肩颈放松: 2 shakes, 2 seconds, then 2 reps every second.
        JsonObject exercises = server.data.getAsJsonObject("exercises");
        exercises.getAsJsonObject("1").addProperty("num", 2);
        exercises.getAsJsonObject("4").addProperty("num", 2);
        exercises.getAsJsonObject("5").addProperty("num", 2);
        exercises.getAsJsonObject("5").addProperty("interval", 1);
        // The home controller is kept so home can be paused and resumed, which makes it read the
        // newly saved plan and points.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Opening home books 20 points for this token.
        waitFor(() -> points(token) == 20);

        main.findViewById(R.id.bt_start_sport).performClick();
        ProgrammeActivity programmes = follow(main);
        GridView grid = programmes.findViewById(R.id.gv);
        waitFor(() -> grid.getAdapter().getCount() == 9);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        SportListActivity sports = follow(programmes);
        ListView list = sports.findViewById(R.id.lv_sportlist);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Three rows are downloaded one at a time, each waiting for its button to show the train
        // label before the next click.
        for (int i = 0; i < 3; i++) {
            AnimDownloadProgressButton download = button(list, i);
            download.performClick();
            waitFor(() -> "训练".equals(download.getCurrentText()));
        }
        button(list, 0).performClick();
        // The trial screen is built from the intent the list just started, so it gets the same
        // sportInfo extra.
        ActivityController<TestSportActivity> trying = Robolectric.buildActivity(TestSportActivity.class, shadowOf(sports).getNextStartedActivity()).setup();
        ImageView tryGif = trying.get().findViewById(R.id.iv_start_header);
        waitFor(() -> tryGif.getDrawable() != null);
        // Three seconds pass the screen's delayed start before it is closed.
        idleFor(3000);
        trying.get().findViewById(R.id.iv_start_back).performClick();
        trying.pause().stop().destroy();
        assertTrue(gif(1).length() > 0);
        sports.findViewById(R.id.bt_add_plan).performClick();

        home.pause().resume();
        main.findViewById(R.id.bt_start_sport).performClick();
        StartSportActivity sport = follow(main);
        // Page titles read position/total followed by the name without its number prefix: "01-侧平举"
        // on page 0 of 3 gives "1/3侧平举".
        assertEquals("1/3侧平举", text(page(sport, 0), R.id.tv_group_name));
        assertEquals("3/3颈部绕环", text(page(sport, 2), R.id.tv_group_name));
        // bgMedia is static, so the music state is read from the class, and the music icons on
        // page 0 pause and restart it.
        assertTrue(StartSportActivity.bgMedia.isPlaying());
        page(sport, 0).getView().findViewById(R.id.iv_sport_music).performClick();
        assertFalse(StartSportActivity.bgMedia.isPlaying());
        page(sport, 0).getView().findViewById(R.id.iv_sport_stop_music).performClick();
        assertTrue(StartSportActivity.bgMedia.isPlaying());

        idleFor(3000);
        // After the 3-second delay the pause button is shown, and two shakes meet page 0's num of
        // 2.
        assertEquals(View.VISIBLE, page(sport, 0).getView().findViewById(R.id.bt_start_sport).getVisibility());
        shake(2);
        assertEquals("已完成", text(page(sport, 0), R.id.tv_sport_content));
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 1);
        // Page 1 is timed: one second in it reads "已完成1秒" before the pager moves on.
        waitFor(() -> text(page(sport, 1), R.id.tv_sport_content).equals("已完成1秒"));
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 2);
        // The finished timed page stores its total time under its name plus "totalTime" as
        // two-digit minutes and seconds.
        assertTrue(SPUtil.getString(sport, "04-靠墙静蹲totalTime").matches("\\d\\d:\\d\\d"));
        waitFor(() -> text(page(sport, 2), R.id.tv_sport_content).equals("已完成"));
        // Finishing the last page resets newcurrentPage to 0.
        assertEquals(0, SPUtil.getInt(sport, "newcurrentPage"));
        // The last page is timed and scores nothing itself: (int) (0 / 100 * 20) + 20 points.
        waitFor(() -> points(token) == 20 + 20);
        // The server counts one workout for this token.
        assertEquals(1, call("getuserintegral", "token", token).getAsJsonObject("data").get("num").getAsInt());

        assertEquals("恭喜", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button of the congratulation dialog starts a chooser; the shared text sits
        // in its EXTRA_INTENT.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent share = shadowOf(sport).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("0.0分——坚持是我的态度~\nhttp://app.example/down.html", share.getStringExtra(Intent.EXTRA_TEXT));

        home.pause().resume();
        waitFor(() -> text(main, R.id.tv_jifen).equals("40"));
        assertEquals("1", text(main, R.id.tv_cishu));
        // The expected home percentage depends on the hour the test runs: "50%" between 08:00 and
        // 18:00, else "0%".
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 8 && hour < 18 ? "50%" : "0%", text(main, R.id.chronometer));
        assertTrue(gif(1).length() > 0 && gif(4).length() > 0 && gif(5).length() > 0);
        main.findViewById(R.id.bt_start_sport).performClick();
        // With the plan downloaded, the home start button now opens the workout directly.
        assertEquals(StartSportActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void pauseKeepsTheCountAndStartResumesIt() throws Exception {
        savePlan();
        // The local gif of the first exercise is deleted, yet the first page's header still gets a
        // drawable.
        assertTrue(gif(3).delete());
        StartSportActivity sport = start(StartSportActivity.class);
        StartSportFragment first = page(sport, 0);
        ImageView served = first.getView().findViewById(R.id.iv_start_header);
        waitFor(() -> served.getDrawable() != null);
        idleFor(3000);
        waitFor(() -> text(first, R.id.tv_sport_content).equals("已完成1秒"));
        // bt_start_sport freezes the count and stores "1" under the name plus "currentCount".
        first.getView().findViewById(R.id.bt_start_sport).performClick();
        assertEquals("1", SPUtil.getString(sport, NAMES[0] + "currentCount"));
        // Real time passes and pending tasks run, yet the page still shows one second, so nothing
        // advanced while paused.
        Thread.sleep(1500);
        idleFor(10);
        assertEquals("已完成1秒", text(first, R.id.tv_sport_content));
        // bt_stop_sport resumes the run, and the one remaining second finishes page 0.
        first.getView().findViewById(R.id.bt_stop_sport).performClick();
        waitFor(() -> sport.vp_start_sport.getCurrentItem() == 1);
    }

    @Test
    public void leavingMidwayKeepsThePageToResumeAt() throws Exception {
        String token = signIn("13800000062");
        savePlan();
        // A stored count of "1" for the second exercise is the state that leaving is expected to
        // reset to "0".
        SPUtil.put(x.app(), NAMES[1] + "currentCount", "1");
        ActivityController<StartSportActivity> controller = start(StartSportActivity.class, new Intent());
        StartSportActivity sport = controller.get();
        sport.vp_start_sport.setCurrentItem(1);
        page(sport, 1).getView().findViewById(R.id.iv_start_back).performClick();
        // Confirming the back dialog finishes the screen and saves page 1 as newcurrentPage.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sport.isFinishing());
        assertEquals("0", SPUtil.getString(sport, NAMES[1] + "currentCount"));
        controller.pause().stop().destroy();
        assertEquals(1, SPUtil.getInt(sport, "newcurrentPage"));
        // The closed page's delayed start, and the 2 seconds it would run, pass without a crash.
        idleFor(3000);
        // Both the scheduler and real time move on after destroy, covering delayed tasks that run
        // on either.
        Thread.sleep(3000);
        idleFor(10);

        StartSportActivity again = start(StartSportActivity.class);
        // A new workout screen reopens at the saved page 1.
        assertEquals(1, again.vp_start_sport.getCurrentItem());
        idleFor(3000);
        waitFor(() -> text(page(again, 1), R.id.tv_sport_content).equals("已完成"));
        // The first exercise was never finished: it counts 00:00 and the points are booked.
        waitFor(() -> points(token) == 20);
    }
}
