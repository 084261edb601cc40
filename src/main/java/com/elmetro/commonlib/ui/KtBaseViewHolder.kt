/*
 * Base for row holders that inflate their own layout and expose it as a RecyclerView.ViewHolder.
 * The layout comes from a LayoutId annotation on the concrete class or from assigning layoutId,
 * which inflates the view and wraps it in ViewHolderImpl; the adapter then binds rows through
 * ViewHolderImpl.wrapper.
 */
package com.elmetro.commonlib.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmetro.commonlib.LayoutId

import kotlinx.android.extensions.LayoutContainer

abstract class KtBaseViewHolder(var container: ViewGroup) : LayoutContainer {
    var layoutInflater: LayoutInflater = LayoutInflater.from(container.context)
    var layoutId: Int? = null
        set(value) {
            field = value
            field?.let {
                val view: View = layoutInflater.inflate(it, container, false)
                viewHolder = ViewHolderImpl(view)
            }
        }
    var viewHolder: ViewHolderImpl? = null
    /**
     * Root for Kotlin Android Extensions synthetic view lookups; null until a layout is inflated.
     */
    override val containerView: View?
        get() = viewHolder?.itemView

    abstract fun bindViewHolder(data: Any)

    init {
        // javaClass is the runtime subclass, so an annotated subclass is inflated during
        // construction.
        this.javaClass.getAnnotation(LayoutId::class.java)?.also {
            layoutId = it.id
        }
    }

    inner class ViewHolderImpl(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var wrapper = this@KtBaseViewHolder
    }
}
