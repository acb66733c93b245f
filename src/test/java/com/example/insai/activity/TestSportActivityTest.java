/*
 * Runs the single-exercise trial screen TestSportActivity with a simulated accelerometer. The
 * first test counts shakes against a target of 8: shakes before the start delay are ignored, as
 * are shakes while paused, and the eighth rep ends the run with a dialog. The second test checks
 * that closing the screen leaves no sensor listener registered.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.bean.SportInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TestSportActivityTest extends AppTestBase {

    @Test
    public void countsRepsFromTheSensorAndShowsTheAverage() throws Exception {
        addAccelerometer();
        SportInfo move = new SportInfo(1, "01-侧平举", 1, 2000, 8, "", "http://app-server.example:808/files/move1.gif", "肩部", "", "训练");
        TestSportActivity test = start(TestSportActivity.class, new Intent().putExtra("sportInfo", move)).get();
        TextView content = test.findViewById(R.id.tv_sport_content);
        assertEquals("侧平举", ((TextView) test.findViewById(R.id.tv_group_name)).getText().toString());
        // A shake before the 3-second delay is not counted and leaves the content empty.
        shake(1);
        assertEquals("", content.getText().toString());

        idleFor(3000);
        // Two shakes give "2/8", and the score line reads 90 points.
        shake(2);
        assertEquals("已完成2/8", content.getText().toString());
        assertEquals("完美度得分: 90分", ((TextView) test.findViewById(R.id.tv_sport_count)).getText().toString());
        // While paused a shake is ignored; after resuming, 6 more reach 8 of 8 and finish the run.
        test.findViewById(R.id.bt_start_sport).performClick();
        shake(1);
        assertEquals("已完成2/8", content.getText().toString());
        test.findViewById(R.id.bt_stop_sport).performClick();
        shake(6);
        assertEquals("已完成", content.getText().toString());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(done).getMessage().toString().startsWith("您已完成训练,完美度为："));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
    }

    @Test
    public void backCloses() {
        addAccelerometer();
        SportInfo move = new SportInfo(1, "01-侧平举", 1, 2000, 8, "", "move1.gif", "肩部", "", "训练");
        ActivityController<TestSportActivity> controller = start(TestSportActivity.class, new Intent().putExtra("sportInfo", move));
        TestSportActivity test = controller.get();
        test.findViewById(R.id.iv_start_back).performClick();
        assertTrue(test.isFinishing());
        controller.pause().stop().destroy();
        // The delayed start window is let pass after destroy, so a listener registered late would
        // also be caught.
        idleFor(3000);
        SensorManager sensors = (SensorManager) test.getSystemService(Context.SENSOR_SERVICE);
        // The activity's own sensorEventListener field is what is checked against the shadow
        // SensorManager.
        assertFalse(shadowOf(sensors).hasListener(test.sensorEventListener));
    }
}
