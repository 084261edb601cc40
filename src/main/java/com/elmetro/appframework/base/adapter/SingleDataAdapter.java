/*
 * Adapter for a list with a single holder type V, which is created by reflection from the
 * adapter's own generic type arguments, so it must be used through a subclass, often anonymous,
 * that names concrete types. Constructor selection follows the same three nesting cases as
 * MixDataAdapter, and every failure ends in null, which the base class replaces with an
 * EmptyViewHolder.
 */
package com.elmetro.appframework.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.base.viewHolder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 单种数据加载适配器，封装dataList操作
 *
 */
public class SingleDataAdapter<V extends BaseViewHolder<D>, D> extends BaseAdapter<D> {

    public SingleDataAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public V createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        try {
            // The generic superclass is a ParameterizedType only for a subclass declaring type
            // arguments; a direct new SingleDataAdapter<...>() yields a plain Class, and the cast
            // throws an uncaught ClassCastException.
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            Type[] types = parameterizedType.getActualTypeArguments();
            // types[0] is V; it must be a concrete class, not a type variable or another
            // parameterized type, for this cast to hold.
            Class<V> clsV = (Class<V>) types[0];
            Class cls = getClass().getEnclosingClass();
            Class<V> viewHolderEnclosingClass = (Class<V>) clsV.getEnclosingClass();
            // Inner holder of the class enclosing this adapter: the outer instance comes from
            // this$0.
            if (cls != null && viewHolderEnclosingClass != null && !Modifier.isStatic(clsV.getModifiers())
                    && cls.getName().equals(viewHolderEnclosingClass.getName())) {
                Field field0 = getClass().getDeclaredField("this$0");
                field0.setAccessible(true);
                Object parentObj = field0.get(this);
                Constructor<V> constructor = clsV.getConstructor(parentObj.getClass(), LayoutInflater.class, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(parentObj, inflater, viewGroup);
            } else if (viewHolderEnclosingClass != null && viewHolderEnclosingClass.getName().equals(getClass().getName())) {
                Constructor<V> constructor = clsV.getConstructor(this.getClass(), LayoutInflater.class, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this, inflater, viewGroup);
            } else {
                // Top-level or static holder needing only the inflater and the parent.
                Constructor<V> constructor = clsV.getConstructor(LayoutInflater.class, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(inflater, viewGroup);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only after a caught reflection failure.
        return null;
    }

}
