/*
 * Factory contract that builds a T from a parsed JSON object.
 */
package com.pelnoro.healthy.http;

import org.json.JSONObject;

public interface IJsonDataCreator<T> {
    public T createInstance(JSONObject json);
}
