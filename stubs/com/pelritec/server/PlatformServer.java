// Stand-in for the platform server (the game's server side, not rebuilt here): a small JDK HttpServer
// on 127.0.0.1 that answers every URL of SGConfig and PelriTecConstant from what it is sent. It checks
// each sign with the keys that its caller gives, numbers orders, keeps uploaded log rows and says
// whether a uid or an order still needs a report. Its state outlives stop() and start().
package com.pelritec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlatformServer {
    private final String signKey;
    private final String orderKey;
    private final int versionCode;
    private final long releasedAt = System.currentTimeMillis() / 1000;
    private final Map<String, Integer> orderAmounts = new HashMap<String, Integer>();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final Set<String> reported = new HashSet<String>();
    private final List<String> uploaded = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    /**
     * @param signKey     key of the sign md5(data + signKey)
     * @param orderKey    key of the frame order sign
     * @param versionCode the newest version code of the game
     */
    public PlatformServer(String signKey, String orderKey, int versionCode) {
        this.signKey = signKey;
        this.orderKey = orderKey;
        this.versionCode = versionCode;
    }

    /** Binds 127.0.0.1 on the port given (0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The log rows uploaded so far, in order. */
    public List<String> getUploaded() {
        return uploaded;
    }

    private void respond(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String form = new String(in.readAllBytes(), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = parse(query == null ? form : query + "&" + form);
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals("/sdk/qrcode")) {
            body = String.valueOf(p.get("codeUrl"));
        } else {
            try {
                body = answer(path, p).toString();
            } catch (Exception e) {
                body = reply(1002, e.toString(), null).toString();
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        JSONObject out = new JSONObject();
        if (path.equals("/frame/getOrder")) {
            String signed = p.get("platform") + p.get("game") + p.get("zone") + p.get("amount") + p.get("uid")
                    + p.get("channelParam") + p.get("time") + orderKey;
            if (!md5(signed).equals(p.get("sign"))) {
                return reply(1018, "order sign error", null);
            }
            String orderId = newOrder(Integer.parseInt(p.get("amount")));
            out.put("orderid", orderId);
            out.put("channelRet", p.get("platform") + "_" + orderId);
            return reply(1000, "success", out);
        }
        if (path.equals("/frame/reportOrNot")) {
            return reportOrNot(p);
        }
        if (path.equals("/frame/uploadLog")) {
            JSONArray rows = new JSONArray(p.get("data"));
            for (int i = 0; i < rows.length(); i++) {
                uploaded.add(rows.getString(i));
            }
            return reply(1000, "success", null);
        }
        if (!md5(p.get("data") + signKey).equals(p.get("sign"))) {
            return reply(1001, "sign error", null);
        }
        JSONObject d = new JSONObject(p.get("data"));
        if (path.equals("/frame/platformUid")) {
            out.put("pid", md5(d.getString("uid") + "_" + d.getString("platform")).substring(0, 16));
        } else if (path.equals("/frame/changePayMethod")) {
            out.put("isOk", d.optString("openid").isEmpty() ? "0" : "1");
        } else if (path.equals("/frame/encryption")) {
            out.put("platform", d.getString("platform"));
            out.put("server", base);
        } else if (path.equals("/frame/checkVersion")) {
            out.put("toUpdate", Integer.parseInt(d.getString("versionCode")) < versionCode);
            out.put("versionCode", String.valueOf(versionCode));
            out.put("downloadUrl", base + "/download/" + d.getString("game") + "_" + versionCode + ".apk");
            out.put("at", String.valueOf(releasedAt));
        } else if (path.equals("/sdk/login")) {
            String deviceId = d.getString("deviceId");
            if (!uids.containsKey(deviceId)) {
                uids.put(deviceId, String.valueOf(10000 + uids.size() + 1));
            }
            out.put("uid", uids.get(deviceId));
            out.put("token", md5(uids.get(deviceId) + System.nanoTime()));
        } else if (path.equals("/sdk/order")) {
            String orderId = newOrder(d.getInt("money"));
            JSONObject payParam = new JSONObject();
            payParam.put("poststr", "out_trade_no=" + orderId + "&total_fee=" + d.getInt("money")
                    + "&subject=" + d.optString("goodsName"));
            payParam.put("tn", base + "/sdk/qrcode?codeUrl=weixin%3A%2F%2Fpay%2F" + orderId);
            out.put("orderId", orderId);
            out.put("payParam", payParam.toString());
        } else {
            return reply(1404, "unknown url " + path, null);
        }
        return reply(1000, "success", out);
    }

    /**
     * Sign: the sorted "key=value" pairs but sign, joined by "&", then md5(t), all through md5.
     * A uid needs a register report once; a known order needs a cost report once, an unknown one
     * is not paid yet.
     */
    private JSONObject reportOrNot(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
            }
        }
        if (!md5(sb + md5(p.get("t"))).equals(p.get("sign"))) {
            return reply(1001, "sign error", null);
        }
        JSONObject out = new JSONObject();
        if ("reportRegister".equals(p.get("action"))) {
            boolean first = reported.add("uid:" + p.get("uid"));
            out.put("needReport", first);
            out.put("regStatus", 1);
        } else {
            Integer amount = orderAmounts.get(p.get("o"));
            boolean first = amount == null || reported.add("order:" + p.get("o"));
            out.put("needReport", first);
            out.put("payStatus", amount == null ? 0 : 1);
            out.put("amount", amount == null ? 0 : amount);
        }
        return reply(1000, "success", out);
    }

    private String newOrder(int amount) {
        String orderId = String.valueOf(orderAmounts.size() + 1);
        orderAmounts.put(orderId, amount);
        return orderId;
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
