/*
 * Adapter for the order-recorded list that remembers where the two-column goods section starts and
 * spaces items from that point. resetDataList stores the index of the first type 3 row before
 * passing the list to the base adapter. SpaceItemDecoration reads that index when each child is
 * measured, so the index must be set before layout.
 */
package com.pelnoro.healthy.trading

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elmetro.appframework.IViewHolderType
import com.elmetro.appframework.base.BaseMultiData
import com.elmetro.appframework.util.SizeUtil
import com.pelnoro.healthy.HealthyApplication
import com.pelnoro.healthy.base.BaseMultiAdapter

/**
 * 功能：下单页面请求已录入页面适配器类
 */
class OrderRecordedActivityAdapter(recyclerView: RecyclerView, viewHolderType: IViewHolderType) : BaseMultiAdapter(recyclerView, viewHolderType) {

  /**
   * Index of the first type 3 row. The decoration treats 0 as having no two-column section and
   * adds no spacing.
   */
  var twoItemStartPosition: Int = 0


  init {
    recyclerView.addItemDecoration(SpaceItemDecoration())
  }

  /**
   *
   * 功能：重新设置数据
   *
   */
  override fun resetDataList(multiDataList: List<BaseMultiData<*>>?) {
    // Scans from the top for the first type 3 row. If the list has none, the earlier value is
    // kept.
    if (multiDataList != null && multiDataList.size > 0) {
      for (i in 0 until multiDataList.size) {
        if (multiDataList[i].type == 3) {
          twoItemStartPosition = i
          break
        }
      }
    } else {
      twoItemStartPosition = 0
    }

    // The index is computed before the base call, so the layout that follows already sees it.
    super.resetDataList(multiDataList)
  }

  /**
   *
   * 功能：间隔类
   *
   */
  inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Sets a 16dp outer margin and bottom gap. Half of topSpace (10dp) pads each side where the
     * two columns meet.
     */
    var space: Int = SizeUtil.dipToPx(HealthyApplication.get() as Context, 16F)
    var topSpace: Int = SizeUtil.dipToPx(HealthyApplication.get() as Context, 10F)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      val position = parent.getChildAdapterPosition(view)
      if (position >= twoItemStartPosition && twoItemStartPosition > 0) {
        outRect.left = space
        // With a start index of 3, position 3 gets 16dp left and 5dp right, and position 4 gets
        // 5dp left and 16dp right, which leaves a 10dp gap between the columns.
        if ((position - twoItemStartPosition) % 2 == 0) {
          outRect.left = space
          outRect.right = topSpace/2
        } else {
          outRect.left = topSpace/2
          outRect.right = space
        }
        outRect.bottom = space
        outRect.top = 0
      } else {
        outRect.left = 0
        outRect.right = 0
        outRect.top = 0
        outRect.bottom = 0
      }
    }
  }
}
