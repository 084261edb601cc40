/*
 * Fills a row with a title, a subtitle and a horizontal nested list. Each call to showViewData
 * sets the texts, builds a new HealthyInfoAdapter on a horizontal LinearLayoutManager, wraps each
 * healthList entry in BaseMultiData and passes that list to the adapter. HealthyInfoViewType maps
 * every nested view type to ItemKnowledgeViewHolder.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.HealthyInfoAdapter
import com.pelnoro.healthy.healthy.data.HealthInfoData

/**
 * 健康资讯
 */
@LayoutInject(R.layout.item_healthy_info)
class HealthyInfoViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    MixViewHolder<HealthInfoData>(layoutInflater, parent) {
    @ViewInject(R.id.titleTv)
    var titleTv: TextView? = null

    @ViewInject(R.id.subTv)
    var subTv: TextView? = null

    @ViewInject(R.id.recyclerview)
    var recyclerView: RecyclerView? = null

    var adapter: HealthyInfoAdapter? = null
    var dataList: MutableList<BaseMultiData<*>>? = null

    override fun showViewData(item: HealthInfoData?) {
        // The texts change only when the title and subtitle are both non-null; otherwise the views
        // keep whatever an earlier bind set.
        if (item != null && item.healthTitle != null && item.healthSubTitle != null) {
            titleTv!!.text = item.healthTitle
            subTv!!.text = item.healthSubTitle
        }
        dataList = ArrayList()
        // A new adapter and a new list are made on every bind, so no entries from a previously
        // bound item carry over; the adapter also gets this holder's viewModelProvider.
        adapter = HealthyInfoAdapter(recyclerView!!, HealthyInfoViewType())
        adapter!!.viewModelProvider = viewModelProvider
        val linearLayoutManager = LinearLayoutManager(get().itemView.context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = adapter
        dataList!!.clear()
        // A null item or an empty healthList still resets the adapter, with an empty list.
        if (item != null && item.healthList.size > 0) {
            item.healthList.forEach { dataList!!.add(BaseMultiData(it)) }
        }
        adapter!!.resetDataList(dataList)
    }

    /**
     * 健康资讯ViewHolderType
     */
    class HealthyInfoViewType : IViewHolderType {
        override fun getViewHolderClass(viewType: Int): Class<out MixViewHolder<*>> {
            return ItemKnowledgeViewHolder::class.java
        }
    }
}
