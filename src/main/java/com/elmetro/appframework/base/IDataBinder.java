package com.elmetro.appframework.base;

/**
 * 数据绑定接口
 * @param <T> 数据类型
 */
public interface IDataBinder<T>{
    /**
     * 数据绑定
     * @param t 对象类型
     */
    void showData(T t);
}
