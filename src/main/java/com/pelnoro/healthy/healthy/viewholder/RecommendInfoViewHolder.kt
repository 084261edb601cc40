/*
 * Shows a recommendation block made of an optional title and a three-column grid of goods. Each
 * call to showViewData builds a new GridLayoutManager, item list and RecommendInfoAdapter on the
 * same RecyclerView. It then wraps every goods entry in BaseMultiData and hands the list to the
 * adapter through resetDataList. The nested view-type class sends every item to
 * RecommendInfoChildViewHolder.
 */
package com.pelnoro.healthy.healthy.viewholder

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.ViewInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.healthy.RecommendInfoAdapter
import com.pelnoro.healthy.healthy.data.RecommendInfoData

@LayoutInject(R.layout.item_recommend_info)
class RecommendInfoViewHolder(inflater: LayoutInflater, parent: ViewGroup) : MixViewHolder<RecommendInfoData>(inflater, parent) {
    @ViewInject(R.id.tvTitle)
    var tvTitle: TextView? = null
    @ViewInject(R.id.recyclerview)
    var recyclerView: RecyclerView? = null

    var adapter: RecommendInfoAdapter? = null
    var dataList: MutableList<BaseMultiData<*>>? = null

    override fun showViewData(data: RecommendInfoData?) {

        // A null title leaves the title view exactly as the previous bind left it, an empty string
        // hides it, and any other text is shown.
        if(data?.tipTitle != null){
            if(data?.tipTitle.equals("")){
                tvTitle?.visibility = View.GONE
            }else{
                tvTitle?.visibility = View.VISIBLE
                tvTitle?.text = data?.tipTitle
            }
        }
        val gridLayoutManager = GridLayoutManager(get().itemView.context, 3)
        recyclerView?.layoutManager = gridLayoutManager
        dataList = arrayListOf()
        // recyclerView must have been injected or the !! throws; replacing the adapter and list on
        // each bind means no items carry over from an earlier row.
        adapter = RecommendInfoAdapter(recyclerView!!, RecommendInfoItemViewType())
        recyclerView?.adapter = adapter
        dataList!!.clear()
        // With null data or an empty goodsList the adapter still receives an empty list, so an old
        // grid is cleared.
        if (data != null && data.goodsList.size>0) {
            data.goodsList.forEach { dataList!!.add(BaseMultiData(it)) }
        }

        adapter?.resetDataList(dataList)

    }



    /*****************************************************/
    /*******************recyclerView配置********************/
    /*****************************************************/
    class RecommendInfoItemViewType : IViewHolderType {
        /**
         * The type argument is ignored, so all grid items use the same holder class.
         */
        override fun getViewHolderClass(type: Int): Class<out MixViewHolder<*>> = RecommendInfoChildViewHolder::class.java
    }

}
