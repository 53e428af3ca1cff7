/*
 * Stand-in for the push-message server (one UTF-8 JSON object a line), which can't be had here.
 * Run on loopback (127.0.0.1, any free port) by the tests and the start example only.
 * Members are the memIds of stubs/data/users.json; every reply is computed from the lines received.
 */
package com.talvetor.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushStub {

    private final ServerSocket serverSocket;
    private final Set<String> members = new HashSet<String>();
    private final Set<Connection> connections = new HashSet<Connection>();
    private final Map<String, Connection> online = new HashMap<String, Connection>();
    private final Map<String, List<JSONObject>> queues = new HashMap<String, List<JSONObject>>();
    private final List<String> received = new ArrayList<String>();
    private volatile boolean closed;

    public PushStub() {
        this(0);
    }

    /** Listens on the given port (0: any free port). */
    public PushStub(int port) {
        try {
            JSONArray users = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/users.json")),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < users.length(); i++) {
                members.add(users.getJSONObject(i).getString("memId"));
            }
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new RuntimeException("cannot start PushStub", e);
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "PushStub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<Connection>(connections);
            connections.clear();
            online.clear();
        }
        for (Connection c : all) {
            c.close();
        }
    }

    /** Lines received from all connections, in arrival order, without heartbeats and logins. */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    public synchronized boolean isConnected(String memId) {
        Connection c = online.get(memId);
        return c != null && c.ready;
    }

    /** Sends {"msgId":"203", ...message} to the member now, or queues it for the member's next login. */
    public void push(String memId, JSONObject message) {
        Connection c;
        synchronized (this) {
            c = online.get(memId);
            if (c == null || !c.ready) {
                List<JSONObject> queue = queues.get(memId);
                if (queue == null) {
                    queue = new ArrayList<JSONObject>();
                    queues.put(memId, queue);
                }
                queue.add(message);
                return;
            }
        }
        try {
            JSONObject line = new JSONObject();
            line.put("msgId", "203");
            Iterator<String> keys = message.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"msgId".equals(key)) {
                    line.put(key, message.get(key));
                }
            }
            c.send(line.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void acceptLoop() {
        while (!closed) {
            final Connection c;
            try {
                c = new Connection(serverSocket.accept());
            } catch (IOException e) {
                return;
            }
            synchronized (this) {
                if (closed) {
                    c.close();
                    return;
                }
                connections.add(c);
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop(c);
                }
            }, "PushStub-connection");
            t.setDaemon(true);
            t.start();
        }
    }

    private void readLoop(Connection c) {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                handle(c, line);
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            c.close();
            synchronized (this) {
                connections.remove(c);
                if (c.memId != null && online.get(c.memId) == c) {
                    online.remove(c.memId);
                }
            }
        }
    }

    private void handle(Connection c, String line) throws IOException {
        String msgId = null;
        JSONObject json = null;
        try {
            Object value = new JSONTokener(line).nextValue();
            if (value instanceof JSONObject) {
                json = (JSONObject) value;
                msgId = json.optString("msgId", null);
            }
        } catch (JSONException e) {
            // not JSON: kept as it is
        }
        if ("0".equals(msgId)) {
            return;
        }
        if ("200".equals(msgId)) {
            login(c, json.optString("memId"));
            return;
        }
        synchronized (this) {
            received.add(line);
        }
    }

    private void login(Connection c, String memId) throws IOException {
        if (!members.contains(memId)) {
            c.send("{\"msgId\":\"201\",\"result\":\"2\"}");
            c.close();
            return;
        }
        Connection old;
        synchronized (this) {
            if (c.memId != null && online.get(c.memId) == c) {
                online.remove(c.memId);
            }
            c.memId = memId;
            c.ready = false;
            old = online.put(memId, c);
        }
        if (old != null && old != c) {
            old.send("{\"msgId\":\"201\",\"result\":\"-3\"}");
            old.close();
        }
        // holding the connection's lock: a push can't slip in before the login answer
        synchronized (c) {
            List<JSONObject> pending;
            synchronized (this) {
                pending = queues.remove(memId);
                c.ready = true;
            }
            c.send("{\"msgId\":\"201\",\"result\":\"1\"}");
            if (pending != null && !pending.isEmpty()) {
                JSONObject offline = new JSONObject();
                try {
                    offline.put("msgId", "203");
                    offline.put("offlineData", new JSONArray(pending));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                c.send(offline.toString());
            }
        }
    }

    private static class Connection {
        final Socket socket;
        final Writer out;
        volatile String memId;
        volatile boolean ready;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
