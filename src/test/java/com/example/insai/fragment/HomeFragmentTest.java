/*
 * Tests the home screen shown by MainActivity. The values come from the server for the signed-in
 * token and from SPUtil keys set before start: points, workout count, score, progress, time since
 * the last workout, and the unread-notice dot. Token checks clear an unknown token and one close
 * to expiry. The start button routes by whether a plan is saved, the user is signed in and the gif
 * is downloaded. Other tests cover the clock and notice buttons, and sharing, which books points
 * only once per day.
 */
package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AlarmListActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MainActivity;
import com.example.insai.activity.ProgrammeActivity;
import com.example.insai.activity.SportListActivity;
import com.example.insai.activity.StartSportActivity;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void showsPointsScoreProgressAndMinutesSinceLastWorkout() throws Exception {
        String token = signIn("13800000021");
        // Books 35 points on the server for this token; with the 20 booked on opening home the
        // total is 55.
        call("insertuserintegral", "token", token, "json", "{\"token\":\"" + token + "\",\"type\":1,\"integral\":35,\"id\":9,\"list\":[]}");
        SPUtil.put(x.app(), "oneperfectscore", 88);
        SPUtil.put(x.app(), "total_jd", 1);
        // endTime is set 1234 minutes in the past; the three views show it as "235", "001" and
        // "000".
        SPUtil.put(x.app(), "endTime", System.currentTimeMillis() - 1234 * 60000L);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.tv_jifen).equals("55"));
        assertEquals("1", text(main, R.id.tv_cishu));
        assertTrue(text(main, R.id.tv_perfectscore).endsWith(" 88"));
        assertEquals("50%", text(main, R.id.chronometer));
        assertEquals("235", text(main, R.id.tv_one));
        assertEquals("001", text(main, R.id.tv_two));
        assertEquals("000", text(main, R.id.tv_three));
    }

    @Test
    public void redDotShowsWhileTheNewestNoticeIsUnread() throws Exception {
        String token = signIn("13800000022");
        MainActivity main = start(MainActivity.class);
        View red = main.findViewById(R.id.rl_red);
        waitFor(() -> red.getVisibility() == View.VISIBLE);
        // Fetching notice type 0 for this token through the server is followed by a new home
        // screen hiding the dot.
        call("getnoticelist", "token", token, "type", "0");
        MainActivity again = start(MainActivity.class);
        View seen = again.findViewById(R.id.rl_red);
        idleFor(1000);
        waitFor(() -> seen.getVisibility() == View.GONE);
    }

    @Test
    public void unknownTokenIsCleared() throws Exception {
        SPUtil.put(x.app(), "token", "no-such-token");
        MainActivity main = start(MainActivity.class);
        // A token the server does not know is replaced by an empty string.
        waitFor(() -> "".equals(SPUtil.getString(main, "token")));
    }

    @Test
    public void tokenCloseToExpiryIsCleared() throws Exception {
        signIn("13800000023");
        // An expiry one hour ahead counts as close enough: the token is cleared during start
        // itself, with no waiting, and a toast is shown.
        SPUtil.put(x.app(), "tokenOut", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000)));
        start(MainActivity.class);
        assertEquals("", SPUtil.getString(x.app(), "token"));
        assertEquals("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", ShadowToast.getTextOfLatestToast());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the activity
     * started by this click.
     */
    private static String startTarget(MainActivity main) {
        main.findViewById(R.id.bt_start_sport).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /**
     * Saves a plan row with only id, name and gif set; its gif file is not marked downloaded.
     */
    private static void savePlan() throws Exception {
        SportListDBInfo move = new SportListDBInfo();
        move.setId(1);
        move.setName("01-侧平举");
        move.setGif("http://app-server.example:808/files/move1.gif");
        ((XutilsApplication) x.app()).getDbManager().save(move);
    }

    @Test
    public void startRoutesByPlanSignInAndDownloads() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.bt_start_sport).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Signed out with no plan, start opens SportListActivity for programme id 9.
        assertEquals(SportListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("id", 0));

        savePlan();
        MainActivity withPlan = start(MainActivity.class);
        // Signed out, a saved plan opens the workout even though its gif was never downloaded.
        assertEquals(StartSportActivity.class.getName(), startTarget(withPlan));

        signIn("13800000024");
        MainActivity signedIn = start(MainActivity.class);
        // Once signed in, the same plan without its gif leads to the programme grid instead.
        assertEquals(ProgrammeActivity.class.getName(), startTarget(signedIn));

        downloaded(1);
        MainActivity downloaded = start(MainActivity.class);
        // After downloaded(1) marks the gif present, start opens the workout again.
        assertEquals(StartSportActivity.class.getName(), startTarget(downloaded));

        ((XutilsApplication) x.app()).getDbManager().delete(SportListDBInfo.class);
        MainActivity noPlan = start(MainActivity.class);
        // With the plan rows deleted, start falls back to the programme grid.
        assertEquals(ProgrammeActivity.class.getName(), startTarget(noPlan));
    }

    @Test
    public void clockOpensRemindersAndNoticesNeedSignIn() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.clock_rl).performClick();
        assertEquals(AlarmListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_notice).performClick();
        // Signed out, the notice button asks first, and confirming opens LoginActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareBooksTenPointsOncePerDay() throws Exception {
        String token = signIn("13800000025");
        MainActivity main = start(MainActivity.class);
        // Opening home books 20, and sharing adds 10.
        waitFor(() -> points(token) == 20);
        main.findViewById(R.id.ll_share).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("8H \u5de5\u95f4\u64cd", send.getStringExtra(Intent.EXTRA_SUBJECT));
        main.findViewById(R.id.ll_share).performClick();
        waitFor(() -> points(token) >= 30);
        // After the wait, the extra idle gives a second booking time to land; the total stays at
        // 30 because the second share on the same day books nothing.
        idleFor(500);
        assertEquals(30, points(token));
    }
}
