package com.pelnoro.healthy.glucometer.setplan.data

/**
 * View type ids for plan list items; each constant must keep a distinct value, since items are
 * told apart by it.
 */
interface RandomPlanDataType {
    companion object {

        /// 返回的每一组随机计划数据格式为下
        /// {
        ///     planDay:"",
        ///     timeTags:[4,5,7]
        /// }

        /// 监测计划列表
        const val PlanItem = 1
        /// 未设置监测计划
        const val PlanEmpty = 2
        /// 增加设置监测计划按钮
        const val AddPlanButton = 3
        /// 待选监测时机列表
        const val TimePickItem = 4

        /// -----以下为随机计划
        /// 随机计划 的标题，这一行占整行
        const val Title = 6
        /// 随机计划 的每一天的title
        const val DayTitle = 7
        /// 随机计划 的每一天的检测时间
        const val ContentItem = 8

        /// 个人控糖计划
        /// 三餐和加餐
        const val TimeTitle = 9
        const val TimeContent = 10
        /// 底部提示文字
        const val BottomSuggestion = 11
        // 控糖计划 列表
        const val ControlPlanItem = 12

    }
}
