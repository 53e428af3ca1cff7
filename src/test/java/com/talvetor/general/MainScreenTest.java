/*
 * Robolectric tests of MainActivity's tabs, title bar, back key, broadcasts, link handling and
 * page bridge. setUp closes the message database, starts and lays out the activity, and takes the
 * WebView that is web_layout's first child. Tests call the WebViewClient and WebChromeClient
 * callbacks directly to simulate page events, reach the bridge object by reflection, and read
 * started intents from the activity's shadow. Closing the database before and after keeps each
 * test off a connection another test left open.
 */
package com.talvetor.general;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.MainActivity;
import com.talvetor.general.ui.login.LoginActivity;
import com.talvetor.general.ui.setting.SettingActivity;
import com.talvetor.general.utils.ITaskResult;
import com.talvetor.general.utils.PayAsync;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.general.utils.UrlManager;
import com.talvetor.general.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private MainActivity main;
    private WebView web;

    @Before
    public void setUp() {
        Support.pointAtStubs();
        app = RuntimeEnvironment.getApplication();
        StorageManager.getInstance(app).closeDB();
        main = Robolectric.setupActivity(MainActivity.class);
        Support.layout(main);
        web = (WebView) ((ViewGroup) main.findViewById(R.id.web_layout)).getChildAt(0);
    }

    @After
    public void tearDown() {
        StorageManager.getInstance(app).closeDB();
    }

    private void idle(int s) {
        // Advances the main looper's clock by s seconds, running every post that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private void tab(int i) {
        GridView grid = (GridView) main.findViewById(R.id.btn_grid);
        // Position and id are both i; grid children exist only because setUp laid the screen out.
        grid.performItemClick(grid.getChildAt(i), i, i);
        // One second lets the posted tab switch and page load run.
        idle(1);
    }

    private void check(int bar, String title) {
        assertEquals(bar, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(title, ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void fourTabsAndMessageAsksForLogin() {
        GridView grid = (GridView) main.findViewById(R.id.btn_grid);
        assertEquals(4, grid.getChildCount());
        String[] texts = {"首页", "就诊记录", "消息", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.btn1);
            assertEquals(texts[i], text.getText().toString());
            assertNotNull(text.getCompoundDrawables()[1]);
        }
        tab(2);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsLoadPagesWithToken() {
        tab(1);
        // The visit-record tab loads its URL without a token even while logged out.
        assertEquals(UrlManager.getOrder(), url());
        check(View.VISIBLE, "我的就诊记录");
        // Login state is written straight into preferences, so the Me and Home tabs then add
        // "&token=" to their URLs.
        SharedPreferencesUtils.setParam(app, "login", true);
        SharedPreferencesUtils.setParam(app, "user", "zhangsan");
        SharedPreferencesUtils.setParam(app, "pwd", "123456");
        tab(3);
        assertTrue(url().startsWith(UrlManager.getMe() + "&token="));
        check(View.GONE, "我的资料");
        tab(2);
        check(View.VISIBLE, "消息");
        // The message tab shows main_content's second child, a native view, not a page in the
        // WebView.
        assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1).getVisibility());
        tab(0);
        assertTrue(url().startsWith(UrlManager.getHome() + "&token="));
        check(View.GONE, "首页");
    }

    @Test
    public void titleFollowsPageAndBackSteps() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String list = "http://portal.example/Doctor/list?um=1";
        // Pushing history entries and firing onPageFinished makes canGoBack true, as if two pages
        // had been visited.
        shadowOf(web).pushEntryToHistory(UrlManager.getHome());
        client.onPageFinished(web, UrlManager.getHome());
        chrome.onReceivedTitle(web, "首页");
        shadowOf(web).pushEntryToHistory(list);
        client.onPageFinished(web, list);
        chrome.onReceivedTitle(web, "医生列表");
        check(View.VISIBLE, "医生列表");
        // The bottom tab bar hides while an inner page is shown.
        assertEquals(View.GONE, main.findViewById(R.id.rg_bottom_tab).getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Back on an inner page calls goBack once and restores the home title.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        check(View.VISIBLE, "首页");
        // Back on home only arms the exit. After three idle seconds that arm has lapsed, so the
        // next press arms again without finishing, and a press right after that one finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(3);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeIconAndBroadcasts() {
        // A non-home title shows the close icon; clicking it reloads home and hides the bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "医生列表");
        View close = main.findViewById(R.id.title_right_image);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle(1);
        assertEquals(UrlManager.getHome(), url());
        check(View.GONE, "首页");
        // Sticky broadcasts steer the screen: "change" loads its URL, "loginback" loads its URL,
        // and "message" switches to the message tab.
        app.sendStickyBroadcast(new Intent("change").putExtra("url", "http://portal.example/a"));
        idle(1);
        assertEquals("http://portal.example/a", url());
        app.sendStickyBroadcast(new Intent("loginback").putExtra("url", UrlManager.getHome()).putExtra("flag", true));
        idle(1);
        assertEquals(UrlManager.getHome(), url());
        app.sendStickyBroadcast(new Intent("message").putExtra("url", "message"));
        idle(1);
        check(View.VISIBLE, "消息");
    }

    @Test
    public void pageLinksAndFileChooser() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        String back = "http://portal.example/Order/pay?id=1";
        // Uri.encode keeps the whole return URL as one RedirectUrl value. The login screen
        // receives it decoded as "url", with "flag" set to true.
        client.shouldOverrideUrlLoading(web, "http://portal.example/User/login?um=1&RedirectUrl=" + Uri.encode(back));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(back, login.getStringExtra("url"));
        assertTrue(login.getBooleanExtra("flag", false));
        // A login link without RedirectUrl passes "fromsetting" instead.
        client.shouldOverrideUrlLoading(web, "http://p/User/login");
        assertEquals("fromsetting", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        client.shouldOverrideUrlLoading(web, "http://p/User/set");
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Ordinary https links load in the same WebView, not in a new screen.
        client.shouldOverrideUrlLoading(web, "https://p/a");
        assertEquals("https://p/a", url());
        // A tel: link is handed to the system as ACTION_VIEW with the same data.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
        // A one-slot array lets the callback lambda store the URIs it receives.
        Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> picked[0] = v, null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri photo = Uri.parse("content://media/external/images/1");
        // Returning RESULT_OK with a data URI from the chooser delivers exactly that URI to the
        // page's callback.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    /**
     * Calls a one-String method on the object the WebView registered as "APPJSBridge", as page
     * script would. setAccessible allows the call even if the bridge class is not public.
     */
    private void page(String method, String params) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("APPJSBridge");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, params);
    }

    @Test
    public void paymentsAnswerUnpaid() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // While the started page is on another host, both payment calls are ignored: no dialog
        // appears and no javascript: URL is loaded.
        client.onPageStarted(web, "https://other.example/pay", null);
        page("alipay", "out_trade_no=1");
        page("wxpay", "{bad");
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(url().startsWith("javascript:"));
        client.onPageStarted(web, UrlManager.getHome(), null);
        // On the home page, alipay shows a progress dialog, answers through
        // javascript:alipayResult with the status string the payment returned, and then closes the
        // dialog.
        page("alipay", "out_trade_no=1");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Support.idleUntil(() -> url().startsWith("javascript:"));
        assertEquals("javascript:alipayResult(\"resultStatus={6001};memo={用户取消};result={}\")", url());
        assertFalse(progress.isShowing());
        page("wxpay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"k\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        // Running WXPayEntryActivity with the intent main started makes the page receive
        // wxPayResult("-2").
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("javascript:wxPayResult(\"-2\")", url());
        // Unparseable JSON answers wxPayResult("-1") without starting anything.
        page("wxpay", "{bad");
        assertEquals("javascript:wxPayResult(\"-1\")", url());
    }

    @Test
    public void payErrorReachesTheListenerOnTheMainThread() {
        Thread[] seen = new Thread[1];
        // doBack always throws, so only onException runs, and it records which thread it ran on.
        PayAsync<String> task = new PayAsync<String>(main) {
            @Override
            public String doBack() throws Exception {
                throw new Exception("pay failed");
            }
        };
        task.setTaskResultListener(new ITaskResult<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onException(Exception exception) {
                seen[0] = Thread.currentThread();
            }
        });
        task.execute();
        Support.idleUntil(() -> seen[0] != null);
        // The exception is delivered on the main looper's thread, not the worker thread.
        assertSame(Looper.getMainLooper().getThread(), seen[0]);
    }
}
