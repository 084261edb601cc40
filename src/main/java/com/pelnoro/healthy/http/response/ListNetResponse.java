/*
 * Parses the HTTP body as a JSON array and turns each element object into an instance of the
 * subclass's type argument T. The list is then delivered through the typed dataResponse callback.
 * Each element is built by a nested IJsonDataCreator of T if one exists, else by T's public
 * JSONObject constructor. Only an unparseable array body reaches errorResponse; failures on single
 * elements do not.
 */
package com.pelnoro.healthy.http.response;

import com.elmetro.appnetmodule.INetResponse;
import com.elmetro.appnetmodule.http.HttpResponse;
import com.pelnoro.healthy.http.IJsonDataCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListNetResponse<T> extends HttpResponse implements INetResponse<List<T>> {
    private T newData(JSONObject jObj) {
        // The type argument read here is the element type, not the list type.
        Class<?> clz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T tData = null;
        try {
            Class<?>[] classes = clz.getDeclaredClasses();
            boolean bFind = false;
            for (Class<?> c : classes) {
                if (IJsonDataCreator.class.isAssignableFrom(c)) {
                    IJsonDataCreator creator = (IJsonDataCreator) c.newInstance();
                    tData = (T) creator.createInstance(jObj);
                    bFind = true;
                    break;
                }
            }
            if (!bFind) {
                Constructor<?> con = clz.getConstructor(JSONObject.class);
                tData = (T) con.newInstance(jObj);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return tData;
    }

    public List<T> newDataList(JSONArray array) {
        List<T> data = new ArrayList<>();
        T tData;
        for (int i = 0; i < array.length(); i++) {
            try {
                // A failed reflective build yields null, which is still added, so the list can
                // hold nulls. An element that is not an object throws and is skipped: for
                // [{"a":1}, 5], only the first element is added.
                tData = newData(array.getJSONObject(i));
                data.add(tData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void error(int nErrNo, String strErr) {
        errorResponse(nErrNo, strErr);
    }

    @Override
    public void dataResponse(int nRequestCode, String strData) {
        try {
            JSONArray array = new JSONArray(strData);
            // An empty array yields an empty list, which is still delivered as a success.
            dataResponse(nRequestCode, newDataList(array));
        } catch (JSONException e) {
            e.printStackTrace();
            errorResponse(80001, "JSONException happen");
        }
    }
}
