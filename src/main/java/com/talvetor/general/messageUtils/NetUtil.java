/*
 * Keeps one text-line connection to a push server over Apache MINA. start builds the connector and
 * runs a thread that reconnects every three seconds while no session exists; connect sends a login
 * on each connection, so connect relies on the connector that start builds. Incoming JSON lines
 * are dispatched by msgId: 201 login results start the two-minute heartbeat or shut everything
 * down, and 203 pushes are parsed and saved through the push storage manager. Each received line
 * also triggers a "message" broadcast. All state is static and shared by the reconnect thread,
 * MINA handler threads and the heartbeat timer.
 */
package com.talvetor.general.messageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talvetor.general.entity.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

public class NetUtil {
	/**
	 * Set by the constructor, or by start only when still null; used to build the login, cast to
	 * Activity when parsing pushes, and to send broadcasts.
	 */
	public static Context mContext;
	public static IoConnector connector = null;
	public static String SERVER_IP = "msg.push.example";
	public static int SERVER_PORT = 8089;
	/**
	 * The session every write goes to; connect assigns it, and the handler's pruning may swap it
	 * for another entry of sessions.
	 */
	public static IoSession session = null;

	/**
	 * messageReceived stores the last line here and clears flag; exceptionCaught resets msg to
	 * empty and sets flag; sessionClosed uses flag so its pruning pass runs once.
	 */
	public static String msg = null;
	public static boolean flag = true;// 阻塞标志
	public static HashMap<String, JSONObject> values = new HashMap();

	private static final byte[] lock = new byte[0];
	/**
	 * The reconnect loop connects only while this list is empty; being copy-on-write, it lets the
	 * pruning loops remove entries while iterating over a snapshot.
	 */
	private static List<IoSession> sessions = new CopyOnWriteArrayList<IoSession>();// 将所有的session存进来，确保在有多个session的时候，去除旧的session

	private static IStorageManager mPushStorage = PushStorageManager.getInstance();

	// 关闭之前一直连接着的服务器的线程
	private static Boolean running = true;
	/**
	 * The reconnect loop checks running; login results -3 and 2 set it false, so the loop ends
	 * after its current three-second sleep.
	 */
	private static Thread thread;

	// 发心跳的计时器
	private static Timer mTimer;

	public NetUtil(Context context) {
		mContext = context;
	}

	/**
	 * Does nothing when no session exists; the line codec appends the line delimiter to the
	 * string.
	 */
	public static void sendMessage(String msg) {
		try {
			if (session != null) {
				Log.d("mylog", msg);
				session.write(msg);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * A raw IoBuffer bypasses the line encoder, so the frame from getBytesFromFile supplies its
	 * own CRLF; a missing file yields null and nothing is written.
	 */
	public static void sendFile(String path, String cmd) {
		if (session != null) {
			File file = new File(path);
			byte[] bytes = getBytesFromFile(file, cmd);
			if (bytes != null) {
				session.write(IoBuffer.wrap(bytes));
			}
		}
	}

	/*
	 * 与服务器建立链接，每三秒检查一次
	 * @param context
	 */
	public static void start(Context context) {
		// 设置入口的context
		if (mContext == null) {
			mContext = context;
		}
		// 保证线程的运行
		running = true;
		// 进行连接操作
		connector = new NioSocketConnector();
		// connect blocks in awaitUninterruptibly for up to these 30 seconds.
		connector.setConnectTimeout(30000);

		TextLineCodecFactory lineCodec = new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.DEFAULT,
				LineDelimiter.DEFAULT);
		// Lines longer than 4096 characters cannot be decoded or encoded by this codec.
		lineCodec.setDecoderMaxLineLength(4096);
		lineCodec.setEncoderMaxLineLength(4096);

		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(lineCodec));

		// Added after the codec, so handler callbacks run on pooled threads, concurrently with the
		// reconnect thread and the timer.
		connector.getFilterChain().addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));
		connector.setHandler(new ClientHandler());
		// 启动线程，进行重连
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					if (sessions.size() == 0) {
						connect();
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
		thread.start();

	}

	/**
	 * Connects only while sessions is empty. If the connection failed, getSession throws, and the
	 * catch closes the old session. The loop then retries three seconds later.
	 */
	public static void connect() {
		try {

			if (sessions.size() <= 0) {
				ConnectFuture cf = connector.connect(new InetSocketAddress(SERVER_IP, SERVER_PORT));
				cf.awaitUninterruptibly();
				session = cf.getSession();
				// 每次连接都先发送登录消息
				sendMessage(JSONHelper.login(mContext));
			}

		} catch (Exception e) {
			// Also cancels the heartbeat of the previous session.
			closeSession();
			e.printStackTrace();
		}

	}

	/**
	 * Disposes the connector; the -3 and 2 login branches pair this with running=false so the
	 * reconnect loop stops calling connect.
	 */
	public static void close() {
		if (connector != null) {
			connector.dispose();
		}

	}

	public static void closeSession() {
		if (session != null) {
			if (mTimer != null)
				mTimer.cancel();
			// true closes immediately, without waiting for queued writes to flush.
			session.close(true);
		}

	}

	public static class ClientHandler extends IoHandlerAdapter {

		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			flag = false;
			msg = message.toString();
			Log.d("mylog", msg);
			JSONObject jsonObject = new JSONObject(message.toString());
			// A line without msgId makes getString throw; MINA then routes the error to
			// exceptionCaught.
			if (jsonObject.getString("msgId").equals("201")) {
				// result  1:登陆成功  其他：登陆失败（-3表示被踢下线）
				if (jsonObject.getString("result").equals("1")) {
					// 开始心跳,采用task执行
					if (mTimer != null)
						mTimer.cancel();
					// Each successful login replaces the previous timer; the first heartbeat goes
					// out at once (delay 0), then every 120000 ms.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							sendMessage("{\"msgId\":\"0\",\"from\":\"android\"}");
						}
					}, 0L, 2 * 60 * 1000);// 2分钟一次心跳
				}

				else if (jsonObject.getString("result").equals("-3")) {
					// Kicked offline: this stops the heartbeat and closes the database, which also
					// resets the StorageManager singleton. It then ends the connection and the
					// reconnect loop.
					if (mTimer != null)
						mTimer.cancel();
					StorageManager.getInstance(mContext).closeDB();
					closeSession();
					close();
					
					running=false;
					
				} else if (jsonObject.getString("result").equals("2")) {
					
					// Stops reconnecting and drops the connection but, unlike -3, leaves the
					// database open.
					running=false;
					closeSession();
					close();
				}

			} else if (jsonObject.getString("msgId").equals("203")) {

				Log.d("mylog", "接收到了消息");
				// optJSONArray returns null when offlineData is absent or not an array, which
				// selects the single-message path; a batch is saved one message at a time, each
				// firing its own "flash" broadcast.
				if (jsonObject.optJSONArray("offlineData") == null) {
					mPushStorage.savePushMessage(JSONHelper.parseMessage(((Activity) mContext), jsonObject));
				} else {
					List<Message> offlineMsg = JSONHelper.parseOffLineMessage(((Activity) mContext), jsonObject);
					for (int i = 0; i < offlineMsg.size(); i++) {
						mPushStorage.savePushMessage(offlineMsg.get(i));
					}

				}

			}

			// 接收完消息后，发送一个广播
			Intent messageIntent = new Intent("message");
			// Sent for every received line, login results and unknown msgIds included.
			mContext.sendBroadcast(messageIntent);

		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			// Only logs and resets msg and flag; the session stays open.
			Log.d("mylog", "客户端异常:" + cause.getMessage());
			flag = true;
			msg = "";
		}

		@Override
		public void sessionClosed(IoSession session) throws Exception {
			super.sessionClosed(session);
			Log.e("mylog", "session关闭" + session.getAttribute("intention"));
			// Pruning rule: while the current session is open and has a non-zero local port, every
			// other entry is closed and removed. Otherwise the current session is removed and the
			// first remaining entry becomes current. If the current one is the session that
			// closed, it is removed; when none remain, sessions is empty and the reconnect loop
			// connects again.
			synchronized (lock) {
				
				flag = true;
				// flag is cleared at the end of the body, so this loop makes exactly one pass.
				while (flag) {
					synchronized (lock) {
						for (IoSession s : sessions) {
							if (!NetUtil.session.isClosing()
									&& ((InetSocketAddress) NetUtil.session.getLocalAddress()).getPort() != 0) {
								if (!s.equals(NetUtil.session)) {
									s.close(true);
									sessions.remove(s);
								}
							} else {
								sessions.remove(NetUtil.session);
								if (!sessions.isEmpty())
									NetUtil.session = sessions.get(0);
							}
						}
						// 清理完一遍即放开阻塞标志
						flag = false;
					}
				}
				}
		}

		@Override
		public void sessionCreated(IoSession session) throws Exception {
			super.sessionCreated(session);
			// Registers the new session, then applies the same pruning as sessionClosed when more
			// than one exists, so at most the current session survives.
			Log.d("mylog", "created" + ((InetSocketAddress) session.getLocalAddress()).getPort());
			sessions.add(session);

			Log.e("mylog", "--------" + sessions.size());
			if (sessions.size() > 1) {
				for (IoSession s : sessions) {
					if (!NetUtil.session.isClosing()
							&& ((InetSocketAddress) NetUtil.session.getLocalAddress()).getPort() != 0) {
						if (!s.equals(NetUtil.session)) {
							s.close(true);
							sessions.remove(s);
						}
					} else {
						sessions.remove(NetUtil.session);
						NetUtil.session = sessions.get(0);
					}
				}
			}
			flag = false;
		}

		@Override
		public void messageSent(IoSession session, Object message) throws Exception {
			super.messageSent(session, message);
			Log.e("mylog", "--------" + message);
		}

	}

	/**
	 * Frame layout: "@:" + cmd + ":" + file name + "*" + file bytes + ":#" + CRLF. For example,
	 * cmd "up" and a 10-byte a.jpg give 11 + 10 + 2 + 2 = 25 bytes. Returns null for a null file
	 * or any IOException, such as a missing path.
	 */
	public static byte[] getBytesFromFile(File f, String cmd) {
		if (f == null) {
			return null;
		}
		try {
			FileInputStream stream = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] b = new byte[4096];
			int n;
			String str = "@:" + cmd + ":" + f.getName() + "*";

			out.write(str.getBytes());
			while ((n = stream.read(b)) != -1) {
				out.write(b, 0, n);
			}
			out.write(":#".getBytes());
			out.write("\r\n".getBytes());
			stream.close();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a malformed URL, a failed connection or read, or data BitmapFactory cannot
	 * decode; the call blocks on the network.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
