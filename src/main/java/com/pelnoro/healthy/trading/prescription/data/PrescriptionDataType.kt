/*
 * Integer codes naming each kind of block on the prescription page, from the base title down to
 * the equity payment box and the equity items.
 */
package com.pelnoro.healthy.trading.prescription.data

/**
 * 处方单信息
 */
interface PrescriptionDataType {

    /**
     * The codes run from 0 through 8 with no repeats, so a new block kind needs a value that is
     * not already used.
     */
    companion object {
        /**
         * 基础标题
         * 包含 用户姓名，用户标题，处方单号，处方时间,设备流水号，处方标题
         */
        const val BaseTitle = 0

        /**
         * 展示药品，二维码图片，处方信息，处方重开按钮等
         */
        const val Information = 1

        /**
         * 处方描述
         */
        const val Description = 2

        /**
         * 处方药品详情
         */
        const val DrugList = 3

        /**
         * 处方二维码
         */
        const val PrescriptionQrCode = 4

        /**
         * 处方重开按钮
         */
        const val RePrescribe = 5

        /**
         * 处方单底部
         */
        const val PageBottom = 6
        /**
         * 权益金额支付框
         */
        const val EquityPay = 7

        /**
         * 权益详情
         */
        const val EquityItem = 8
    }
}
