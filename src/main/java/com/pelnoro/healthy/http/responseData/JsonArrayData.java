/*
 * Base for a typed collection built from a JSON array. The constructor calls init, then converts
 * each element object to the type argument T and passes each non-null result to newDataCreated, so
 * subclasses decide how to store them. T is found from the runtime class's direct generic
 * superclass. It is built by a nested IJsonDataCreator or by a public JSONObject constructor.
 */
package com.pelnoro.healthy.http.responseData;

import com.elmetro.appframework.base.BaseJsonData;
import com.pelnoro.healthy.http.IJsonDataCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonArrayData<T extends BaseJsonData> {
    public JsonArrayData(JSONArray array) {
        // init runs inside the superclass constructor, before subclass field initializers. Storage
        // used by newDataCreated must therefore be created in init; a field initializer would run
        // afterwards and replace anything already added.
        init();
        for (int i = 0; i < array.length(); i++) {
            try {
                T t = newData(array.getJSONObject(i));
                // Elements that are not objects, or that fail to build, are skipped without
                // stopping the loop.
                if (t != null) {
                    newDataCreated(t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private T newData(JSONObject jObjData) {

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

    protected abstract void init();

    protected abstract void newDataCreated(T data);
}
