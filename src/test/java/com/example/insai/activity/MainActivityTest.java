/*
 * Checks the main screen's behavior: the guide's hand-off to the main screen, the bottom tabs and
 * the double-back exit. It also covers how saved progress is cleared by day and period, the
 * once-a-day login points and the reminder alarms. Several tests rebuild the app's date string and
 * period sign from the clock, so the expectations hold at any time of day.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.fragment.HomeFragment;
import com.example.insai.fragment.MeFragment;
import com.example.insai.fragment.PointFragment;
import com.example.insai.utils.SPUtil;

import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTimePickerDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void guideLeadsToMain() throws Exception {
        GuideActivity guide = start(GuideActivity.class);
        // The guide is expected to start MainActivity and finish itself.
        guide.findViewById(R.id.bt_guide).performClick();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsSwapFragments() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
        RadioGroup tabs = main.findViewById(R.id.main_bottom_rg);
        // A tab click swaps the fragment in a later looper step, so the clock is advanced before
        // each check.
        tabs.getChildAt(1).performClick();
        idleFor(10);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof PointFragment);
        tabs.getChildAt(2).performClick();
        idleFor(10);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MeFragment);
        // The check fails unless the main screen has written keyFirstRun as false, since the
        // default given is true.
        assertEquals(false, SPUtil.getBoolean(main, "keyFirstRun", true));
    }

    @Test
    public void backTwiceRecordsTheStopAndExits() {
        MainActivity main = start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the warning toast and saves no stop date.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(SPUtil.getString(main, "stopAppDate"));
        // A SecurityManager that throws on checkExit and allows everything else turns System.exit
        // into an exception instead of ending the test JVM. The previous manager is restored in
        // finally.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException exit) {
            // The app is expected to exit with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is used without adjustment, so the third month appears
        // as 2 in the stored string.
        assertEquals(c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH), SPUtil.getString(main, "stopAppDate"));
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Period sign: 1 for hours 8 to 11, 2 for hours 12 to 17, otherwise 0, so at 14:00 it is
        // 2.
        assertEquals(hour >= 8 && hour < 12 ? 1 : hour >= 12 && hour < 18 ? 2 : 0, SPUtil.getInt(main, "stopAppSign"));
        // endTime must lie within 5 seconds of now.
        assertEquals(System.currentTimeMillis(), SPUtil.getLong(main, "endTime"), 5000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void openingClearsTheDaysProgressByDayAndPeriod() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int sign = hour >= 8 && hour < 12 ? 1 : hour >= 12 && hour < 18 ? 2 : 0;
        String today = c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "totalTime", "01:10");
        SPUtil.put(app, "newcurrentPage", 2);
        SPUtil.put(app, "total_jd", 1);
        // With today's date and the current period sign saved, opening keeps progress: isClean
        // stays false and page 2 survives.
        SPUtil.put(app, "stopAppDate", today);
        SPUtil.put(app, "stopAppSign", sign);
        start(MainActivity.class);
        assertFalse(SPUtil.getBoolean(app, "isClean"));
        assertEquals(2, SPUtil.getInt(app, "newcurrentPage"));

        // A different sign with the same date clears the period's totals, leaving totalTime empty
        // and newcurrentPage at 0, but keeps total_jd.
        SPUtil.put(app, "stopAppSign", sign + 1);
        start(MainActivity.class);
        assertTrue(SPUtil.getBoolean(app, "isClean"));
        assertEquals("", SPUtil.getString(app, "totalTime"));
        assertEquals(0, SPUtil.getInt(app, "newcurrentPage"));
        assertEquals(1, SPUtil.getInt(app, "total_jd"));

        // A saved date that differs from today's also resets total_jd.
        SPUtil.put(app, "stopAppDate", "12/40");
        start(MainActivity.class);
        assertEquals(0, SPUtil.getInt(app, "total_jd"));
    }

    @Test
    public void signedInOpeningBooksLoginPointsOnceAndSchedulesReminders() throws Exception {
        String token = signIn("13800000031");
        MainActivity main = start(MainActivity.class);
        // Two openings while signed in must book the 20 login points once. The extra half second
        // lets a repeated booking show up before the second check.
        start(MainActivity.class);
        waitFor(() -> points(token) == 20);
        idleFor(500);
        assertEquals(20, points(token));
        // Opening the main screen is expected to schedule two reminder alarms.
        assertEquals(2, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void changedReminderIsKeptAndRescheduled() {
        AlarmListActivity alarms = start(AlarmListActivity.class);
        ListView list = alarms.findViewById(R.id.lv_alarm);
        // The list starts with reminders at 10:00 and 15:00.
        assertEquals("上午提醒  10:00", list.getAdapter().getItem(0));
        assertEquals("下午提醒  15:00", list.getAdapter().getItem(1));
        // Clicking row 0 opens a time picker, and confirming 7:30 relabels the row with a
        // two-digit hour.
        list.performItemClick(null, 0, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("上午提醒  07:30", list.getAdapter().getItem(0));
        ShadowAlarmManager am = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        // The changed reminder replaces its alarm rather than adding one, so the count stays at 2.
        assertEquals(2, am.getScheduledAlarms().size());
        // alarms are listed by trigger time, and a time already passed today is due tomorrow
        Set<String> due = new HashSet<>();
        // Only hour and minute are compared, since the trigger day depends on the current time,
        // and the set ignores the order of the alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(alarm.getTriggerAtMs());
            due.add(String.format("%02d:%02d", next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE)));
        }
        assertEquals(new HashSet<>(Arrays.asList("07:30", "15:00")), due);
    }
}
