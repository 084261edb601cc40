/*
 * Converts between JSON objects and Java fields by reflection, matching each JSON key to a field
 * name. The JSONObject constructor walks the runtime class up to BaseJsonData and fills each
 * declared field through syncJsonValues. getJsonObject walks the same chain and writes the fields
 * back through putJsonValues into the stored jsonObject. Nested BaseJsonData fields and lists of
 * them recurse through their own JSONObject constructor and getJsonObject. A field whose
 * conversion throws is skipped and keeps its previous value.
 */
package com.elmetro.appframework.base;

import com.elmetro.appframework.util.JsonUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据基类
 * 任何需要和Json数据相互转化的类，都可以继承此类
 */

public class BaseJsonData {
    /**
     * 保存原来的jsonObject数据
     */
    protected JSONObject jsonObject;

    /**
     * 传递一个jsonObject构造，
     * 按字段名自动为该对象的各字段赋值
     *
     * @param jsonObject json数据
     */
    public BaseJsonData(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        //多态，针对子类递归调用，自动调用子类的数据
        Class objClass = this.getClass();
        // The loop stops before BaseJsonData itself, so the jsonObject field is never overwritten.
        // For C extends B extends BaseJsonData, C's fields are synced first, then B's. This runs
        // inside the superclass constructor, so a subclass field declared with an initializer is
        // reassigned that initializer afterwards, replacing the parsed value.
        while (BaseJsonData.class.isAssignableFrom(objClass) && BaseJsonData.class != objClass) {
            syncJsonValues(objClass, jsonObject);
            objClass = objClass.getSuperclass();
        }
    }

    /**
     * 用一个空的构造函数来初始化
     */
    public BaseJsonData() {
        // No fields are read here; getJsonObject later fills this object from the current field
        // values.
        jsonObject = new JSONObject();
    }

    /**
     * 将JsonObject的值赋给{@param objClass}中声明的字段
     *
     * @param objClass
     * @param jsonObject json数据
     */
    private void syncJsonValues(Class<?> objClass, JSONObject jsonObject) {
        // getDeclaredFields returns only this class's own fields, which is why the constructor
        // walks each superclass separately.
        Field[] fields = objClass.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                // Primitives are matched by type name. Boxed types such as Integer, and float or
                // double fields, match no branch and are left unset.
                if (f.getType().getName().equals("int")) {
                    f.set(this, JsonUtil.getInt(jsonObject, f.getName()));
                } else if (f.getType().getName().equals("long")) {
                    f.set(this, JsonUtil.getLone(jsonObject, f.getName()));
                } else if (f.getType().getName().equals("boolean")) {
                    f.set(this, JsonUtil.getBoolean(jsonObject, f.getName()));
                } else if (String.class.isAssignableFrom(f.getType())) {
                    f.set(this, JsonUtil.getString(jsonObject, f.getName()));
                } else if (JSONObject.class.isAssignableFrom(f.getType())) {
                    f.set(this, JsonUtil.getJsonObject(jsonObject, f.getName()));
                } else if (JSONArray.class.isAssignableFrom(f.getType())) {
                    f.set(this, JsonUtil.getJsonArray(jsonObject, f.getName()));
                } else if (BaseJsonData.class.isAssignableFrom(f.getType())) {
                    JSONObject o = JsonUtil.getJsonObject(jsonObject, f.getName());
                    if (o != null) {
                        // getConstructor finds only public constructors. A nested type without a
                        // public JSONObject constructor raises NoSuchMethodException, which is
                        // printed, and the field stays null.
                        Constructor constructor = f.getType().getConstructor(JSONObject.class);
                        f.set(this, constructor.newInstance(o));
                    }
                } else if (List.class.isAssignableFrom(f.getType())) {
                    JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, f.getName());
                    if (jsonArray != null) {
                        List list = new ArrayList();
                        Type genericType = f.getGenericType();
                        if (genericType == null)
                            continue;
                        Constructor constructor = null;
                        // 如果是泛型参数的类型
                        if (genericType instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) genericType;
                            //得到泛型里的class类型对象
                            Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
                            if (BaseJsonData.class.isAssignableFrom(genericClazz)) {
                                constructor = genericClazz.getConstructor(JSONObject.class);
                            }
                        }
                        // For List<User> and [{"id":1},{"id":2}], two User instances are built. If
                        // any element is not an object, a JSONException is thrown, the list is
                        // never assigned, and the field keeps its old value. Raw lists, or lists
                        // of other types, receive the raw array items.
                        if (constructor != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object instance = constructor.newInstance(jsonArray.getJSONObject(i));
                                list.add(instance);
                            }
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.get(i));
                            }
                        }
                        f.set(this, list);
                    }
                }
            } catch (JSONException e) {
                // Each failure is printed and the loop moves on to the next field.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将类的属性写入其json格式数据
     *
     * @return Json对象
     */
    public JSONObject getJsonObject() {
        //多态，针对子类递归调用，自动调用子类的数据
        Class objClass = this.getClass();
        // Fields are written from subclass to superclass. If both declare the same name, the
        // superclass value is written last and wins.
        while (BaseJsonData.class.isAssignableFrom(objClass) && BaseJsonData.class != objClass) {
            putJsonValues(objClass);
            objClass = objClass.getSuperclass();
        }
        // The stored object itself is returned. Keys from the original JSON that match no field
        // are kept, and changes the caller makes to it change this instance.
        return jsonObject;
    }

    /**
     * Does nothing here, and getJsonObject does not call it, so earlier keys survive each
     * serialization.
     */
    protected void clearJsonObject(){
    }

    /**
     * 将{@param objClass}的属性写入json格式数据
     *
     * @param objClass
     */
    private void putJsonValues(Class<?> objClass) {
        // 通过反射获取到该类声明的所有属性对象Field数组
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            if(field.getName().equals("serialVersionUID")){
                continue;
            }
            // 将属性的访问权限修改为可访问
            field.setAccessible(true);
            try {
                // A null nested object writes nothing, so an existing key with that name keeps its
                // old value.
                if (BaseJsonData.class.isAssignableFrom(field.getType())) {
                    BaseJsonData fieldObj = (BaseJsonData) field.get(this);
                    if (fieldObj != null) {
                        JSONObject fieldJsonObj = fieldObj.getJsonObject();
                        jsonObject.put(field.getName(), fieldJsonObj);
                    }
                } else if (List.class.isAssignableFrom(field.getType())) {
                    // A null list is written as an empty array, and null elements are dropped: [a,
                    // null, b] becomes two entries.
                    JSONArray jsonArray = new JSONArray();
                    List list = (List) field.get(this);
                    if (list != null) {
                        for (Object ele : list) {
                            if (ele != null) {
                                if (BaseJsonData.class.isAssignableFrom(ele.getClass())) {
                                    jsonArray.put(((BaseJsonData) ele).getJsonObject());
                                } else {
                                    jsonArray.put(ele);
                                }
                            }
                        }
                    }
                    jsonObject.put(field.getName(), jsonArray);
                } else {
                    // Plain values are written as they are. For a null value, JSONObject.put
                    // removes the key.
                    jsonObject.put(field.getName(), field.get(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印当前json字符串
     *
     * @return json字符串
     */
    @Override
    public String toString() {
        // Serializes through getJsonObject, so calling toString also refreshes the stored
        // jsonObject from the fields.
        return getJsonObject().toString();
    }
}
