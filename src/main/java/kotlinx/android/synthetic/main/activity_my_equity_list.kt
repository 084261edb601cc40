/*
 * Lookups for a ViewPager and a SlidingTabLayout, done with findViewById on each read.
 */
package kotlinx.android.synthetic.main.activity_my_equity_list

import android.app.Activity
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.pelnoro.healthy.R

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.tableLayout: SlidingTabLayout get() = findViewById(R.id.tableLayout)
