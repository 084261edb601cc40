package com.pelnoro.healthy.message

import android.os.Bundle
import com.elmetro.commonlib.ui.KtBaseActivity

class MessageMainActivity : KtBaseActivity(){

    override fun viewModelsCreated() {

    }

    override fun initViewModels() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id is set after super.onCreate. MessageFragment inflates the same layout.
        setActivityLayoutId(R.layout.activity_message_main)
    }

    override fun afterViewInit() {
    }
}
