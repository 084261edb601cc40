/*
 * Drives a list whose rows can differ in type: each BaseMultiData's getType becomes the view type,
 * and the IViewHolderType maps that type to a holder class that is instantiated by reflection.
 * Which constructor is called depends on how the holder class is nested relative to the adapter's
 * class. resetDataList is replaced so that ItemObservers are moved from the LiveData payloads of
 * the old items to those of the new ones, bypassing the key-based LiveData map of BaseAdapter.
 */
package com.elmetro.appframework.base.adapter;

import android.arch.lifecycle.LiveData;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.List;

public class MixDataAdapter extends BaseAdapter<BaseMultiData> {
    IViewHolderType iViewHolderType;

    public MixDataAdapter(RecyclerView recyclerView, IViewHolderType iViewHolderType) {
        super(recyclerView);
        this.iViewHolderType = iViewHolderType;
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        try {
            Class<? extends BaseViewHolder> clazz = iViewHolderType.getViewHolderClass(viewType);
            // Non-null when the adapter is itself a nested, local or anonymous class, which the
            // first case below needs.
            Class cls = getClass().getEnclosingClass();
            Class viewHolderEnclosingClass = clazz.getEnclosingClass();
            // Case one: the holder is a non-static inner class of the class enclosing this
            // adapter, so its constructor needs that outer object, read from the adapter's this$0
            // field.
            if (cls != null && viewHolderEnclosingClass != null && !Modifier.isStatic(clazz.getModifiers())
                    && cls.getName().equals(viewHolderEnclosingClass.getName())) {
                Field field0 = getClass().getDeclaredField("this$0");
                field0.setAccessible(true);
                Object parentObj = field0.get(this);
                // getConstructor finds public constructors only, so in every case the holder must
                // declare a public constructor with exactly these parameter types.
                Constructor<? extends BaseViewHolder> constructor = clazz.getConstructor(parentObj.getClass(), LayoutInflater.class, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(parentObj, inflater, viewGroup);
            } else if (viewHolderEnclosingClass != null && viewHolderEnclosingClass.getName().equals(getClass().getName())) {
                Constructor<? extends BaseViewHolder> constructor = clazz.getConstructor(this.getClass(), LayoutInflater.class, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this, inflater, viewGroup);
            } else {
                // Case three: a top-level or static holder with a (LayoutInflater, ViewGroup)
                // constructor.
                Constructor<? extends BaseViewHolder> constructor = clazz.getConstructor(LayoutInflater.class, ViewGroup.class);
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

        // Any reflection failure is printed and yields null, which BaseAdapter.onCreateViewHolder
        // turns into an EmptyViewHolder.
        return null;
    }

    @Override
    public void resetDataList(List<BaseMultiData> datas) {
        // Unlike the base version, this never calls syncObservers; only item payloads that are
        // LiveData are observed.
        if (lifecycleOwner != null && dataList != null) {
            // Every LiveData payload is detached; items without one are skipped. The same rule
            // applies when attaching below.
            for (int i = 0; i < dataList.size(); i++) {
                BaseMultiData baseMultiData = dataList.get(i);
                if (baseMultiData.getData() != null && baseMultiData.getData() instanceof LiveData) {
                    // Uses the observer stored under the same index in the previous pass, pairing
                    // it with the payload it was attached to.
                    ItemObserver itemObserver = itemObserverMap.get(i);
                    ((LiveData) baseMultiData.getData()).removeObserver(itemObserver);
                } else {
                    continue;
                }
            }
        }
        setDataList(datas);
        // With no owner or a null list, the new items are shown but nothing is observed.
        if (lifecycleOwner == null || datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            BaseMultiData baseMultiData = datas.get(i);
            if (baseMultiData.getData() != null && baseMultiData.getData() instanceof LiveData) {
                // Observers are reused by index, so row i of the new list gets the same observer
                // object as row i of the old one.
                ItemObserver itemObserver = itemObserverMap.get(i);
                if (itemObserver == null) {
                    itemObserver = new ItemObserver(i);
                    itemObserverMap.put(i, itemObserver);
                }
                ((LiveData) baseMultiData.getData()).observe(lifecycleOwner, itemObserver);
            } else {
                continue;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This value is the viewType later passed to createViewHolder; position must be within the
        // list or get throws.
        return dataList.get(position).getType();
    }
}
