/*
 * Parses an HTTP body as an envelope holding an error number, error text and a data object. It
 * then converts the data object into the subclass's type argument T and passes it to the typed
 * dataResponse callback. A positive error number, a malformed body or a failed conversion all go
 * to errorResponse instead.
 */
package com.pelnoro.healthy.http.response;

import com.elmetro.appframework.base.BaseJsonData;
import com.elmetro.appnetmodule.INetResponse;
import com.elmetro.appnetmodule.http.HttpResponse;
import com.pelnoro.healthy.http.IJsonDataCreator;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonResponse<T extends BaseJsonData> extends HttpResponse implements INetResponse<T> {

    protected T newData(JSONObject jObjData) {

        // T is read from the runtime class's direct generic superclass. This works only when that
        // superclass is parameterized with an actual class, e.g. a subclass declared as
        // CommonResponse<Foo>.
        Class<?> clz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T tData = null;
        try {
            Class<?>[] classes = clz.getDeclaredClasses();
            boolean bFind = false;
            // A nested class of T that implements IJsonDataCreator takes precedence, and the first
            // one found builds the object. Without one, T needs a public constructor taking a
            // JSONObject.
            for (Class<?> c : classes) {
                if (IJsonDataCreator.class.isAssignableFrom(c)) {
                    IJsonDataCreator creator = (IJsonDataCreator) c.newInstance();
                    tData = (T) creator.createInstance(jObjData);
                    bFind = true;
                    break;
                }
            }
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
        // Null after any reflection failure.
        return tData;
    }

    @Override
    public void error(int nErrNo, String strErr) {
        errorResponse(nErrNo, strErr);
    }

    @Override
    public void dataResponse(int nRequestCode, String strData) {
        try {
            JsonObjectData bizData = new JsonObjectData(new JSONObject(strData));
            // Only positive error numbers count as failures; zero or negative values go on to
            // build the data.
            if (bizData.getErrno() > 0) {
                errorResponse(bizData.getErrno(), bizData.getError());
            } else {
                T tData = newData(bizData.getData());
                if (tData == null) {
                    // A null result is reported with the same code and text as a JSON parse error.
                    // It may come from a reflection failure or from a creator that returned null.
                    errorResponse(80001, "JSONException happen");
                } else {
                    dataResponse(nRequestCode, tData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorResponse(80001, "JSONException happen");
        }
    }
}
