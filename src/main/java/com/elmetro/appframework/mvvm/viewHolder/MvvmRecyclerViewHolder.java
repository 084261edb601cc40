/*
 * Base holder for RecyclerView rows. The constructor inflates the row layout and uses reflection
 * to fill the subclass's annotated View fields, either from a resource id or from an id name
 * resolved at runtime. Views bound by id share one click listener. It reports the clicked view,
 * plus the position last stored by bindPosition, to the callback set through setOnItemClick.
 * Subclasses draw a row in showData, and bindPosition must run on every bind so clicks report the
 * row now shown.
 */
package com.elmetro.appframework.mvvm.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.ViewIdName;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.mvvm.adapter.IOnItemClick;
import com.elmetro.appframework.util.ResourceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;

/**
 * MVVM的RecyclerViewHolder
 */

public abstract class MvvmRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Position of the row this holder currently shows; it stays 0 until bindPosition is first
     * called.
     */
    private int mCurrPosition;
    private IOnItemClick<Integer> mOnItemClick;
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a recycled holder reports its current row as
            // long as bindPosition was called for it.
            mOnItemClick.onViewClick(v,mCurrPosition);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public MvvmRecyclerViewHolder(LayoutInflater inflater, ViewGroup group, int resourceId) {
        // With attachToRoot false, the inflated view is returned unattached and the RecyclerView
        // adds it to the parent itself.
        super(inflater.inflate(resourceId, group, false));

        // Only fields declared on the concrete subclass are found, so annotated fields in an
        // intermediate superclass are never bound.
        Field[] declaredFields = getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            //绑定ViewInject注解的控件
            if (field.isAnnotationPresent(ViewInject.class)) {
                bindViewField(field);
            }
            //绑定ViewIdName注解的控件
            else if(field.isAnnotationPresent(ViewIdName.class)){
                bindViewFieldByName(field);
            }
        }

    }


    private void bindViewField(Field field) {
        try {
            field.setAccessible(true);
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            View viewById = itemView.findViewById(viewInject.value());
            field.set(this, viewById);
            // If the id is not in this layout, findViewById returns null and the field is set to
            // null. The NullPointerException from setOnClickListener is then caught and printed.
            viewById.setOnClickListener(mOnClickListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void bindViewFieldByName(Field field) {
        try {
            field.setAccessible(true);
            ViewIdName annotation = field.getAnnotation(ViewIdName.class);
            String idName = annotation.value();
            int id = ResourceUtil.getId(itemView.getContext(), idName);
            View view = itemView.findViewById(id);
            // Views bound by name get no click listener, unlike those bound through ViewInject.
            field.set(this, view);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public abstract void showData(T data);

    public void bindPosition(int position){
        this.mCurrPosition = position;
    }

    public void setOnItemClick(IOnItemClick<Integer> onItemClick){
        this.mOnItemClick = onItemClick;
    }
}
