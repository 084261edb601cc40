/*
 * Fragment extension properties that find views by id on each read; they go through view!!, so
 * reading one while the fragment has no view throws.
 */
package kotlinx.android.synthetic.main.fragment_record_table

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.pelnoro.healthy.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.timeTv: TextView get() = view!!.findViewById(R.id.timeTv)
