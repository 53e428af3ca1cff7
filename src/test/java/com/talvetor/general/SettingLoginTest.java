/*
 * Robolectric tests of the settings screen, the in-app web page and the login screen's rules.
 * opens clicks a view and checks which activity the application saw started next; its overload
 * also checks the URL and title extras passed to WebViewActivity. tearDown stops push, clears
 * NetUtil.mContext and closes the database, so settings cannot leave a live channel for later
 * tests.
 */
package com.talvetor.general;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.WebViewActivity;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.ui.setting.SettingActivity;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingLoginTest {
    private Application app;

    @Before
    public void setUp() {
        Support.pointAtStubs();
        app = RuntimeEnvironment.getApplication();
        StorageManager.getInstance(app).closeDB();
    }

    @After
    public void tearDown() throws Exception {
        Support.stopPush();
        NetUtil.mContext = null;
        StorageManager.getInstance(app).closeDB();
    }

    /**
     * Reads from the application's shadow, which records starts made by any activity.
     */
    private Intent opens(View from, Class<?> type) {
        from.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private void opens(View from, String url, String title) {
        Intent next = opens(from, WebViewActivity.class);
        assertEquals(url, next.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals(title, next.getStringExtra(WebViewActivity.EXTRA_TITLE));
    }

    @Test
    public void settings() throws Exception {
        // Binding port 0 yields a free port number; once the socket closes, nothing listens there,
        // so push has a real port to try.
        try (ServerSocket s = new ServerSocket(0)) {
            NetUtil.SERVER_PORT = s.getLocalPort();
        }
        NetUtil.SERVER_IP = "127.0.0.1";
        SharedPreferencesUtils.setParam(app, "login", true);
        SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
        opens(set.findViewById(R.id.setting_update_pwd), UrlManager.getUpdatePwd(), "修改密码");
        opens(set.findViewById(R.id.setting_feedback), UrlManager.getFeedback(), "意见反馈");
        opens(set.findViewById(R.id.setting_about), UrlManager.getAbout(), "关于我们");
        View message = set.findViewById(R.id.setting_message_receive);
        // The first click turns messages off and the second turns them on with a live connector.
        // The third click turns them off again and disposes the connector.
        message.performClick();
        assertEquals(false, SharedPreferencesUtils.getParam(app, "message", true));
        message.performClick();
        assertEquals(true, SharedPreferencesUtils.getParam(app, "message", false));
        assertFalse(NetUtil.connector.isDisposing());
        message.performClick();
        assertTrue(NetUtil.connector.isDisposing());
        // Exit stores logged-out state, opens login with "fromsetting" and finishes settings.
        Intent login = opens(set.findViewById(R.id.setting_exit), LoginActivity.class);
        assertEquals(false, SharedPreferencesUtils.getParam(app, "login", true));
        assertEquals("fromsetting", login.getStringExtra("url"));
        assertTrue(set.isFinishing());
        // back on that login screen returns to the home page
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // The sticky "loginback" broadcast carries the home URL.
        assertEquals(UrlManager.getHome(), app.registerReceiver(null, new IntentFilter("loginback")).getStringExtra("url"));
    }

    @Test
    public void inAppPage() {
        // createIntent carries the URL and title that the page shows in its bar and loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, UrlManager.getAbout(), "关于我们")).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_layout)).getChildAt(0);
        assertEquals(UrlManager.getAbout(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginScreenRules() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("url", UrlManager.getHome())).setup().get();
        Support.layout(login);
        View button = login.findViewById(R.id.login_btn);
        EditText name = (EditText) login.findViewById(R.id.login_name);
        EditText pwd = (EditText) login.findViewById(R.id.login_pwd);
        assertFalse(button.isEnabled());
        // The button is enabled only while both name and password have text.
        name.setText("zhangsan");
        assertFalse(button.isEnabled());
        pwd.setText("123456");
        assertTrue(button.isEnabled());
        name.setText("");
        assertFalse(button.isEnabled());
        opens(login.findViewById(R.id.login_register), UrlManager.getRegister(), "注册");
        opens(login.findViewById(R.id.login_forget_pwd), UrlManager.getForgetPwd(), "忘记密码");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The touch is made near the password field's right edge, at width minus two. This needs
        // the layout from above to give a real width. Each such touch toggles between hidden and
        // shown text.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pwd.getWidth() - 2, 5, 0);
        pwd.onTouchEvent(up);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        pwd.onTouchEvent(up);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Back asks for confirmation instead of finishing. Pressing the positive button and idling
        // the looper then finishes the screen.
        login.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(login.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
