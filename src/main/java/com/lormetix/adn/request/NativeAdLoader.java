/*
 * Loads ads for one placement over HTTP. load builds the request body, then posts it from a new
 * thread. Each entry of the reply's ads array becomes an AdTrace with an empty LormeTixAd
 * attached. The main handler then gives the listener either the whole list or a single error.
 * Calls share only the static server URL; each one has its own thread and connection.
 */
package com.lormetix.adn.request;

import android.text.TextUtils;
import android.util.Pair;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAd;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.concurrent.MainHandler;
import com.lormetix.adn.model.AdTrace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载：把 RequestPayload 的请求 JSON POST 给广告服务器，应答 {"ads": [ad, ...]} 中每个 ad 是 AdTrace
 * 读取的数据，各成一对 (LormeTixAd, AdTrace)；结果在主线程交给监听者
 */
public class NativeAdLoader {
    // 广告服务器的加载地址：系统属性 lormetix.adserver，必须设置（没有默认地址）
    public static String adServerUrl = System.getProperty("lormetix.adserver");

    public final String placementId;

    public NativeAdLoader(String placementId) {
        this.placementId = placementId;
    }

    public static NativeAdLoader forPlacement(String placementId) {
        return new NativeAdLoader(placementId);
    }

    public void load(AdConfig adConfig, LormeTixAdFormat adFormat, NativeAdLoadListener listener) {
        String url = adServerUrl;
        // A missing URL still fails through the main handler, so the listener runs later on the
        // main thread and not inside load.
        if (TextUtils.isEmpty(url)) {
            MainHandler.get().post(() -> listener.onLoadFailed(AdError.fromCode(4005)));
            return;
        }
        byte[] request = RequestPayload.forAdLoad(adConfig, adFormat, placementId).toJson().toString()
                .getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            List<Pair<LormeTixAd, AdTrace>> ads = new ArrayList<>();
            AdErrorInfo error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request);
                }
                int code = connection.getResponseCode();
                // Any status but 200 becomes error 3000 with the status as detail, and the body is
                // not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    error = AdError.fromCodeWithDetail(3000, String.valueOf(code));
                } else {
                    JSONArray list = new JSONObject(read(connection.getInputStream())).getJSONArray("ads");
                    for (int i = 0; i < list.length(); i++) {
                        AdTrace trace = new AdTrace(list.getJSONObject(i));
                        trace.publicAd = new LormeTixAd() {
                        };
                        ads.add(new Pair<>(trace.publicAd, trace));
                    }
                    // A 200 reply with an empty ads array is reported as failure code 1, not as an
                    // empty success.
                    if (ads.isEmpty()) {
                        error = AdError.fromCode(1);
                    }
                }
            } catch (JSONException e) {
                // A body that is not JSON, has no ads array or has a non-object entry gives 3001
                // with the parser's message.
                error = AdError.fromCodeWithDetail(3001, e.getMessage());
            } catch (IOException e) {
                error = AdError.fromException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // An effectively final copy lets the lambda capture it. Ads parsed before a failure
            // are dropped.
            AdErrorInfo failure = error;
            MainHandler.get().post(() -> {
                if (failure != null) {
                    listener.onLoadFailed(failure);
                } else {
                    listener.onLoadSuccess(ads);
                }
            });
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks to the end of the stream, then decodes once as UTF-8 so multibyte
        // characters split across chunks stay whole.
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
