package com.seltetor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.seltetor.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the requests of the backend calls off the main thread, to the base URL of the backend_url
 * setting, and calls back on the main thread.
 */
public class BaseAPI {

    /**
     * Gson instances are thread-safe, so all request threads share this one.
     */
    private static final Gson gson = new Gson();

    private final String baseUrl;

    public BaseAPI(Context context) {
        baseUrl = context.getString(R.string.backend_url);
    }

    /**
     * @param body Sent as JSON when not null
     * @param type The model the answer is parsed into, or null when the answer is ignored
     */
    protected void request(String method, String path, Object body, Class<?> type, HttpCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callbacks can touch
        // views.
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Stays 0 until a response arrives, so a failure before that reaches onFailure with
            // code 0.
            int status = 0;
            String message;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                // Below 400 the body is on the input stream, else on the error stream, which may
                // be null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Only a status below 300 succeeds. Gson turns an empty answer into a null model.
                if (status < 300) {
                    Object model = type == null ? null : gson.fromJson(answer, type);
                    mainThread.post(() -> callback.onSuccess(new ModelResult(model)));
                    return;
                }
                // An error answer carries its message, else the status line tells
                JsonObject error = answer.startsWith("{") ? gson.fromJson(answer, JsonObject.class) : null;
                message = error != null && error.has("message") ? error.get("message").getAsString()
                        : status + " " + connection.getResponseMessage();
            } catch (Exception e) {
                message = e.toString();
            }
            final int code = status;
            final String description = message;
            // Every path except success ends here, so the callback is called exactly once.
            mainThread.post(() -> callback.onFailure(code, description));
        }).start();
    }
}
