/*
 * Guide screen whose one button text depends on justGuide. Pressing the button sets result code 1
 * with the extra "got" = true and closes the screen.
 */
package com.pelnoro.healthy.bpMonitor

import android.content.Intent
import android.os.Message
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elmetro.appframework.LayoutInject
import com.elmetro.appframework.OnClick
import com.pelnoro.healthy.R
import com.pelnoro.healthy.base.BaseActivity
import com.pelnoro.healthy.trading.RecommendGoodsViewModel

@LayoutInject(value = R.layout.activity_get_bp_data_guide)
class GetBPMDataGuideActivity: BaseActivity<RecommendGoodsViewModel>() {

    @JvmField
    @Autowired
    var justGuide: Boolean = false

    override fun initViews() {
        super.initViews()
        if(justGuide){
            findViewById<TextView>(R.id.syncDataBtn).text = "我知道了"
        }else{
            findViewById<TextView>(R.id.syncDataBtn).text = "已完成以上步骤，开始同步数据"
        }
    }

    override fun initViewObservers() {

    }

    @OnClick(R.id.syncDataBtn)
    fun got(){
        val result = Intent()
        result.putExtra("got",true)
        // The result code is 1, not RESULT_OK, so callers must compare against 1.
        setResult(1,result)
        finish()
    }

    override fun handleMessage(msg: Message) {

    }

}
