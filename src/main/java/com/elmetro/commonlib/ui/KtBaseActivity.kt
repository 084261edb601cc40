package com.elmetro.commonlib.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Activity base: the view models are made in onCreate (initViewModels, then viewModelsCreated);
 * the layout is set with setActivityLayoutId, which then calls afterViewInit.
 */
abstract class KtBaseActivity : AppCompatActivity() {

    abstract fun initViewModels()

    abstract fun viewModelsCreated()

    abstract fun afterViewInit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModels()
        viewModelsCreated()
    }

    fun setActivityLayoutId(layoutId: Int) {
        setContentView(layoutId)
        afterViewInit()
    }
}
