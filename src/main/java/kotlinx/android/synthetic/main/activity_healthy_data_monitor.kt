/*
 * Extension properties on Activity that find eight views of the data monitor layout by id, each
 * with the type its caller expects. Every read calls findViewById again.
 */
package kotlinx.android.synthetic.main.activity_healthy_data_monitor

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelnoro.healthy.R

val Activity.avatorIv: ImageView get() = findViewById(R.id.avatorIv)
val Activity.userNameTv: TextView get() = findViewById(R.id.userNameTv)
val Activity.manualUploadBtn: TextView get() = findViewById(R.id.manualUploadBtn)
val Activity.dataRv: RecyclerView get() = findViewById(R.id.dataRv)
val Activity.exceptionNumTv: TextView get() = findViewById(R.id.exceptionNumTv)
val Activity.exceptionDescTv: TextView get() = findViewById(R.id.exceptionDescTv)
val Activity.noExceptionFlagTv: TextView get() = findViewById(R.id.noExceptionFlagTv)
/**
 * Typed as LinearLayout, so the view with this id has to be one, or reading it throws a
 * ClassCastException.
 */
val Activity.exceptionFlagLayout: LinearLayout get() = findViewById(R.id.exceptionFlagLayout)
