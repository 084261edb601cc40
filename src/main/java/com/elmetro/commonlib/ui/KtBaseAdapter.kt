/*
 * Backs a RecyclerView with a mixed list of items, getting view holders from a factory lambda and
 * binding each item through its KtBaseViewHolder wrapper. Replacing dataList copies the items,
 * refreshes the whole view and then attaches an observer to each LiveData item, so later values
 * rebind only the row at that index. Observers need a LifecycleOwner, found once from the
 * RecyclerView's view tags at construction; without one, LiveData items are never observed.
 */
package com.elmetro.commonlib.ui

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.ViewGroup

import com.elmetro.commonlib.data.IDataType

open class KtBaseAdapter(var recyclerView: RecyclerView, var createKtViewHolder: (ViewGroup, viewType: Int) -> KtBaseViewHolder) :
    RecyclerView.Adapter<KtBaseViewHolder.ViewHolderImpl>() {
    private val viewHolderMap: HashMap<Int, KtBaseViewHolder> = HashMap()
    /**
     * One observer per list index for LiveData items; an entry is replaced when its index comes to
     * hold a different LiveData.
     */
    private val observerMap: HashMap<Int, PositionObserver> = HashMap()
    val disabler: RecyclerView.OnItemTouchListener = RecyclerViewDisabler()

    /**
     * Intercepts every touch event and consumes it without acting on it, so while attached the
     * list's children receive no touches.
     */
    class RecyclerViewDisabler : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return true
        }

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
            // no-op
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // no-op
        }
    }

    var dataList: ArrayList<Any> = ArrayList()
        set(value) {
            // Touches are blocked for the duration of the full refresh, and the listener is
            // removed right after it.
            this.recyclerView.addOnItemTouchListener(disabler)
            // Copies before clearing, so assigning the current list (dataList = dataList) does not
            // empty it before the items are added back.
            val items = ArrayList(value)
            field.clear()
            field.addAll(items)
            notifyDataSetChanged()
            this.recyclerView.removeOnItemTouchListener(disabler)
            // Registers observers for LiveData items at their new indices.
            syncObserver()
        }
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * These member extensions, usable only within this adapter, change the list and post a
     * single-item notification but do not sync observers.
     */
    fun ArrayList<Any>.add(data: Any) {
        add(data)
        notifyItemInserted(size - 1)
    }
    fun ArrayList<Any>.remove(position: Int): Any {
        val ret = removeAt(position)
        notifyItemRemoved(position)
        return ret
    }
    fun ArrayList<Any>.set(index: Int, data: Any) {
        set(index, data)
        notifyItemChanged(index)
    }
    fun ArrayList<Any>.add(index: Int, data: Any) {
        add(index, data)
        notifyItemInserted(index)
    }
    init {
        // Looked up only here; a RecyclerView not yet in a view hierarchy has only its own tag
        // checked.
        lifecycleOwner = recyclerView.findLifeCycleOwner()
    }

    private fun syncObserver() {
        if (lifecycleOwner == null)
            return
        // One PositionObserver is kept per index; an existing one is reused while it still
        // observes the LiveData at that index.
        dataList.forEachIndexed { index: Int, any: Any ->
            when (any) {
                is LiveData<*> -> {
                    val observer = observerMap[index]
                    // The index now holds a different LiveData, so the old observer is detached
                    // before a new one is registered; for example, going from [liveA] to [liveB]
                    // stops observing liveA and observes liveB at index 0.
                    if (observer != null && observer.liveData !== any) {
                        (observer.liveData as LiveData<Any>?)?.removeObserver(
                            observer
                        )
                        val newObserver = PositionObserver(index)
                        newObserver.liveData = any
                        observerMap[index] = newObserver
                        (any as LiveData<Any>).observe(lifecycleOwner!!, newObserver)
                    } else if (observer == null) {
                        val newObserver = PositionObserver(index)
                        newObserver.liveData = any
                        observerMap[index] = newObserver
                        (any as LiveData<Any>).observe(lifecycleOwner!!, newObserver)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        container: ViewGroup,
        type: Int
    ): KtBaseViewHolder.ViewHolderImpl {
        // The factory's holder must have a layoutId set, otherwise viewHolder is null and this
        // throws.
        return createKtViewHolder.invoke(container, type).viewHolder!!
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val data = dataList?.get(position)
        // Items implementing IDataType choose the view type later passed to createKtViewHolder;
        // every other item gets type 0.
        return if (data is IDataType) data.dataType else 0
    }

    override fun onBindViewHolder(
        viewHolder: KtBaseViewHolder.ViewHolderImpl,
        position: Int
    ) {
        val data = dataList?.get(position)
        // The item is passed as is, so a LiveData item reaches bindViewHolder as the LiveData
        // object, while its values arrive through PositionObserver.
        data?.let { viewHolder.wrapper.bindViewHolder(it) }
    }

    /**
     * Rebinds the holder at a fixed index with each non-null value; if that row has no holder, for
     * example when it is off-screen, the value is dropped.
     */
    inner class PositionObserver(var position: Int) : Observer<Any> {
        var liveData: LiveData<*>? = null
        override fun onChanged(t: Any?) {
            if (t != null) {
                (recyclerView.findViewHolderForAdapterPosition(position) as? KtBaseViewHolder.ViewHolderImpl)?.wrapper?.bindViewHolder(t)
            }
        }

    }
}
