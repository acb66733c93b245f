/*
 * Drives the sign-in, registration and password-reset screens against the app server. It checks
 * toasts, saved preferences, the screens started and the server's own records. Accounts are made
 * or checked directly through call, so each test can compare what a screen did with what the
 * server holds. Each test uses its own phone numbers.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.example.insai.AppTestBase;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.db.info.SportListDBInfo;
import com.example.insai.utils.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

public class AccountTest extends AppTestBase {

    /**
     * Sets the field directly, without key events, before the next click reads it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginStoresUserAndPlanAndBooksDailyPointsOnce() throws Exception {
        String token = signIn("13800000001");
        // Gives the account plan 2 on the server, which the test later expects in preferences and
        // in the local database.
        call("insertusermovementstore", "token", token, "msid", "2");
        // Clears the token signIn saved, so the token checked later can only have come from the
        // login screen.
        SPUtil.put(x.app(), "token", (String) null);

        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.rl_submit).performClick();
        // The empty-phone and empty-password toasts are asserted right after each click, so these
        // checks run without waiting for any reply.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.rl_submit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_psw, "wrong");
        login.findViewById(R.id.rl_submit).performClick();
        // A wrong password needs the server's answer, so the failure toast arrives later and is
        // waited for.
        waitFor(() -> "登录失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_psw, "secret1");
        login.findViewById(R.id.rl_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        String newToken = SPUtil.getString(login, "token");
        // Each login yields a fresh token, so it must differ from the one signIn got.
        assertFalse(newToken.equals(token));
        // The expected name carries the last four digits of the phone number.
        assertEquals("用户0001", SPUtil.getString(login, "userName"));
        assertTrue(SPUtil.getString(login, "tokenOut").contains("T"));
        // The plan id comes from a later request, so it is waited for rather than asserted at
        // once.
        waitFor(() -> SPUtil.getInt(login, "msid") == 2);
        List<SportListDBInfo> plan = ((XutilsApplication) x.app()).getDbManager().findAll(SportListDBInfo.class);
        // Plan 2 is expected to be saved as three rows in the xUtils database.
        assertEquals(3, plan.size());
        // The first login of the day must bring the account's points to 20.
        waitFor(() -> points(newToken) == 20);

        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.et_phone, "13800000001");
        type(again, R.id.et_psw, "secret1");
        again.findViewById(R.id.rl_submit).performClick();
        waitFor(again::isFinishing);
        // A second login the same day must leave the total at 20. Half a second of looper time
        // gives any repeated booking a chance to show before the check.
        idleFor(500);
        assertEquals(20, points(SPUtil.getString(again, "token")));
    }

    @Test
    public void loginLinksOpenTheirScreens() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_sy).performClick();
        // Each link is checked right after its own click, before the next click records another
        // start.
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        login.findViewById(R.id.tv_zhuce).performClick();
        assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
        login.findViewById(R.id.tv_xg).performClick();
        assertEquals(ResetPswActivity.class.getName(), started(login).getComponent().getClassName());
    }

    /** Asks for a code as the user does and reads it from the server's console, where it is "sent". */
    private static String requestCode(android.app.Activity a) throws Exception {
        // Standard output is captured because the server prints the code there. The console is
        // restored in finally even if the wait times out.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            Button button = a.findViewById(R.id.tv_yanzhengma);
            button.performClick();
            // Waits for the countdown to disable the button; by then the test expects the code to
            // have been printed.
            waitFor(() -> !button.isEnabled());
        } finally {
            System.setOut(console);
        }
        // Expects 验证码, a space and four digits: output containing 验证码 4821 yields 4821.
        Matcher m = Pattern.compile("验证码 (\\d{4})").matcher(sms.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void registerChecksItsFieldsAndMakesTheAccount() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Asking for a code with an empty phone field fails at once with the empty-phone toast.
        register.findViewById(R.id.tv_yanzhengma).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phoneNum, "13800000002");
        String code = requestCode(register);
        // The code button now shows a seconds countdown ending in 秒.
        assertTrue(((Button) register.findViewById(R.id.tv_yanzhengma)).getText().toString().endsWith("秒"));

        type(register, R.id.et_psw, "secret1");
        type(register, R.id.et_psw2, "secret2");
        register.findViewById(R.id.rl_register).performClick();
        // Mismatched passwords are reported before the code is looked at.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_psw2, "secret1");
        register.findViewById(R.id.rl_register).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        type(register, R.id.et_yzm, code.equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.rl_register).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_yzm, code);
        // Pairs the right code with a different phone; the test expects this to fail, so a code is
        // accepted only for the phone it was sent to.
        type(register, R.id.et_phoneNum, "13800000012");
        // The previous toast had the same text, so it is cleared to keep the wait below from
        // passing on it.
        ShadowToast.reset();
        register.findViewById(R.id.rl_register).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A login that returns no userInfo shows the account for 13800000012 was never made.
        assertNull(call("login", "phone", "13800000012", "pwd", "secret1").get("userInfo"));

        type(register, R.id.et_phoneNum, "13800000002");
        register.findViewById(R.id.rl_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(register).getComponent().getClassName());
        // With the original phone the registration goes through and hands over to LoginActivity,
        // and the new password then logs in with code 200.
        assertEquals(200, call("login", "phone", "13800000002", "pwd", "secret1").get("code").getAsInt());

        RegisterActivity twice = start(RegisterActivity.class);
        type(twice, R.id.et_phoneNum, "13800000002");
        type(twice, R.id.et_yzm, requestCode(twice));
        type(twice, R.id.et_psw, "secret1");
        type(twice, R.id.et_psw2, "secret1");
        twice.findViewById(R.id.rl_register).performClick();
        // Registering the same phone a second time is refused with the already-registered toast,
        // and the screen stays open.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twice.isFinishing());
    }

    @Test
    public void resetSetsTheNewPassword() throws Exception {
        // An existing account with password secret1, for the reset below.
        signIn("13800000003");
        ResetPswActivity unknown = start(ResetPswActivity.class);
        type(unknown, R.id.et_phoneNum, "13800000009");
        type(unknown, R.id.et_yzm, requestCode(unknown));
        type(unknown, R.id.et_psw2, "newsecret");
        unknown.findViewById(R.id.rl_register).performClick();
        // A valid code for an unregistered phone is refused as not registered.
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(unknown, R.id.et_phoneNum, "13800000003");
        // The code was sent to a different phone, so the registered number is expected to get the
        // wrong-code toast. The reset lets the wait see this reply rather than the earlier toast.
        ShadowToast.reset();
        unknown.findViewById(R.id.rl_register).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The back control closes the screen.
        unknown.findViewById(R.id.rl_web_back).performClick();
        assertTrue(unknown.isFinishing());

        ResetPswActivity reset = start(ResetPswActivity.class);
        type(reset, R.id.et_phoneNum, "13800000003");
        type(reset, R.id.et_yzm, requestCode(reset));
        type(reset, R.id.et_psw2, "newsecret");
        reset.findViewById(R.id.rl_register).performClick();
        waitFor(reset::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());
        assertEquals(200, call("login", "phone", "13800000003", "pwd", "newsecret").get("code").getAsInt());
        // After the reset the new password logs in and the old one gets no userInfo back.
        assertNull(call("login", "phone", "13800000003", "pwd", "secret1").get("userInfo"));
    }
}
