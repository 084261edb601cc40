package com.elmetro.commonlib.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment base: the view models are made in onCreate (initViewModels, then viewModelsCreated);
 * afterViewInit runs once the view from onCreateView exists.
 */
abstract class KtBaseFragment : Fragment() {

    abstract fun initViewModels()

    abstract fun viewModelsCreated()

    abstract fun afterViewInit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModels()
        viewModelsCreated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterViewInit()
    }
}
