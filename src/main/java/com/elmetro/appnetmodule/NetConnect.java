package com.elmetro.appnetmodule;

import com.elmetro.appnetmodule.http.HttpInterceptor;
import com.elmetro.appnetmodule.http.HttpRequest;
import com.elmetro.appnetmodule.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One request to one URL: headers and interceptors are set first, then one of post, get, postJpeg
 * or download sends it on OkHttp's threads and answers through the callback.
 */
public class NetConnect {

    /**
     * Shared, so that every request uses the same connection pool and threads.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final Map<String, String> heads = new LinkedHashMap<>();
    private HttpInterceptor httpInterceptor;
    private final java.util.List<Interceptor> interceptors = new java.util.ArrayList<>();

    public NetConnect(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(String contentType) {
        heads.put("Content-Type", contentType);
    }

    public void addHead(String name, String value) {
        if (name != null && value != null) {
            heads.put(name, value);
        }
    }

    /**
     * The interceptor that may resend a request; it runs before those added by addInterceptor.
     */
    public void setInterceptor(HttpInterceptor interceptor) {
        this.httpInterceptor = interceptor;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void post(JSONObject body, HttpResponse response) {
        send(newRequest().requestBody(body).post(), response);
    }

    public void post(JSONArray body, HttpResponse response) {
        send(newRequest().requestBody(body).post(), response);
    }

    /**
     * A POST with an empty JSON object as its body.
     */
    public void post(HttpResponse response) {
        post(new JSONObject(), response);
    }

    public void get(HttpResponse response) {
        send(newRequest().get(), response);
    }

    /**
     * Uploads the file as the multipart part "file".
     */
    public void postJpeg(File file, HttpResponse response) {
        send(newRequest().requestBodyJpeg(file).post(), response);
    }

    /**
     * GETs the URL and saves the body to the response's file.
     */
    public void download(DownloadResponse response) {
        Request request = newRequest().get().build();
        buildClient().newCall(request).enqueue(response);
    }

    private HttpRequest newRequest() {
        HttpRequest request = new HttpRequest(url);
        request.requestHead(heads);
        return request;
    }

    private void send(HttpRequest request, HttpResponse response) {
        buildClient().newCall(request.build()).enqueue(response);
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder();
        if (httpInterceptor != null) {
            builder.addInterceptor(httpInterceptor);
        }
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
