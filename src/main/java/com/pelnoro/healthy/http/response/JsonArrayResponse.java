/*
 * Parses the HTTP body as a JSON array and wraps it in the subclass's type argument T, a
 * JsonArrayData subtype, by calling T's public constructor that takes a JSONArray. The built
 * object goes to the typed dataResponse callback. A malformed array or a failed construction goes
 * to errorResponse with code 80001.
 */
package com.pelnoro.healthy.http.response;

import com.elmetro.appnetmodule.INetResponse;
import com.elmetro.appnetmodule.http.HttpResponse;
import com.pelnoro.healthy.http.responseData.JsonArrayData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayResponse<T extends JsonArrayData> extends HttpResponse implements INetResponse<T> {
    private T newData(JSONArray array) {
        // T comes from the direct generic superclass, so the concrete subclass must name it as an
        // actual class.
        Class<?> clz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T tData = null;
        try {
            Constructor<?> con = clz.getConstructor(JSONArray.class);
            tData = (T) con.newInstance(array);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Null after any reflection failure, which is then reported through errorResponse.
        return tData;
    }

    @Override
    public void error(int nErrNo, String strErr) {
        errorResponse(nErrNo, strErr);
    }

    @Override
    public void dataResponse(int nRequestCode, String strData) {
        try {
            JSONArray array = new JSONArray(strData);
            T data = newData(array);
            if (data == null) {
                errorResponse(80001, "JSONException happen");
                // Returning here keeps the typed callback from ever receiving null.
                return;
            }
            dataResponse(nRequestCode,data);
        } catch (JSONException e) {
            e.printStackTrace();
            errorResponse(80001, "JSONException happen");
        }
    }
}
