/*
 * Stand-in for the portal's API (POST /APP/MemLogin and /APP/GetBanner), which can't be had here.
 * Run on loopback (127.0.0.1, any free port) by the tests and the start example only.
 * Every reply is computed from the request and the files stubs/data/users.json and stubs/data/banners.json.
 */
package com.talvetor.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talvetor.general.utils.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiStub {

    private static final String USERS = "stubs/data/users.json";
    private static final String BANNERS = "stubs/data/banners.json";

    private static ApiStub instance;

    private HttpServer server;
    private int port;
    private volatile JSONArray banners;
    private volatile Headers lastHeaders;
    private volatile String lastBody;

    public static synchronized ApiStub get() {
        if (instance == null) {
            try {
                instance = new ApiStub();
            } catch (Exception e) {
                throw new RuntimeException("cannot start ApiStub", e);
            }
        }
        return instance;
    }

    private ApiStub() throws Exception {
        start();
    }

    /** Listens on the same port as before stop() (any free port the first time). */
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        port = server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ApiStub");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/APP/MemLogin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, true);
            }
        });
        server.createContext("/APP/GetBanner", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false);
            }
        });
        // the server's dispatcher thread inherits the daemon flag of the thread that starts it
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The server goes down (connections are refused) until start(). */
    public void stop() {
        server.stop(0);
    }

    /** Replaces the banner list (e.g. with an empty one); null goes back to stubs/data/banners.json. */
    public void setBanners(JSONArray banners) {
        this.banners = banners;
    }

    /** The headers and the body of the last request, as they arrived. */
    public Headers lastHeaders() {
        return lastHeaders;
    }

    public String lastBody() {
        return lastBody;
    }

    private void serve(HttpExchange exchange, boolean login) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = fail("只支持POST");
            } else {
                lastBody = readBody(exchange.getRequestBody());
                lastHeaders = exchange.getRequestHeaders();
                reply = answer(lastBody, login);
            }
        } catch (Exception e) {
            status = 400;
            reply = fail("请求格式错误");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(String body, boolean login) throws Exception {
        String request = null;
        for (String part : body.split("&")) {
            if (part.startsWith("request=")) {
                request = URLDecoder.decode(part.substring("request=".length()), "UTF-8");
            }
        }
        if (request == null) {
            throw new IllegalArgumentException("no request parameter");
        }
        JSONObject api = new JSONObject(request);
        String funCode = api.getString("funCode");
        String userName = api.getString("userName");
        String reqEncrypted = api.getString("reqEncrypted");
        String expected = md5("funCode=" + funCode + "&reqEncrypted=" + reqEncrypted
                + "&userName=" + userName + "&key=" + Security.encryptKey).toUpperCase();
        if (!expected.equals(api.getString("sign"))) {
            return fail("签名错误");
        }
        JSONObject plain = new JSONObject(decrypt(reqEncrypted));
        return login ? login(plain) : banners();
    }

    private JSONObject login(JSONObject plain) throws Exception {
        String loginName = plain.getString("loginName");
        String memPwd = plain.getString("memPwd");
        JSONArray users = new JSONArray(readFile(USERS));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("loginName").equals(loginName)) {
                if (!md5(user.getString("password")).equalsIgnoreCase(memPwd)) {
                    return fail("密码错误");
                }
                JSONObject response = new JSONObject();
                response.put("memId", user.getString("memId"));
                return success("登录成功", response);
            }
        }
        return fail("用户不存在");
    }

    private JSONObject banners() throws Exception {
        JSONArray list = banners;
        if (list == null) {
            list = new JSONArray(readFile(BANNERS));
        }
        JSONObject response = new JSONObject();
        response.put("count", list.length());
        response.put("bannerList", list);
        return success("", response);
    }

    private static JSONObject success(String msg, JSONObject response) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("returnCode", "SUCCESS");
        reply.put("returnMsg", msg);
        reply.put("response", response);
        return reply;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("returnCode", "FAIL");
            reply.put("returnMsg", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return reply;
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Security.encryptKey.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
