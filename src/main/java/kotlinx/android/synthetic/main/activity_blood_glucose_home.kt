/*
 * Extension properties that let any Activity reach three views by id, typed; each read calls
 * findViewById again, and nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_blood_glucose_home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.pelnoro.healthy.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.settingBtn: ImageView get() = findViewById(R.id.settingBtn)
val Activity.helpBtn: ImageView get() = findViewById(R.id.helpBtn)
