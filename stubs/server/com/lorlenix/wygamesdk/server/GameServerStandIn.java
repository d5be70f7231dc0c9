/*
 * Every response goes out through reply with status 200, so a refused order shows its failure only
 * in the JSON status and errmsg fields. Order ids count up from 1001 for each server, and logos
 * and order_url links are made absolute with url() on each answer.
 */
package com.lorlenix.wygamesdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the platform's game server and the pay pages behind an order's order_url (billing),
 * which can't be had here. One small HTTP server on a loopback port of this machine; the SDK finds it
 * through AppConfig.sServerUrl = url().
 * - POST /sdk/init: the SDK's settings from stubs/server/pay.json ("init"), packed as the SDK unpacks
 *   them (gzip, then Base64).
 * - POST /order/create: checks the order, gives it a new id, the pay methods of pay.json with their
 *   order_url on /pay, and its coupons marked usable or not by the order's amount.
 * - GET /center: the personal-centre page of the float ball's sidebar (center.html).
 * - GET /pay: the pay page; it stands in for billing and always answers unpaid.
 */
public class GameServerStandIn {
    private static final String DIR = "stubs/server/";
    private final HttpServer server;
    private final JsonObject data;
    private final AtomicInteger lastOrderId = new AtomicInteger(1000);

    public GameServerStandIn() throws IOException {
        data = JsonParser.parseString(file("pay.json")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/init", exchange -> reply(exchange, "text/plain", pack(initConfig())));
        server.createContext("/order/create", exchange -> reply(exchange, "text/plain", pack(createOrder(body(exchange)))));
        server.createContext("/center", exchange -> reply(exchange, "text/html; charset=utf-8",
                file("center.html").replace("{base}", url()).replace("{wx_app_id}", pack(init().get("wx_app_id").getAsString()))));
        server.createContext("/pay", exchange -> {
            Map<String, String> query = query(exchange);
            reply(exchange, "text/html; charset=utf-8", String.format(file("pay.html"),
                    query.get("order_id"), query.get("method"), query.getOrDefault("coupon_id", "无")));
        });
        server.createContext("/logo.png", exchange -> reply(exchange, "image/png", Files.readAllBytes(Paths.get(DIR + "logo.png"))));
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SDK settings that /sdk/init serves; a caller may change them. */
    public JsonObject init() {
        return data.getAsJsonObject("init");
    }

    private String initConfig() {
        JsonObject config = init().deepCopy();
        config.addProperty("float_h5_url", url() + config.get("float_h5_url").getAsString());
        return config.toString();
    }

    private String createOrder(String request) {
        JsonObject body = JsonParser.parseString(request).getAsJsonObject();
        String amount = field(body, "order", "amount");
        JsonObject answer = new JsonObject();
        if (amount.isEmpty() || field(body, "user", "id").isEmpty()) {
            answer.addProperty("status", "fail");
            answer.addProperty("errmsg", amount.isEmpty() ? "订单金额不能为空" : "用户未登录");
            return answer.toString();
        }
        String orderId = String.valueOf(lastOrderId.incrementAndGet());
        JsonArray methods = data.getAsJsonArray("pay_method").deepCopy();
        for (JsonElement method : methods) {
            JsonObject m = method.getAsJsonObject();
            m.addProperty("logo", url() + m.get("logo").getAsString());
            m.addProperty("order_url", url() + "/pay?method=" + m.get("type").getAsString());
        }
        JsonArray coupons = data.getAsJsonArray("coupon_list").deepCopy();
        for (JsonElement coupon : coupons) {
            JsonObject c = coupon.getAsJsonObject();
            boolean usable = Double.parseDouble(amount) >= Double.parseDouble(c.get("threshold").getAsString());
            c.addProperty("available", usable ? "1" : "0");
            c.addProperty("selected", usable && "1".equals(c.get("selected").getAsString()) ? "1" : "0");
            if (!usable) {
                c.addProperty("reason", "满" + c.get("threshold").getAsString() + "元可用");
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.add("pay_method", methods);
        order.add("coupon_list", coupons);
        answer.addProperty("status", "ok");
        answer.add("order", order);
        return answer.toString();
    }

    private static String field(JsonObject body, String object, String name) {
        JsonObject o = body.getAsJsonObject(object);
        JsonElement value = o == null ? null : o.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** gzip, then Base64: the way the SDK's GzipUtils unpacks it. */
    public static String pack(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String file(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DIR + name)), StandardCharsets.UTF_8);
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        reply(exchange, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
