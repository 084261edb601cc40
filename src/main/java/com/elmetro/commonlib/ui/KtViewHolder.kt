/*
 * Typed holder that casts each bound item to T and hands it to bindData.
 */
package com.elmetro.commonlib.ui

import android.view.ViewGroup

abstract class KtViewHolder<T>(container: ViewGroup) : KtBaseViewHolder(container) {
    override fun bindViewHolder(data: Any) {
        data?.let {
            // The cast is unchecked, so the item's type is not verified here.
            bindData(data as T)
        }
    }

    abstract fun bindData(data: T)
}
