package com.elmetro.appnetmodule;

/**
 * The parsed outcome of a request: an error code and message, or the response code and the data.
 */
public interface INetResponse<T> {

    void errorResponse(int errCode, String message);

    void dataResponse(int code, T responseData);
}
