/*
 * Tests of the socket push channel against a local PushStub. setUp points NetUtil at the stub's
 * port and, by reflection, clears its static context and timer so each test opens a fresh
 * connection, then marks the user as logged in. Messages pushed for a member reach the message
 * storage and the unread badge on the message tab. tearDown stops push and waits until NetUtil's
 * session list is empty and no thread is still inside ClientHandler.sessionClosed before closing
 * the stub, so one test's channel cannot reconnect into the next.
 */
package com.talvetor.general;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.general.messageUtils.MessageEntity;
import com.talvetor.general.messageUtils.NetUtil;
import com.talvetor.general.messageUtils.PushStorageManager;
import com.talvetor.general.messageUtils.StorageManager;
import com.talvetor.general.ui.MainActivity;
import com.talvetor.general.ui.WebViewActivity;
import com.talvetor.general.utils.SharedPreferencesUtils;
import com.talvetor.stub.PushStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new PushStub();
        NetUtil.SERVER_IP = "127.0.0.1";
        NetUtil.SERVER_PORT = stub.port();
        NetUtil.mContext = null;
        // mTimer is a private static field, so it is reset through reflection.
        Support.field(NetUtil.class, "mTimer").set(null, null);
        // Gives the PushStorageManager singleton the application context directly.
        Support.field(PushStorageManager.class, "mContext").set(PushStorageManager.getInstance(), app);
        StorageManager.getInstance(app).closeDB();
        SharedPreferencesUtils.setParam(app, "login", true);
    }

    @After
    public void tearDown() throws Exception {
        Support.stopPush();
        // The list is fetched once and polled by reference, so the lambda sees it shrink.
        final List<?> sessions = (List<?>) get("sessions");
        Support.idleUntil(() -> sessions.isEmpty());
        // no handler is left hanging in sessionClosed
        Support.idleUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith("NetUtil$ClientHandler") && f.getMethodName().equals("sessionClosed")));
        NetUtil.session = null;
        stub.close();
        StorageManager.getInstance(app).closeDB();
    }

    @Test
    public void pushedMessagesCountOnTheBadgeAndKickStops() throws Exception {
        // Two messages are queued before MainActivity connects; both are delivered on connect and
        // the badge reads "2".
        stub.push("1001", msg(1, ""));
        stub.push("1001", msg(2, ""));
        SharedPreferencesUtils.setParam(app, "id", "1001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        badge(main, "2");
        assertTrue(stub.isConnected("1001"));
        stub.push("1001", msg(3, ""));
        badge(main, "3");
        assertEquals(3, StorageManager.getInstance(app).getMessageEntityList().size());

        NetUtil.sendMessage("{\"msgId\":\"5\"}");
        File f = new File(app.getCacheDir(), "up.txt");
        Files.write(f.toPath(), "hi".getBytes());
        NetUtil.sendFile(f.getPath(), "img");
        // The file is framed as "@:img:" plus its name, "*", its contents and ":#"; the plain
        // message sent first arrives first.
        Support.idleUntil(() -> stub.received().contains("@:img:up.txt*hi:#"));
        assertEquals("{\"msgId\":\"5\"}", stub.received().get(0));

        // A second socket sends msgId 200 for the same member. The client then disposes its
        // connector and clears "running", so it stops instead of reconnecting.
        try (Socket other = new Socket("127.0.0.1", stub.port())) {
            OutputStream out = other.getOutputStream();
            out.write("{\"msgId\":\"200\",\"memId\":\"1001\"}\n".getBytes());
            out.flush();
            Support.idleUntil(() -> NetUtil.connector.isDisposing() && !(Boolean) get("running"));
            Support.stopPush();
        }
    }

    @Test
    public void channelComesBackAfterTheServerRestarts() throws Exception {
        SharedPreferencesUtils.setParam(app, "id", "1001");
        Robolectric.setupActivity(MainActivity.class);
        Support.idleUntil(() -> stub.isConnected("1001"));
        int port = stub.port();
        stub.close();
        // Closing the stub and waiting four seconds makes a reconnect attempt fail before a new
        // stub opens on the same port; the client still connects again.
        Thread.sleep(4000); // a reconnect attempt finds the server down
        stub = new PushStub(port);
        Support.idleUntil(() -> stub.isConnected("1001"));
    }

    @Test
    public void refusedMemberStops() throws Exception {
        SharedPreferencesUtils.setParam(app, "id", "9999");
        Robolectric.setupActivity(MainActivity.class);
        // The stub refuses member 9999, and the client stops the same way as on a kick.
        Support.idleUntil(() -> NetUtil.connector.isDisposing() && !(Boolean) get("running"));
        Support.stopPush();
    }

    @Test
    public void messageListMarksReadAndOpensLinks() throws Exception {
        StorageManager sm = StorageManager.getInstance(app);
        // Both rows have read state 1 and count toward the badge. Opening the message tab marks
        // them read, which hides the badge and empties the unread list.
        sm.insertOrUpdateMessageList(entity(1, 1, "http://portal.example/a"));
        sm.insertOrUpdateMessageList(entity(2, 1, ""));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        badge(main, "2");
        GridView grid = (GridView) main.findViewById(R.id.btn_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        badge(main, null);
        assertTrue(StorageManager.getInstance(app).getMessageEntityList().isEmpty());
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1)).getChildAt(0);
        assertEquals(2, list.getCount());
        // The row with an empty link opens nothing. The row with a link opens WebViewActivity with
        // that URL.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example/a", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void storageListsUpdatesAndDeletes() {
        StorageManager sm = StorageManager.getInstance(app);
        sm.insertOrUpdateMessageList(entity(1, 1, null));
        sm.insertOrUpdateMessageList(entity(2, 2, null));
        MessageEntity third = entity(3, 1, null);
        sm.insertOrUpdateMessageList(third);
        // getMessageEntityList counts only rows with read state 1: rows 1 and 3 give two, and
        // setting row 3 to 2 leaves one.
        assertEquals(2, sm.getMessageEntityList().size());
        assertEquals(2, sm.getMessageList(System.currentTimeMillis(), 1500).size());
        third.setReadState(2);
        sm.updateMessage(third);
        assertEquals(1, sm.getMessageEntityList().size());
        sm.deleteMessageEntity(third);
        assertEquals(1, sm.getMessageList(0, 1500).size());
    }

    /**
     * Builds a push message whose time also tags its text and title, for example time 2 gives "m2"
     * and "t2".
     */
    private static JSONObject msg(long time, String link) throws Exception {
        return new JSONObject().put("type", "1").put("msg", "m" + time).put("title", "t" + time)
                .put("link", link).put("time", time);
    }

    private static MessageEntity entity(long id, int read, String link) {
        // Each entity's time is its id times 1000, so id 3 gives 3000.
        return new MessageEntity(id, "m", "t" + id, link, null, null, null, null, id * 1000, read, 1);
    }

    /**
     * Re-lays out on every poll because the grid cell is rebuilt when the count changes. A null
     * text means the badge must be gone.
     */
    private static void badge(MainActivity main, String text) {
        GridView grid = (GridView) main.findViewById(R.id.btn_grid);
        Support.idleUntil(() -> {
            Support.layout(main);
            TextView red = (TextView) grid.getChildAt(2).findViewById(R.id.unread_num);
            return text == null ? red.getVisibility() == View.GONE
                    : red.getVisibility() == View.VISIBLE && text.equals(red.getText().toString());
        });
    }

    /**
     * Reads a private static field of NetUtil by name.
     */
    private static Object get(String name) throws Exception {
        return Support.field(NetUtil.class, name).get(null);
    }
}
