/*
 * Shows the message tab. onCreateView inflates the layout, then afterViewInit sets up the views.
 * It sizes the status bar spacer and paints it white, sets the top bar title and right icon, and
 * gives the message list its layout manager. The view model hooks do nothing.
 */
package com.pelnoro.healthy.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elmetro.commonlib.ui.KtBaseFragment
import com.elmetro.commonlib.util.StatusBarUtils

class MessageFragment : KtBaseFragment(){
    override fun viewModelsCreated() {
    }

    override fun initViewModels() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =inflater.inflate(R.layout.activity_message_main,container,false)


    override fun afterViewInit() {
        // The spacer takes the status bar's height, read with the fragment's context. view!! and
        // context!! throw if the fragment has no view yet or is detached.
        view!!.findViewById<View>(R.id.statusBarHolderV).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(this!!.context!!)
        view!!.findViewById<View>(R.id.statusBarHolderV).setBackgroundColor(resources.getColor(R.color.white))
        view!!.findViewById<TextView>(R.id.topBarTitleTv).setText(R.string.tab_message)
        view!!.findViewById<ImageView>(R.id.topBarRightIv).setImageResource(R.drawable.top_bar_setting)


        // A LinearLayoutManager lays the message rows out in one vertical column.
        view!!.findViewById<RecyclerView>(R.id.messageMainRv).apply {
            layoutManager = LinearLayoutManager(context)
        }
    }


}
