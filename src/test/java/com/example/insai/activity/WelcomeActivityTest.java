/*
 * Covers the launch screen WelcomeActivity: offline it waits and then opens the guide on a first
 * run or the main screen after that. Online it compares the version served by the test server. It
 * asks before upgrading when the versions differ, and a cancel, a failed request or a failed
 * download all continue to the guide. An accepted upgrade downloads insai.apk to external storage
 * behind a progress dialog and then continues, since the file is not this app's package.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.example.insai.AppTestBase;
import com.example.insai.utils.SPUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void offlineOpensGuideOnFirstRunAndMainAfter() {
        networkOff();
        WelcomeActivity first = start(WelcomeActivity.class);
        // 2100 ms covers the screen's wait before it starts the next activity.
        idleFor(2100);
        assertEquals(GuideActivity.class.getName(), started(first).getComponent().getClassName());

        // keyFirstRun set to false is what routes a later launch to MainActivity.
        SPUtil.put(first, "keyFirstRun", false);
        WelcomeActivity second = start(WelcomeActivity.class);
        idleFor(2100);
        assertEquals(MainActivity.class.getName(), started(second).getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesOn() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Waits for either outcome, so a wrongly shown dialog fails the assertion instead of
        // timing out.
        waitFor(() -> started(welcome) != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GuideActivity.class.getName(), started(welcome).getComponent().getClassName());
    }

    @Test
    public void otherVersionAsksAndCancelGoesOn() throws Exception {
        // A served version of "3.0.2" differs from the app's and brings up the update dialog.
        server.data.addProperty("version", "3.0.2");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        idleFor(2100);
        assertEquals(GuideActivity.class.getName(), started(welcome).getComponent().getClassName());
    }

    @Test
    public void failedVersionRequestGoesOn() throws Exception {
        server.stop();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> started(welcome) != null);
        assertEquals(GuideActivity.class.getName(), started(welcome).getComponent().getClassName());
    }

    @Test
    public void upgradeDownloadsThePackageAndGoesOnWhenItIsNotThisApp() throws Exception {
        // External storage is marked mounted so the package can be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.data.addProperty("version", "3.0.2");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> started(welcome) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The package file lands as insai.apk in the external storage root, and the progress
        // dialog is gone by then.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "insai.apk").isFile());
        assertEquals(GuideActivity.class.getName(), started(welcome).getComponent().getClassName());
    }

    @Test
    public void failedDownloadGoesOn() throws Exception {
        server.data.addProperty("version", "3.0.2");
        // The download URL points at a file the server lacks, so the download fails and the screen
        // still moves on.
        server.data.addProperty("url", "http://app-server.example:808/files/missing.apk");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> started(welcome) != null);
        assertEquals(GuideActivity.class.getName(), started(welcome).getComponent().getClassName());
    }
}
