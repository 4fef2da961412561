/*
 * Serves an in-memory account store over HTTP on localhost: each request body is read as
 * URL-encoded form fields, the path picks agreement text, login, registration or password reset,
 * and the reply is JSON with code 0 and data, or code 1 and a message. Handling is synchronized,
 * so the shared password map sees one request at a time.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's account server, which can't be had here: accounts in memory, POST with form
 * parameters, replies {"code":0,"msg":..,"data":{..}} or {"code":1,"msg":reason}.
 * Run: java stubs/XiPuServer.java [port]
 */
public class XiPuServer {

    private final Map<String, String> passwords = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", new XiPuServer()::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8666;
        start(port);
        System.out.println("XiPuServer stand-in on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath(), phone = q.get("phone");
        String reply;
        if (path.equals("/config")) {
            reply = reply("{\"agreement\":\"用户协议：账号仅限本人使用。\",\"policy\":\"隐私政策：仅收集登录所需的信息。\"}");
        } else if (path.equals("/login")) {
            String password = passwords.get(q.get("username"));
            reply = password == null || !password.equals(q.get("password")) ? refuse("账号或密码错误")
                    : loggedIn(q.get("username"), q.get("kid"));
        } else if (path.equals("/register")) {
            if (phone == null || passwords.containsKey(phone)) {
                reply = refuse("该手机号已注册");
            } else {
                passwords.put(phone, q.get("password"));
                reply = loggedIn(phone, q.get("kid"));
            }
        } else if (path.equals("/reset_password")) {
            if (phone == null || !passwords.containsKey(phone)) {
                reply = refuse("该手机号未注册");
            } else {
                passwords.put(phone, q.get("password"));
                reply = reply("{\"username\":" + quote(phone) + "}");
            }
        } else {
            reply = refuse(path);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String loggedIn(String username, String kid) {
        String deviceId = kid == null || kid.isEmpty() ? UUID.randomUUID().toString() : kid;
        return reply("{\"userentity\":{\"username\":" + quote(username) + "},\"device_id\":" + quote(deviceId) + "}");
    }

    private static String reply(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String refuse(String reason) {
        return "{\"code\":1,\"msg\":" + quote(reason) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
