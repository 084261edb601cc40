/*
 * Shows the screen after an order is entered. A RecyclerView starts with two header rows, and once
 * RecommendGoodsViewModel delivers recommended goods it gains a title row and the goods. Row types
 * 2 to 5 link three places: OrderRecordedActivityViewType picks the view holder, the span lookup
 * sets the width in a two-column grid, and itemClickListener picks the action.
 * OrderConfirmationGridLayoutManager records child heights after layout so it can report a
 * vertical scroll offset.
 */
package com.pelnoro.healthy.trading

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.elmetro.appframework.TrackInject
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.base.IDataClickListener
import com.elmetro.appframework.base.viewHolder.MixViewHolder
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.data.TitleData
import com.pelnoro.healthy.healthy.data.RecommendData
import com.pelnoro.healthy.healthy.viewholder.RecommendViewHolder
import com.pelnoro.healthy.route.IPostCardGot
import com.pelnoro.healthy.trading.data.RespondRecommendGoodsData
import com.pelnoro.healthy.trading.viewholder.OrderRecordedAdviserViewHolder
import com.pelnoro.healthy.trading.viewholder.OrderRecordedInfoViewHolder
import com.pelnoro.healthy.trading.viewholder.OrderRecordedTitleViewHolder

/**
 * 请求已录入页面活动类
 */
@LayoutInject(R.layout.activity_order_recorded)
@TrackInject("app_order_input_done")
class OrderRecordedActivity : BaseActivity<RecommendGoodsViewModel>() {

  /**
   * Created in initViews before the span lookup runs, because the lookup dereferences it with !!.
   */
  var adapter: OrderRecordedActivityAdapter? = null
  var layoutManager: OrderConfirmationGridLayoutManager? = null

  /**
   * One shared row list: initViews seeds it with the two header rows, the observer appends to it,
   * and both pass the whole list to resetDataList.
   */
  var dataList: MutableList<BaseMultiData<out Any>> = mutableListOf()

  /**
   *
   * 功能：初始化布局
   *
   */
  override fun initViews() {
    super.initViews()
    // A new row type needs a case in OrderRecordedActivityViewType, in the span lookup below and
    // in itemClickListener, or it gets no holder, the wrong width or no click action.
    adapter = OrderRecordedActivityAdapter(findViewById(R.id.recyclerView), OrderRecordedActivityViewType())

    layoutManager = OrderConfirmationGridLayoutManager(applicationContext, 2)
    // 推荐商品每行两个，其余条目占满整行
    layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // With a span count of 2, a type 3 row takes one column so two goods share a grid row.
        // Title and header rows take both columns.
        return when (adapter!!.getItemViewType(position)) {
          2 -> 2
          3 -> 1
          else -> 2
        }
      }
    }
    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
    adapter?.setDataClickListener(itemClickListener as IDataClickListener<BaseMultiData<Any>>)

    // Type 4 selects OrderRecordedInfoViewHolder and type 5 selects
    // OrderRecordedAdviserViewHolder, so these rows sit at positions 0 and 1 above everything the
    // observer adds.
    dataList.add(BaseMultiData("", 4))
    dataList.add(BaseMultiData("", 5))
    adapter?.resetDataList(dataList)
    // The result arrives later, through the observer registered in initViewObservers.
    viewModel?.requestRecommendGoods("prescription", "")

  }

  /**
   *
   * 功能：初始化数据观察
   *
   */
  override fun initViewObservers() {
    viewModel?.observerMainData(this, object : Observer<RespondRecommendGoodsData> {
      override fun onChanged(t: RespondRecommendGoodsData?) {
        t ?: throw NullPointerException()
        // A missing or empty goods list adds nothing, but the list is still reset so the header
        // rows stay shown.
        if (t.goodsList != null && t.goodsList!!.size > 0){
          if (t.goodsList!!.size > 0){
            var title = TitleData("健康推荐", "", null)
            // The title goes in before the goods, so the adapter finds the first type 3 row at
            // position 3.
            dataList.add(BaseMultiData(title, 2))
            for (data in t.goodsList!!) {
              dataList.add(BaseMultiData(data, 3))
            }
          }
        }
        adapter?.resetDataList(dataList)
      }
    })
  }
  

  /**
   *
   * 功能：点击条目回调
   *
   */
  private val itemClickListener = object : IDataClickListener<BaseMultiData<out Any>>{
    override fun onDataClick(view: View?, data: BaseMultiData<out Any>?) {
      (data?.data as? IPostCardGot)?.postcard?.let {
        it.navigation()
        return
      }
      when (data?.type){
        3 -> {
          // Type 3 rows hold RecommendData. Its linkUrl opens in the shared web route with a fixed
          // top bar title.
          val data = data?.data as RecommendData
          ARouter.getInstance().build("/Healthy/Web").withString("url", data.linkUrl).withString("topBarTitle", "健康推荐").navigation()
        }
        4 -> {
          // Header rows react only to specific child views, identified by the view id passed to
          // the callback.
          if (view?.id == R.id.returnBtn) finish()
        }
        5 -> {
          if (view?.id == R.id.adviserPic){
            ARouter.getInstance().build("/Healthy/Web").withString("url", "https://wx.shop.example/client/auth?channel=4&drugapp=drugapp").navigation()
          }
        }
      }
    }

  }

  /**
   *
   * 功能：点击事件
   *
   */
  @OnClick(R.id.redBagBtn)
  fun redBag() {
    ARouter.getInstance().build("/Healthy/Web").withString("url", "https://wx.shop.example/v/redCenter").navigation()
  }

  /**
   * 功能：handleMessage
   *
   * @param msg Message
   */
  override fun handleMessage(msg: Message) {
  }

  /**
   *
   * 功能：类型变化类
   *
   */
  class OrderRecordedActivityViewType: IViewHolderType {
    /**
     * Unknown types return null, so the base adapter gets no holder class for them.
     */
    override fun getViewHolderClass(type: Int): Class<out MixViewHolder<out Any>>? {
      return when (type) {
        2 -> OrderRecordedTitleViewHolder::class.java
        3 -> RecommendViewHolder::class.java
        4 -> OrderRecordedInfoViewHolder::class.java
        5 -> OrderRecordedAdviserViewHolder::class.java
        else -> null
      }
    }
  }

  /**
   *
   * 功能：自定义GridLayoutManager，记录子项高度以计算竖向滚动偏移量
   *
   */
  class OrderConfirmationGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context,spanCount) {
    /**
     * Keyed by adapter position. Entries stay after a child scrolls off, so the heights of rows
     * above the screen are still known.
     */
    var heightMap: MutableMap<Int, Int?> = mutableMapOf()

    override fun onLayoutCompleted(state: RecyclerView.State) {
      super.onLayoutCompleted(state)

      // Only children laid out in this pass are visited, so rows never shown have no entry.
      var childCount = childCount

      (0 until childCount).forEach { i ->
        var child = getChildAt(i)
        // Heights are keyed by adapter position, and a later layout pass overwrites the same keys.
        heightMap.put(getPosition(child!!), child.height)
      }
    }

    /**
     *
     * 功能：竖向滚动偏移量
     *
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
      if (childCount == 0) {
        return 0
      }
      var firstChildAdapterPosition = findFirstVisibleItemPosition()
      // Example: first visible position 3, top at y = -40, full-width rows of 100, 200 and 100 give
      // 40 + 400 = 440; a row of two counts once. Missing heights count as 0.
      var scrolledY = -findViewByPosition(firstChildAdapterPosition)!!.y.toInt()

      (0 until firstChildAdapterPosition).forEach { i ->
        if (spanSizeLookup.getSpanIndex(i, spanCount) == 0) scrolledY += heightMap[i] ?: 0
      }

      return scrolledY
    }
  }
}
