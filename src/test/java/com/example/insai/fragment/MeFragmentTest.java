package com.example.insai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.activity.AboutActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MainActivity;
import com.example.insai.activity.SettingActivity;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class MeFragmentTest extends AppTestBase {

    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_bottom_rg)).getChildAt(2).performClick();
        idleFor(10);
        return main;
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signedOutAsksToSignIn() {
        MainActivity main = meTab();
        Button login = main.findViewById(R.id.bt_login);
        assertEquals("登    录", login.getText().toString());
        main.findViewById(R.id.rl_jiangli).performClick();
        assertEquals("请登陆", shadowOf(latestDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        main.findViewById(R.id.rl_setting).performClick();
        assertEquals("请登陆", shadowOf(latestDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void signOutClearsTokenPlanAndPage() throws Exception {
        signIn("13800000011");
        ((XutilsApplication) x.app()).getDbManager().save(new SportListDBInfo());
        SPUtil.put(x.app(), "newcurrentPage", 2);
        MainActivity main = meTab();
        Button login = main.findViewById(R.id.bt_login);
        assertEquals("退出登录", login.getText().toString());
        login.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", SPUtil.getString(main, "token"));
        assertEquals(0, SPUtil.getInt(main, "newcurrentPage"));
        assertEquals(null, ((XutilsApplication) x.app()).getDbManager().findFirst(SportListDBInfo.class));
        assertEquals("登    录", login.getText().toString());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_guanyu).performClick();
        AboutActivity about = follow(main);
        assertEquals("8H 工间操\n版本 3.0.1", ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
    }

    @Test
    public void shareHandsTextToTheSheetAndBooksPointsOncePerDay() throws Exception {
        String token = signIn("13800000012");
        MainActivity main = meTab();
        waitFor(() -> points(token) == 20);
        main.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("8H 工间操", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("起来运动8分钟，轻松工作8小时。"));
        main.findViewById(R.id.rl_share).performClick();
        waitFor(() -> points(token) >= 30);
        idleFor(500);
        assertEquals(30, points(token));
    }

    @Test
    public void settingLoadsAndSavesTheProfile() throws Exception {
        signIn("13800000013");
        SettingActivity setting = start(SettingActivity.class);
        EditText name = setting.findViewById(R.id.et_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("用户0013", name.getText().toString());
        name.setText("张三");
        ((EditText) setting.findViewById(R.id.et_sex)).setText("女");
        ((EditText) setting.findViewById(R.id.et_sg)).setText("170");
        setting.findViewById(R.id.rl_save).performClick();
        waitFor(setting::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        SettingActivity again = start(SettingActivity.class);
        EditText sex = again.findViewById(R.id.et_sex);
        waitFor(() -> sex.getText().length() > 0);
        assertEquals("女", sex.getText().toString());
        assertEquals("张三", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("170", ((EditText) again.findViewById(R.id.et_sg)).getText().toString());
        assertEquals(2, call("getuserext", "token", SPUtil.getString(again, "token")).getAsJsonObject("data").get("sex").getAsInt());

        again.findViewById(R.id.ll_weixin).performClick();
        assertEquals("此功能正在返回地球的途中~", shadowOf(latestDialog()).getMessage().toString());
        sex.setText("男的");
        ((EditText) again.findViewById(R.id.et_work)).setText("教师");
        again.findViewById(R.id.rl_save).performClick();
        assertEquals("性别栏请填:男或女", ShadowToast.getTextOfLatestToast());
        sex.setText("女");
        again.findViewById(R.id.rl_save).performClick();
        waitFor(again::isFinishing);

        SettingActivity third = start(SettingActivity.class);
        EditText work = third.findViewById(R.id.et_work);
        waitFor(() -> work.getText().length() > 0);
        assertEquals("教师", work.getText().toString());
        assertEquals("女", ((EditText) third.findViewById(R.id.et_sex)).getText().toString());

        SPUtil.put(x.app(), "token", "expired");
        SettingActivity refused = start(SettingActivity.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        refused.findViewById(R.id.rl_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        server.stop();
        SettingActivity offline = start(SettingActivity.class);
        waitFor(offline::isFinishing);
        assertEquals("加载失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
