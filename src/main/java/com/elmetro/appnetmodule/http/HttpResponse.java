/*
 * Adapts OkHttp's callback to two methods: transport failures become error with code 11001, and
 * finished responses are split by status code.
 */
package com.elmetro.appnetmodule.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpResponse implements Callback {

    public abstract void error(int responseCode, String errorMsg);

    public abstract void dataResponse(int responseCode, String body);

    @Override
    public void onFailure(Call call, IOException e) {
        error(11001, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        // Only codes above 300 go to error, so 300 itself reaches dataResponse.
        if (code > 300)
            error(code, response.body().string());
        else
            dataResponse(code, response.body().string());
    }
}
