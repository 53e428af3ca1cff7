/*
 * Robolectric tests that drive LoginActivity against the stub server. loginAs fills name, password
 * and the remember box and clicks login. waitLogin polls shared preferences until "login" becomes
 * true and then checks the stored member id. setUp points the app at the stubs and the push
 * channel at a closed local port, and every test ends by stopping push.
 */
package com.talvetor.general;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.ui.login.VerificationUtils;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;
import com.talvetor.stub.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application context, so the preferences and sticky broadcasts read here are the ones the
     * activity wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;

    @Before
    public void setUp() {
        Support.pointAtStubs();
        NetUtil.SERVER_IP = "127.0.0.1";
        NetUtil.SERVER_PORT = 1; // closed: the push channel only retries
    }

    @After
    public void stopPush() throws Exception {
        Support.stopPush();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * A null name skips typing and the disabled-button check, so the click relies on fields the
     * screen restored itself.
     */
    private void loginAs(String name, String pwd, boolean remember) {
        activity = Robolectric.setupActivity(LoginActivity.class);
        if (name != null) {
            // The login button starts disabled until both fields have text.
            assertFalse(activity.findViewById(R.id.login_btn).isEnabled());
            ((CheckBox) activity.findViewById(R.id.cb_reg_agreement)).setChecked(remember);
            type(R.id.login_name, name);
            type(R.id.login_pwd, pwd);
        }
        activity.findViewById(R.id.login_btn).performClick();
    }

    private void waitLogin(String id) {
        // The default false keeps the poll waiting until the activity stores true.
        Support.idleUntil(() -> (boolean) SharedPreferencesUtils.getParam(app, "login", false));
        assertEquals(id, SharedPreferencesUtils.getParam(app, "id", ""));
    }

    @Test
    public void rightPasswordLogsInAndTellsTheMainScreen() {
        loginAs("zhangsan", "123456", false);
        waitLogin("1001");
        assertTrue(activity.isFinishing());
        // Registering a null receiver returns the last sticky "change" intent, so this reads the
        // URL the login broadcast to the main screen: home plus a token.
        String url = app.registerReceiver(null, new IntentFilter("change")).getStringExtra("url");
        assertTrue(url.startsWith(UrlManager.getHome() + "&token="));
    }

    @Test
    public void wrongPasswordAsksForTheCaptchaWhichIsCheckedFirst() {
        // A wrong password shows the toast and reveals the captcha row.
        loginAs("zhangsan", "654321", false);
        View captcha = activity.findViewById(R.id.verification_layout);
        Support.idleUntil(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(R.id.login_pwd, "123456");
        // The right password with a wrong code is rejected with the captcha toast, so the code is
        // checked before the password is sent; the correct code then logs in.
        type(R.id.login_verification, VerificationUtils.getInstance().getCode() + "x");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        type(R.id.login_verification, VerificationUtils.getInstance().getCode());
        activity.findViewById(R.id.login_btn).performClick();
        waitLogin("1001");
    }

    @Test
    public void serverDownSaysLoginFailed() throws Exception {
        ApiStub.get().stop();
        // The stub is restarted in finally even if the toast never appears.
        try {
            loginAs("zhangsan", "123456", false);
            Support.idleUntil(() -> "网络异常，登录失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiStub.get().start();
        }
        // A failed login keeps the login screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rememberedPasswordLogsInAgain() {
        loginAs("lisi", "abc123", true);
        waitLogin("1002");
        // as settings' exit does: logged out, the login screen opens again with the remembered fields
        SharedPreferencesUtils.setParam(app, "login", false);
        SharedPreferencesUtils.setParam(app, "id", "");
        // No typing here: the click uses the name and password the screen refilled from the
        // remembered login, and the name field is checked first.
        loginAs(null, null, false);
        assertEquals("lisi", ((TextView) activity.findViewById(R.id.login_name)).getText().toString());
        waitLogin("1002");
    }
}
