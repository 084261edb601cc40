/*
 * Converts the whole HTTP body, read as one JSON object with no error envelope, into the
 * subclass's type argument T and passes it to the typed dataResponse callback. T is found by
 * reflection on the concrete subclass's generic superclass. It is built either by a nested
 * IJsonDataCreator or by a public JSONObject constructor. Parse and conversion failures both end
 * in errorResponse with code 80001.
 */
package com.pelnoro.healthy.http.response;

import com.elmetro.appnetmodule.INetResponse;
import com.elmetro.appnetmodule.http.HttpResponse;
import com.pelnoro.healthy.http.IJsonDataCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataNetResponse<T> extends HttpResponse implements INetResponse<T> {
    protected T newData(JSONObject jObjData) {
        // The concrete subclass must extend DataNetResponse directly with an actual class, e.g.
        // DataNetResponse<Foo>.
        Class<?> clz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T tData = null;
        try {
            Class<?>[] classes = clz.getDeclaredClasses();
            boolean bFind = false;
            for (Class<?> c : classes) {
                if (IJsonDataCreator.class.isAssignableFrom(c)) {
                    IJsonDataCreator creator = (IJsonDataCreator) c.newInstance();
                    tData = (T) creator.createInstance(jObjData);
                    bFind = true;
                    break;
                }
            }
            // The fallback needs a public T(JSONObject) constructor; any reflection failure is
            // printed and leaves tData null.
            if (!bFind) {
                Constructor<?> con = clz.getConstructor(JSONObject.class);
                tData = (T) con.newInstance(jObjData);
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

    @Override
    public void error(int nErrNo, String strErr) {
        errorResponse(nErrNo, strErr);
    }

    @Override
    public void dataResponse(int nRequestCode, String strData) {
        try {
            JSONObject jObj = new JSONObject(strData);
            T tData = newData(jObj);
            // Null here covers failed reflection and a creator returning null alike.
            if (tData == null) {
                errorResponse(80001, "JSONException happen");
            } else {
                dataResponse(nRequestCode, tData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorResponse(80001, "JSONException happen");
        }
    }
}
