/*
 * Wraps an OkHttp Request.Builder for one URL so callers can chain a body setter, headers and a
 * method, then call build(). Body setters only store requestBody, and each method call reads it at
 * the moment it is called. The body must therefore be set before the method, and a later body
 * setter does not change a method already applied. When several body setters run, the last one
 * wins.
 */
package com.elmetro.appnetmodule.http;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequest {

    public static final String TYPE_JSON = "application/json";
    public static final String TYPE_PNG = "image/png";
    public static final String TYPE_HTML = "text/pain";
    public static final String TYPE_TEXT = "text/pain";
    public static final String TYPE_STREAM = "application/octet-stream";
    public static final String TYPE_MULTIPART = "multipart/form-data";
    public static final String TYPE_JPEG = "image/jpeg";
    public static final String TYPE_FROM_URLENCODED = "application/x-www-form-urlencoded";


    public static final String CHARSET_UTF8 = "utf-8";


    /**
     * Builder that already holds the URL; every chained call mutates it.
     */
    private Request.Builder requestBuilder;
    private String mediaTypeStr;
    private String charsetStr;

    /**
     * Body read by the method calls; stays null until a body setter runs.
     */
    private RequestBody requestBody = null;
    private String url;

    public HttpRequest(String url) {
        this.url = url;
        requestBuilder = new Request.Builder().url(url);
        mediaTypeStr = HttpRequest.TYPE_HTML;
        charsetStr = HttpRequest.CHARSET_UTF8;
    }

    /**
     * 设置请求类型
     *
     * @param mediaType
     */
    public void setMediaType(String mediaType) {
        this.mediaTypeStr = mediaType;
    }

    /**
     * GET 请求
     *
     * @return
     */
    public HttpRequest get() {
        requestBuilder.get();
        return this;
    }

    /**
     * POST 请求
     *
     * @return
     */
    public HttpRequest post() {
        // Passes requestBody as it is now; OkHttp rejects POST, PUT and PATCH with a null body.
        requestBuilder.post(requestBody);
        return this;
    }

    /**
     * DELETE 请求
     *
     * @return
     */
    public HttpRequest delete() {
        // DELETE is the only method here that accepts a missing body.
        if (requestBody == null) {
            requestBuilder.delete();
        } else {
            requestBuilder.delete(requestBody);
        }
        return this;
    }

    /**
     * PUT 请求
     *
     * @return
     */
    public HttpRequest put() {
        requestBuilder.put(requestBody);
        return this;
    }

    /**
     * patch 请求
     *
     * @return
     */
    public HttpRequest patch() {
        requestBuilder.patch(requestBody);
        return this;
    }

    /**
     * 请求头
     *
     * @param map
     * @return
     */
    public HttpRequest requestHead(Map<String, String> map) {
        // addHeader appends, so a name already present gets a second value instead of being
        // replaced.
        for (Map.Entry<String, String> headerEntry : map.entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        return this;
    }

    /**
     * body 内容放json的方式
     *
     * @param jsonObject
     * @return
     */
    public HttpRequest requestBody(JSONObject jsonObject) {
        // Overwrites mediaTypeStr before building, so an earlier setMediaType value is not used;
        // the body is typed application/json; charset=utf-8.
        this.mediaTypeStr = HttpRequest.TYPE_JSON;
        requestBody = RequestBody.create(MediaType.parse(this.mediaTypeStr + "; charset=" + charsetStr), jsonObject.toString());
        return this;
    }

    /**
     * boay内容放 jsonarr 的方式
     *
     * @param jsonArray
     * @return
     */
    public HttpRequest requestBody(JSONArray jsonArray) {
        this.mediaTypeStr = HttpRequest.TYPE_JSON;
        requestBody = RequestBody.create(MediaType.parse(this.mediaTypeStr + "; charset=" + charsetStr), jsonArray.toString());
        return this;
    }

    /**
     * body 内容放map的方式
     *
     * @param map
     * @return
     */
    public HttpRequest requestBody(Map<String, String> map) {
        // OkHttp's FormBody sends the pairs URL-encoded; mediaTypeStr is left unchanged.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        requestBody = builder.build();
        return this;
    }

    /**
     * body 内容放 jpeg格式图片
     *
     * @param file
     * @return
     */
    public HttpRequest requestBodyJpeg(File file) {
        this.mediaTypeStr = HttpRequest.TYPE_JPEG;
        // Sends the file as a multipart form with one part named file that carries the file name.
        // The part is typed as an octet stream, and the multipart body has its own content type,
        // so mediaTypeStr is not applied.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();

        return this;
    }

    /**
     * body 内容放 png格式图片
     *
     * @param file
     * @return
     */
    public HttpRequest requestBodyPng(File file) {
        this.mediaTypeStr = HttpRequest.TYPE_PNG;
        // Sends the raw file bytes as the whole body, typed image/png with the charset parameter
        // appended.
        requestBody = RequestBody.create(MediaType.parse(this.mediaTypeStr + "; charset=" + charsetStr), file);
        return this;
    }

    /**
     * 获取 url
     *
     * @return
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * 构建请求
     *
     * @return
     */
    public Request build() {
        // Without a method call, OkHttp builds a GET request.
        return requestBuilder.build();
    }


}
