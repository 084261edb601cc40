package com.elmetro.appnetmodule.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when isNeedResend says so, with the request that rewriteRequest builds
 * from the original one (null keeps the first response).
 */
public abstract class HttpInterceptor implements Interceptor {

    public abstract Request rewriteRequest(Request.Builder builder);

    public abstract boolean isNeedResend(Response response);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (isNeedResend(response)) {
            Request resend = rewriteRequest(request.newBuilder());
            if (resend != null) {
                response.close();
                response = chain.proceed(resend);
            }
        }
        return response;
    }
}
