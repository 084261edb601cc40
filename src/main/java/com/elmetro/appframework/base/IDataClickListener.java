package com.elmetro.appframework.base;

import android.view.View;

/**
 * 数据点击监听接口
 * @param <T> 数据类型
 */
public interface IDataClickListener<T> {
    /**
     * Called with the clicked View and data of type T.
     */
    void onDataClick(View view,T t);
}
