/*
 * Holds one value with an integer type tag and republishes each value that is set through
 * LiveData, so lifecycle-bound observers see changes. The no-arg and data constructors read the
 * type from a MultiDataType annotation on the runtime class. The two-argument constructor takes
 * the type from its argument instead.
 */
package com.elmetro.appframework.base;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.elmetro.appframework.MultiDataType;
import com.elmetro.appframework.util.AppUtil;

/**
 * 带类型的数据，类型可通过构造参数或{@link MultiDataType}注解指定，
 * 数据变化通过LiveData通知观察者
 * @param <T> 数据类型
 */

public class BaseMultiData<T>{
    /**
     * 类型
     */
    int type;
    /**
     * 数据本体
     */
    T data;

    /**
     * Observers added through observeData receive every value passed to setData, including the one
     * given to a constructor.
     */
    MutableLiveData<T> dataLiveData = new MutableLiveData<>();


    public BaseMultiData(){
        initTypeFromAnnotation();
    }
    public BaseMultiData(T data){
        initTypeFromAnnotation();
        setData(data);
    }
    public BaseMultiData(T data,int type){
        this.type=type;
        setData(data);
    }
    /**
     * 从注解中获取类型type
     */
    private void initTypeFromAnnotation(){
        MultiDataType annotation = getClass().getAnnotation(MultiDataType.class);
        // Without the annotation, type stays at its default of 0.
        if(annotation!=null){
            type = annotation.value();
        }
    }

    /**
     * 设置type
     * @param type type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取type
     * @return type
     */
    public int getType() {
        return type;
    }


    /**
     * 获取MultiData数据 T
     * @return 数据
     */
    public T getData() {
        return data;
    }

    /**
     * 观察数据变化
     * @param lifecycleOwner 生命周期持有者
     * @param observer 观察者
     */
    public void observeData(LifecycleOwner lifecycleOwner, Observer<T> observer){
        dataLiveData.observe(lifecycleOwner,observer);
    }

    /**
     * 设置数据 同时观察者会接收到数据
     * @param data 设置的数据
     */
    public void setData(T data) {
        this.data = data;
        // setValue delivers immediately on the main thread. postValue hands the value to the main
        // thread, and when several posts happen before dispatch, observers see only the last one.
        if (AppUtil.isMainThread()) {
            dataLiveData.setValue(data);
        } else {
            dataLiveData.postValue(data);
        }
    }
}
