/*
 * Stand-in for the Swyft API SDK (com.monotype.swyftapisdk), which is not served by any registry.
 * It talks HTTP and JSON to the Swyft server whose base URL is the system property "swyft.server"
 * (this machine by default; stubs/swyftserver is the server stand-in). Each call works on a thread
 * of its own and answers its CallBack on the main looper.
 */
package com.monotype.swyftapisdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.monotype.swyftapisdk.listeners.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

public class SwyftSDKManager {

    private static SwyftSDKManager instance;

    private final Gson gson = new Gson();
    private volatile String token;

    public static synchronized SwyftSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new SwyftSDKManager();
        }
        return instance;
    }

    /** Asks the server for a token; answers true, or an error when the server refuses. */
    public void authenticate(String clientId, String clientSecret, CallBack<Boolean> callBack) {
        final JsonObject body = new JsonObject();
        body.addProperty("client_id", clientId);
        body.addProperty("client_secret", clientSecret);
        call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                token = gson.fromJson(request("POST", "/auth", body.toString()), JsonObject.class).get("token").getAsString();
                return true;
            }
        }, callBack);
    }

    /** Fetches every pack, parsed into the given class. */
    public <T> void getPacks(CallBack<T> callBack, final Class<T> type) {
        call(new Callable<T>() {
            @Override
            public T call() throws IOException {
                return gson.fromJson(request("GET", "/packs", null), type);
            }
        }, callBack);
    }

    /** Sends a batch of analytics events; answers true once the server has taken them. */
    public void sendAnalytics(final List<?> events, CallBack<Boolean> callBack) {
        call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                request("POST", "/analytics", gson.toJson(events));
                return true;
            }
        }, callBack);
    }

    private <T> void call(final Callable<T> work, final CallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper());
                try {
                    final T result = work.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String request(String method, String path, String body) throws IOException {
        String base = System.getProperty("swyft.server", "http://localhost:8080");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("Swyft server answered " + code + " to " + method + " " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }
}
