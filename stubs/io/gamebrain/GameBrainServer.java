// Stand-in for the gamebrain service (the HwAds SDK's own backend, not available here), on 127.0.0.1 with the
// JDK's HTTP server: GET /advertise/tab_json answers the config it was given, GET /abtest/getConfig the AB
// config it was given, POST /verify answers a purchase token as paid only after markPaid(token), else unpaid.
package io.gamebrain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameBrainServer {
    private final HttpServer server;
    private final Set<String> paidTokens = ConcurrentHashMap.newKeySet();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String abTestData = "[]";

    public GameBrainServer(String tabJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/advertise/tab_json", exchange -> answer(exchange, tabJson == null ? 404 : 200, tabJson));
        server.createContext("/abtest/getConfig", exchange -> answer(exchange, 200, "{\"data\":" + abTestData + "}"));
        server.createContext("/verify", this::verify);
        server.start();
    }

    /** The address that HwAdsMain.gameBrainUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Billing: only this call makes a purchase token paid. */
    public void markPaid(String purchaseToken) {
        paidTokens.add(purchaseToken);
    }

    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        requests.add("/verify?" + body);
        String purchaseToken = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("purchaseToken=")) {
                purchaseToken = URLDecoder.decode(pair.substring(14), "UTF-8");
            }
        }
        if (paidTokens.contains(purchaseToken)) {
            answer(exchange, 200, "{\"code\":\"200\"}");
        } else {
            answer(exchange, 402, "{\"code\":\"402\"}");
        }
    }

    private void answer(HttpExchange exchange, int status, String body) throws IOException {
        if (!"/verify".equals(exchange.getRequestURI().getPath())) {
            requests.add(exchange.getRequestURI().toString());
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
