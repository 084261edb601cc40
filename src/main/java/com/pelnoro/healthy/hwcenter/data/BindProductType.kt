/*
 * Holds fixed device product identifiers, each a product prefix and a model joined by a colon.
 */
package com.pelnoro.healthy.hwcenter.data

/**
 * <p>
 * 绑定设备类型
 *
 */
object BindProductType {
    val omronBpmU32J = "product_omron_bpm:U32J"
    val sinoBgmAnWenAir = "product_3nod_bgm:AnWen+Air"
    // 体佑健康枕
    val iGuardMattress = "product_mattress:DT-G04"
}
