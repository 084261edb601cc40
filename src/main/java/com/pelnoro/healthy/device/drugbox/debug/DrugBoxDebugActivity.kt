/*
 * Activity built on KtBaseActivity that overrides its view-model and view-init hooks with empty
 * bodies.
 */
package com.pelnoro.healthy.device.drugbox.debug

import com.elmetro.commonlib.ui.KtBaseActivity

class DrugBoxDebugActivity : KtBaseActivity() {

    override fun viewModelsCreated() {
    }

    override fun initViewModels() {
    }

    override fun afterViewInit() {
    }


}
