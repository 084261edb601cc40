package com.elmetro.appframework.mvvm.adapter;

import android.view.View;

/**
 * A click on a view of a list row, with the row's data (or position).
 */
public interface IOnItemClick<T> {

    void onViewClick(View view, T data);
}
