/*
 * Typed lookups for a ViewPager and a TabLayout by id, redone with findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_blood_glucose_record

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.pelnoro.healthy.R

val Activity.viewpager: ViewPager get() = findViewById(R.id.viewpager)
val Activity.tablayout: TabLayout get() = findViewById(R.id.tablayout)
