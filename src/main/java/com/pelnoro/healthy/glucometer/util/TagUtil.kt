/*
 * Converts glucose time-slot tags to display labels and back, and maps a weekday plus tag onto a
 * flat position in a grid and back again. Each weekday owns a block of nine slots, starting at 2
 * and stepping by 9, with one slot per tag in a fixed order. getPositionInTable,
 * getGoalsDataByPosition and getWeekByPosition all rely on this layout, so they must be changed
 * together.
 */
package com.pelnoro.healthy.glucometer.util

import com.pelnoro.healthy.glucometer.setplan.data.GoalsData

object TagUtil{
    fun tagToString(tag: String?): String {
        return when(tag){
            "dawn"->"凌晨"
            "b_breakfast"->"空腹"
            "e_breakfast"->"早餐后"
            "b_lunch"->"午餐前"
            "e_lunch"->"午餐后"
            "b_dinner"->"晚餐前"
            "e_dinner"->"晚餐后"
            "b_sleep"->"睡前"
            "random"->"随机"
            "all"->"全部"
            else -> ""
        }
    }

    /**
     * Gives the same labels as tagToString, but two-character labels get spaces between their
     * characters. "all" has no case here and yields an empty string.
     */
    fun tagToStringWithSpace(tag: String?): String {
        return when(tag){
            "dawn"->"凌   晨"
            "b_breakfast"->"空   腹"
            "e_breakfast"->"早餐后"
            "b_lunch"->"午餐前"
            "e_lunch"->"午餐后"
            "b_dinner"->"晚餐前"
            "e_dinner"->"晚餐后"
            "b_sleep"->"睡   前"
            "random"->"随   机"
            else -> ""
        }
    }

    /**
     * Inverse of tagToString, including "all". Unknown or null names give an empty string.
     */
    fun StringToTag(name:String?): String {
        return when(name){
            "凌晨"->"dawn"
            "空腹"->"b_breakfast"
            "早餐后"->"e_breakfast"
            "全部"->"all"
            "午餐前"->"b_lunch"
            "午餐后"->"e_lunch"
            "晚餐前"->"b_dinner"
            "晚餐后"->"e_dinner"
            "睡前"->"b_sleep"
            "随机"->"random"
            else -> ""
        }
    }

    /**
     * The base comes from the weekday and an offset of 0 to 8 from the tag: "三" has base 20, plus
     * 4 for e_lunch, gives 24. An unknown weekday gives base 0, and an unknown tag adds nothing.
     */
    fun getPositionInTable(plan: GoalsData): Int {
        var positon:Int=0

        positon=when(plan.week){
            "一"->2
            "二"->11
            "三"->20
            "四"->29
            "五"->38
            "六"->47
            "日"->56
            else -> {
                0
            }
        }

        positon= when(plan.timeTag){
            "dawn"->positon
            "b_breakfast"->positon+1
            "e_breakfast"->positon+2
            "b_lunch"->positon+3
            "e_lunch"->positon+4
            "b_dinner"->positon+5
            "e_dinner"->positon+6
            "b_sleep"->positon+7
            "random"->positon+8
            else -> {
                positon
            }
        }

        return positon
    }

    fun getGoalsDataByPosition(position:Int):String{
        var timeTag:String?=null

        // Finds the offset inside a weekday block: 24 gives (24-2)%9 = 4, which maps back to
        // e_lunch. Only remainders 0 to 7 set a tag; any other remainder leaves null, and the !!
        // below throws.
        when((position-2)%9){
            0-> timeTag= StringToTag("凌晨")
            1-> timeTag= StringToTag("空腹")
            2-> timeTag= StringToTag("早餐后")
            3-> timeTag= StringToTag("午餐前")
            4-> timeTag= StringToTag("午餐后")
            5-> timeTag= StringToTag("晚餐前")
            6-> timeTag= StringToTag("晚餐后")
            7-> timeTag= StringToTag("睡前")
        }

        return timeTag!!
    }

    fun getWeekByPosition(position:Int):String{
        var week:String?=null
        // Each range covers the first eight slots of a block, so 24 falls in 20..27. Slots such as
        // 10 or 19, and positions outside 2..63, leave null and make the !! throw.
        week= if(2<=position&&position<=9){
            "一"
        }else if(11<=position&&position<=18){
            "二"
        }else if(20<=position&&position<=27){
            "三"
        }else if(29<=position&&position<=36){
            "四"
        }else if(38<=position&&position<=45){
            "五"
        }else if(47<=position&&position<=54){
            "六"
        }else if(56<=position&&position<=63){
            "日"
        }else{
            null
        }

        return week!!
    }



}
